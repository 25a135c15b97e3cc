/*
 * Shows an information page for an eight-week challenge task: a scrolling textured background
 * holds a title, an optional video thumbnail with a play button, and a vertical list of numbered
 * info sections. The constructor builds the empty view tree once, and a later setData call fills
 * it. The exercise and circuit-type overloads only resolve a TaskFilter through ChallengeManager
 * and pass it to the TaskFilter overload. That overload chooses between a single beep-test view
 * and the thumbnail-plus-sections layout. Tapping the thumbnail launches the video, and the
 * navbar's left symbol closes the modal.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.string.StringHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.squareup.picasso.Picasso;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamScrollView;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitCustomItemData;
import nz.calvazo.defencecareers.forcefit.Views.Components.EightWeekInfoSectionView;
import nz.calvazo.defencecareers.forcefit.Views.Components.beeptest.BeepTestInfoView;
import nz.calvazo.defencecareers.forcefit.activities.VideoActivity;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.FilterExerciseInfo;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.utils.ColorFilterTransformation;

public class EightWeekInfoModal extends Modal {
    private TextView mExerciseTitle;

    /**
     * Starts GONE and is made visible only when the filter has both a thumbnail name and at least
     * one video URL. It stacks the thumbnail, the tinted play button and the play glyph in that
     * order.
     */
    private RelativeLayout mThumbnailContainer;
    private ImageView mVideoThumbnail;
    private ImageView mPlayButton;
    /**
     * Holds either one BeepTestInfoView or one EightWeekInfoSectionView per info item of the
     * filter.
     */
    private LinearLayout mSectionContainer;

    public EightWeekInfoModal() {
        super(ModalManager.EModalType.MODAL_EIGHTWEEK_INFO, "\uf053", "Exercise Info", "");

        // Runs inside the constructor so every view field exists before any setData overload can
        // use it.
        initialise();

        AnalyticsManager.getInstance().tagEvent("SCREEN_TASK_INFO");
    }

    //===------------------------------------===// Init //===------------------------------------===//

    private void initialise() {
        RoamScrollView scrollView = new RoamScrollView(context);
        String backgroundPath = "exercise_backgrounds/eight_week/bg_textured.png";
        scrollView.setBackground(BitmapUtils.getDrawableFromAsset(context, backgroundPath));
        content.addView(scrollView, ParamBuilder.def().filled().build());

        RelativeLayout container = new RelativeLayout(context);
        scrollView.addView(container, ParamBuilder.def().filled().build());

        // Exercise title
        mExerciseTitle = new TextView(context);
        mExerciseTitle.setAllCaps(true);
        mExerciseTitle.setTextSize(36);
        mExerciseTitle.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
        mExerciseTitle.setTextColor(Color.WHITE);
        mExerciseTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(mExerciseTitle, ParamBuilder.rel().wrapped().centerHorizontal().build());

        // Video thumbnail container
        float thumbnailHeight = ((DeviceDetails.getScreenWidthDp() - 40) * 358) / 560;  // Thumbnail aspect ratio is 560x358
        mThumbnailContainer = new RelativeLayout(context);
        mThumbnailContainer.setVisibility(View.GONE);
        container.addView(mThumbnailContainer, ParamBuilder.rel().of(-1, thumbnailHeight).marginX(20).marginY(10).below(mExerciseTitle).build());

        mVideoThumbnail = new ImageView(context);
        mThumbnailContainer.addView(mVideoThumbnail, ParamBuilder.rel().filled().build());

        // Play button
        mPlayButton = new ImageView(context);
        // The play button image is sized with of(75) and centred over the thumbnail. The play
        // glyph added next draws on top of it because later children of a RelativeLayout draw
        // above earlier ones.
        mThumbnailContainer.addView(mPlayButton, ParamBuilder.rel().of(75).center().build());

        // Play icon
        TextView playIcon = new TextView(context);
        playIcon.setText("\uf04b");
        playIcon.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.SYMBOL));
        playIcon.setTextColor(Color.WHITE);
        playIcon.setTextSize(36);
        mThumbnailContainer.addView(playIcon, ParamBuilder.rel().wrapped().center().build());

        // Section container
        mSectionContainer = new LinearLayout(context);
        mSectionContainer.setOrientation(LinearLayout.VERTICAL);
        container.addView(mSectionContainer, ParamBuilder.rel().fillWrapped().below(mThumbnailContainer).marginBottom(20).build());

        navbar.setLeftSymbolClickListener(buildBackBtnListener());
    }

    //===----------------------------------------------------------------------------------------===//

    public void setData(Exercise exercise, int stageColour) {
        // Looks up the filter by the exercise's type within the EIGHT_WEEK challenge. A null
        // result leaves the modal unchanged, through the null check in the TaskFilter overload.
        TaskFilter filter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, exercise.getType());
        setData(filter, stageColour);
    }

    public void setData(CircuitCustomItemData.Type type, int stageColour) {
        // Maps three circuit item types to filter type keys. Any other type leaves typeString
        // null, and that null is passed to getTaskFilter as is.
        String typeString = null;

        switch (type) {
            case WARM_UP:
                typeString = "warm_up";
                break;

            case COOL_DOWN:
                typeString = "cool_down";
                break;

            case RUN_CIRCUIT_INTRO:
                typeString = "circuit_summary";
                break;
        }

        TaskFilter filter = ChallengeManager.getInstance().getTaskFilter(Challenge.ChallengeType.EIGHT_WEEK, typeString);
        setData(filter, stageColour);
    }

    public void setData(TaskFilter filter, int stageColour) {
        // A null filter changes nothing, so the title stays empty and no sections are added.
        if (filter != null) {
            // Exercise name
            mExerciseTitle.setText(filter.getName());
            mExerciseTitle.setTextColor(stageColour);

            // Beep-test filters get a single themed BeepTestInfoView. The thumbnail stays hidden
            // and the filter's info items are not built.
            if (filter.getType().equals("multi_stage_fitness_test")) {
                // Beep test
                BeepTestInfoView infoView = new BeepTestInfoView(context);
                infoView.setData(stageColour);
                mSectionContainer.addView(infoView, ParamBuilder.lin().fillWrapped().build());

            } else {
                // General exercise
                // Video thumbnail and play button
                String videoThumbnailFile = filter.getThumbnail();

                // Needs both a thumbnail name and a non-empty URL list, because the click listener
                // below reads index 0 or 1 of that list.
                if (StringHelper.notNull(videoThumbnailFile) && !filter.getVideoUrls().isEmpty()) {
                    mThumbnailContainer.setVisibility(View.VISIBLE);

                    // The %@@2x placeholder becomes m or f from the account's isMale flag. For
                    // example, run_%@@2x for a male account loads
                    // video_thumbnails/eight_week/run_m.png from the app assets.
                    videoThumbnailFile = videoThumbnailFile.replace("%@@2x", AccountManager.getInstance().isMale ? "m" : "f");
                    String videoThumbnailPath = "video_thumbnails/eight_week/" + videoThumbnailFile + ".png";
                    // RGB_565 uses two bytes per pixel instead of ARGB_8888's four and has no
                    // alpha. fit with centerInside scales the image to the view's measured size
                    // without cropping.
                    Picasso.with(getContext())
                            .load("file:///android_asset/" + videoThumbnailPath)
                            .config(Bitmap.Config.RGB_565)
                            .fit()
                            .centerInside()
                            .into(mVideoThumbnail);

                    // Video URL index 0 is the male version and index 1 the female one. Female
                    // accounts use index 0 when the list has no second entry.
                    mThumbnailContainer.setOnClickListener(buildVideoThumbnailListener(filter.getVideoUrls().get(AccountManager.getInstance().isMale || filter.getVideoUrls().size() < 2 ? 0 : 1).getUrl()));
                }

                // Set the play button image: the octagon shape, tinted in the colour of the challenge stage
                Picasso.with(getContext())
                        .load("file:///android_asset/octagon.png")
                        .config(Bitmap.Config.RGB_565)
                        .fit()
                        .centerInside()
                        .transform(new ColorFilterTransformation(stageColour))
                        .into(mPlayButton);

                // Runs whether or not a thumbnail was shown, turning each info item into one
                // section.
                buildSectionViews(filter.getExerciseInfoItems(), stageColour);
            }
        }
    }

    //===------------------------------------===// Data build //===--------------------------------===//

    private void buildSectionViews(List<FilterExerciseInfo> exerciseInfoList, int stageColour) {

        // Clears earlier sections so that a repeated call replaces the list rather than adding to
        // it.
        mSectionContainer.removeAllViews();
        for (int i = 0; i < exerciseInfoList.size(); i++) {
            FilterExerciseInfo exerciseInfo = exerciseInfoList.get(i);

            EightWeekInfoSectionView view = new EightWeekInfoSectionView(context);
            // Sections are numbered from 1. The flag is true only when there are two or more
            // items, so a single item receives 1 and false.
            view.setData(exerciseInfo, i + 1, exerciseInfoList.size() > 1, stageColour);
            mSectionContainer.addView(view, ParamBuilder.lin().fillWrapped().build());
        }
    }

    //===------------------------------------===// Listeners //===------------------------------===//

    private View.OnClickListener buildVideoThumbnailListener(final String videoUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is captured when the listener is built, so changing the video needs a
                // new listener from a later setData.
                VideoActivity.launchVideoActivity(videoUrl, getContext());
            }
        };
    }

    private View.OnClickListener buildBackBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navbar's left symbol acts as back and closes only this modal.
                closeModal();
            }
        };
    }

    //===========================================================================================//

    @Override
    protected boolean onCloseModalRequested() {
        return true;
    }

    @Override
    public boolean isMultipleModalsAllowed() {
        return false;
    }

}
