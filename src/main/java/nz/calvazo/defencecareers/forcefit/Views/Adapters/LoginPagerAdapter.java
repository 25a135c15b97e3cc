/*
 * Drives the sign-up intro ViewPager, which has six pages; each page is a LoginPagerView fragment
 * given a title and a description string read from resources. In its constructor the adapter binds
 * itself to the pager as both adapter and page-change listener, then loads the strings and
 * notifies the pager. Page selection and scroll events are forwarded to optional external
 * listeners.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.LoginViews.LoginPagerView;

public class LoginPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    private Context                     context = null;
    /**
     * pageTitles and pageDescriptions stay index-aligned because addEntry always appends to both
     * together.
     */
    private List<String>                pageTitles = new ArrayList<>();
    private List<String>                pageDescriptions = new ArrayList<>();
    private PageSelectionChangedListener extListener = null;
    private PageScrollChangedListener   extScrollListener = null;

    private final ViewPager mViewPager;

    public LoginPagerAdapter(FragmentManager fm, FragmentActivity pViewActivity, ViewPager pager) {
        super(fm);
        mViewPager = pager;
        // context must be set before initialise, because addEntry reads resources through it.
        context = pViewActivity;
        // The pager is bound while both lists are still empty, so it sees a count of 0 until
        // notifyDataSetChanged runs in initialise.
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(this);
        initialise();
    }

    private void initialise() {
        addEntry(R.string.signupscreen_page1_title, R.string.signupscreen_page1_desc);
        addEntry(R.string.signupscreen_page2_title, R.string.signupscreen_page2_desc);
        addEntry(R.string.signupscreen_page3_title, R.string.signupscreen_page3_desc);
        addEntry(R.string.signupscreen_page4_title, R.string.signupscreen_page4_desc);
        addEntry(R.string.signupscreen_page5_title, R.string.signupscreen_page5_desc);
        addEntry(R.string.signupscreen_page6_title, R.string.signupscreen_page6_desc);

        // Tells the pager, which already holds this adapter, that the count went from 0 to 6.
        notifyDataSetChanged();
    }

    private void addEntry(int titleRes, int descRes) {
        pageTitles.add(context.getResources().getString(titleRes));
        pageDescriptions.add(context.getResources().getString(descRes));
    }

    public void setPageChangeListener(PageSelectionChangedListener listener) {
        extListener = listener;
    }

    /**
     * The count follows pageDescriptions; with the six entries added in initialise it is 6.
     */
    @Override
    public int getCount() {
        return pageDescriptions.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; FragmentStatePagerAdapter calls getItem when it needs a
        // fragment for a position it does not currently hold.
        LoginPagerView frag = new LoginPagerView();
        frag.setValues(pageTitles.get(position), pageDescriptions.get(position));
        return frag;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (extScrollListener != null) {
            extScrollListener.onPageScrolled(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (extListener != null) {
            extListener.onPageSelectionChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public interface PageSelectionChangedListener {
        void onPageSelectionChanged(int position);
    }

    public interface PageScrollChangedListener {
        void onPageScrolled(int position, float amountScrolled);
    }
}
