package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamViewPager;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.TrophyViewPageAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.GenericPagerIndicator;
import nz.calvazo.defencecareers.forcefit.Views.Components.NavbarView;
import nz.calvazo.defencecareers.forcefit.Views.SideMenu.SideMenuView;

/**
 * View to represent trophy cabinet
 */
public class TrophyCabinetView extends RelativeLayout {

    //region Properties
    private GenericPagerIndicator mPagerIndicator;
    /**
     * The adapter also listens for page changes and reports them back through the listeners built
     * below.
     */
    private TrophyViewPageAdapter mPagerAdapter;
    private RoamViewPager mViewPager;

    private SideMenuView sideMenu = null;

    private NavbarView navbar = null;

    //endregion


    //region Constructors
    public TrophyCabinetView(Context context) {
        super(context);
        initialize(context);
    }

    public TrophyCabinetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    //endregion

    //region View creation

    /**
     * Initialise and instantiate the pager view
     *
     * @param context the context used to create the pager and resolve colours
     */
    private void initialize(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trophy_cabinet, this);
        // indicator pager
        mPagerIndicator = (GenericPagerIndicator)findViewById(R.id.trophy_indicator);
        // Must match the three page types given to the adapter below.
        mPagerIndicator.setPageCount(3); // three pages only
        mPagerIndicator.setColorProvider(buildColorProvider());
        mPagerIndicator.setSecondaryColour(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_page_indicator_secondary));
        // pager adapter, one page type per page
        mPagerAdapter = new TrophyViewPageAdapter(context, new int[] {0, 1, 2});
        mPagerAdapter.setScrollChangeListener(buildPageScrollChangedListener());
        mPagerAdapter.setPageChangeListener(buildPageChangeListener());

        // view pager
        mViewPager = (RoamViewPager)findViewById(R.id.trophy_pager_container);
        mViewPager.setAdapter(mPagerAdapter);
        // The adapter is also registered as the pager's page listener, which is how scroll offsets
        // reach the indicator.
        mViewPager.addOnPageChangeListener(mPagerAdapter);

        // Setup Navbar
        navbar = (NavbarView) findViewById(R.id.trophycabinet_view_navbar);
        navbar.setLeftSymbolClickListener(buildMenuButtonClickListener());
    }

    //endregion

    //region Listeners


    /**
     * Build a colorProvider which provides the current selected colour.
     * As we only have one colour, this is a little redundant
     *
     * @return GenericPagerIndicator.PagerColorProvider
     */
    private GenericPagerIndicator.PagerColorProvider buildColorProvider(){
        return new GenericPagerIndicator.PagerColorProvider() {
            @Override
            public int colorForPosition(int position) {
                // Every position gets the same purple, so the selected page is marked by position
                // only.
                return ContextCompat.getColor(getContext(), R.color.forcefit_purple);
            }
        };
    }

    /**
     * Build a listener for detecting page scrolls
     *
     * @return TrophyViewPageAdapter.PageScrollChangedListener
     */
    private TrophyViewPageAdapter.PageScrollChangedListener buildPageScrollChangedListener() {
        return new TrophyViewPageAdapter.PageScrollChangedListener() {
            @Override
            public void onPageScrolled(int newScrollPos, float offset) {
                // update pager indicator
                mPagerIndicator.setSelectedPosWithOffset(newScrollPos, offset);
            }
        };
    }


    /**
     * Build a listener for detecting and responding to page changes
     *
     * @return TrophyViewPageAdapter.PageSelectionChangedListener
     */
    private TrophyViewPageAdapter.PageSelectionChangedListener buildPageChangeListener() {
        return new TrophyViewPageAdapter.PageSelectionChangedListener() {
            @Override
            public void onPageSelectionChanged(int newPosition) {
                // not used
            }
        };
    }

    /**
     * Create a listener for opening and closing the side menu from the navbar.
     *
     * @return OnClickListener
     */
    private View.OnClickListener buildMenuButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side menu is optional until setSideMenu is called; clicks before that do
                // nothing.
                if(sideMenu != null) {
                    sideMenu.getMenu().toggle();
                }
            }
        };
    }
    //endregion

    //region Detach listener

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }
    //endregion

    public void setSideMenu(SideMenuView menu) {
        sideMenu = menu;
    }
}
