/*
 * Landing screen of the login flow: a swipeable pager of intro pages with a page indicator, a
 * fading background gallery, and email and Facebook buttons. Selecting a page updates the
 * indicator, starts a gallery fade to the same index and locks paging; the gallery's
 * animation-finished callback unlocks it, so the page and background stay in step. Button taps are
 * handed to observers the owner registers through the setters.
 */
package nz.calvazo.defencecareers.forcefit.Views.LoginViews;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamViewPager;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.LoginPagerAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.LoginPagerBackgroundAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.ImageFadeGallery;
import nz.calvazo.defencecareers.forcefit.Views.Components.PageIndicator;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class LoginInitView extends RelativeLayout {
    private ViewGroup root = null;

    private Button loginBtnFacebook = null;
    private Button loginBtnEmail = null;

    private RoamViewPager viewPager = null;
    private PageIndicator pageIndicator = null;

    private ImageFadeGallery galleryView = null;

    // external click listeners
    private RoamCallbacks.GenericObserver facebookClickExternalListener = null;
    private RoamCallbacks.GenericObserver emailClickExternalListener = null;

    public LoginInitView(Context context)  {
        super(context);
        initialise();
    }

    public LoginInitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        // inflate.
        root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_login_init, this);

        // In the layout editor only the inflated XML is shown; the adapters and listeners are not
        // set up.
        if(!this.isInEditMode()) {

            // initialise views.
            galleryView = (ImageFadeGallery) findViewById(R.id.login_background_gallery);
            pageIndicator = (PageIndicator) findViewById(R.id.login_page_indicator);
            loginBtnFacebook = (Button) findViewById(R.id.btn_login_facebook);
            loginBtnEmail = (Button) findViewById(R.id.btn_login_email);
            viewPager = (RoamViewPager) findViewById(R.id.login_viewpager);

            // create our image adapter.
            galleryView.setAdapter(new LoginPagerBackgroundAdapter(getContext()));
            galleryView.setOnAnimFinishListener(buildGalleryAnimListener());

            // Retrieve the active activity.
            FragmentActivity curActivity = Utils.getCurrentActivity();

            // Now initialise the fragments viewpager.
            LoginPagerAdapter adapter = new LoginPagerAdapter(curActivity.getSupportFragmentManager(), curActivity, viewPager);
            adapter.setPageChangeListener(buildPageSelectionChangeListener());

            // listeners.
            loginBtnEmail.setOnClickListener(buildLoginBtnEmailClickListener());
            loginBtnFacebook.setOnClickListener(buildFacebookBtnEmailClickListener());

            // page indicator.
            pageIndicator.setNumPages(adapter.getCount());
        }
    }

    private RoamCallbacks.GenericObserver buildGalleryAnimListener() {
        return new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                // Re-enables swiping once the background fade has ended; pairs with the lock set
                // in onPagerSelectionChange.
                viewPager.setPagingEnabled(true);
            }
        };
    }

    private LoginPagerAdapter.PageSelectionChangedListener buildPageSelectionChangeListener() {
        return new LoginPagerAdapter.PageSelectionChangedListener() {
            @Override
            public void onPageSelectionChanged(int newPosition) {
                onPagerSelectionChange(newPosition);
            }
        };
    }

    private OnClickListener buildLoginBtnEmailClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmailBtnPress();
            }
        };
    }

    private OnClickListener buildFacebookBtnEmailClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookBtnPress();
            }
        };
    }

    /**
     * The same position is used for the indicator and the gallery, so the background adapter's
     * images line up one to one with the pager pages.
     */
    private void onPagerSelectionChange(int newPos) {
        pageIndicator.setSelectedPage(newPos);

        // change gallery.
        galleryView.transitionTo(newPos, true);

        // disable paging until the gallery transition has finished.
        viewPager.setPagingEnabled(false);
    }

    /**
     * A tap is dropped when no observer has been set; the same holds for the Facebook button.
     */
    private void onEmailBtnPress() {
        if (emailClickExternalListener != null) {
            emailClickExternalListener.onUpdate();
        }
    }

    private void onFacebookBtnPress() {
        if (facebookClickExternalListener != null) {
            facebookClickExternalListener.onUpdate();
        }
    }

    // setters

    public void setFacebookClickExternalListener(RoamCallbacks.GenericObserver facebookClickExternalListener) {
        this.facebookClickExternalListener = facebookClickExternalListener;
    }

    public void setEmailClickExternalListener(RoamCallbacks.GenericObserver emailClickExternalListener) {
        this.emailClickExternalListener = emailClickExternalListener;
    }
}
