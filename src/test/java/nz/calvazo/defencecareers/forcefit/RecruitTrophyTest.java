/*
 * Robolectric tests of the recruit-test modals and the trophy cabinet, run from a home built by
 * homeController. The helpers step the clock in 100 ms slices, drawing a frame every 500 ms. They
 * also tap a view through its nearest clickable ancestor and search view trees for on-screen text
 * or for views of a class. recruitTests opens each service's modal and checks its page, then
 * completes one Air Force task through the exercise modal and checks its status and stored values.
 * trophyCabinet marks tasks complete directly through ChallengeManager, then checks which trophies
 * show as earned on the three cabinet pages and what their popups show.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.ExerciseModal;
import nz.calvazo.defencecareers.forcefit.modals.RecruitTestsModal;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamViewPager;
import nz.calvazo.defencecareers.forcefit.Views.Components.TrophyCabinetEightWeekStageRow;
import nz.calvazo.defencecareers.forcefit.Views.Components.TrophyCabinetRecruitTestTrophy;
import nz.calvazo.defencecareers.forcefit.Views.Components.TrophyCabinetStageRow;
import nz.calvazo.defencecareers.forcefit.Views.Components.TrophyCabinetTrophy;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.RecruitTestStageView;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.ValueDao;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** Recruit tests (job 22) and the trophy cabinet (job 21), from home as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RecruitTrophyTest {

    /** A new user signed in as LoginCreateView does, then home with the challenges started. */
    static HomeActivity home() {
        return homeController().get();
    }

    static ActivityController<HomeActivity> homeController() {
        ActivityController<HomeActivity> controller = Screens.signedInHome(true);
        HomeActivity home = controller.get();
        // the challenges load on the app's thread; the eight-week popup shows when they are in
        Screens.waitFor(() -> {
            Screens.draw(home);
            return Screens.find(home, "Not now") != null;
        });
        tap(Screens.find(home, "Not now"));
        // The controller is returned with the prompt already dismissed, so a caller can both use
        // the home and drive its lifecycle.
        return controller;
    }

    /** Moves the clock on in steps, drawing a frame every half second (lighter than Screens.settle). */
    static void step(android.app.Activity activity, long millis) {
        // Advances in 100 ms slices from 100 up to millis. step(home, 1000) makes ten advances and
        // draws at 500 and 1000; a millis under 100 advances nothing, and a remainder under 100 is
        // dropped, so 250 advances only 200.
        for (long done = 100; done <= millis; done += 100) {
            Screens.advance(100);
            if (done % 500 == 0) Screens.draw(activity);
        }
    }

    /** Opens the side menu from the screen's navbar and taps the item. */
    static void menu(HomeActivity home, String item) {
        tap(home.findViewById(R.id.home_contentView).findViewById(R.id.navbar_leftsymbol));
        tap(Screens.find(home, item));
    }

    /** Taps the view, or the nearest parent that takes the tap, and lets the screen settle. */
    static void tap(View v) {
        // Climbs parents until one has a click listener. The argument must have such an ancestor,
        // since the walk has no stop at the root.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // The view's context is cast to Activity, and a full second is stepped after every tap.
        step((android.app.Activity) v.getContext(), 1000);
    }

    /** The view showing this text within the screen's bounds (pager pages beside it are off screen). */
    static View onScreen(View root, String text) {
        // A match must be shown, carry exactly this text and have some part visible on screen,
        // which rules out pages beside the current one. The search is depth-first in child order
        // and returns the first match.
        if (root instanceof android.widget.TextView && root.isShown() && text.equals(((android.widget.TextView) root).getText().toString())
                && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void recruitTests() {
        HomeActivity home = home();
        menu(home, "RECRUIT TESTS");
        // These four arrays line up by service index: the button, the modal title, the header
        // description string and the footer text.
        int[] buttons = {R.id.view_recruittests_image_navy, R.id.view_recruittests_image_army, R.id.view_recruittests_image_airforce};
        String[] titles = {"NAVY", "ARMY", "AIR FORCE"};
        int[] descs = {R.string.recruittest_navy_header_desc, R.string.recruittest_army_header_desc, R.string.recruittest_airforce_header_desc};
        String[] footers = {"ENTRY SWIM TEST", "REQUIRED FITNESS LEVEL", "WEIGHTED MARCH TABLE"};
        for (int i = 0; i < 3; i++) {
            tap(home.findViewById(buttons[i]));
            assertTrue(ModalManager.getInstance().getTopModal() instanceof RecruitTestsModal);
            assertTrue(Screens.texts(home).contains(titles[i]));
            // the service's own header and footer, one row per level and no rest day
            RoamViewPager pager = home.findViewById(R.id.modal_recruittests_pager);
            RecruitTestStageView shown = null;
            for (RecruitTestStageView v : all(pager, RecruitTestStageView.class)) {
                // The page on screen is the stage view whose left edge equals the pager's scroll;
                // if none matches, shown stays null and the text lookup below fails.
                if (v.getLeft() == pager.getScrollX()) shown = v;
            }
            List<String> page = Screens.texts(shown);
            assertTrue(page.containsAll(Arrays.asList(home.getString(descs[i]), footers[i])));
            assertFalse(page.contains("REST DAY"));
            // the titles, in the stage colour, read on the dark page
            assertTrue(Color.luminance(((TextView) shown.findViewById(R.id.view_recruittest_multi_header_title)).getCurrentTextColor()) > 0.2f);
            // Back closes only the first two modals; the Air Force modal stays open for the task
            // below.
            if (i < 2) {
                home.onBackPressed();
                step(home, 1000);
            }
        }
        // a task of the Air Force stage runs as a six-week task does: ENTER RESULTS, the objective's 1 set of 12, Done
        tap(onScreen(home.getWindow().getDecorView(), "PRESS UPS"));
        assertTrue(ModalManager.getInstance().getTopModal() instanceof ExerciseModal);
        tap(home.findViewById(R.id.modal_exercise_enterresultsbtn));
        tap(home.findViewById(R.id.modal_enterresults_repselection_donebtn));
        // 8000 ms is 80 slices and 16 frames, after which the exercise modal must have given way
        // to the recruit modal again.
        step(home, 8000);
        assertTrue(ModalManager.getInstance().getTopModal() instanceof RecruitTestsModal);
        // The third stage of the first additional challenge and its first level's second task are
        // looked up by position. Their names are asserted so that a change in the data's order
        // fails clearly.
        Stage airForce = ChallengeManager.getInstance().getAdditionalChallenges(0, true).get(0).getStages().get(2);
        Task pressUps = airForce.getLevels().get(0).getTasks().get(1);
        assertEquals("Air Force", airForce.getName());
        assertEquals("Press Ups", pressUps.getName());
        assertEquals(Task.TaskStatus.COMPLETED_BEGINNER, pressUps.getStatusEnum());
        // At least one stored Value row for the task id shows the entered result was saved.
        assertTrue(Utils.getDB().getValueDao().queryBuilder().where(ValueDao.Properties.TaskId.eq(pressUps.getId())).count() > 0);
    }

    /** The views of this class under root, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> cls) {
        // Pre-order: a node is added before its children, and children come in index order, which
        // is the order the tests index into.
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }

    static int labelColour(View trophy, int labelId) {
        // Earned state is read from the label's text colour; a locked trophy uses the
        // forcefit_trophyview_trophy_label colour.
        return ((TextView) trophy.findViewById(labelId)).getCurrentTextColor();
    }

    @Test
    public void trophyCabinet() {
        HomeActivity home = home();
        // Week 1 of each programme and the Navy stage completed as ExerciseModal and the eight-week screens complete tasks
        ChallengeManager manager = ChallengeManager.getInstance();
        Stage week1 = manager.getMainActiveChallenge(Challenge.ChallengeType.MAIN).getStages().get(0);
        Stage navy = manager.getAdditionalChallenges(0, true).get(0).getStages().get(0);
        for (Stage stage : new Stage[]{week1, navy}) {
            for (Level level : stage.getLevels()) {
                for (Task task : level.getTasks()) {
                    // Rest days are skipped, so only real tasks are marked completed at beginner.
                    if (!"rest_day".equals(task.getType())) manager.updateTaskStatus(task, Task.TaskStatus.COMPLETED_BEGINNER);
                }
            }
        }
        for (Level level : manager.getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK).getStages().get(0).getLevels()) {
            for (Task task : level.getTasks()) {
                // The eight-week status is passed as the ordinal of COMPLETE_L1, so that enum's
                // order is part of what this call receives.
                if (!"rest_day".equals(task.getType())) manager.completeAtDifficultyWithTaskId(task.getId(), EightWeekStatus.EightWeekStatusE.COMPLETE_L1.ordinal());
            }
        }
        // The clock is stepped before the menu opens, and the cabinet is built after the
        // completions above.
        step(home, 1000);
        menu(home, "TROPHIES");
        int locked = home.getResources().getColor(R.color.forcefit_trophyview_trophy_label);

        // six-week page: Week 1's beginner trophy earned, Week 2's not, nor the programme's
        List<TrophyCabinetStageRow> rows = all(home.getWindow().getDecorView(), TrophyCabinetStageRow.class);
        // Row 0 is Week 1 and its first trophy is Beginner. A label colour different from the
        // locked colour marks it earned, while Week 1's second trophy and Week 2's first keep the
        // locked colour.
        TrophyCabinetTrophy week1Beginner = all(rows.get(0), TrophyCabinetTrophy.class).get(0);
        assertNotEquals(locked, labelColour(week1Beginner, R.id.component_trophy_cabinet_trophy_text));
        assertEquals(locked, labelColour(all(rows.get(0), TrophyCabinetTrophy.class).get(1), R.id.component_trophy_cabinet_trophy_text));
        assertEquals(locked, labelColour(all(rows.get(1), TrophyCabinetTrophy.class).get(0), R.id.component_trophy_cabinet_trophy_text));
        tap(week1Beginner);
        assertTrue(Screens.texts(home).containsAll(Arrays.asList("Beginner", "Completed Week 1 at beginner level.")));
        assertNotNull(((ImageView) home.findViewById(R.id.view_trophypopup_image)).getDrawable());
        tap(home.findViewById(R.id.view_trophypopup_clickgrabber));

        // recruit tests page: Navy's banner shows, Army's does not
        RoamViewPager pager = home.findViewById(R.id.trophy_pager_container);
        // Page 1 holds the recruit-test trophies and page 2 the eight-week rows. Each move is
        // followed by a 1000 ms step before the pager is searched.
        pager.setCurrentItem(1);
        step(home, 1000);
        List<TrophyCabinetRecruitTestTrophy> services = all(pager, TrophyCabinetRecruitTestTrophy.class);
        assertTrue(services.get(0).findViewById(R.id.component_trophy_cabinet_recruit_test_trophy_bannerroot).isShown());
        assertFalse(services.get(1).findViewById(R.id.component_trophy_cabinet_recruit_test_trophy_bannerroot).isShown());
        tap(services.get(0));
        assertTrue(Screens.texts(home).contains("You passed the Navy fitness test."));
        tap(home.findViewById(R.id.view_trophypopup_clickgrabber));

        // eight-week page: Week 1 shows level 1 earned, Week 2 nothing
        pager.setCurrentItem(2);
        step(home, 1000);
        List<TrophyCabinetEightWeekStageRow> weeks = all(pager, TrophyCabinetEightWeekStageRow.class);
        // White label text marks an earned eight-week level; level 2 of Week 1 and level 1 of Week
        // 2 must not be white.
        assertEquals(Color.WHITE, Screens.find(weeks.get(0), "LEVEL 1").getCurrentTextColor());
        assertNotEquals(Color.WHITE, Screens.find(weeks.get(0), "LEVEL 2").getCurrentTextColor());
        assertNotEquals(Color.WHITE, Screens.find(weeks.get(1), "LEVEL 1").getCurrentTextColor());
        tap(Screens.find(weeks.get(0), "LEVEL 1"));
        // the level number reads on its image, and "LEVEL 1" below the image shows whole above the description
        TextView number = home.findViewById(R.id.view_trophypopup_label);
        android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) ((ImageView) home.findViewById(R.id.view_trophypopup_image)).getDrawable()).getBitmap();
        assertEquals("1", number.getText().toString());
        // The number's colour must differ from the image's centre pixel so it can be read on the
        // image.
        assertNotEquals(image.getPixel(image.getWidth() / 2, image.getHeight() / 2), number.getCurrentTextColor());
        TextView level = home.findViewById(R.id.view_trophypopup_imagetext);
        assertEquals("LEVEL 1", level.getText().toString());
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(level.getGlobalVisibleRect(shown));
        // A visible rect as tall as the view means no part of LEVEL 1 is clipped. Its bottom must
        // not pass the description's top, which desc[1] gives as a y on screen.
        assertEquals(level.getHeight(), shown.height());
        int[] desc = new int[2];
        home.findViewById(R.id.view_trophypopup_descriptiontext).getLocationOnScreen(desc);
        assertTrue(shown.bottom <= desc[1]);
        assertTrue(Screens.texts(home).contains("You completed week 1."));
    }
}
