/*
 * Runs one JSON config through a single database transaction, inserting a tree of rows per
 * challenge: challenge, then trophies and task filters, then stages with their themes, levels and
 * tasks, and below each task its info, images, objectives with values, and sets of groups of
 * exercises. Each insert returns the row id that the next level down stores as its parent link.
 * The session and eight-week flag are instance fields that parseJSONIntoDB sets first and the
 * helpers read, so the helpers only work inside that call. Replacing a challenge walks the same
 * tree bottom-up and deletes it.
 */
package nz.calvazo.defencecareers.forcefit.config;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.managers.AccountManager;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.DaoSession;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.FilterExerciseInfo;
import nz.calvazo.defencecareers.forcefit.models.FilterVideoUrl;
import nz.calvazo.defencecareers.forcefit.models.Image;
import nz.calvazo.defencecareers.forcefit.models.Info;
import nz.calvazo.defencecareers.forcefit.models.InfoSection;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.ObjectiveColour;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.models.Trophy;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.models.xGroup;
import nz.calvazo.defencecareers.forcefit.models.xSet;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Reads a challenge config file (see the JSON files in assets) into the signed-in user's challenges.
 * The keys are the entity field names: {"challenges": [challenge]}, where a challenge has name, type
 * (a ChallengeType name), index, trophies, taskFilters and stages; a stage has name, backgroundImage,
 * theme, trophies and levels; a level has name and tasks; a task has name, type, distances, levelCount,
 * images (names), info (sections), objectives (with their values) and sets of groups of exercises.
 * Statuses start incomplete unless a level or task gives its own status. Lists keep the file's order.
 */
public class ChallengeJSONParser {

    /**
     * Worked out once when the class loads; used as the default status string for eight-week
     * stages, levels and tasks, and for every exercise.
     */
    private static final String EIGHT_WEEK_INCOMPLETE = EightWeekStatus.getStringFromEightWeekStatus(EightWeekStatus.EightWeekStatusE.INCOMPLETE);

    /**
     * Set at the start of each parseJSONIntoDB call and shared by every add and delete helper
     * below.
     */
    private DaoSession session;

    /** Whether the challenge being built is an eight-week one, whose statuses are EightWeekStatus strings. */
    private boolean eightWeek;

    /**
     * Adds each challenge of the file to the signed-in user. A challenge the user already has (same name
     * and type) is left as it is, unless resetProgress is set: then its old rows are deleted and it is
     * built again. MAIN and EIGHT_WEEK challenges are added unstarted and inactive, for ChallengeManager
     * to start; ADDITIONAL ones are added started and active.
     *
     * @return false if the file can't be read; the database is then left unchanged
     */
    public boolean parseJSONIntoDB(String json, boolean resetProgress) {
        User user = AccountManager.getInstance().getCurrentLoggedInUser();
        // The session must be stored before any helper runs, since they all insert or delete
        // through it.
        session = Utils.getDB();
        SQLiteDatabase db = session.getDatabase();
        // Every insert and delete below joins this one transaction, so a failed parse rolls back
        // the whole file rather than leaving some challenges half built.
        db.beginTransaction();
        try {
            JSONArray challenges = new JSONObject(json).getJSONArray("challenges");
            for (int i = 0; i < challenges.length(); i++) {
                JSONObject o = challenges.getJSONObject(i);
                // The type must be the exact name of a ChallengeType constant, e.g. "MAIN"; the
                // match is case-sensitive.
                Challenge.ChallengeType type = Challenge.ChallengeType.valueOf(o.getString("type"));
                Challenge old = null;
                for (Challenge c : user.getChallenges()) {
                    // If the user has two challenges with the same type and name, the last one in
                    // the list is the one replaced.
                    if (c.getChallengeType() == type && c.getName().equals(o.getString("name"))) old = c;
                }
                if (old != null) {
                    // Without resetProgress, a challenge that exists already is skipped, so
                    // running the same file twice adds nothing the second time.
                    if (!resetProgress) continue;
                    deleteChallenge(old);
                }
                addChallenge(o, type, user.getId());
            }
            // Reached only after every challenge has been handled; if it is never marked
            // successful, endTransaction rolls back.
            db.setTransactionSuccessful();
            return true;
        } catch (JSONException e) {
            Utils.log("ChallengeJSONParser: " + e.getMessage());
            return false;
        } finally {
            // Runs on both success and failure, so the transaction is always closed and the user's
            // challenge list is reset even when the file is bad.
            db.endTransaction();
            user.resetChallenges();
        }
    }

