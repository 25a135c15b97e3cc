/*
 * Lists the tasks of one Level of the eight-week programme and lets the user choose a difficulty
 * on a pager before starting a workout or logging results. The constructor only builds views;
 * initialize must follow, since every other method reads mLevel, mTasks, mAdapter or the pager it
 * sets up. Start opens a CircuitExerciseModal, either directly when the selected page matches the
 * stage's recommended level or after a ChangeLevelWarningView is confirmed. Completed shows an
 * honesty overlay whose callbacks return here as onCancel and onComplete. Both overlays sit inside
 * mOverlay, which is shown on open and emptied and hidden after fade-out. Closing is overridden to
 * wait 500 ms and then play the ActionManager queue.
 */
package nz.calvazo.defencecareers.forcefit.modals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.view.layout.ParamBuilder;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.Views.Adapters.TaskCollectionListViewLevelPagerAdapter;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.ChangeLevelWarningView;
import nz.calvazo.defencecareers.forcefit.Views.Components.Circuit.CircuitEnterResultHonestyOverlay;
import nz.calvazo.defencecareers.forcefit.Views.Components.GenericPagerIndicator;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.CircuitExerciseModal;
import nz.calvazo.defencecareers.forcefit.managers.ActionManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class TaskCollectionListModal extends Modal
	implements View.OnClickListener, CircuitEnterResultHonestyOverlay.HonestyCallback {

	/**
	 * Filled by initialize with the level's tasks minus eight-week fitness tests. The same list is
	 * handed to the pager adapter, the circuit modal and the honesty overlay.
	 */
	private List<Task> mTasks = new ArrayList<>();
	private Level mLevel;
	/**
	 * Cleared by initialize when the level contains a fitness test. mHasCoolDown is never changed
	 * here, so it is always true.
	 */
	private boolean mHasWarmUp = true;
	private boolean mHasCoolDown = true;

	private ImageView mBackground;
	private ViewPager mViewPager;
	private Button mStartButton;
	private Button mCompletedButton;

	private GenericPagerIndicator mPagerIndicator;
	private RelativeLayout mOverlay;
	private ChangeLevelWarningView mChangeLevelWarningOverlay;
	private CircuitEnterResultHonestyOverlay mHonestyOverlay;
	private TaskCollectionListViewLevelPagerAdapter mAdapter;

	public TaskCollectionListModal() {
		// Titles are null at first; initialize sets them once the level is known.
		super(ModalManager.EModalType.MODAL_TASKLIST, null, null, null);

		// Inflated with the base class's context field; this local root shadows the base root
		// field.
		View root = LayoutInflater.from(context).inflate(R.layout.view_modal_exercise_collection, null);

		mBackground = (ImageView) root.findViewById(R.id.exercise_collection_bg);
		mPagerIndicator = (GenericPagerIndicator) root.findViewById(R.id.exercise_collection_page_indicator);
		mViewPager = (ViewPager) root.findViewById(R.id.exercise_collection_pager);
		mStartButton = (Button) root.findViewById(R.id.exercise_collection_start_button);
		mCompletedButton = (Button) root.findViewById(R.id.exercise_collection_completed_button);
		mOverlay = (RelativeLayout) root.findViewById(R.id.modal_exercise_overlay);

		addView(root);
	}

	/**
	 * The context parameter shadows the base field. It is used for the background, adapter and
	 * indicator colour, while the overlays are built with the field.
	 */
	public void initialize(Context context, final Level level) {
		mLevel = level;

		// No right symbol; the subtitle joins the task names and is coloured with the stage
		// colour.
		setTitleStrings("\uF053", getTitleString(level), getSubtitleString(level), null);
		setSubtitleColor(getStageColour(level));

		String backgroundPath = "exercise_backgrounds/eight_week/bg_textured.png";
		mBackground.setImageDrawable(BitmapUtils.getDrawableFromAsset(context, backgroundPath));

		// Collect all tasks except eight week fitness tests; a fitness test
		// in the level disables the warm-up
		for (Task task : level.getTasks()) {
			// Example: tasks [Run, fitness test, Push-ups] give mTasks [Run, Push-ups] and
			// mHasWarmUp false.
			if (task.getTaskType() != Task.TaskType.kTaskType_eight_week_fitness_test) {
				mTasks.add(task);
			} else {
				mHasWarmUp = false;
			}
		}

		// Get stage accent color
		int stageColour = level.getParentStage().getTheme().getMainStageColourInt();

		// Initialise and configure pager
		mAdapter = new TaskCollectionListViewLevelPagerAdapter(
				context,
				stageColour,
				level.getHighestPossibleLevelCount(),
				mTasks,
				mHasWarmUp,
				mHasCoolDown
		);

		// One indicator dot per difficulty level, matching the count passed to the adapter; page
		// index n stands for difficulty n + 1.
		mPagerIndicator.setPageCount(level.getHighestPossibleLevelCount());
		mPagerIndicator.setSecondaryColour(ContextCompat.getColor(context, R.color.forcefit_exercise_modal_page_indicator_secondary));
		mPagerIndicator.setColorProvider(new GenericPagerIndicator.PagerColorProvider() {
			@Override
			public int colorForPosition(int position) {
				// All positions share the stage's main colour.
				return getStageColour(level);
			}
		});

		mViewPager.setAdapter(mAdapter);
		// The adapter listens to the pager itself and relays to the scroll and selection listeners
		// set just below.
		mViewPager.addOnPageChangeListener(mAdapter);
		mViewPager.setOffscreenPageLimit(2);
		mAdapter.setScrollChangeListener(buildPageScrollChangedListener());
		mAdapter.setPageChangeListener(buildPageChangeListener());
		// Opens on the recommended difficulty, converted to a 0-based page.
		mViewPager.setCurrentItem(getDefaultLevel(level), true);

		// Attach listeners
		mStartButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
		mStartButton.setOnClickListener(this);
		mCompletedButton.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM));
		mCompletedButton.setOnClickListener(this);

		navbar.setLeftSymbolClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeModal();
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == mStartButton) {
			startButtonPress();
		} else if (view == mCompletedButton) {
			showEnterResultsCircuit();
		}
	}

	private void startButtonPress() {
		int currentLevel = mLevel.getParentStage().getRecommendedEightWeekLevel();
		// Pages are 0-based and levels 1-based. Example: recommended 3 and page index 4 give
		// selectedLevel 5, so increasingLevel is true and the warning is shown.
		int selectedLevel = mViewPager.getCurrentItem() + 1;

		if (currentLevel == selectedLevel) {
			// We can start the workout without needing to display a warning
			// because we are starting at the recommended workout level
			beginExercise(selectedLevel);
		} else {
			// We need to tell the user we are starting at a different level
			// than what was recommended
			boolean increasingLevel = selectedLevel > currentLevel;
			showWarningOverlay(increasingLevel, selectedLevel);
		}
	}

	private void showWarningOverlay(boolean increasingLevel, final int selectedLevel) {
		// The container is made visible before the warning view is added and faded in from
		// transparent.
		mOverlay.setVisibility(View.VISIBLE);

		mChangeLevelWarningOverlay = new ChangeLevelWarningView(context);
		mChangeLevelWarningOverlay.setData(
				increasingLevel,
				selectedLevel,
				getStageColour(mLevel),
				new ChangeLevelWarningView.Callback() {
					@Override
					public void cancelWarning() {
						dismissWarningOverlay();
					}

					@Override
					public void startWorkout() {
						dismissWarningOverlay();
						// The recommendation is moved to the chosen level before the workout
						// starts.
						adjustRecommendedLevel(selectedLevel);
						beginExercise(selectedLevel);
					}
				}
		);

		mOverlay.addView(
				mChangeLevelWarningOverlay,
				ParamBuilder.rel().of(-1.0f).build()
		);

		// Animate the warning overlay into scene
		ObjectAnimator anim = ObjectAnimator.ofFloat(mChangeLevelWarningOverlay, View.ALPHA, 0.0f, 1.0f);
		anim.setDuration(600);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
		anim.start();
	}

	private void dismissWarningOverlay() {
		// Animate the warning overlay out of scene
		ObjectAnimator anim = ObjectAnimator.ofFloat(mChangeLevelWarningOverlay, View.ALPHA, 1.0f, 0.0f);
		anim.setDuration(600);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// removeAllViews clears every overlay in the container, not only the warning.
				mOverlay.removeAllViews();
				mOverlay.setVisibility(View.GONE);
			}
		});
		anim.start();
	}

	private void beginExercise(int level) {
		// The cast assumes ModalManager builds a CircuitExerciseModal for MODAL_CIRCUIT.
		CircuitExerciseModal modal = (CircuitExerciseModal) ModalManager.getInstance()
				.createModal(ModalManager.EModalType.MODAL_CIRCUIT);

		modal.setData(
				mTasks,
				level,
				mHasWarmUp,
				mHasCoolDown,
				getTitleString(mLevel),
				getSubtitleString(mLevel),
				getStageColour(mLevel),
				new CircuitExerciseModal.Callback() {
					@Override
					public void onExit() {
						// When the circuit exits, this list modal closes too, through the delayed
						// override below.
						requestCloseModal();
					}
				}
		);

		modal.showModal();
	}

	private String getTitleString(Level level) {
		// Stage index maps to week and level index to day, both shifted to 1-based. Example: stage
		// index 2 and level index 0 give week 3, day 1.
		int weekNumber = level.getParentStage().getIndex() + 1;
		int dayNumber = level.getIndex() + 1;

		return getContext().getString(
				R.string.eight_week_exercise_list_title, weekNumber, dayNumber
		);
	}

	private String getSubtitleString(Level level) {
		List<Task> taskList = level.getTasks();
		String stringToReturn = "";
		// Same filter as initialize. Example: [Run, fitness test, Push-ups] gives "Run &
		// Push-ups"; an empty string results if every task is a fitness test.
		for (int i = 0; i < taskList.size(); i++) {
			Task task = taskList.get(i);
			if (task.getTaskType() != Task.TaskType.kTaskType_eight_week_fitness_test) {
				if (stringToReturn.isEmpty()) {
					stringToReturn += task.getName();
				} else {
					stringToReturn += " & " + task.getName();
				}
			}
		}

		return stringToReturn;
	}

	private int getStageColour(Level level) {
		return level.getParentStage().getTheme().getMainStageColourInt();
	}

	private int getDefaultLevel(Level level) {
		int levelNumber = level.getParentStage().getRecommendedEightWeekLevel();
		// Converts the 1-based recommended level to a page index and clamps anything not positive
		// to page 0. Example: 4 gives page 3; 0 gives page 0.
		return levelNumber > 0 ? levelNumber - 1 : 0;
	}

	private TaskCollectionListViewLevelPagerAdapter.PageScrollChangedListener
	buildPageScrollChangedListener() {
		return (new TaskCollectionListViewLevelPagerAdapter.PageScrollChangedListener() {
			@Override
			public void onPageScrolled(int newScrollPos, float offset) {
				mPagerIndicator.setSelectedPosWithOffset(newScrollPos, offset);
			}
		});
	}

	private TaskCollectionListViewLevelPagerAdapter.PageSelectionChangedListener
	buildPageChangeListener() {
		return (new TaskCollectionListViewLevelPagerAdapter.PageSelectionChangedListener() {
			@Override
			public void onPageSelectionChanged(int newPosition) {
			}
		});
	}

	@Override
	protected boolean onCloseModalRequested() {
		return true;
	}

	@Override
	public boolean isMultipleModalsAllowed() {
		return false;
	}

	private void showEnterResultsCircuit() {
		mOverlay.setVisibility(View.VISIBLE);

		mHonestyOverlay = new CircuitEnterResultHonestyOverlay(context);

		// The honesty overlay receives both the chosen and the recommended level.
		int currentLevel = mLevel.getParentStage().getRecommendedEightWeekLevel();
		int selectedLevel = mViewPager.getCurrentItem() + 1;
		mHonestyOverlay.setData(
				selectedLevel, currentLevel, getStageColour(mLevel), mTasks, this
		);

		mOverlay.addView(
				mHonestyOverlay,
				ParamBuilder.rel().of(-1.0f).build()
		);

		// Animate the honesty overlay into scene
		ObjectAnimator anim = ObjectAnimator.ofFloat(mHonestyOverlay, View.ALPHA, 0.0f, 1.0f);
		anim.setDuration(600);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
		anim.start();
	}

	private void adjustRecommendedLevel(int selectedLevel) {
		// Even stage indices update this stage and the next, odd ones this stage and the previous,
		// so stages 0 and 1, 2 and 3 and so on share one recommendation. Example: stage index 3
		// also updates index 2.
		if (mLevel.getParentStage().getIndex() % 2 == 0) {
			ChallengeManager.getInstance().setRecommendedLevelForThisStageAndNext(
					selectedLevel, mLevel.getParentStage()
			);
		} else {
			ChallengeManager.getInstance().setRecommendedLevelForThisStageAndPrevious(
					selectedLevel, mLevel.getParentStage()
			);
		}
	}

	@Override
	public void onCancel() {
		// Animate the honesty overlay out of scene
		ObjectAnimator anim = ObjectAnimator.ofFloat(mHonestyOverlay, View.ALPHA, 1.0f, 0.0f);
		anim.setDuration(600);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mOverlay.removeAllViews();
				mOverlay.setVisibility(View.GONE);
			}
		});
		anim.start();
	}

	@Override
	public void onComplete() {
		// Dismisses the overlay first, then records every listed task as done at the selected
		// difficulty (page index + 1). Afterwards it moves the recommendation to that difficulty
		// and closes.
		onCancel();

		for (Task task : mTasks) {
			ChallengeManager.getInstance().completeAtDifficultyWithTaskId(
					task.getId(), mViewPager.getCurrentItem() + 1
			);
		}

		adjustRecommendedLevel(mViewPager.getCurrentItem() + 1);
		requestCloseModal();
	}

	@Override
	public void requestCloseModal() {
		// Ask for modal to close after action delay
		long closeWait = 500;
		Utils.postEventOnUIThreadDelayed(new Runnable() {
			@Override
			public void run() {
				closeModal();
				ActionManager.getInstance().playQueue();
			}
		}, closeWait);
	}
}
