/*
 * Stores a small tree of rows through the database that Utils.getDB hands out, clears the session,
 * and reads each row back by walking the relations down from the user and back up to the
 * challenge. The second test runs every task status through the level, stage and challenge
 * rollups. It also checks that each status converts to its stored string and back, and that the
 * eight-week statuses and objective difficulties line up the same way. The values helper turns
 * Value rows into a float list, so a whole row list can be checked with one assertEquals.
 */
package nz.calvazo.defencecareers.forcefit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.DaoSession;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/** The app's database, opened as the app opens it, keeps a user's content and gives it back through its relations. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void storedContentReadsBackThroughRelations() {
        // Each insert returns the new row's key, and each child takes its parent's key as a
        // foreign key: challenge to user, stage to theme and challenge, level to stage, task to
        // level, objective to task.
        DaoSession db = Utils.getDB();
        long userId = db.insert(new User(null, "Sam", "sam@example.com", true, -1f, -1f, "", null));
        // A second user, so the load by key below has another row to pass over.
        db.insert(new User(null, "Kim", "kim@example.com", false, -1f, -1f, "", null));
        // The type is stored as the ordinal of ChallengeType, and the string "started" must read
        // back as ChallengeStatus.STARTED.
        long challengeId = db.insert(new Challenge(null, "6 Week Activator", "started", true, Challenge.ChallengeType.MAIN.ordinal(), 0, userId));
        long themeId = db.insert(new StageTheme(null, "FFFFFF", "888888"));
        long stageId = db.insert(new Stage(null, "Week 1", "incomplete", true, null, 0, "bg", themeId, challengeId));
        long levelId = db.insert(new Level(null, "01", "incomplete", 0, stageId));
        long taskId = db.insert(new Task(null, "Press Ups", "exercise", "completed_beginner", 0, "", "", "", 1, "", null, levelId));
        // The test expects Beginner first under the task, so its 10 and 12 must come back before
        // Advanced's 20.
        long beginner = db.insert(new Objective(null, "Beginner", "", 0, 0, "incomplete", taskId));
        long advanced = db.insert(new Objective(null, "Advanced", "", 1, 1, "incomplete", taskId));
        // Each Value sets either an objective key or a task key and leaves the other 0; which one
        // is set decides whether getValues or getUserResults returns it.
        db.insert(new Value(null, 10f, beginner, 0));
        db.insert(new Value(null, 12f, beginner, 0));
        db.insert(new Value(null, 20f, advanced, 0));
        db.insert(new Value(null, 15f, 0, taskId)); // the user's own result for the task

        // read back from the rows, not from the objects just stored
        db.clear();
        // Utils.getDB() is called again, so the load goes through whatever session it hands out
        // after the clear.
        User user = Utils.getDB().getUserDao().load(userId);
        List<Challenge> challenges = user.getChallenges();
        assertEquals(1, challenges.size());
        Challenge challenge = challenges.get(0);
        assertEquals("6 Week Activator", challenge.getName());
        assertEquals(Challenge.ChallengeType.MAIN, challenge.getChallengeType());
        assertEquals(Challenge.ChallengeStatus.STARTED, challenge.getStatusEnum());
        Stage stage = challenge.getStages().get(0);
        assertEquals("Week 1", stage.getName());
        assertEquals("FFFFFF", stage.getTheme().getLabelColour());
        Level level = stage.getLevels().get(0);
        assertEquals("01", level.getName());
        Task task = level.getTasks().get(0);
        assertEquals("Press Ups", task.getName());
        assertEquals(Task.TaskStatus.COMPLETED_BEGINNER, task.getStatusEnum());
        List<Objective> objectives = task.getObjectives();
        assertEquals(2, objectives.size());
        // Float lists compare element by element with equals, so 10f and 12f must come back
        // exactly and in the order they were inserted.
        assertEquals(Arrays.asList(10f, 12f), values(objectives.get(0).getValues()));
        assertEquals(Arrays.asList(20f), values(objectives.get(1).getValues()));
        assertEquals(Arrays.asList(15f), values(task.getUserResults()));
        // and back up the tree, as the status rollups walk it
        assertEquals(challengeId, (long) task.getParentChallenge().getId());
    }

    /**
     * The status rollups index one enum by another's ordinal and store each as a string: task, level, stage and
     * challenge statuses must line up, read back from their strings, and meet the objective difficulties.
     */
    @Test
    public void statusConversionsLineUp() {
        // Indexed by a task status's ordinal, so each TaskStatus needs an entry here, and the
        // first task status must roll up to STARTED rather than to a status of the same name.
        Challenge.ChallengeStatus[] challengeOf = {Challenge.ChallengeStatus.STARTED,
                Challenge.ChallengeStatus.COMPLETE_BEGINNER, Challenge.ChallengeStatus.COMPLETE_ADVANCED};
        for (Task.TaskStatus task : Task.TaskStatus.values()) {
            assertEquals(task, Task.getEnumFromStringStatus(Task.getStringFromEnumStatus(task)));
            Level.LevelStatus level = Level.getStatusFromTaskStatus(task);
            // A level status's name is its task status's name with COMPLETED shortened to
            // COMPLETE, e.g. COMPLETED_BEGINNER gives COMPLETE_BEGINNER.
            assertEquals(task.name().replace("COMPLETED", "COMPLETE"), level.name());
            assertEquals(level, Level.getEnumFromStringStatus(Level.getStringFromEnumStatus(level)));
            Stage.StageStatus stage = Stage.getStatusFromLevelStatus(level);
            assertEquals(level.name(), stage.name());
            Challenge.ChallengeStatus challenge = Challenge.getStatusFromStageStatus(stage);
            assertEquals(challengeOf[task.ordinal()], challenge);
            assertEquals(challenge, Challenge.getStatusEnumFromString(Challenge.getStatusStringFromEnum(challenge)));
            // The difficulty derived from a task status must lead back to that same task status.
            assertEquals(task, Task.getTaskStatusForDifficulty(Objective.getDifficultyForTaskStatus(task)));
        }
        for (EightWeekStatus.EightWeekStatusE week : EightWeekStatus.EightWeekStatusE.values()) {
            assertEquals(week, EightWeekStatus.getEightWeekStatusFromString(EightWeekStatus.getStringFromEightWeekStatus(week)));
            Challenge.EightWeekChallengeStatus challenge = Challenge.getEightWeekStatusFromStageStatus(week);
            String stored = Challenge.getEightWeekStatusStringFromEnum(challenge);
            assertEquals(challenge, Challenge.getEightWeekStatusEnumFromString(stored));
            // INCOMPLETE is the one week status whose challenge counterpart has another name,
            // STARTED, so the name checks below skip it.
            if (week == EightWeekStatus.EightWeekStatusE.INCOMPLETE) {
                assertEquals(Challenge.EightWeekChallengeStatus.STARTED, challenge);
            } else {
                assertEquals(week.name(), challenge.name());
                // the trophy and achievement screens read a challenge's status as a week's
                assertEquals(week, EightWeekStatus.getEightWeekStatusFromString(stored));
                // COMPLETE_Ln passes the objectives of difficulty n-1 (the files give 0..2)
                assertEquals(week.ordinal() - 1, Objective.getDifficultyForEightWeekStatus(week));
            }
        }
        // statuses the code has no string for read as the lowest
        assertEquals(Level.LevelStatus.INCOMPLETE, Level.getEnumFromStringStatus(Task.TASKSTATUS_COMPLETED_ADV_STR));
        assertEquals(Challenge.ChallengeStatus.UNSTARTED, Challenge.getStatusEnumFromString("complete_l1"));
    }

    /**
     * Copies each Value's number, in row order, into a list of the same size; an empty row list
     * gives an empty list.
     */
    private static List<Float> values(List<Value> rows) {
        Float[] out = new Float[rows.size()];
        for (int i = 0; i < out.length; i++) out[i] = rows.get(i).getValue();
        return Arrays.asList(out);
    }
}