    private void addChallenge(JSONObject o, Challenge.ChallengeType type, long userId) throws JSONException {
        // Must be set before addStage and addTask run, because they read this flag to choose
        // status strings for the whole challenge.
        eightWeek = type == Challenge.ChallengeType.EIGHT_WEEK;
        boolean additional = type == Challenge.ChallengeType.ADDITIONAL;
        String status = eightWeek ? Challenge.getEightWeekStatusStringFromEnum(Challenge.EightWeekChallengeStatus.UNSTARTED)
                : Challenge.getStatusStringFromEnum(additional ? Challenge.ChallengeStatus.STARTED : Challenge.ChallengeStatus.UNSTARTED);
        // A missing "index" becomes 0 through optInt; the returned row id becomes the parent of
        // the trophies, filters and stages below.
        long id = session.insert(new Challenge(null, o.getString("name"), status, additional, type.ordinal(), o.optInt("index"), userId));

        // A 0 stage id marks these as challenge trophies.
        addTrophies(list(o, "trophies"), 0, id);
        JSONArray filters = list(o, "taskFilters");
        for (int i = 0; i < filters.length(); i++) {
            JSONObject f = filters.getJSONObject(i);
            // Missing filter fields become empty strings through optString, not null.
            long filterId = session.insert(new TaskFilter(null, f.optString("name"), f.optString("type"), f.optString("description"),
                    f.optString("image"), f.optString("thumbnail"), id));
            JSONArray urls = list(f, "videoUrls");
            for (int j = 0; j < urls.length(); j++) session.insert(new FilterVideoUrl(null, urls.getString(j), filterId));
            JSONArray items = list(f, "exerciseInfoItems");
            for (int j = 0; j < items.length(); j++) session.insert(new FilterExerciseInfo(null, items.getString(j), filterId));
        }
        JSONArray stages = list(o, "stages");
        // The loop position becomes the stage index, so the first stage in the file gets 0.
        for (int i = 0; i < stages.length(); i++) addStage(stages.getJSONObject(i), i, id);
    }

    private void addStage(JSONObject o, int index, long challengeId) throws JSONException {
        JSONObject t = o.getJSONObject("theme");
        // Each stage gets its own theme row, so deleting a stage's theme later touches no other
        // stage.
        long themeId = session.insert(new StageTheme(null, t.optString("labelColour"), t.optString("incompleteColour")));
        JSONArray colours = list(t, "objectiveColours");
        for (int i = 0; i < colours.length(); i++) session.insert(new ObjectiveColour(null, colours.getString(i), themeId));

        String status = eightWeek ? EIGHT_WEEK_INCOMPLETE : Stage.getStringFromEnumStatus(Stage.StageStatus.INCOMPLETE);
        // The fourth argument is true only for the stage at index 0; the index argument keeps the
        // file's order.
        long id = session.insert(new Stage(null, o.getString("name"), status, index == 0, null, index,
                o.optString("backgroundImage"), themeId, challengeId));
        // Here the challenge id is 0, which marks these as stage trophies.
        addTrophies(list(o, "trophies"), id, 0);

        JSONArray levels = list(o, "levels");
        for (int i = 0; i < levels.length(); i++) {
            JSONObject l = levels.getJSONObject(i);
            // A level may give its own status: {"name":"L1","status":"COMPLETE"} stores
            // "COMPLETE", and without that key the incomplete string for the challenge type is
            // stored.
            long levelId = session.insert(new Level(null, l.getString("name"), l.optString("status",
                    eightWeek ? EIGHT_WEEK_INCOMPLETE : Level.getStringFromEnumStatus(Level.LevelStatus.INCOMPLETE)), i, id));
            JSONArray tasks = list(l, "tasks");
            for (int j = 0; j < tasks.length(); j++) addTask(tasks.getJSONObject(j), j, levelId);
        }
    }

