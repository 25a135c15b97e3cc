package nz.calvazo.defencecareers.forcefit.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * RoamVideoPlayer
 * 
 * A video player component.  Plays video embedded within the app.  If the full-screen button is clicked a screen activity is launched. 
 *
 */
public class RoamVideoPlayer extends RelativeLayout
{
	// Member vars
	private VideoView videoView = null;
	private TextView fullScreenBtn = null;
	private TextView initPlayBtn = null;
	private String videoPath;
	private boolean playPressed = false;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public RoamVideoPlayer(Context context)
	{
		super(context);
		initialise();
	}
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public RoamVideoPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialise();
	}
	
	
	/**
	 * initialise
	 * 
	 * Sets up all internal variables and UI elements
	 */
	private void initialise()
	{
		// Inflate component layout
		ViewGroup root = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.component_roam_video_player, this);
		fullScreenBtn = (TextView)root.findViewById(R.id.component_roamvideoplayer_fullscreenbtn);
		initPlayBtn = (TextView)root.findViewById(R.id.component_roamvideoplayer_initplaybtn);
		videoView = (VideoView)root.findViewById(R.id.component_roamvideoplayer_videoview);

 		// In the layout editor only the inflated views are shown; listeners, fonts and the media
 		// controller need runtime services.
 		if (!isInEditMode()) 
		{	
	 		initPlayBtn.setOnClickListener(buildInitClickBtnListener());
			videoView.setMediaController(new MediaController(getContext()));
			
			// Set full screen button listener
			fullScreenBtn.setOnClickListener(buildFullScreenClickListener());
			
			// Set symbol font to symbol buttons
			Typeface symbolFont = FontManager.getInstance().getFont(FontManager.FontType.SYMBOL);
			fullScreenBtn.setTypeface(symbolFont);
			initPlayBtn.setTypeface(symbolFont);
			
			// Set button text
			fullScreenBtn.setText("\uf065");
			initPlayBtn.setText("\uf01d");
		}

	}

	/**
	 * Click listener for the initial play button
     */
    private OnClickListener buildInitClickBtnListener()
	{
		return new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag makes repeated taps during the fade start playback only once; it is
				// never reset.
				if(!playPressed)
				{
					playPressed = true;
					Animator anim = ObjectAnimator.ofFloat(initPlayBtn, View.ALPHA, 1f, 0f);
					anim.setDuration(300);
					anim.setInterpolator(new AccelerateInterpolator());
					anim.addListener(buildInitViewAnimListener());
					anim.start();

					// start() hides the button at once, so the fade above may not be visible; the
					// end listener hides it again.
					start();

				}
			}
		};
	}



	/**
	 * Build Animation Listener for Init View
     * @return Listener instance
     */
	private Animator.AnimatorListener buildInitViewAnimListener()
	{
		return new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);

				initPlayBtn.setVisibility(View.GONE);
			}
		};
	}
    
	/**
	 * buildFullScreenClickListener
	 * 
	 * Builds full screen button listener
	 * 
	 * @return
	 */
	private OnClickListener buildFullScreenClickListener()
	{
		return new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The inline video is paused so two players do not run at once while the
				// full-screen activity plays.
				videoView.pause();
				
	    		// Launch video activity
	    		if(Utils.getCurrentActivity() != null)
	    		{
	    			VideoActivity.launchVideoActivity(videoPath, Utils.getCurrentActivity());
	    		}	
			}
		};
	}
	
	/**
	 * setVideoPath
	 * 
	 * Sets the video to be played
	 * 
	 * @param path 
	 */
	public void setVideoPath(String path)
	{
		videoPath = path;
		// videoPath is kept so the full-screen activity can reopen the same source.
		videoView.setVideoURI(Uri.parse(path));
	}

	
	/**
	 * start
	 * 
	 * Starts the video being played
	 */
	public void start()
	{
		initPlayBtn.setVisibility(View.GONE);
		videoView.start();
	}	
	
	/**
	 * stop
	 * 
	 * Stops the video being played
	 */
	public void stop()
	{
		videoView.stopPlayback();
	}	
	
	/**
	 * pause
	 * 
	 * Pauses the video playing
	 */
	public void pause()
	{
		videoView.pause();
	}	
	
	/**
	 * isPlaying
	 * 
	 * Returns whether the video is being played
	 * 
	 * @return boolean isPlaying
	 */
	public boolean isPlaying()
	{
		return videoView.isPlaying();
	}
	
}
