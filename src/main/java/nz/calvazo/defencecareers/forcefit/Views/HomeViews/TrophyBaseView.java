package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.string.StringHelper;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

/**
 * Trophy Base View - Used for inheriting by other child classes to share common code - layouts etc.
 */
public abstract class TrophyBaseView extends RelativeLayout {
    protected TextView titleTextView;
    protected LinearLayout mainChallengeContainer; // holds the main 3 trophies
    protected LinearLayout stagesContainer;


    public TrophyBaseView(Context context) {
        super(context);
        // The layout is inflated in the base constructor, so the subclass's getTitle and
        // getBackgroundPath run before the subclass's own field initialisers; they must not rely
        // on those fields.
        LayoutInflater.from(context).inflate(R.layout.component_trophy_challenge_view, this);

        // get title view
        titleTextView = (TextView) findViewById(R.id.trophy_challenge_title);
        // set title
        titleTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        // getTitle returns a string resource id, not text.
        titleTextView.setText(getTitle());


        /* set up main challenge container */
        mainChallengeContainer = (LinearLayout) findViewById(R.id.trophy_challenge_container);

        /* set up stages container */
        stagesContainer = (LinearLayout) findViewById(R.id.trophy_stages_container);

        /* Set Background image */
        if (StringHelper.notNull(getBackgroundPath())) {
            // The background is set on getRootView(); until the view is attached, that is this
            // layout itself.
            Drawable backgroundDrawable = BitmapUtils.getDrawableFromAsset(getContext(), getBackgroundPath());
            getRootView().setBackground(backgroundDrawable);
        }

    }

    /**
     * Map a title from the subclass
     *
     * @return string resource id of the title
     */
    protected abstract int getTitle();

    /**
     * Get the Background path from the subclass
     *
     * @return asset path of the background image
     */
    protected abstract String getBackgroundPath();
}
