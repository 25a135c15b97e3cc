/*
 * Runs a timed hold-and-rest sequence for one exercise: a prep countdown, then for each repetition
 * a hold timer followed by a rest when the rest time is above zero. The screen shows the remaining
 * time, the phase, "n of total" and, for sided exercises, which side to work. setData must run
 * before startTimer, since it loads the hold, rest and repetition values for the chosen
 * difficulty. startTimer resets the phase flags and posts mTimerRunnable, which re-posts itself
 * through TaskManager and moves to the next phase when a timer reaches zero. pause and resume keep
 * the remaining time, stopTimer clears TaskManager's handler and stops sounds, and onFinish fires
 * after the last repetition's phases end.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.SoundManager;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.Settings;
import nz.calvazo.defencecareers.forcefit.utils.Consts;

public class CircuitTimedRepetitionView extends RelativeLayout {

    private static final String TAG = "CircuitTimedView";

    /**
     * Every phase lasts its own time plus BUFFER_TIME; since the display truncates to whole
     * seconds, a 30 s hold runs 30990 ms and its first frame reads "0:30" rather than "0:29".
     */
    private static final long
            PREP_TIME = 5000,
            BUFFER_TIME = 990;

    /**
     * NORMAL shows no side label; SPLIT_SIDES does the first half of the repetitions on the right
     * and the rest on the left; ALTERNATING_SIDES switches side on every repetition.
     */
    private enum Type {
        NORMAL,
        SPLIT_SIDES,
        ALTERNATING_SIDES
    }

    private OnScreenFinishCallback mCallback;

    private Type mRepetitionType;
    /**
     * 1-based index of the current repetition, counted up when a new hold begins.
     */
    private int
            mRepetitionCounter = 1,
            mRepetitionTotal;
    private long
            mHoldTime,
            mRestTime;

    /**
     * mStartedWorkout is false only during the prep countdown, mResting marks a rest phase, and
     * mSoundsAllowed comes from the user's settings at construction.
     */
    private boolean mStartedWorkout, mResting, mRightSide, mSoundsAllowed;
    /**
     * Start time and length of the current phase; pause shrinks mTimerDuration by the time already
     * spent so resume can continue from the remainder.
     */
    private long
            mStartTimestamp,
            mTimerDuration;

    private TextView
            mDescriptionTextView,
            mCounterTextView,
            mForView,
            mTimerTextView,
            mAlternatingTextView,
            mGetReadyTextView;

    public CircuitTimedRepetitionView(Context context) {
        this(context, null);
    }

    public CircuitTimedRepetitionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Needs a logged-in user at construction; the user's run-bleep setting decides whether
        // phase cue sounds are played.
        Settings userSettings = AccountManager.getInstance().getCurrentLoggedInUser().getSettings();
        mSoundsAllowed = userSettings.getRunBleep();

        Typeface dinMedium = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        // time left container
        RelativeLayout timeLeftContainer = new RelativeLayout(context);

        mDescriptionTextView = new TextView(context);
        mDescriptionTextView.setText("Hold");
        mDescriptionTextView.setAllCaps(true);
        mDescriptionTextView.setTextSize(36);
        mDescriptionTextView.setTypeface(dinMedium, Typeface.BOLD);
        timeLeftContainer.addView(mDescriptionTextView, ParamBuilder.rel()
                .wrapped()
                .centerHorizontal()
                .build());

        mCounterTextView = new TextView(context);
        // Placeholder only; refreshTimerText blanks it during prep and rewrites it once the
        // workout has started.
        mCounterTextView.setText("1 of 18");
        mCounterTextView.setAllCaps(true);
        mCounterTextView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_repetition_grey));
        mCounterTextView.setTypeface(dinMedium);
        mCounterTextView.setTextSize(18);
        timeLeftContainer.addView(mCounterTextView, ParamBuilder.rel()
                .wrapped()
                .centerHorizontal()
                .below(mDescriptionTextView)
                .build());

        mForView = new TextView(context);
        mForView.setText("for");
        mForView.setTextColor(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_repetition_grey));
        mForView.setTypeface(dinMedium);
        mForView.setTextSize(12);
        timeLeftContainer.addView(mForView, ParamBuilder.rel()
                .wrapped()
                .centerHorizontal()
                .below(mCounterTextView)
                .build());

        mTimerTextView = new TextView(context);
        mTimerTextView.setTextColor(Color.WHITE);
        mTimerTextView.setTextSize(90);
        mTimerTextView.setTypeface(dinMedium, Typeface.BOLD);
        timeLeftContainer.addView(mTimerTextView, ParamBuilder.rel()
                .wrapped()
                .centerHorizontal()
                .below(mForView)
                .build());

        // Side label; refreshTimerText writes it only for the two sided repetition types.
        mAlternatingTextView = new TextView(context);
        mAlternatingTextView.setAllCaps(true);
        mAlternatingTextView.setTextColor(Color.WHITE);
        mAlternatingTextView.setTextSize(36);
        mAlternatingTextView.setTypeface(dinMedium);
        timeLeftContainer.addView(mAlternatingTextView, ParamBuilder.rel()
                .wrapped()
                .centerHorizontal()
                .below(mTimerTextView)
                .marginTop(-10)
                .build());

        mGetReadyTextView = new TextView(context);
        mGetReadyTextView.setText("Get ready");
        mGetReadyTextView.setAllCaps(true);
        mGetReadyTextView.setTextSize(36);
        mGetReadyTextView.setTypeface(dinMedium, Typeface.BOLD);
        // Sits just above the timer, in the space the description, counter and "for" labels fill
        // later; those are blank during prep, and this one is blanked once the workout starts.
        timeLeftContainer.addView(mGetReadyTextView, ParamBuilder.rel()
                .wrapped()
                .centerHorizontal()
                .above(mTimerTextView)
                .build());

        addView(timeLeftContainer, ParamBuilder.rel()
                .wrapped()
                .centerHorizontal()
                .marginTop(60)
                .build());

        // debug button
        if (Consts.DEBUG_COMPLETE_ENABLED) {
            Button debugCompleteButton = new Button(context);
            debugCompleteButton.setText("debug complete");
            debugCompleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the loop and reports completion at once, skipping any remaining
                    // phases.
                    TaskManager.cancel(mTimerRunnable);
                    if (mCallback != null) {
                        mCallback.onFinish();
                    }
                }
            });
            addView(debugCompleteButton, ParamBuilder.rel()
                    .wrapped()
                    .alignBottom()
                    .centerHorizontal()
                    .build());
        }
    }

    /**
     * levels, restTimes and repetitions are comma-separated lists indexed by the 1-based
     * difficulty, e.g. levels "20,30,45" with difficulty 2 gives a 30000 ms hold. A difficulty
     * outside the list throws ArrayIndexOutOfBoundsException, and an entry that is not a bare
     * integer (spaces included) throws NumberFormatException.
     */
    public void setData(Exercise exercise, int difficulty, int stageColour, OnScreenFinishCallback callback) {
        mCallback = callback;

        mDescriptionTextView.setTextColor(stageColour);
        mGetReadyTextView.setTextColor(stageColour);

        mRepetitionType = getRepetitionType(exercise);

        String[] repTimeValues = exercise.getLevels().split(",");
        mHoldTime = Long.parseLong(repTimeValues[difficulty - 1]) * 1000;

        String[] restTimeValues = exercise.getRestTimes().split(",");
        mRestTime = Long.parseLong(restTimeValues[difficulty - 1]) * 1000;

        String[] setValues = exercise.getRepetitions().split(",");
        mRepetitionTotal = Integer.parseInt(setValues[difficulty - 1]);
    }

    /**
     * Any exercise type not listed here counts as NORMAL.
     */
    private Type getRepetitionType(Exercise exercise) {
        switch (exercise.getType()) {
            case "side_plank_raise":
            case "single_leg_hip_raise":
                return Type.SPLIT_SIDES;
            case "plank_arm_raise":
            case "single_leg_wall_push":
                return Type.ALTERNATING_SIDES;
            default:
                return Type.NORMAL;
        }
    }

    /**
     * Restarts from the prep phase with the right side first.
     */
    public void startTimer() {
        mStartedWorkout = false;
        mResting = false;
        mRightSide = true;
        mStartTimestamp = System.currentTimeMillis();
        mTimerDuration = getTimerDuration();

        refreshTimerText();
        TaskManager.post(mTimerRunnable);
    }

    /**
     * Pairs with pause: only the base timestamp moves, so the banked mTimerDuration carries on
     * from where it stopped.
     */
    public void resume() {
        mStartTimestamp = System.currentTimeMillis();
        refreshTimerText();
        TaskManager.post(mTimerRunnable);
    }

    /**
     * Example: a 30990 ms hold paused after 10000 ms keeps 20990 ms for resume.
     */
    public void pause() {
        TaskManager.cancel(mTimerRunnable);
        mTimerDuration -= System.currentTimeMillis() - mStartTimestamp;
    }

    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isTimeRemaining = refreshTimerText();

            if (isTimeRemaining) {
                // Polling every 500 ms keeps the shown seconds within half a second of the true
                // value.
                TaskManager.postDelayed(500, mTimerRunnable);
            } else {
                // reset base timestamp
                mStartTimestamp = System.currentTimeMillis();

                if (!mStartedWorkout) {
                    // prep phase finished
                    // begin first set
                    mStartedWorkout = true;
                    mTimerDuration = getTimerDuration();
                    if (mSoundsAllowed) {
                        SoundManager.getInstance().playSound(SoundManager.SOUND_FILE.HOLD_PREP);
                    }
                    TaskManager.post(mTimerRunnable);

                } else if (!mResting && mRestTime > 0) {
                    // a set has finished
                    // begin the rest timer
                    mResting = true;
                    mTimerDuration = getTimerDuration();
                    if (mSoundsAllowed) {
                        SoundManager.getInstance().playSound(SoundManager.SOUND_FILE.HOLD_END);
                    }
                    TaskManager.post(mTimerRunnable);

                } else if (mRepetitionCounter != mRepetitionTotal) {
                    // a rest has finished
                    // start a new a set
                    mResting = false;
                    mRepetitionCounter++;
                    mTimerDuration = getTimerDuration();
                    if (mRepetitionType == Type.SPLIT_SIDES) {
                        // Example: with 6 repetitions, repetitions 1 to 3 are on the right and 4
                        // to 6 on the left; with 5, 5 / 2 = 2 puts repetitions 1 and 2 on the
                        // right and 3 to 5 on the left.
                        mRightSide = mRepetitionCounter <= mRepetitionTotal / 2;
                    } else if (mRepetitionType == Type.ALTERNATING_SIDES) {
                        mRightSide = !mRightSide;
                    }
                    if (mSoundsAllowed) {
                        SoundManager.getInstance().playSound(SoundManager.SOUND_FILE.HOLD_PREP);
                    }
                    TaskManager.post(mTimerRunnable);

                } else {
                    // everything is finished, trigger callback
                    if (mCallback != null) {
                        mCallback.onFinish();
                    }

                }
            }
        }
    };

    private boolean refreshTimerText() {
        // Goes negative once the phase overshoots; division truncates toward zero, so -400 ms
        // still shows "0:00".
        final long millisecondsRemaining = mTimerDuration - (System.currentTimeMillis() - mStartTimestamp);
        int allSeconds = (int) (millisecondsRemaining / 1000);
        int minutes = allSeconds / 60;
        int seconds = allSeconds % 60;

        if (!mStartedWorkout) {
            mDescriptionTextView.setText("");
            mCounterTextView.setText("");
            mForView.setText("");

        } else {
            mGetReadyTextView.setText("");
            mDescriptionTextView.setText(mResting ? "Rest" : "Hold");
            mCounterTextView.setText(String.format(Locale.getDefault(), "%d of %d", mRepetitionCounter, mRepetitionTotal));
            mForView.setText("for");
        }

        // In the last second of prep "GO!" replaces the countdown; with a 5990 ms prep that is
        // after about 4990 ms.
        if (!mStartedWorkout && millisecondsRemaining < 1000) {
            mTimerTextView.setText("GO!");
        } else {
            mTimerTextView.setText(String.format(Locale.getDefault(), "%d:%02d", minutes, seconds));
        }

        if (mRepetitionType == Type.SPLIT_SIDES || mRepetitionType == Type.ALTERNATING_SIDES) {
            if (!mResting && mStartedWorkout) {
                mAlternatingTextView.setText(mRightSide ? "Right side" : "Left side");
            } else {
                mAlternatingTextView.setText("");
            }
        }

        // Exactly 0 ms counts as finished.
        return millisecondsRemaining > 0;
    }

    /**
     * Chooses the length from the current flags, so callers must update mStartedWorkout and
     * mResting first, as the runnable does before each call.
     */
    private long getTimerDuration() {
        long timerDuration = BUFFER_TIME;
        if (!mStartedWorkout) {
            timerDuration += PREP_TIME;
        } else if (!mResting) {
            timerDuration += mHoldTime;
        } else {
            timerDuration += mRestTime;
        }
        return timerDuration;
    }

    public void stopTimer() {
        // Removes every pending callback and message on TaskManager's handler, not only this
        // view's runnable.
        TaskManager.getHandler().removeCallbacksAndMessages(null);
        SoundManager.getInstance().stopAllSounds();
    }

}
