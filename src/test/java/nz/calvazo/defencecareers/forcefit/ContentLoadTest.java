/*
 * Robolectric tests of challenge content loading. A new user's home start fills the challenges
 * from the asset JSON files. A later start keeps the ids, row counts and progress, and
 * resetAllChallenges rebuilds everything. A parse that fails part-way leaves the database as it
 * was. The helpers compare a name outline built from the asset files against one built from the
 * user's rows, count rows per table across all DAOs, and wait on a challenge-status listener that
 * counts loads.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import de.greenrobot.dao.AbstractDao;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.activities.HomeActivity;
import nz.calvazo.defencecareers.forcefit.config.ChallengeJSONParser;
import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.managers.ChallengeManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.DaoSession;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** The home start fills a new user's challenges from the asset files, keeps progress, and starts afresh on reset. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ContentLoadTest {

    /**
     * Counts challenge-status updates since the last openHome, which sets it to zero. A start is
     * awaited at 1, and the reset that follows is awaited at 2.
     */
    private int loads;

    @Test
    public void homeStartLoadsContentKeepsProgressAndResets() throws Exception {
        signInNewUser(true);
        // The outline is a list, so the order counts: the male full file's challenges come first,
        // then the eight-week file's.
        List<String> files = outline(asset("dfchallenge_config-full_m.json"), asset("df_eight_week.json"));

        openHome(true);
        User user = AccountManager.getInstance().getCurrentLoggedInUser();
        assertEquals(files, outline(user));
        assertStarted(user);
        // Snapshots of ids and row counts taken before the second start, to show that it adds and
        // replaces nothing.
        List<Long> ids = challengeIds(user);
        Map<String, Long> rows = rows();
        Task task = firstMainTask();
        // Marks a task as advanced-complete and writes it, so the later start can be checked for
        // keeping progress.
        task.setStatus(Task.getStringFromEnumStatus(Task.TaskStatus.COMPLETED_ADVANCED));
        task.update();

        // A launch without startChallenge must leave the same challenge ids and the same number of
        // rows in every table.
        openHome(false);
        user = AccountManager.getInstance().getCurrentLoggedInUser();
        assertEquals(ids, challengeIds(user));
        assertEquals(rows, rows());
        // Clearing the session cache makes the load read the stored row rather than the cached
        // task object.
        Utils.getDB().clear();
        assertEquals(Task.TaskStatus.COMPLETED_ADVANCED, Utils.getDB().getTaskDao().load(task.getId()).getStatusEnum());

        ChallengeManager.getInstance().resetAllChallenges();
        // The reset's reload fires the listener registered in openHome once more, which brings the
        // count to 2.
        Screens.waitFor(() -> loads == 2);
        user = AccountManager.getInstance().getCurrentLoggedInUser();
        assertEquals(files, outline(user));
        assertStarted(user);
        // Row counts equal to the first start's show that the old rows were removed and replaced
        // one for one.
        assertEquals(rows, rows());
        assertEquals(Task.TaskStatus.INCOMPLETE, firstMainTask().getStatusEnum());
        // The old task id is gone, so the reset recreated rows instead of updating them.
        assertEquals(null, Utils.getDB().getTaskDao().load(task.getId()));
    }

    @Test
    public void unreadableFileLeavesTheDatabaseAsItWas() throws Exception {
        signInNewUser(false);
        openHome(true);
        User user = AccountManager.getInstance().getCurrentLoggedInUser();
        Task task = firstMainTask();
        task.setStatus(Task.getStringFromEnumStatus(Task.TaskStatus.COMPLETED_BEGINNER));
        task.update();
        List<Long> ids = challengeIds(user);
        Map<String, Long> rows = rows();

        // the file's first challenge reads, then its second breaks: nothing of the reset may stay
        JSONObject broken = new JSONObject(asset("dfchallenge_config-full_f.json"));
        // The second challenge's first stage loses "theme", which makes parseJSONIntoDB return
        // false after the first challenge has been read.
        broken.getJSONArray("challenges").getJSONObject(1).getJSONArray("stages").getJSONObject(0).remove("theme");
        assertFalse(new ChallengeJSONParser().parseJSONIntoDB(broken.toString(), true));
        // Truncated JSON must also be rejected.
        assertFalse(new ChallengeJSONParser().parseJSONIntoDB("{\"challenges\": [", true));

        // Unchanged ids and row counts mean that anything written by the failed parse was undone.
        assertEquals(ids, challengeIds(user));
        assertEquals(rows, rows());
        Utils.getDB().clear();
        // Reading from the cleared session shows that the stored progress itself survived, not
        // just a cached object.
        assertEquals(Task.TaskStatus.COMPLETED_BEGINNER, Utils.getDB().getTaskDao().load(task.getId()).getStatusEnum());
    }

    /** A new user signed in as LoginCreateView does it. */
    private static void signInNewUser(boolean isMale) {
        Screens.reset();
        AccountManager.getInstance().CreateUser("sam@example.com", "Sam", isMale, "", true, new RoamCallbacks.GenericCallback() {
            @Override
            public void onSuccess(Object values) {
            }

            @Override
            public void onFailure(String message, Object values) {
                // Throwing here fails the test at once if the account cannot be created.
                throw new AssertionError(message);
            }
        });
    }

    /**
     * HomeActivity opened in a new process, as LoginCreateView opens it (startChallenge set) or as a later
     * launch does; its start is waited for through a challenge-status listener, as the app registers one.
     */
    private void openHome(boolean startChallenge) {
        Screens.hostMedia();
        Screens.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        if (startChallenge) intent.putExtra("startChallenge", true);
        // Robolectric's setup() takes the activity through create, start and resume before the
        // listener is registered.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The counter is zeroed and the listener added before drawing, because the draw starts the
        // load, so the update cannot be missed.
        loads = 0;
        ChallengeManager.getInstance().addChallengeStatusUpdateListener(() -> loads++);
        Screens.draw(home); // the busy indicator starts the load once drawn
        Screens.waitFor(() -> loads == 1);
    }

    private static void assertStarted(User user) {
        for (Challenge c : user.getChallenges()) {
            assertTrue(c.getName(), c.getActive());
            // Eight-week challenges keep their progress in a separate status enum, so they are
            // checked through getEightWeekStatusEnum.
            if (c.getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK) {
                assertEquals(Challenge.EightWeekChallengeStatus.STARTED, c.getEightWeekStatusEnum());
            } else {
                assertEquals(Challenge.ChallengeStatus.STARTED, c.getStatusEnum());
            }
        }
        ChallengeManager manager = ChallengeManager.getInstance();
        assertEquals("6 Week Activator", manager.getMainActiveChallenge(Challenge.ChallengeType.MAIN).getName());
        assertEquals("8 Week Accelerator", manager.getMainActiveChallenge(Challenge.ChallengeType.EIGHT_WEEK).getName());
        assertEquals("Recruit Tests", manager.getAdditionalChallenges(0, true).get(0).getName());
    }

    private static Task firstMainTask() {
        // The first task of the first level of the first stage of the main challenge.
        return ChallengeManager.getInstance().getMainChallenge().getStages().get(0).getLevels().get(0).getTasks().get(0);
    }

    private static List<Long> challengeIds(User user) {
        List<Long> ids = new ArrayList<>();
        for (Challenge c : user.getChallenges()) ids.add(c.getId());
        return ids;
    }

    /** Rows per table. */
    private static Map<String, Long> rows() {
        // A TreeMap keeps the table names sorted, so a failure message lists them in a stable
        // order.
        Map<String, Long> rows = new TreeMap<>();
        for (AbstractDao<?, ?> dao : Utils.getDB().getAllDaos()) rows.put(dao.getTablename(), dao.count());
        return rows;
    }

    private static String asset(String name) throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // folder.
        return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), "UTF-8");
    }

    /** challenge/stage/level/task names as the files give them. */
    private static List<String> outline(String... files) throws Exception {
        List<String> out = new ArrayList<>();
        for (String file : files) {
            JSONArray challenges = new JSONObject(file).getJSONArray("challenges");
            for (int c = 0; c < challenges.length(); c++) {
                JSONObject challenge = challenges.getJSONObject(c);
                JSONArray stages = challenge.getJSONArray("stages");
                for (int s = 0; s < stages.length(); s++) {
                    JSONObject stage = stages.getJSONObject(s);
                    JSONArray levels = stage.getJSONArray("levels");
                    for (int l = 0; l < levels.length(); l++) {
                        JSONArray tasks = levels.getJSONObject(l).getJSONArray("tasks");
                        for (int t = 0; t < tasks.length(); t++) {
                            JSONObject task = tasks.getJSONObject(t);
                            // optJSONArray returns null when the key is absent, and that is
                            // counted as 0 objectives.
                            JSONArray objectives = task.optJSONArray("objectives");
                            out.add(challenge.getString("name") + "/" + challenge.getString("type") + "/" + stage.getString("name") + "/"
                                    + levels.getJSONObject(l).getString("name") + "/" + task.getString("name")
                                    + "/" + (objectives == null ? 0 : objectives.length())
                                    + (levels.getJSONObject(l).has("status") ? "/level done" : "") + (task.has("status") ? "/done" : ""));
                        }
                    }
                }
            }
        }
        return out;
    }

    /** The same, as the user's rows give them; the files' statuses (rest days) are the top ones. */
    private static List<String> outline(User user) {
        List<String> out = new ArrayList<>();
        for (Challenge challenge : user.getChallenges()) {
            boolean eightWeek = challenge.getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK;
            for (Stage stage : challenge.getStages()) {
                for (Level level : stage.getLevels()) {
                    // Only COMPLETE_L3 for eight-week rows, or COMPLETE_ADVANCED otherwise, counts
                    // as done. This matches a file entry that carries a status.
                    boolean levelDone = eightWeek ? EightWeekStatus.getEightWeekStatusFromString(level.getStatus()) == EightWeekStatus.EightWeekStatusE.COMPLETE_L3
                            : level.getStatusEnum() == Level.LevelStatus.COMPLETE_ADVANCED;
                    for (Task task : level.getTasks()) {
                        boolean done = eightWeek ? EightWeekStatus.getEightWeekStatusFromString(task.getStatus()) == EightWeekStatus.EightWeekStatusE.COMPLETE_L3
                                : task.getStatusEnum() == Task.TaskStatus.COMPLETED_ADVANCED;
                        // The challenge type is printed by its enum name, so the outlines match
                        // only if the files' "type" strings are those names.
                        out.add(challenge.getName() + "/" + challenge.getChallengeType() + "/" + stage.getName() + "/"
                                + level.getName() + "/" + task.getName() + "/" + task.getObjectives().size()
                                + (levelDone ? "/level done" : "") + (done ? "/done" : ""));
                    }
                }
            }
        }
        return out;
    }
}
