/*
 * Wraps a TrophyCabinetTrophy with a coloured banner. Construction inflates the layout and caches
 * the trophy, the banner root, its BannerRenderer and its text view, and setValues then pushes one
 * set of values to all of them.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamTextView;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.BannerRenderer;

public class TrophyCabinetRecruitTestTrophy extends RelativeLayout {
    private TrophyCabinetTrophy trophy = null;
    private ViewGroup bannerRoot = null;
    private BannerRenderer banner = null;
    private RoamTextView bannerText = null;

    public TrophyCabinetRecruitTestTrophy(final Context context) {
        super(context);
        initialise();
    }

    public TrophyCabinetRecruitTestTrophy(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_trophy_cabinet_recruit_test_trophy, this);
        trophy = (TrophyCabinetTrophy) findViewById(R.id.component_trophy_cabinet_recruit_test_trophy_trophy);
        bannerRoot = (ViewGroup) findViewById(R.id.component_trophy_cabinet_recruit_test_trophy_bannerroot);
        banner = (BannerRenderer) findViewById(R.id.component_trophy_cabinet_recruit_test_trophy_banner);
        bannerText = (RoamTextView) findViewById(R.id.component_trophy_cabinet_recruit_test_trophy_bannertext);
    }

    /**
     * Image, text and textColour go straight to the inner trophy. When showBanner is false the
     * banner root is set to GONE, so it takes no layout space. The banner and its text are
     * recoloured either way, ready if the banner is shown later, and only the banner text's colour
     * is set here, not its content.
     */
    public void setValues(String image, String text, int textColour, int bannerColour, int bannerTextColour, boolean showBanner) {
        trophy.setValues(image, text, textColour);
        bannerRoot.setVisibility(showBanner ? VISIBLE : GONE);
        banner.setColour(bannerColour);
        bannerText.setTextColor(bannerTextColour);
    }
}
