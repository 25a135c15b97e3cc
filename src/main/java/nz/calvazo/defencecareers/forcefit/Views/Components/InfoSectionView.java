/*
 * Shows one info section of a task: a themed title, an optional description, a numbered list of
 * steps and, when the section has a video URL, either a thumbnail or a text quick link that opens
 * that video. The shared click listener reads the task, section and URL stored by setValues, so
 * setValues has to run before a click. Steps come from the section's step string and are rendered
 * as one InfoStepView each. Click listeners are set in initialise, removed on detach and set again
 * on attach.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamTextView;
import nz.calvazo.defencecareers.forcefit.RoamPackage.StringUtils;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.activities.VideoActivity;
import nz.calvazo.defencecareers.forcefit.managers.AnalyticsManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.models.InfoSection;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;

public class InfoSectionView extends RelativeLayout{

    private static final int REQ_START_STANDALONE_PLAYER = 1;
    private static final int REQ_RESOLVE_SERVICE_MISSING = 2;

    /**
     * Stored by setValues; the click listener reads these names for the analytics event.
     */
    private InfoSection infoData = null;
    private Task taskData = null;
    private TextView titleView = null;
    private ImageView thumbnailView = null;
    private TextView playBtnView = null;
    private TextView descView = null;
    private ViewGroup stepContainer = null;
    private View videoRoot = null;
    private View quickLinkRoot = null;
    private Hexagon quickLinkHex = null;
    private RoamTextView quickLinkText = null;

    public InfoSectionView(Context context) {
        super(context);
        initialise();
    }

    public InfoSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        LayoutInflater.from(getContext()).inflate(R.layout.component_info_section, this);
        titleView = (TextView)findViewById(R.id.component_info_section_title);
        thumbnailView = (ImageView)findViewById(R.id.component_info_section_thumbnail);
        playBtnView = (TextView)findViewById(R.id.component_info_section_playbtn);
        descView = (TextView)findViewById(R.id.component_info_section_maindesc);
        stepContainer = (ViewGroup)findViewById(R.id.component_info_section_stepcontainer);

        videoRoot = findViewById(R.id.component_info_section_videoroot);
        quickLinkRoot = findViewById(R.id.component_info_section_quicklinkroot);
        quickLinkHex = (Hexagon)findViewById(R.id.component_info_section_quicklink_hex);
        quickLinkText = (RoamTextView)findViewById(R.id.component_info_section_quicklink_text);

        Typeface prohibitionFont = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        Typeface dinMedFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        Typeface symbolFont = FontManager.getInstance().getFont(FontManager.FontType.SYMBOL);

        titleView.setTypeface(prohibitionFont);
        playBtnView.setTypeface(symbolFont);
        descView.setTypeface(dinMedFont);

        //Video button
        playBtnView.setText("\uf16a");

        // The thumbnail and the quick link both open the same video.
        thumbnailView.setOnClickListener(playBtnClickListener);
        quickLinkRoot.setOnClickListener(playBtnClickListener);
    }

    private View.OnClickListener playBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The video opens before the event is tagged; the attributes are the task name and the
            // section name.
            openWebVideo();

            //Record analytics
            HashMap<String, String> infoAttrs = new HashMap<>();
            infoAttrs.put("task", taskData.getName());
            infoAttrs.put("video_title", infoData.getName());
            AnalyticsManager.getInstance().tagEvent("EVENT_VIDEO_VIEW", infoAttrs);
        }
    };

    /**
     * Assigned at the end of setValues and null until then.
     */
    private String videoUrl;
    private void openWebVideo(){
        VideoActivity.launchVideoActivity(videoUrl, getContext());
    }

    private boolean canResolveIntent(Intent intent){
        List<ResolveInfo> resolveInfo = getContext().getPackageManager().queryIntentActivities(intent, 0);
        // True only when at least one activity can handle the intent.
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    public void setValues(InfoSection data, Task parentTask, StageTheme theme){
        // Both video areas start hidden, so a reused view does not keep the previous section's
        // choice.
        quickLinkRoot.setVisibility(View.GONE);
        videoRoot.setVisibility(View.GONE);

        infoData = data;
        taskData = parentTask;
        int themeColour = theme.getMainStageColourInt();

        // An empty video URL leaves both areas hidden. With a URL, an empty thumbnail name picks
        // the text quick link; otherwise the thumbnail asset is shown.
        if(!data.getVideo_url().isEmpty()){
            if(data.getThumbnail_url().isEmpty()){
                quickLinkRoot.setVisibility(View.VISIBLE);
                quickLinkHex.setValues(themeColour);

                // A section named "Push Up" produces the label "HOW TO PUSH UP VIDEO".
                quickLinkText.setText("HOW TO " + data.getName().toUpperCase() + " VIDEO");
            }
            else{
                // A thumbnail name of "pushup" loads the asset "video_thumbnails/pushup.png".
                String thumbnailUrl = "video_thumbnails/" + data.getThumbnail_url() + ".png";
                thumbnailView.setImageDrawable(BitmapUtils.getDrawableFromAsset(getContext(), thumbnailUrl));
                videoRoot.setVisibility(View.VISIBLE);
            }
        }

        titleView.setTextColor(themeColour);
        titleView.setText(data.getName());

        //Desc
        if(!data.getDescription().isEmpty()){
            descView.setText(data.getDescription());
            descView.setVisibility(VISIBLE);
        }
        else{
            descView.setVisibility(GONE);
        }

        //Steps
        if(!data.getSteps().isEmpty()){
            buildSteps(data, theme);
            stepContainer.setVisibility(VISIBLE);
        }
        else{
            stepContainer.setVisibility(GONE);
        }
        videoUrl = data.getVideo_url();
    }

    private void buildSteps(InfoSection data, StageTheme theme){
        // Old step rows are removed first, so repeated setValues calls replace the steps instead
        // of adding to them.
        stepContainer.removeAllViews();

        // The step string is split into entries by StringUtils, and each slash in an entry is then
        // shown as a comma.
        String[] steps = StringUtils.commentSeparatedStringToListStrings(data.getSteps());
        for(int i = 0; i < steps.length; i++){
            steps[i] = steps[i].replaceAll("/", ",");
        }

        // MAGENTA is used when no theme is given.
        int themeColour = Color.MAGENTA;
        if(theme != null){
            themeColour = theme.getMainStageColourInt();
        }

        // Numbering starts at 1, so steps "a" and "b" get labels "1" and "2".
        int curNum = 0;
        for(String curStep : steps){
            curNum++;

            InfoStepView stepView = new InfoStepView(getContext());
            stepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            stepView.setValues(themeColour, curNum + "", curStep);
            stepContainer.addView(stepView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are held only while the view is in a window; onAttachedToWindow sets them
        // back.
        thumbnailView.setOnClickListener(null);
        quickLinkRoot.setOnClickListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        thumbnailView.setOnClickListener(playBtnClickListener);
        quickLinkRoot.setOnClickListener(playBtnClickListener);
    }
}
