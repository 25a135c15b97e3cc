package nz.calvazo.defencecareers.forcefit.modals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.managers.SoundManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Modal that runs a timed shuttle run. It counts down, then plays each level's audio and advances
 * the minor count on a fixed timer, with the major count on a level timer. It reports the reached
 * level to the listener when the test is stopped or runs out of levels.
 */
public class BeepTestModal extends Modal
{
    /*
    Contains the task data used for this modal.
     */
    private Task taskData = null;

    /**
     * Seconds shown in the countdown before the test begins. "GO" is displayed after the count
     * reaches 0, so the total wait is this value plus two ticks of one second.
     */
    private static final int numSecsBeforeStart = 5;

    /*
    Text view showing the current level number, major and minor.
     */
    private TextView valueText = null;

    /*
    Button used to start or stop the test.
     */
    private Button startStopBtn = null;

    /*
    Text view used as a title for the min req value display.
     */
    private TextView minReqTitle = null;

    /*
    Text view showing the minimum requirement value. Will be hidden if challenge type is EIGHT_WEEK.
     */
    private TextView minReqValue = null;


    /*
    Basic interface to allow listeners to be notified of the achieved level when the beep test ends.
     */
    public interface BeepTestModalDoneListener
    {
        /**
         * Both values are 1-based. A test stopped during the second shuttle of the first level
         * reports 1 and 2.
         */
        void onModalDone(float major, float minor);
    }

    /*
    Instance of a listener which is listening to the end of the beep test.
     */
    private BeepTestModalDoneListener extListener = null;

    /*
    Marker used to determine whether the countdown view has been closed.
     */
    private boolean countdownViewClosed = true;

    /*
    View containing the views used to display the countdown timer.
     */
    private View countdownView = null;

    /*
    Hexagon used for the background of the countdown view.
     */
    private Hexagon countdownViewHex = null;

    /*
    TextView used to display the title of the countdown.
     */
    private TextView countdownViewTitle = null;

    /*
    TextView used to display the current value of the countdown.
     */
    private TextView countdownViewValue = null;

    /*
    SeekBar used to help with volume management of the app.
     */
    private SeekBar seekBar = null;

    /*
    A view which is 'on-top' of everything, and is used to intercept input.
     */
    private View lockView = null;

    /*
    This class represents an individual level's configuration details.
     */
    private class BeepTestLevelConfiguration
    {
        /**
         * Shown to the user as major + 1. levelMajor itself indexes levelConfigurations.
         */
        public int levelNumber;
        /**
         * Seconds the level lasts before the major timer moves to the next level.
         */
        public float levelDuration;
        SoundManager.SOUND_FILE audio;
        /**
         * Seconds between minor increments. The minor timer fires first after one interval, then
         * repeats at a fixed rate.
         */
        public float shuttleInterval;
        public int shuttleCount;
        public BeepTestLevelConfiguration(int _levelNumber, float _levelDuration, SoundManager.SOUND_FILE _audio,
                                          float _shuttleInterval, int _shuttleCount)
        {
            levelNumber = _levelNumber;
            levelDuration = _levelDuration;
            audio = _audio;
            shuttleInterval = _shuttleInterval;
            shuttleCount = _shuttleCount;
        }
    }

    /*
    Contains the array list of all of the configurations for this beep test.
     */
    private ArrayList<BeepTestLevelConfiguration> levelConfigurations = new ArrayList<>();

    /**
     * Counts down from numSecsBeforeStart to -1. Values of 0 or less show "GO", and -1 closes the
     * view and starts the test.
     */
    private int countdownTimer = numSecsBeforeStart;

    /*
    Used to determine if there is a sound playing (or was playing).
     */
    private SoundManager.SOUND_FILE audioPlaying = null;

    /*
    Contains the major and minor levels of the beep test.
     */
    private int levelMajor = 0;
    /**
     * Written from Timer threads and read on the UI thread inside updateValueText.
     */
    private int levelMinor = 0;

    /**
     * True from the start click until stop. It is checked by the countdown so a stop during the
     * countdown halts further ticks.
     */
    private boolean isRunning = false;

