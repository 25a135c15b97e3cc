/*
 * Base screen for a challenge: a pager of stage pages, a stage progress bar that follows the
 * pager, and a navbar with a menu button and a graph button. Subclasses supply the pager adapter
 * and the navbar title text. After construction, setValues must be called with the challenge and
 * side menu; it sets the current page and fills the stage bar. Once the bar and then the navbar
 * report that they are built, the view scrolls to the first incomplete level and may show a
 * one-time tutorial. The pager reports selection and scroll changes through the adapter's
 * listeners, which keep curStage, the challenge model and the stage bar in step.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.MainChallengerPagerAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.NavbarView;
import nz.calvazo.defencecareers.forcefit.Views.Components.StageProgressBar;
import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.tutorialScreens.HomeTutorialScreen;
import nz.calvazo.defencecareers.forcefit.Views.SideMenu.SideMenuView;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.GraphModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public abstract class MainChallengeView extends LinearLayout
{

    /**
     * Stays 0 until setValues runs; the page selection listener looks up the challenge by this id.
     */
    private long challengeID = 0;
    protected NavbarView navbar = null;
    private StageProgressBar stageBar = null;
    private ViewPager mainChallengePager = null;
    private MainChallengerPagerAdapter adapter = null;
    protected SideMenuView sideMenu = null;
    /**
     * Index of the selected stage, updated only by the page selection listener and read by the
     * graph button.
     */
    protected int curStage = 0;

    public MainChallengeView(Context context)
    {
        super(context);
        initialise();
    }

    public MainChallengeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialise();
    }

    private void initialise()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup challengeLayout = (ViewGroup) inflater.inflate(R.layout.view_mainchallenge_layout, this);

        mainChallengePager = (ViewPager) challengeLayout.findViewById(R.id.home_challengePager);
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initialisers.
        adapter = getPagerAdapter(mainChallengePager);
        // Java runs field initialisers after super() and before the rest of the constructor body,
        // so pageSelectionChangeListener is already non-null when initialise runs.
        adapter.setPageChangeListener(pageSelectionChangeListener);
        adapter.setScrollChangeListener(buildPageScrollChangedListener());
        mainChallengePager.setOffscreenPageLimit(0);

        navbar = (NavbarView) findViewById(R.id.home_navbar);
        navbar.setLeftSymbolClickListener(buildMenuBtnClickListener());

        ImageView rightImg = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.DIPToP(54), Utils.DIPToP(30));
        // -1 is the value of RelativeLayout.TRUE, which switches the centring rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rightImg.setLayoutParams(params);

        rightImg.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), "stage_progress_icon.png"));

        navbar.setAlternativeViewRight(rightImg);
        navbar.setRightAlternativeViewClickListener(buildGraphBtnClickListener());

        navbar.setCenterText(getNavbarTitle());

        stageBar = (StageProgressBar) findViewById(R.id.home_stageprogressbar);
    }

    private MainChallengerPagerAdapter.PageScrollChangedListener buildPageScrollChangedListener()
    {
        return new MainChallengerPagerAdapter.PageScrollChangedListener() {
            @Override
            public void onPageScrolled(int newScrollPos, float offset)
            {
                // Passing the fractional offset lets the bar move smoothly during a drag instead
                // of jumping when a page settles.
                stageBar.setSelectedPosWithOffset(newScrollPos, offset);
            }
        };
    }


    private MainChallengerPagerAdapter.PageSelectionChangedListener pageSelectionChangeListener = new MainChallengerPagerAdapter.PageSelectionChangedListener()
    {

        @Override
        public void onPageSelectionChanged(int newPosition)
        {
            curStage = newPosition;

            Challenge data = ChallengeManager.getInstance().getChallengeFromId(challengeID);
            data.setCurrentStage(newPosition);

            updateNavBarTitle(data);
            AnalyticsManager.getInstance().tagEvent("SCREEN_STAGE");
        }
    };

    protected abstract MainChallengerPagerAdapter getPagerAdapter(ViewPager pager);

    protected abstract void updateNavBarTitle(Challenge data);

    protected abstract String getNavbarTitle();

    private OnClickListener buildMenuBtnClickListener()
    {
        return new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The menu is set only by setValues, so taps before then do nothing.
                if (sideMenu != null)
                {
                    sideMenu.getMenu().toggle();
                }
            }
        };
    }

    protected OnClickListener buildGraphBtnClickListener()
    {
        return new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Creates the graph modal only when one is not already showing, so repeated taps
                // open a single modal.
                if (!ModalManager.getInstance().isModalShowing(ModalManager.EModalType.MODAL_GRAPH))
                {

                    GraphModal modal = (GraphModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_GRAPH);

                    // createModal may return null; in that case the tap does nothing.
                    if (modal != null)
                    {
                        modal.setStage(curStage);
                        modal.showModal();
                    }
                }
            }
        };
    }

    public void setValues(Challenge data, SideMenuView menu)
    {
        // The id is stored before setCurrentItem, so if the pager reports a selection straight
        // away, the listener already finds this challenge.
        challengeID = data.getId();
        sideMenu = menu;

        // This local shadows the curStage field. The field is not updated here and changes only
        // through the page selection listener.
        final Stage curStage = data.getCurrentStage();
        final int curStageIndex = curStage.getIndex();

        mainChallengePager.setCurrentItem(curStageIndex);

        updateNavBarTitle(data);

        stageBar.setData(data);
        // Selecting the bar position and scrolling the page must wait until the stage bar has been
        // built.
        stageBar.addConstructionCompleteListener(new RoamCallbacks.GenericObserver()
        {
            @Override
            public void onUpdate()
            {
                stageBar.setSelectedPosWithOffset(curStageIndex, 0);
                // Finds the page whose tag equals the stage index. The result is null if that page
                // has not been created, and then the scroll is skipped.
                final StageView sv = (StageView) mainChallengePager.findViewWithTag(curStageIndex);
                // Null when the stage has no incomplete level, in which case the page stays where
                // it is.
                final Level targetLevel = curStage.getFirstIncompleteLevel();
                if (targetLevel != null && sv != null)
                {
                    sv.scrollToLevel(targetLevel.getIndex());
                }
                showHomeTutorial();
            }
        });
    }

    private void showHomeTutorial()
    {
        // Waits for the navbar to be built, because the tutorial is positioned using the navbar's
        // right view and left symbol.
        navbar.addConstructionCompleteListener(new RoamCallbacks.GenericObserver()
        {
            @Override
            public void onUpdate()
            {
                final SharedPreferences prefs = getContext().getSharedPreferences("FORCEFIT_TUTORIALS", Context.MODE_PRIVATE);
                final User curUser = AccountManager.getInstance().getCurrentLoggedInUser();
                // The key includes the user's email, so each account on the device sees the
                // tutorial once.
                final String seenHome = "seen_home:" + curUser.getEmail();
                final boolean hasSeenHome = prefs.getBoolean(seenHome, false);
                if (!hasSeenHome)
                {
                    // The flag is written before the tutorial is shown, so it is not shown again
                    // even if it is closed early.
                    prefs.edit().putBoolean(seenHome, true).apply();
                    final HomeTutorialScreen tutorialScreen = new HomeTutorialScreen(getContext());
                    tutorialScreen.setValues(navbar.getAlternativeViewRight(), navbar.getLeftSymbolView());
                    tutorialScreen.showView();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Clearing both listeners stops the adapter from calling back into this detached view.
        adapter.onDetachedFromWindow();
        adapter.setPageChangeListener(null);
        adapter.setScrollChangeListener(null);
        super.onDetachedFromWindow();
    }
}
