/*
 * Recruit tests landing screen. It shows an auto-advancing background gallery and three service
 * trophy images, each of which opens the recruit tests modal on its own page. The navbar's left
 * symbol toggles a side menu given later through setValues. Each trophy tap fetches the current
 * challenge list again, so the modal reflects the data at the time of the tap.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.RecruitTestBackgroundAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.ImageFadeGallery;
import nz.calvazo.defencecareers.forcefit.Views.Components.NavbarView;
import nz.calvazo.defencecareers.forcefit.Views.SideMenu.SideMenuView;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.RecruitTestsModal;
import nz.calvazo.defencecareers.forcefit.models.Challenge;

public class RecruitTestView extends RelativeLayout
{
	private ImageFadeGallery gallery = null;
	private NavbarView navbar = null;
	private TextView titleView = null;
	private ImageView armyBtn = null;
	private ImageView navyBtn = null;
	private ImageView airforceBtn = null;
	private SideMenuView sideMenu = null;

	public RecruitTestView(Context context)
	{
		super(context);
        initialise();
	}

	public RecruitTestView(Context context, AttributeSet attrs)
	{
        super(context, attrs);
        initialise();
	}

	private void initialise(){
		inflate(getContext(), R.layout.view_recruittests, this);

        navbar = (NavbarView) findViewById(R.id.view_recruittests_navbar);
        gallery  = (ImageFadeGallery) findViewById(R.id.view_recruittests_backgroundgallery);
        titleView = (TextView) findViewById(R.id.view_recruittests_title);
        armyBtn = (ImageView) findViewById(R.id.view_recruittests_image_army);
        navyBtn = (ImageView) findViewById(R.id.view_recruittests_image_navy);
        airforceBtn = (ImageView) findViewById(R.id.view_recruittests_image_airforce);

        gallery.setAdapter(new RecruitTestBackgroundAdapter(getContext()));
        // Turns on automatic transitions, with 10000 as the interval value passed to the gallery.
        gallery.setAutoTransition(true, 10000l);

        // Asset paths relative to the app assets, loaded through BitmapUtils.
        final String armyImg = "trophy_icons/trophy_army_complete_cabinet.png";
        final String navyImg = "trophy_icons/trophy_navy_complete_cabinet.png";
        final String airforceImg = "trophy_icons/trophy_airforce_complete_cabinet.png";

        armyBtn.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), armyImg));
        navyBtn.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), navyImg));
        airforceBtn.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), airforceImg));

        // Page indexes for the modal: navy opens page 0, army page 1 and airforce page 2. This
        // order differs from the order the buttons are declared in.
        navyBtn.setOnClickListener(buildOpenRecruitTestModalListener(0));
        armyBtn.setOnClickListener(buildOpenRecruitTestModalListener(1));
        airforceBtn.setOnClickListener(buildOpenRecruitTestModalListener(2));

        navbar.setLeftSymbolClickListener(buildMenuClickListener());
	}

    private OnClickListener buildMenuClickListener()
    {
        return new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // No null check here, so setValues must run before the menu symbol is tapped.
                sideMenu.toggleMenu();
            }
        };
    }

    private OnClickListener buildOpenRecruitTestModalListener(final int pageToOpenTo){
        return new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stays null when the challenge list is empty, and the modal then receives a null
                // challenge.
                Challenge resultChallenge = null;

                // Only the first challenge returned is used.
                final List<Challenge> challenges = ChallengeManager.getInstance().getAdditionalChallenges(0, true);

                if (challenges.size() > 0)
                {
                    resultChallenge =  challenges.get(0);
                }

                final RecruitTestsModal modal = (RecruitTestsModal) ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_RECRUITTESTS);

                // createModal may return null; in that case the tap has no effect.
                if (modal != null)
                {
                    modal.setChallenge(resultChallenge);

                    modal.setPagerPage(pageToOpenTo);

                    modal.showModal();
                }
            }
        };
    }

    /**
     * Stores the menu that the navbar's left-symbol listener toggles.
     */
    public void setValues(SideMenuView menu){
        this.sideMenu = menu;
    }
}
