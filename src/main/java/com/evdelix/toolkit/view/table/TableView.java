/*
 * Shows sectioned rows in an inner list view. When sticky headers are on, each section header is
 * drawn as an overlay on this layout, while a blank placeholder of the same size holds its slot in
 * the list. The wrapped HeaderListAdapter asks this view for sections, rows and headers, and this
 * view forwards those calls to a weakly held TableViewAdapter. On each reload, declared heights
 * fill a per-position height cache, and its running sums give each position's top. Scrolling then
 * swaps in measured heights, derives the scroll offset from the tops, and moves each overlay
 * header to its top, clamped at the inset and pushed up by the header below it.
 */
package com.evdelix.toolkit.view.table;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.animation.RObjectAnimator;
import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.adapters.HeaderListAdapter;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.list.RoamListView;
import com.evdelix.toolkit.view.util.LayoutHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TableView extends RelativeLayout implements AbsListView.OnScrollListener {
    private final static String TAG = "TableView";

    /**
     * The adapter and the outer scroll listener are both held weakly, so the caller must keep its
     * own reference. Once the adapter is collected, the adapter helpers fall back to one section,
     * no rows, null views and zero heights.
     */
    private WeakReference<TableViewAdapter> adapterWeakReference;
    private WeakReference<AbsListView.OnScrollListener> onScrollListenerWeakReference;
    private RoamListView listView;
    private View listHeader = null;

    /**
     * Holds the non-null overlay headers in section order and is rebuilt whenever a header is
     * created; the push and hide passes in repositionHeaders walk this list.
     */
    private final ArrayList<View> headerList = new ArrayList<>();
    /**
     * Blank placeholders given to the list in place of real headers, indexed by section and
     * reallocated together with headerCache and headerIndex on each reload.
     */
    private View[] fakeHeaders = new View[0];

    /**
     * Real header views added to this layout as overlays, indexed by section; a slot stays null
     * until the list or the measure pass first asks for that section.
     */
    private View[] headerCache = new View[0];
    /**
     * For each section, the list position used as that header's index into topCache, recorded when
     * its placeholder is made.
     */
    private int[] headerIndex = new int[0];
    /**
     * Set when a cached height changes or the caches are reset, so that the next scroll pass
     * rebuilds topCache.
     */
    private boolean shouldRemeasure = false;
    /**
     * Row and header heights by flat list position: the adapter's declared heights at first,
     * replaced by measured heights as children are seen.
     */
    private int[] heightCache = new int[0];
    /**
     * Top of each flat position, equal to the sum of all heights before it.
     */
    private int[] topCache = new int[0];
    public boolean hideOutOfViewHeaders = false;
    private RObjectAnimator scrollAnimator;
    private boolean useOnFinish = false;
    /**
     * True while a reload rebuilds the caches; during that time repositionHeaders does nothing and
     * calculateScrollY returns 0.
     */
    private boolean reloadingData = false;
    private boolean stickyHeadersEnabled = true;
    /**
     * Pixel line near the top above which sticky headers are not moved.
     */
    private int headerInset = 0;

    public TableView(Context context)
    {
        super(context);
        setup(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public TableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context)
    {
        // Builds the inner list to fill this layout, with no dividers, overscroll drawables or
        // scrollbar, binds the wrapped adapter, and then calls the init hook for subclasses.
        listView = new RoamListView(context);
        listView.setDividerHeight(0);
        listView.setOverScrollMode(getOverScrollMode());
        addView(listView, ParamBuilder.rel().build());
        listView.setAdapter(listAdapter);
        listView.setOverscrollFooter(null);
        listView.setOverscrollHeader(null);
        listView.setVerticalScrollBarEnabled(false);
        init(context);
    }

    protected void init(Context context)
    {}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "TableView onAttachedToWindow");
        // Binds again the listener and adapter that onDetachedFromWindow may have cleared, and
        // forgets the last view the adapter recorded.
        listView.setOnScrollListener(this);
        listView.setAdapter(listAdapter);
        resetFinalViewInList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "TableView onDetachedFromWindow");
        // With useOnFinish set, detaching leaves the list bound, and onFinish must be called to
        // unbind it instead.
        if (!useOnFinish) {
            listView.setAdapter(null);
            listView.setOnScrollListener(null);
        }
    }

    public void onFinish() {
        // Unbinds the list for callers that set useOnFinish.
        listView.setOnScrollListener(null);
        listView.setAdapter(null);
    }

    public void setUseOnFinish(boolean useOnFinish) {
        this.useOnFinish = useOnFinish;
    }

    public void addHeader(View view)
    {
        // Only one list header is kept, and later calls are ignored until removeHeader runs. The
        // adapter is unset and set again around addHeaderView so the list binds again with the
        // header in place.
        if (listHeader == null) {
            listView.setAdapter(null);
            listView.addHeaderView(view);
            listView.setAdapter(listAdapter);
            listHeader = view;
        }
    }

    public void removeHeader()
    {
        if(listHeader != null) {
            listView.removeHeaderView(listHeader);
            listHeader = null;
        }
    }

    public void setClipping(boolean clippingEnabled) {
        listView.setClipChildren(clippingEnabled);
        listView.setClipToPadding(clippingEnabled);
    }

    public ListView getListView()
    {
        return listView;
    }

    public void notifyDataSetChanged()
    {
        // Goes through the wrapped adapter's override, so this runs the full reload sequence.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        // The superclass constructor calls setOverScrollMode before setup has created listView,
        // hence the null check.
        if (listView != null) {
            listView.setOverScrollMode(mode);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        // Same guard as in setOverScrollMode, for calls made before setup has run.
        if (listView != null) {
            listView.setVerticalScrollBarEnabled(enabled);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        listView.setOnItemClickListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Overlay headers are placed from the list's children, so they are placed again after
        // every layout.
        repositionHeaders();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener)
    {
        if (scrollListener == null) {
            onScrollListenerWeakReference = null;
        } else {
            onScrollListenerWeakReference = new WeakReference<>(scrollListener);
        }
    }

    private AbsListView.OnScrollListener getOnScrollListener()
    {
        return (onScrollListenerWeakReference == null) ? null : onScrollListenerWeakReference.get();
    }

    public void setHeaderInset(int inset)
    {
        // The inset is stored in pixels after conversion through ViewHelper.px.
        headerInset = ViewHelper.px(inset);
        repositionHeaders();
    }

    public void setStickyHeadersEnabled(boolean stickyHeadersEnabled)
    {
        if (this.stickyHeadersEnabled != stickyHeadersEnabled) {
            this.stickyHeadersEnabled = stickyHeadersEnabled;
            // Sticky and non-sticky modes hand different views to the list, so toggling forces a
            // full reload.
            listAdapter.notifyDataSetChanged();
        }
    }

    public int getNumberOfSections()
    {
        return adapterGetNumberOfSections();
    }

    public int getNumberOfRowsInSection(int section)
    {
        return adapterGetNumberOfRowsInSection(section);
    }

    public View getHeaderForSection(int section, View existing, ViewGroup parent, Context context)
    {
        return adapterGetHeaderForSection(section, existing, parent, context);
    }

    public View getViewForRowInSection(int row, int section, View existing, ViewGroup parent, Context context)
    {
        return adapterGetViewForRowInSection(row, section, existing, parent, context);
    }

    public View getFinalViewInList()
    {
        // Returns whatever view the wrapped adapter last recorded; it is cleared on each attach.
        return listAdapter.getLastView();
    }

    public void resetFinalViewInList()
    {
        listAdapter.clearLastView();
    }

    private void stopScrollAnimator()
    {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    public void scrollToRowInSection(int row, int section)
    {
        scrollToRowInSection(row, section, 0);
    }

    public void scrollToRowInSection(int row, int section, int modifier)
    {
        scrollToRowInSection(row, section, modifier, true);
    }

    public void scrollToRowInSection(int row, int section, int modifier, boolean animate)
    {
        // Nothing happens when the section is out of range or the adapter has no flat index for
        // the row.
        if (section < getNumberOfSections()) {
            int scrollIndex = listAdapter.getAbsIndexOfRowInSection(row, section);
            if (scrollIndex != -1) {
                // Uses the height of this section's header, or else the nearest later header, then
                // the nearest earlier one, so the row lands just below a sticky header.
                View header = headerCache[section];
                // check forward
                if (header == null) {
                    for (int i = section + 1; i < headerCache.length; i++) {
                        header = headerCache[i];
                        if (header != null) {
                            break;
                        }
                    }
                }
                // check back
                if (header == null) {
                    for (int i = section - 1; i >= 0; i--) {
                        header = headerCache[i];
                        if (header != null) {
                            break;
                        }
                    }
                }
                // The target is the row's cached top plus the modifier minus one header height,
                // measured against the computed scroll offset. For example, top 400, modifier 0
                // and a 50px header give 350; when the list is at 300 it scrolls by 50.
                int scrollTo = topCache[scrollIndex] + modifier - ((header == null) ? 0 : header.getHeight());
                int currentScrolledY = calculateScrollY();
                if (animate) {
                    // smoothScrollBy takes a distance, so the target is turned into a delta from
                    // the current offset; a duration of 0 jumps there at once.
                    listView.smoothScrollBy(scrollTo - currentScrolledY, 300);
                } else {
                    listView.smoothScrollBy(scrollTo - currentScrolledY, 0);
                }
            }
        }
    }

    public void scrollToCell(int row, int section, int modifier)
    {
        // Any running scroll animation is cancelled first, so that two animators do not both drive
        // the Scroll property.
        stopScrollAnimator();
        int scrollIndex = listAdapter.getAbsIndexOfRowInSection(row, section);
        if (scrollIndex != -1) {
            int scrollTo = topCache[scrollIndex];
            // Unlike scrollToRowInSection, the modifier here goes through ViewHelper.px and no
            // header height is subtracted. The animator moves the Scroll property from its current
            // value to this target over 300 ms.
            scrollAnimator = RObjectAnimator.ofInt(TableView.this, Scroll, scrollTo + ViewHelper.px(modifier))
                    .setDuration(300)
                    .start();
        }
    }

    public void scrollToCell(int row, int section)
    {
        scrollToCell(row, section, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // ignored; scrolling is handled by the list view
    }

    @Override
    public void scrollBy(int x, int y) {
        // Only the vertical distance is used, and it is passed on as an immediate list scroll.
        listView.smoothScrollBy(y, 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        final AbsListView.OnScrollListener listener = getOnScrollListener();
        if (listener != null) {
            listener.onScrollStateChanged(view, scrollState);
        }

        // When scrolling stops, a settle callback is posted so the outer listener gets one more
        // onScroll once the list is idle.
        if(scrollState == SCROLL_STATE_IDLE) {
            TaskManager.post(settleRunnable);
        }
    }

    final private Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            final AbsListView.OnScrollListener listener = getOnScrollListener();
            if (listener != null) {
                // The position arguments are passed as zeros, and only the view argument carries
                // real data.
                listener.onScroll(listView, 0, 0, 0);
            }
        }
    };

    private final Runnable headersRunnable = new Runnable() {
        @Override
        public void run() {
            // Defers repositionHeaders until the list has been laid out again, through
            // LayoutHelper.runOnNextLayout.
            LayoutHelper.runOnNextLayout(listView, new Runnable() {
                        @Override
                        public void run() {
                            repositionHeaders();
                        }
                    }
            );
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Headers are moved before the outer listener is told, so the listener sees the updated
        // positions.
        handleScroll(firstVisibleItem, visibleItemCount);

        final AbsListView.OnScrollListener listener = getOnScrollListener();
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void handleScroll(final int firstVisibleItem, int visibleItemCount)
    {
        int headerOffset = 0;
        // When the list header is the first child, child indexes run one ahead of the flat
        // positions measured here.
        if (listView.getChildCount() != 0) {
            if (listView.getChildAt(0) == listHeader) {
                headerOffset = 1;
            }
        }

        // Measure views if necessary
        for (int i = 0; i < visibleItemCount - headerOffset; i++) {
            // Each visible child's real height overwrites the cached height at firstVisibleItem
            // plus i.
            View currentItem = listView.getChildAt(i + headerOffset);
            int totalPosition = firstVisibleItem + i;
            updateHeight(totalPosition, currentItem);
        }

        // Tops are computed again only when some height actually changed.
        if (shouldRemeasure) {
            recalculateTops();
        }

        repositionHeaders();
    }

    private void repositionHeaders() {
        if (!reloadingData && stickyHeadersEnabled) {
            // Calculate new Y of headers
            int currentY = calculateScrollY();
            int sectionCount = headerCache.length;
            for (int i = 0; i < sectionCount; i++) {
                View header = headerCache[i];
                if (header != null) {
                    int indexPosition = headerIndex[i];
                    if (indexPosition != -1) {
                        // When a list header exists, stored indexes are shifted by one unless the
                        // list header is the first visible child.
                        if (listHeader != null && indexPosition != 0) {
                            if (listView.getChildAt(0) != listHeader) {
                                indexPosition += 1;
                            }
                        }
                        // Example: a section top of 600 with the list scrolled to 500 gives y 100.
                        // At a scroll of 700 it would be -100, so it is held at headerInset
                        // instead.
                        float sectionY = topCache[indexPosition] - currentY;
                        sectionY = Math.max(headerInset, sectionY);
                        header.setY(sectionY);
                    }
                }
            }

            // Fix for pushing effect
            int headerListSize = headerList.size() - 1;
            // Walking back from the last header, any header that overlaps the one before it pushes
            // that one up. With a 40px previous header, an inset of 0 and the next header at y 30,
            // the previous header moves to -10.
            for (int i = headerListSize; i > 0; i--) {
                View currentHeader = headerList.get(i);
                View previousHeader = headerList.get(i - 1);
                if (currentHeader != null && previousHeader != null) {
                    float currentY1 = currentHeader.getY();
                    if (currentY1 < previousHeader.getHeight() + headerInset) {
                        previousHeader.setY((currentHeader.getY() - previousHeader.getHeight()));
                    }
                }
            }

            if (hideOutOfViewHeaders) {
                // Set visibility of views that are out of view
                for (View view : headerList) {
                    // A header whose bottom is at or above the inset is made invisible, and every
                    // other header is made visible.
                    float expectedY = view.getY() + view.getHeight();
                    view.setVisibility((expectedY <= headerInset) ? View.INVISIBLE : View.VISIBLE);
                }
            }

            invalidate();
        }
    }

    /**
     * Animatable scroll offset: get reads calculateScrollY, and set writes the list's scrollY and
     * then runs the same header pass as a scroll event.
     */
    public final static Property<TableView, Integer> Scroll = new Property<TableView, Integer>(Integer.class, "scroll") {

        @Override
        public void set(TableView object, Integer value) {
            object.listView.setScrollY(value);
            object.handleScroll(object.listView.getFirstVisiblePosition(), object.listView.getChildCount());
        }

        @Override
        public Integer get(TableView object) {
            return object.calculateScrollY();
        }
    };


    // Adapter

    public void setAdapter(TableViewAdapter adapter)
    {
        // Setting an adapter does not reload; notifyDataSetChanged must follow to rebuild the
        // caches and headers.
        if (adapter == null) {
            adapterWeakReference = null;
        } else {
            adapterWeakReference = new WeakReference<>(adapter);
        }
    }

    public TableViewAdapter getAdapter()
    {
        return (adapterWeakReference == null) ? null : adapterWeakReference.get();
    }

    private int adapterGetNumberOfSections()
    {
        // Without an adapter the table reports one section, which still sizes the per-section
        // arrays to one slot.
        int numberOfSections = 1;
        TableViewAdapter adapter = getAdapter();
        if (adapter != null) {
            numberOfSections = adapter.getNumberOfSections();
        }
        return numberOfSections;
    }

    private int adapterGetNumberOfRowsInSection(int section)
    {
        int numberOfRows = 0;
        TableViewAdapter adapter = getAdapter();
        if (adapter != null) {
            numberOfRows = adapter.getNumberOfRowsInSection(section);
        }
        return numberOfRows;
    }

    private View adapterGetHeaderForSection(int section, View existing, ViewGroup parent, Context context)
    {
        View returnView = null;
        TableViewAdapter adapter = getAdapter();
        if (adapter != null) {
            returnView = adapter.getHeaderForSection(section, existing, parent, context);
        }
        return returnView;
    }

    private View adapterGetViewForRowInSection(int row, int section, View existing, ViewGroup parent, Context context)
    {
        View returnView = null;
        TableViewAdapter adapter = getAdapter();
        if (adapter != null) {
            returnView = adapter.getViewForRowInSection(row, section, existing, parent, context);
        }
        return returnView;
    }

    private void adapterPreDatasetChanged() {
        TableViewAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.preDataSetChanged();
        }
    }

    private void adapterOnDatasetChanged() {
        TableViewAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.onDataSetChanged();
        }
    }

    private void adapterPostDatasetChanged() {
        TableViewAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.postDataSetChanged();
        }
    }

    public int adapterGetHeightOfRowInSection(int row, int section)
    {
        int returnView = 0;
        TableViewAdapter adapter = getAdapter();
        if (adapter != null) {
            returnView = adapter.getHeightOfRowInSection(row, section);
        }
        return returnView;
    }

    public int adapterGetHeightOfHeaderForSection(int section)
    {
        TableViewAdapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.getHeightOfHeaderForSection(section);
        }
        return 0;
    }

    final private HeaderListAdapter listAdapter = new HeaderListAdapter() {
        @Override
        public void notifyDataSetChanged() {
            // Reload order: the adapter's pre hook; clearing overlay headers and resizing the
            // per-section arrays; the adapter's own hook; letting the list recount; sizing the
            // per-position caches. In sticky mode it then fills heights, creates headers and
            // computes tops, before headers are placed and the post hook runs.
            adapterPreDatasetChanged();
            reloadingData = true;
            removeAllHeaders();
            adapterOnDatasetChanged();
            super.notifyDataSetChanged();
            resetMeasureCache();
            // In non-sticky mode the caches stay zero-filled until scrolling measures children.
            if (stickyHeadersEnabled) {
                iterateThroughCache(measureIterator);
                recalculateTops();
            }
            reloadingData = false;
            repositionHeaders();
            adapterPostDatasetChanged();
        }

        @Override
        public int getNumberOfSections() {
            return TableView.this.getNumberOfSections();
        }

        @Override
        public int getNumberOfRowsInSection(int index) {
            return TableView.this.getNumberOfRowsInSection(index);
        }

        @Override
        public View getHeaderForSection(int section, View existing, ViewGroup parent, Context context) {
            View returnView;
            if (stickyHeadersEnabled) {
                // In sticky mode the real header is made once per reload, with no recycled view,
                // and added to this layout; the list only ever gets its blank placeholder.
                View header = headerCache[section];
                if (header == null) {
                    header = TableView.this.getHeaderForSection(section, null, parent, context);
                    headerCache[section] = header;
                    TableView.this.addView(header);
                    rebuildHeaderList();
                }
                View fakeHeader = fakeHeaders[section];
                if (fakeHeader == null) {
                    fakeHeader = createFakeHeader(header);
                    fakeHeaders[section] = fakeHeader;
                    // getLastHeaderPosition is read right after the placeholder is created, which
                    // ties this section to that position in topCache.
                    headerIndex[section] = getLastHeaderPosition();
                }
                returnView = fakeHeader;
            } else {
                // Without sticky headers, the adapter's header goes straight into the list and may
                // reuse existing.
                returnView = TableView.this.getHeaderForSection(section, existing, parent, context);
            }
            return returnView;
        }

        @Override
        public View getViewForRowInSection(int row, int section, View existing, ViewGroup parent, Context context) {
            return TableView.this.getViewForRowInSection(row, section, existing, parent, context);
        }
    };

    private void resetMeasureCache()
    {
        // Sized by the wrapped adapter's total count of rows and headers, so this must run after
        // the list's data change for the count to be current.
        int length = listAdapter.getCount();
        heightCache = new int[length];
        topCache = new int[length];
        shouldRemeasure = true;
    }

    private void updateHeight(int totalPosition, View view)
    {
        // Views outside the cache range or not yet laid out (width 0) are skipped, so a zero
        // height never replaces a real one.
        if (view == null || totalPosition < 0 || totalPosition >= heightCache.length || view.getWidth() == 0) {
            return;
        }
        int measuredHeight = view.getHeight();
        // Heights under 10px are logged as suspicious but are still stored.
        if (measuredHeight < 10) {
            Log.e(TAG, "VERY SMALL VIEW? at " + totalPosition + " of " + measuredHeight);
        }
        if (heightCache[totalPosition] != measuredHeight) {
            heightCache[totalPosition] = measuredHeight;
            shouldRemeasure = true;
        }
    }

    private void recalculateTops()
    {
        // Example: heights 50, 100 and 80 give tops 0, 50 and 150.
        int top = 0;
        for (int i = 0; i < heightCache.length; i++) {
            topCache[i] = top;
            top += heightCache[i];
        }
        shouldRemeasure = false;
    }

    private int calculateScrollY()
    {
        int currentY = 0;
        // The offset is the cached top of the first visible item minus that view's on-screen y.
        // For example, a top of 400 with the view at y -20 gives 420. The item index is clamped to
        // the cache, and the list header child is skipped.
        if (!reloadingData && topCache.length != 0 && listView.getChildCount() != 0) {
            int firstVisibleItem = listView.getFirstVisiblePosition();
            if (firstVisibleItem >= topCache.length) {
                firstVisibleItem = topCache.length - 1;
            }
            int firstVisibleItemTop = topCache[firstVisibleItem];
            View topView = listView.getChildAt(0);
            if (topView == listHeader) {
                topView = listView.getChildAt(1);
            }
            if (topView != null) {
                currentY = (int) (firstVisibleItemTop - topView.getY());
            }
        }
        return currentY;
    }

    private void removeAllHeaders()
    {
        // Overlay headers from the previous data are removed before the arrays are resized to the
        // current section count.
        for (View header : headerCache) {
            removeView(header);
        }
        int sections = getNumberOfSections();
        Log.d(TAG, "Number of sections: " + sections);
        headerList.clear();
        headerCache = new View[sections];
        fakeHeaders = new View[sections];
        headerIndex = new int[sections];
    }

    private void rebuildHeaderList()
    {
        headerList.clear();
        for (View header : headerCache) {
            if (header != null) {
                headerList.add(header);
            }
        }
    }

    private View createFakeHeader(View view)
    {
        // The placeholder copies the header's minimum size and, when present, its layout width and
        // height, so the list reserves the same space that the overlay covers.
        int width = view.getMinimumWidth();
        int height = view.getMinimumHeight();

        View fakeView = new View(getContext());
        fakeView.setMinimumHeight(height);
        fakeView.setMinimumWidth(width);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams != null) {
            AbsListView.LayoutParams newParams =
                    new AbsListView.LayoutParams(layoutParams.width, layoutParams.height);
            fakeView.setLayoutParams(newParams);
        }

        return fakeView;
    }

    /**
     * Walks the flat positions once per sticky reload, storing the adapter's declared heights.
     * Through getHeaderForSection it also creates each overlay header and its placeholder.
     */
    private final HeaderListAdapter.RowSectionIterator measureIterator = new HeaderListAdapter.RowSectionIterator() {

        @Override
        public boolean onCell(int row, int section, int index) {
            int rowHeight = adapterGetHeightOfRowInSection(row, section);
            heightCache[index] = rowHeight;
            return true;
        }

        @Override
        public boolean onHeader(int section, int index) {
            int headerHeight = adapterGetHeightOfHeaderForSection(section);
            heightCache[index] = headerHeight;
            listAdapter.getHeaderForSection(section, null, listView, getContext());
            return true;
        }
    };
}
