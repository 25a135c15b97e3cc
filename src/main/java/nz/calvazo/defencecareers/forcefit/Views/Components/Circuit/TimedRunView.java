package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.SoundManager;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.Settings;
import nz.calvazo.defencecareers.forcefit.utils.ColorFilterTransformation;
import nz.calvazo.defencecareers.forcefit.utils.Consts;

/**
 * A basic view with a countdown timer. This view counts down for a specific amount of time
 */
public class TimedRunView extends RelativeLayout {

    private static final String TAG = TimedRunView.class.getSimpleName();

    // Set an additional buffer on the timer so it doesn't close too early
    private static final long BUFFER_TIME = 990;

    // The time of the complete prep for the timed run
    private static final long PREP_TIME = 5000;

    /**
     * Stored in milliseconds; setData multiplies the per-level seconds by 1000.
     */
    private long mRunTime; // The time that the circuit will run for
    private long mRestTime; // The time that the circuit will rest for
    /**
     * Counts down from mStartTimestamp; pause() shrinks it by the elapsed time so resume() can
     * restart the clock from now.
     */
    private long mTimerDuration; // The total duration of the timer

    private ImageView mOctagon; // Background of the timer
    private TextView mTimerTextView; // The text that holds the remaining time on this for circuit
    private TextView mDescriptionTextView;

    /**
     * Reset at the start of each phase and on resume, so it never marks when the whole circuit
     * began.
     */
    private long mStartTimestamp; // The timestamp this circuit was started

    private boolean mStartedWorkout; // Whether or not 'GO!' has been said and workout has technically started
    private boolean mResting; // Whether or not the user is currently resting

    private OnScreenFinishCallback mCallback;
    private boolean mSoundsAllowed;