    private void addTask(JSONObject o, int index, long levelId) throws JSONException {
        // Stays null when the task has no "info" array, so no Info row is created and the task
        // stores a null link.
        Long infoId = null;
        JSONArray sections = o.optJSONArray("info");
        if (sections != null) {
            infoId = session.insert(new Info());
            for (int i = 0; i < sections.length(); i++) {
                JSONObject s = sections.getJSONObject(i);
                session.insert(new InfoSection(null, s.optString("name"), s.optString("description"), s.optString("steps"),
                        s.optString("video_url"), s.optString("thumbnail_url"), infoId));
            }
        }
        // This works like the level status: a status in the file wins, otherwise the incomplete
        // string for this challenge type is used.
        String status = o.optString("status", eightWeek ? EIGHT_WEEK_INCOMPLETE : Task.getStringFromEnumStatus(Task.TaskStatus.INCOMPLETE));
        long id = session.insert(new Task(null, o.getString("name"), o.getString("type"), status, index, o.optString("distances"),
                o.optString("description"), o.optString("note"), o.optInt("levelCount"), o.optString("levels"), infoId, levelId));

        JSONArray images = list(o, "images");
        // Task images carry the task id and 0 in the other owner slot, the reverse of trophy
        // images in addTrophies.
        for (int i = 0; i < images.length(); i++) session.insert(new Image(null, images.getString(i), 0, id));

        JSONArray objectives = list(o, "objectives");
        for (int i = 0; i < objectives.length(); i++) {
            JSONObject ob = objectives.getJSONObject(i);
            // "difficulty" is required through getInt, and a missing key aborts the whole file;
            // the loop index keeps the objectives in order.
            long objectiveId = session.insert(new Objective(null, ob.optString("name"), ob.optString("description"), ob.getInt("difficulty"),
                    i, Objective.getStringFromEnumStatus(Objective.ObjectiveStatus.INCOMPLETE), id));
            JSONArray values = list(ob, "values");
            // Values are read as doubles and narrowed to float, so 12.5 is stored exactly but a
            // value such as 0.1 is rounded to float precision.
            for (int j = 0; j < values.length(); j++) session.insert(new Value(null, (float) values.getDouble(j), objectiveId, 0));
        }

        JSONArray sets = list(o, "sets");
        for (int i = 0; i < sets.length(); i++) {
            JSONObject s = sets.getJSONObject(i);
            // A missing set minLevel is stored as null, unlike groups and exercises, where a
            // missing minLevel becomes 1.
            long setId = session.insert(new xSet(null, s.optString("description"), s.has("minLevel") ? s.getInt("minLevel") : null,
                    s.optBoolean("stabilityWarmUp"), id));
            JSONArray groups = list(s, "groups");
            for (int j = 0; j < groups.length(); j++) {
                JSONObject g = groups.getJSONObject(j);
                long groupId = session.insert(new xGroup(null, g.optInt("minLevel", 1), setId));
                JSONArray exercises = list(g, "exercises");
                for (int k = 0; k < exercises.length(); k++) {
                    JSONObject e = exercises.getJSONObject(k);
                    // The exercise index k restarts at 0 in each group, and exercises always get
                    // the eight-week incomplete status whatever the challenge type.
                    session.insert(new Exercise(null, k, EIGHT_WEEK_INCOMPLETE, e.getString("type"), e.optInt("minLevel", 1),
                            e.optString("levels"), e.optString("restTimes"), e.optString("repetitions"), groupId));
                }
            }
        }
    }

    /** Trophies of a stage (challengeId 0) or of a challenge (stageId 0), each with its image names. */
    private void addTrophies(JSONArray trophies, long stageId, long challengeId) throws JSONException {
        for (int i = 0; i < trophies.length(); i++) {
            JSONObject o = trophies.getJSONObject(i);
            long id = session.insert(new Trophy(null, o.optString("name"), o.optString("description"), o.getInt("difficulty"),
                    o.optString("type"), stageId, challengeId));
            JSONArray images = list(o, "images");
            for (int j = 0; j < images.length(); j++) session.insert(new Image(null, images.getString(j), id, 0));
        }
    }

    /** Deletes the challenge with every row below it, the user's results included. */
    private void deleteChallenge(Challenge challenge) {
        // Each level of the tree is cleared before the row it points to, so no child row is left
        // referring to a deleted parent.
        for (Stage stage : challenge.getStages()) {
            for (Level level : stage.getLevels()) {
                for (Task task : level.getTasks()) {
                    for (Objective objective : task.getObjectives()) {
                        deleteAll(objective.getValues());
                        session.delete(objective);
                    }
                    // User results are deleted together with the task, so a reset loses the
                    // recorded progress for it.
                    deleteAll(task.getUserResults());
                    deleteAll(task.getImages());
                    for (xSet set : task.getSets()) {
                        for (xGroup group : set.getGroups()) {
                            deleteAll(group.getExercises());
                            session.delete(group);
                        }
                        session.delete(set);
                    }
                    Info info = task.getTaskInfo();
                    if (info != null) {
                        deleteAll(info.getSections());
                        session.delete(info);
                    }
                    session.delete(task);
                }
                session.delete(level);
            }
            deleteTrophies(stage.getTrophies());
            // The theme goes after the stage's trophies and before the stage, and its objective
            // colours go before the theme.
            deleteAll(stage.getTheme().getObjectiveColours());
            session.delete(stage.getTheme());
            session.delete(stage);
        }
        deleteTrophies(challenge.getTrophies());
        for (TaskFilter filter : challenge.getTaskFilters()) {
            deleteAll(filter.getVideoUrls());
            deleteAll(filter.getExerciseInfoItems());
            session.delete(filter);
        }
        session.delete(challenge);
    }

    private void deleteTrophies(List<Trophy> trophies) {
        for (Trophy trophy : trophies) {
            deleteAll(trophy.getImages());
            session.delete(trophy);
        }
    }

    private void deleteAll(List<?> rows) {
        // Each row is deleted one at a time through the session; an empty list deletes nothing.
        for (Object row : rows) session.delete(row);
    }

    /** The array under the key, empty if there is none. */
    private static JSONArray list(JSONObject o, String key) {
        // optJSONArray returns null when the key is missing or holds something other than an
        // array, and both cases become an empty array here.
        JSONArray a = o.optJSONArray(key);
        return a != null ? a : new JSONArray();
    }
}
