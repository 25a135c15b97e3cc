package nz.calvazo.defencecareers.forcefit.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class VideoActivity extends RoamActivity
{
	// Member vars
	private VideoView vidView = null;
	private TextView minimiseBtn = null;
	private ProgressDialog progressDialog = null;
	
	/**
	 * preparedListener
	 * 
	 * Video view listener is used to listen for the video loading and once loaded
	 * the progress dialog is dismissed.
	 */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
	{
		// Called once the video is ready; the null check covers a dialog already removed in
		// onPause.
		@Override
		public void onPrepared(MediaPlayer mp)
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}	
		}
	};
	
	/**
	 * dialogCloseListener
	 * 
	 * Progress dialog listener used to capture the cancel event i.e. If the user presses
	 * cancel when the dialog is being displayed we close the activity
	 */
    private DialogInterface.OnCancelListener dialogCloseListener = new DialogInterface.OnCancelListener()
	{
		@Override
		public void onCancel(DialogInterface dialog)
		{
			// Cancelling the loading dialog leaves the video screen entirely.
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Full screen display
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_video);
		
		vidView = (VideoView) findViewById(R.id.video_vidview);
		minimiseBtn = (TextView)findViewById(R.id.video_minimisebtn);
		
		// Get video path from extras
		String videoPath = (String) getIntent().getExtras().get("video");
		
		// Initialise video view
		vidView.setOnPreparedListener(preparedListener);
		vidView.setMediaController(new MediaController(this));
		vidView.setVideoURI(Uri.parse(videoPath));
		// Playback is requested before preparation ends; the video view starts it once prepared.
		vidView.start();

		//creating progress bar dialog
		progressDialog = ProgressDialog.show(this, "Loading video", "Loading video, please wait", true, true, dialogCloseListener);
		progressDialog.setCanceledOnTouchOutside(false);

		// Set minimise button listener
		minimiseBtn.setOnClickListener(buildMinimiseBtnListener());
		
		// Set symbol font to minimise button
		Typeface symbolFont = FontManager.getInstance().getFont(FontManager.FontType.SYMBOL);
		minimiseBtn.setText("\uf066");
		minimiseBtn.setTypeface(symbolFont);
		
	}

	/**
	 * buildMinimiseBtnListener
	 * 
	 * Builds the minimise button listener and returns it
	 * 
	 * @return
	 */
	private View.OnClickListener buildMinimiseBtnListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Quit the activity
				finish();
			}
		};
	}
	
	/**
	 * launchVideoActivity
	 * 
	 * Launches the video activity when the user presses the maximise button on the
	 * RoamVideoPlayer
	 * 
	 * @param path
	 * @param context
	 */
	public static void launchVideoActivity(String path, Context context)
	{
		Intent videoActivity = new Intent(context, VideoActivity.class);
		// Suppressing the transition makes the switch from the inline player to full screen appear
		// direct.
		videoActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// The key must match the "video" extra read in onCreate, which expects extras to be
		// present.
		videoActivity.putExtra("video", path);
		context.startActivity(videoActivity);
	}
	
	/**
	 * onPause
	 */
	@Override
	protected void onPause()
	{
		// Dismiss progress dialog if visible
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onPause();
	}
	
}