    private Timer majorLevelTimer = null;
    private Timer minorLevelTimer = null;

    /**
     * Created with the constructing thread's looper. stopTimers sets it to null, so the countdown
     * cannot be restarted on this instance.
     */
    private Handler countdownHandler = new Handler();
    private Runnable beginBeepTestRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            beginBeepTest();
        }
    };
    private Runnable nextCountdownViewValueRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            nextCountdownViewValue();
        }
    };

    public BeepTestModal()
    {
        // The symbol strings are the icon-font glyphs for the navbar's left and right buttons. The
        // right glyph matches the unlocked symbol used in setLockState.
        super(ModalManager.EModalType.MODAL_BEEPTEST, "\uf053","BEEP TEST", "\uf09c");
        initialise();
    }

    /**
     * Initialise the entire modal, ready for usage.
     */
    private void initialise()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.view_modal_beeptest, null);
        addView(root);

        minReqTitle = (TextView) root.findViewById(R.id.view_modal_beeptest_minreq_title);
        minReqValue = (TextView) root.findViewById(R.id.view_modal_beeptest_minreq_value);
        TextView levelTitle = (TextView) root.findViewById(R.id.view_modal_beeptest_level_title);
        valueText = (TextView) root.findViewById(R.id.view_modal_beeptest_level_value);
        startStopBtn  = (Button) root.findViewById(R.id.view_modal_beeptest_startstopbtn);
        seekBar = (SeekBar) root.findViewById(R.id.view_modal_beeptest_volumeseekbar);
        countdownView = root.findViewById(R.id.view_modal_beeptest_countdowntimer);
        countdownViewHex = (Hexagon) root.findViewById(R.id.view_modal_beeptest_countdowntimer_hex);
        countdownViewTitle = (TextView) root.findViewById(R.id.view_modal_beeptest_countdowntimer_title);
        countdownViewValue = (TextView) root.findViewById(R.id.view_modal_beeptest_countdowntimer_value);

        lockView = root.findViewById(R.id.modal_beeptest_lockview);
        // Starts unlocked, so touches reach the modal until the user locks it.
        lockView.setVisibility(View.GONE);
        lockView.setOnClickListener(buildLockViewClickListener());

        // The seek bar mirrors and drives the music stream, so its range is 0 to the device's
        // maximum volume index.
        AudioManager audio = (AudioManager) Utils.getCurrentActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(maxVol);
        seekBar.setProgress(currentVol);
        seekBar.setOnSeekBarChangeListener(buildSeekChangeListener());

        Typeface dinMed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        minReqTitle.setTypeface(dinMed);
        minReqValue.setTypeface(dinMed);
        levelTitle.setTypeface(dinMed);
        valueText.setTypeface(prohibition);
        startStopBtn.setTypeface(dinMed);

        countdownViewTitle.setTypeface(dinMed);
        countdownViewValue.setTypeface(prohibition);

        countdownViewTitle.setTextColor(Color.WHITE);
        countdownViewValue.setTextColor(Color.WHITE);

        navbar.setLeftSymbolClickListener(buildBackBtnListener());
        navbar.setRightSymbolClickListener(buildLockBtnListener());
        startStopBtn.setOnClickListener(buildStartStopClickListener());

        // Must run only once. Each call appends another 21 levels to the list.
        initConfigurations();
    }

    private SeekBar.OnSeekBarChangeListener buildSeekChangeListener()
    {
        return new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                AudioManager audio = (AudioManager) Utils.getCurrentActivity().getSystemService(Context.AUDIO_SERVICE);
                // Applies every change to the music stream volume, including changes made in code
                // such as setProgress during initialise, with no UI flags.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        };
    }

    /**
     * Loads all of the beep test level configurations onto the heap. WARNING! This should only be
     * done once on initialisation. Anything else will cause unnecessary use of heap memory.
     */
    private void initConfigurations()
    {
        // The durations are roughly the interval times the shuttle count. For example, level 4
        // gives 7.2 s × 9 = 64.8 s.
        addConfig(new BeepTestLevelConfiguration(1, 63.0f, SoundManager.SOUND_FILE.BT_1, 9.0f, 7 ));
        addConfig(new BeepTestLevelConfiguration(2, 64.0f, SoundManager.SOUND_FILE.BT_2, 8.0f, 8 ));
        addConfig(new BeepTestLevelConfiguration(3, 60.6f, SoundManager.SOUND_FILE.BT_3, 7.58f, 8 ));
        addConfig(new BeepTestLevelConfiguration(4, 64.8f, SoundManager.SOUND_FILE.BT_4, 7.2f, 9 ));
        addConfig(new BeepTestLevelConfiguration(5, 61.7f, SoundManager.SOUND_FILE.BT_5, 6.86f, 9 ));
        addConfig(new BeepTestLevelConfiguration(6, 65.5f, SoundManager.SOUND_FILE.BT_6, 6.55f, 10 ));
        addConfig(new BeepTestLevelConfiguration(7, 62.6f, SoundManager.SOUND_FILE.BT_7, 6.26f, 10 ));
        addConfig(new BeepTestLevelConfiguration(8, 66.0f, SoundManager.SOUND_FILE.BT_8, 6.0f, 11 ));
        addConfig(new BeepTestLevelConfiguration(9, 63.4f, SoundManager.SOUND_FILE.BT_9, 5.76f, 11 ));
        addConfig(new BeepTestLevelConfiguration(10, 60.9f, SoundManager.SOUND_FILE.BT_10, 5.54f, 11 ));
        addConfig(new BeepTestLevelConfiguration(11, 64.0f, SoundManager.SOUND_FILE.BT_11, 5.33f, 12 ));
        addConfig(new BeepTestLevelConfiguration(12, 61.7f, SoundManager.SOUND_FILE.BT_12, 5.14f, 12 ));
        addConfig(new BeepTestLevelConfiguration(13, 64.6f, SoundManager.SOUND_FILE.BT_13, 4.97f, 13 ));
        addConfig(new BeepTestLevelConfiguration(14, 62.4f, SoundManager.SOUND_FILE.BT_14, 4.8f, 13 ));
        addConfig(new BeepTestLevelConfiguration(15, 60.4f, SoundManager.SOUND_FILE.BT_15, 4.65f, 13 ));
        addConfig(new BeepTestLevelConfiguration(16, 63.0f, SoundManager.SOUND_FILE.BT_16, 4.5f, 14 ));
        addConfig(new BeepTestLevelConfiguration(17, 61.1f, SoundManager.SOUND_FILE.BT_17, 4.36f, 14 ));
        addConfig(new BeepTestLevelConfiguration(18, 63.5f, SoundManager.SOUND_FILE.BT_18, 4.24f, 15 ));
        addConfig(new BeepTestLevelConfiguration(19, 61.7f, SoundManager.SOUND_FILE.BT_19, 4.11f, 15 ));
        addConfig(new BeepTestLevelConfiguration(20, 64.0f, SoundManager.SOUND_FILE.BT_20, 4.0f, 16 ));
        addConfig(new BeepTestLevelConfiguration(21, 62.3f, SoundManager.SOUND_FILE.BT_21, 3.89f, 16 ));
    }

    /**
     * Only stores mTaskData. Nothing else in this class reads it.
     */
    public void setEightWeekData(Task _taskData)
    {
        mTaskData = _taskData;
    }

    private Task mTaskData;

    private void addConfig(BeepTestLevelConfiguration config)
    {
        levelConfigurations.add(config);
    }

    /**
     * Builds the listener used to close the beep test modal, as a part of the left navbar button.
     *
     * @return A non-null listener which will close the beep test modal when clicked.
     */
    private View.OnClickListener buildBackBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestCloseModal();
            }
        };
    }

    /**
     * Builds the listener used to toggle the visibility of the lock view.
     *
     * @return A non-null listener which will toggle the visibility of the lock view.
     */
    private View.OnClickListener buildLockBtnListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggle: if the lock view is currently hidden, the click locks.
                boolean newState = lockView.getVisibility() == View.GONE;
                setLockState(newState);
            }
        };
    }

    private void setLockState(boolean locked)
    {
        int visibility = locked ? View.VISIBLE : View.GONE;
        lockView.setVisibility(visibility);

        String s = locked ? "\uf023" : "\uf09c";
        navbar.setRightSymbolText(s);
    }

    private void hideLock()
    {
        lockView.setVisibility(View.GONE);
        // Removes the lock glyph entirely rather than showing the unlocked glyph.
        navbar.setRightSymbolText("");
    }

    private View.OnClickListener buildLockViewClickListener()
    {
        return new View.OnClickListener()
        {
            // While locked, this view swallows every touch. The animation and vibration point the
            // user to the navbar lock icon as the way out.
            @Override
            public void onClick(View v)
            {
                View lockSymbol = navbar.getRightSymbolView();

                // Pivot at the centre so that the scale and rotation stay on the icon.
                lockSymbol.setPivotX(lockSymbol.getWidth() * 0.5f);
                lockSymbol.setPivotY(lockSymbol.getHeight() * 0.5f);

                // animate the lock icon to show the user that that is the button to unlock the modal.
                AnimatorSet animSet = new AnimatorSet();
                Animator animSX = ObjectAnimator.ofFloat(lockSymbol, View.SCALE_X, 1.8f, 1.0f);
                animSX.setDuration(300);
                animSX.setInterpolator(new AccelerateDecelerateInterpolator());
                Animator animSY = ObjectAnimator.ofFloat(lockSymbol, View.SCALE_Y, 1.8f, 1.0f);
                animSY.setDuration(300);
                animSY.setInterpolator(new AccelerateDecelerateInterpolator());
                Animator animR = ObjectAnimator.ofFloat(lockSymbol, View.ROTATION,
                        -40.0f, 40.0f, -20.0f, 20.0f, -10.0f, 0.0f);
                animR.setDuration(300);
                animR.setInterpolator(new LinearInterpolator());
                animSet.playTogether(animSX, animSY, animR);
                animSet.start();

                // The pattern alternates off/on durations in milliseconds, starting with a delay
                // of 0. A repeat index of -1 plays it once.
                long[] vibrationPattern = {0, 50, 100, 200, 0};
                Utils.vibratePhonePattern(vibrationPattern, -1);
            }
        };
    }

    private View.OnClickListener buildStartStopClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isRunning is set before the countdown, so a second click during the countdown
                // also ends the test.
                if (isRunning)
                {
                    stopBeepTestClicked();
                }
                else
                {
                    startBeepTestClicked();
                }
            }
        };
    }

    /**
     * Starts the rapid-fire countdown timer, and will begin the beep test within seconds.
     */
    private void startBeepTestClicked()
    {
        isRunning = true;

        showStopButton();
        startCountdownTimerView();
    }

    /**
     * Stops the beep test, reporting the level reached so far.
     */
    private void stopBeepTestClicked()
    {
        isRunning = false;

        // isRunning is cleared first so that a countdown tick still pending sees it and stops.
        onBeepTestEnd();
    }

    /**
     * Starts the major/minor level timers, and the index starts at 0.
     */
    private void beginBeepTest()
    {
        // Indexes restart at 0. They are displayed 1-based as "1.1".
        levelMajor = 0;
        levelMinor = 0;

        BeepTestLevelConfiguration level = levelConfigurations.get(levelMajor);
        beginLevel(level);
    }

    /**
     * Starts the level by setting up the major and minor level timers, and playing the
     * configuration's audio.
     *
     * @param level The configuration describing this level.
     */
    private void beginLevel(BeepTestLevelConfiguration level)
    {
        // A new pair of Timers is built for each level. Each Timer owns its own thread, and the
        // old ones are cancelled by the major task before beginLevel is called again.
        majorLevelTimer = new Timer();
        majorLevelTimer.schedule(buildMajorTimerTask(), (long)(level.levelDuration * 1000));

        minorLevelTimer = new Timer();
        long minorDelay = (long)(level.shuttleInterval * 1000);
        minorLevelTimer.scheduleAtFixedRate(buildMinorTimerTask(), minorDelay, minorDelay);

        SoundManager.getInstance().playSound(level.audio);
    }

    private TimerTask buildMajorTimerTask()
    {
        return new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the major Timer's thread. The minor timer is cancelled before the
                // counters change so that a late minor tick cannot bump the new level's minor
                // count.
                synchronized (BeepTestModal.this)
                {
                    if (minorLevelTimer == null)
                    {
                        return;
                    }
                    minorLevelTimer.cancel();
                    minorLevelTimer.purge();
                    minorLevelTimer = null;
                }

                // ensure that the audio has stopped playing so that we don't get any conflicts.
                SoundManager.getInstance().stopAllSounds();

                // From here the counters describe the next level, which is already reflected in
                // the text before the end check.
                levelMinor = 0;
                ++levelMajor;
                updateValueText();

                // beep test will end when no more values can be provided.
                if (levelMajor == levelConfigurations.get(levelConfigurations.size() - 1).levelNumber)
                {
                    onBeepTestEnd();
                    return;
                }

                // Calling beginLevel replaces majorLevelTimer, while this task still runs on the
                // previous Timer's thread, which has no more tasks.
                BeepTestLevelConfiguration level = levelConfigurations.get(levelMajor);
                synchronized (BeepTestModal.this)
                {
                    if (majorLevelTimer == null)
                    {
                        return;
                    }
                    beginLevel(level);
                }
            }
        };
    }

    private TimerTask buildMinorTimerTask()
    {
        return new TimerTask()
        {
            @Override
            public void run()
            {
                ++levelMinor;
                updateValueText();
            }
        };
    }

    private void updateValueText()
    {
        // Timer callbacks run off the UI thread, so the text must be posted to it.
        Utils.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Converts the 0-based counters to the displayed "major.minor". For example, 0 and
                // 2 become "1.3".
                String text = String.format("%d.%d", levelMajor + 1, levelMinor + 1);
                valueText.setText(text);
            }
        });
    }

    /**
     * Called when the beep test ends. Reports the achieved level to the listener and closes the
     * modal.
     */
    private void onBeepTestEnd()
    {
        // audioPlaying is never assigned in this class, so this stop branch only runs if it is set
        // to a non-null value.
        if (audioPlaying != null && SoundManager.getInstance().isSoundPlaying(audioPlaying))
        {
            SoundManager.getInstance().stopSound(audioPlaying);
        }

        // Stops timers before reporting, so no further tick changes the level after it is read.
        stopTimers();

        // The reported value is the same 1-based pair shown on screen.
        int achievedMajor = levelMajor + 1;
        int achievedMinor = levelMinor + 1;

        if (extListener != null)
        {
            extListener.onModalDone(achievedMajor, achievedMinor);
        }

        closeModal();
    }

    /**
     * Stops all timers associated with the beep test, including the major and minor level timers,
     * and handlers like countdownHandler.
     */
    private synchronized void stopTimers()
    {
        if (majorLevelTimer != null)
        {
            majorLevelTimer.cancel();
            majorLevelTimer.purge();
            majorLevelTimer = null;
        }

        if (minorLevelTimer != null)
        {
            minorLevelTimer.cancel();
            minorLevelTimer.purge();
            minorLevelTimer = null;
        }

        // This only removes pending countdown ticks. The runnables are also nulled, so the
        // countdown cannot resume even if a tick had already been dequeued.
        if (countdownHandler != null)
        {
            countdownHandler.removeCallbacks(nextCountdownViewValueRunnable);
            countdownHandler = null;
        }

        nextCountdownViewValueRunnable = null;
        beginBeepTestRunnable = null;
    }

    /**
     * Starts the countdown timer that will begin the beep test.
     */
    private void startCountdownTimerView()
    {
        countdownTimer = numSecsBeforeStart;
        nextCountdownViewValue();
    }

    private void nextCountdownViewValue()
    {
        String newValue = "" + countdownTimer;
        // Ticks stop as soon as the test is stopped or the timers are torn down.
        if (isRunning && countdownHandler != null)
        {
            if (countdownTimer <= 0)
            {
                newValue = "GO";
            }

            // When the counter is -1, "GO" has already been shown for a second, so the view closes
            // and the test starts without scheduling another tick.
            if (countdownTimer == -1)
            {
                animateCountdownViewClose();
                if (beginBeepTestRunnable != null)
                {
                    beginBeepTestRunnable.run();
                }
            }
            else
            {
                animateCountdownViewValueChange(newValue);
                Utils.postEventDelayed(nextCountdownViewValueRunnable, countdownHandler, 1000);
            }

            // The counter is decremented after scheduling. The next tick sees the lower value.
            --countdownTimer;
        }
    }

    private void animateCountdownViewValueChange(final String newText)
    {
        countdownViewClosed = false;

        // we need to run on UI thread, otherwise we get some issues when creating the animations.
        Utils.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The close animation leaves the view INVISIBLE, so the first tick grows it from
                // scale 0 while later ticks pulse from 1.
                boolean firstTime = countdownView.getVisibility() == View.INVISIBLE;
                float initial = firstTime ? 0.0f : 1.0f;

                countdownViewValue.setText(newText);
                countdownView.setVisibility(View.VISIBLE);

                AnimatorSet set = new AnimatorSet();
                ValueAnimator animX = ObjectAnimator.ofFloat(countdownView, View.SCALE_X, initial, 1.2f, 1.0f);
                ValueAnimator animY = ObjectAnimator.ofFloat(countdownView, View.SCALE_Y, initial, 1.2f, 1.0f);
                set.setDuration(300);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.playTogether(animX, animY);

                set.start();
            }
        });
    }

    private void animateCountdownViewClose()
    {
        countdownViewClosed = true;

        Utils.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                AnimatorSet set = new AnimatorSet();
                ValueAnimator animX = ObjectAnimator.ofFloat(countdownView, View.SCALE_X, 1.0f, 1.2f, 0.0f);
                ValueAnimator animY = ObjectAnimator.ofFloat(countdownView, View.SCALE_Y, 1.0f, 1.2f, 0.0f);
                set.setDuration(400);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.playTogether(animX, animY);
                set.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // This keeps the view INVISIBLE rather than GONE, because that is what the
                        // next countdown uses to detect a first show.
                        countdownView.setVisibility(View.INVISIBLE);
                    }
                });

                set.start();
            }
        });
    }

    /**
     * This will convert the START button to a STOP button, since the beep test is used on this modal
     * and as a result it can be stopped mid test.
     */
    private void showStopButton()
    {
        startStopBtn.setText("STOP");
    }

    public void setTask(Task data)
    {
        taskData = data;
        StageTheme theme = ChallengeManager.getInstance().getStageThemeFromTask(taskData);
        int mainTheme = theme.getMainStageColourInt();
        minReqTitle.setTextColor(mainTheme);
        minReqValue.setTextColor(mainTheme);
        countdownViewHex.setValues(mainTheme);

        // For non-eight-week challenges, difficulty 0's objective must hold at least two values,
        // the major first and then the minor, or get(1) throws.
        if(data.getParentChallenge().getChallengeType() != Challenge.ChallengeType.EIGHT_WEEK){
            List<Value> objectiveValues = data.getObjectiveForDifficulty(0).getValues();
            int minMajor = objectiveValues.get(0).getValue().intValue();
            int minMinor = objectiveValues.get(1).getValue().intValue();
            String minReq = String.format("%d.%d", minMajor, minMinor);
            minReqValue.setText(minReq);
        }else{
            minReqTitle.setVisibility(View.GONE);
            minReqValue.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onModalClosed()
    {
        // stop the timers and all audio coming from the sound manager.
        SoundManager.getInstance().stopAllSounds();
        stopTimers();
        super.onModalClosed();
    }

    @Override
    protected boolean onCloseModalRequested()
    {
        // Closing is always allowed. onModalClosed then stops sounds and timers.
        return true;
    }

    @Override
    public boolean isMultipleModalsAllowed()
    {
        return false;
    }

    public void setBeepTestModalDoneListener(BeepTestModalDoneListener listener)
    {
        extListener = listener;
    }
}