    /**
     * Runs the timer text update every 500ms
     */
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable drives three phases in order: prep, run, then rest (skipped when
            // mRestTime is 0). Each phase end resets the timestamp and duration before reposting.
            boolean timerStillRunning = refreshTimerText();
            if (timerStillRunning) {
                // Still counting down the timer
                TaskManager.postDelayed(500, TimedRunView.this.mTimerRunnable);
            } else {
                // Timer has finished
                mStartTimestamp = System.currentTimeMillis(); // Start off new timer

                if (!mStartedWorkout) {
                    // 'GO!' has been said, start the workout
                    mStartedWorkout = true;
                    // Must follow setting mStartedWorkout, because getTimerDuration picks the
                    // phase from the flags.
                    mTimerDuration = getTimerDuration(); // Now its running for a different time
                    TaskManager.post(mTimerRunnable);
                } else if (!mResting && mRestTime > 0) {
                    // End workout, start resting (if not disabled)
                    mResting = true;
                    // Must follow setting mResting so the rest time is chosen rather than the run
                    // time.
                    mTimerDuration = getTimerDuration(); // Now its running for a different time
                    if (mSoundsAllowed) {
                        SoundManager.getInstance().playSound(SoundManager.SOUND_FILE.RUN_END);
                    }
                    // Posted at once rather than after 500ms so the rest countdown shows without a
                    // stale frame.
                    TaskManager.post(mTimerRunnable);
                } else {
                    // End resting, complete exercise
                    if (mCallback != null) {
                        // Not reposted here, so the loop stops after the final phase.
                        mCallback.onFinish();
                    }
                }
            }
        }
    };

    public TimedRunView(Context context) {
        this(context, null);
    }

    public TimedRunView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Get settings
        Settings settings = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();
        this.mSoundsAllowed = settings.getRunBleep();

        RelativeLayout timerContainer = new RelativeLayout(context);

        // Setup the timer view
        mOctagon = new ImageView(context);
        mOctagon.setAlpha(0.5f);
        timerContainer.addView(mOctagon, ParamBuilder.rel().filled().build());

        mDescriptionTextView = new TextView(context);
        mDescriptionTextView.setText("Time left of run");
        mDescriptionTextView.setAllCaps(true);
        mDescriptionTextView.setTextSize(18);
        mDescriptionTextView.setTextColor(Color.WHITE);
        mDescriptionTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
        timerContainer.addView(mDescriptionTextView, ParamBuilder.rel().wrapped().centerHorizontal().marginTop(50).build());

        mTimerTextView = new TextView(context);
        mTimerTextView.setTextColor(Color.WHITE);
        mTimerTextView.setTextSize(100);
        mTimerTextView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION));
        timerContainer.addView(mTimerTextView, ParamBuilder.rel().wrapped().centerHorizontal().below(mDescriptionTextView).marginTop(-20).build());

        // The container is a fixed 220 square holding the tinted octagon, the label and the time.
        addView(timerContainer, ParamBuilder.rel().of(220).centerHorizontal().marginTop(60).build());

        if (Consts.DEBUG_COMPLETE_ENABLED) {
            // Setup debug complete button
            Button debugCompleteButton = new Button(context);
            debugCompleteButton.setText("debug complete");

            debugCompleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the loop first so onFinish is not called a second time by the timer.
                    TaskManager.cancel(mTimerRunnable);
                    if (mCallback != null) {
                        mCallback.onFinish();
                    }
                }
            });

            addView(debugCompleteButton, ParamBuilder.rel().wrapped().alignBottom().centerHorizontal().build());
        }
    }

    /**
     * Set the data of this view from the info retrieved from the exercise
     *
     * @param exercise The exercise that has all of the data in it
     * @param level    The level of this circuit (starting at 1)
     * @param color    The color of this level
     */
    public void setData(Exercise exercise, int level, int color, OnScreenFinishCallback callback) {
        // level is 1-based; values outside the comma lists throw on indexing, and non-numeric
        // entries throw on parsing.
        mCallback = callback;

        // Store the level (duration) time of the circuit
        String[] durationLevels = exercise.getLevels().split(",");
        // Convert to a long and then to ms
        long durationLevelSeconds = Long.parseLong(durationLevels[level - 1]);
        // For example "30,45,60" at level 2 gives 45 s, so 45000 ms.
        mRunTime = (durationLevelSeconds * 1000);

        // Store the level (rest) time of the circuit
        String[] restTimeLevels = exercise.getRestTimes().split(",");
        // Convert to a long and then to ms
        long restTimeLevelSeconds = Long.parseLong(restTimeLevels[level - 1]);
        mRestTime = (restTimeLevelSeconds * 1000);

        Picasso.with(getContext()).
                load("file:///android_asset/octagon.png").
                config(Bitmap.Config.RGB_565).
                fit().
                centerInside().
                transform(new ColorFilterTransformation(color)).
                into(mOctagon);
    }


    /**
     * Starts the timer from the beginning
     */
    public void startTimer() {
        // Reset internal variables
        mStartedWorkout = false;
        mResting = false;
        // Both flags are cleared before getTimerDuration so the prep duration is chosen.
        mStartTimestamp = System.currentTimeMillis();

        mTimerDuration = getTimerDuration(); // Fresh timer

        // Refresh the timer text
        refreshTimerText();

        // Play the countdown sound if enabled
        if(mSoundsAllowed) {
            SoundManager.getInstance().playSound(SoundManager.SOUND_FILE.RUN_PREP);
        }

        // Post the timer runnable
        TaskManager.post(mTimerRunnable);
    }

    /**
     * Continue the timer from the last given timer state (pause state)
     */
    public void resume() {
        // Only the timestamp is reset; mTimerDuration already holds the time left, as set by
        // pause().
        mStartTimestamp = System.currentTimeMillis();
        // Refresh the timer text
        refreshTimerText();
        // Post the timer runnable
        TaskManager.post(mTimerRunnable);
    }

    public void pause() {
        TaskManager.cancel(mTimerRunnable);
        // For example, 6000 ms left with 2000 ms elapsed is stored as 4000 ms.
        mTimerDuration = mTimerDuration - (System.currentTimeMillis() - mStartTimestamp);
    }

    /**
     * Change the timer text. This should be called in the main thread.
     *
     * @return Whether or not the timer still has time remaining
     */
    private boolean refreshTimerText() {
        // The time remaining on the timer
        long timePassed = mTimerDuration - (System.currentTimeMillis() - mStartTimestamp);

        // Get the minutes and seconds
        int totalSeconds = (int) (timePassed / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        // Change the description so the user knows what this countdown is for
        if (!mStartedWorkout) {
            mDescriptionTextView.setText("Get ready");
        } else {
            mDescriptionTextView.setText(!mResting ? "Time left of run" : "Rest for");
        }

        // Change the main text
        if (!mStartedWorkout && timePassed < 1000) {
            mTimerTextView.setText("GO!");
        } else {
            mTimerTextView.setText(String.format(Locale.getDefault(), "%d:%02d", minutes, seconds));
        }

        // The caller uses false to move to the next phase.
        return timePassed > 0;
    }

    private long getTimerDuration() {
        // The 990 ms buffer keeps the last whole second on screen for nearly a second. For
        // example, a 30 s run lasts 30990 ms and first shows 0:30.
        long timerDuration = BUFFER_TIME;

        if (!mStartedWorkout) {
            // Start of 'GO!'
            timerDuration += PREP_TIME;
        } else if (!mResting) {
            // Start of run, add the run time
            timerDuration += mRunTime;
        } else {
            timerDuration += mRestTime;
        }

        return timerDuration;
    }

    public void stopTimer() {
        // Stop the timer runnable and all sounds
        TaskManager.getHandler().removeCallbacksAndMessages(null);
        SoundManager.getInstance().stopAllSounds();
    }
}
