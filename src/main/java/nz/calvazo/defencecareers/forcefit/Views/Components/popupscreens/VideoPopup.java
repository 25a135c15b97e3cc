/*
 * Plays a video in a popup with standard media controls. setVideo parses the given string as a URI
 * and starts playback at once. The minimise button fades the popup out, after which PopupScreen
 * removes it.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class VideoPopup extends PopupScreen {

    private VideoView vidView;
    private TextView minimiseBtn;

    public VideoPopup(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View ret = LayoutInflater.from(getContext()).inflate(R.layout.activity_video, null);
        vidView = ret.findViewById(R.id.video_vidview);
        minimiseBtn = ret.findViewById(R.id.video_minimisebtn);

        vidView.setMediaController(new MediaController(getContext()));
        minimiseBtn.setOnClickListener(buildMinimiseBtnListener());

        // This glyph is drawn with the SYMBOL typeface set just below.
        minimiseBtn.setText("\uF066");
        Typeface symbolFont = FontManager.getInstance().getFont(FontManager.FontType.SYMBOL);
        minimiseBtn.setTypeface(symbolFont);

        return ret;
    }

    public void setVideo(String path) {
        vidView.setVideoURI(Uri.parse(path));
        // Call this after construction; the view it uses exists once the super constructor has run
        // createView.
        vidView.start();
    }

    @Override
    protected void onDestroy() {

    }

    private View.OnClickListener buildMinimiseBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView();
            }
        };
    }
}
