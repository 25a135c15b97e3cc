package nz.calvazo.defencecareers.forcefit.utils.Graph;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.Value;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Turns a task's objectives and user results into plot values. The eight-week type uses levels
 * reached; the other types use a capped ratio against difficulty 0.
 */
public final class TaskGraphHeuristics {

    /**
     * Caps the individual task score to somthing appropriate
     */
    public static final float CAP = 1.5f;

    /**
     * Scales the heuristic by stage position on a quarter sine wave. For example, with 4 stages,
     * stage 2 gives sin(0.5 * pi/2) ≈ 0.707, times 0.25 ≈ 0.177 of the heuristic. The last stage
     * reaches 0.25.
     */
    public static float calculatePlotFromHeuristic(float heuristic, Task task) {
        Level parentLevel = task.getParentLevel();
        Stage parentStage = parentLevel.getParentStage();
        Challenge parentChallenge = parentStage.getParentChallenge();

        float curStage = parentStage.getIndex() + 1;
        float stageCount = parentChallenge.getStages().size();

        float plot = (float)(heuristic * (0.5 * (Math.sin((1.0f / stageCount) * curStage * (0.5 * Math.PI)) / 2)));
        return plot;
    }

    /**
     * With 4 objectives, level 1 gives base 2 * 0.25 = 0.5. In stage 2 of 4 this adds 0.125 * 2 =
     * 0.25, so the result is 0.75. The offset is added only when the base is above 0.
     */
    private static float eightWeekPlotForLevel(int level, Task task) {
        float levelAchieved = level + 1;
        float plotPerLevel =  1.0f / task.getObjectives().size();
        float basePlot = levelAchieved * plotPerLevel;

        float curStage = task.getParentStage().getIndex()+1;
        float stageCount = task.getParentChallenge().getStages().size();
        float plotOffsetPerStage =  (0.5f / (float)stageCount);
        float finalPlot = basePlot + (basePlot > 0 ? (plotOffsetPerStage * curStage) : 0);

        return finalPlot;
    }

    /**
     * Generate plot is the plot for the user given their current tasks
     * @return the plot score to be plotted
     */
    public static float plot(Task task) {
        // For the eight-week type, the result is the level plot itself. It is not capped and not
        // stage-scaled.
        float heuristic = 0;
        if(task.getParentChallenge().getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK) {
            int levelAchieved = task.getHighestDifficultyCompleted();
            heuristic = eightWeekPlotForLevel(levelAchieved, task);
        } else {
            switch (task.getTaskType()) {
                case kTaskType_RunTime:
                    heuristic = heuristicForRunTime(task);
                    break;
                case kTaskType_RunDistance:
                    heuristic = heuristicForRunDistance(task);
                    break;
                case kTaskType_SetsAndReps:
                    heuristic = heuristicForSetsAndReps(task);
                    break;
                default:
                    Utils.log("Generating plot for unknown task type %@" + task.getType());
                    return 0;
            }

            // The cap comes before stage scaling, so a task can plot at most CAP times the stage
            // factor.
            heuristic = Math.min(heuristic, CAP);
            heuristic = calculatePlotFromHeuristic(heuristic, task);

            Utils.log(String.format("USER:%s %s %.2f", task.getName(), task.getParentLevel().getParentStage().getName(), heuristic));
        }
        return heuristic;
    }

    /**
     * Generate a heuristic for run task based on time
     * @param task the task for which the heuristic is generated
     * @return the heuristic value
     */
    public static float heuristicForRunTime(Task task) {

        float result = 0;
        // A null or empty result list gives 0. The first value is read as the user's time.
        List<Value> values = task.getUserResults();

        if(values != null && !values.isEmpty()) {
            Value timeValue = values.get(0);

            // If we took longer then the time will be higher and the task easier
            Objective lowestObj = task.getObjectiveForDifficulty(0);
            float lowestTime = lowestObj.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();

            // This is the user's time as a multiple of the difficulty-0 time. For example, 600
            // against 500 gives 1.2, so a slower time gives a higher value.
            result = 1.0f / lowestTime * timeValue.getValue();
        }
        return result;
    }

    /**
     * Generate a heuristic for run task based on distance
     * @param task the task for which the heuristic is generated
     * @return the heuristic value
     */
    public static float heuristicForRunDistance(Task task) {

        float result = 0;

        List<Value> values = task.getUserResults();

        if(values != null && !values.isEmpty()) {
            // Results are read as time at index 0 and distance at index 1, so a list of size 1
            // throws here.
            Value timeValue = values.get(0);

            Value distanceValue = values.get(1);

            // If we took longer then the time will be higher and the task easier
            Objective objective = task.getObjectiveForDifficulty(0);
            float lowestTimeValue = objective.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();
            float lowestDistanceValue = objective.getValues().get(Task.RunTaskValueType.kRunTask_DistanceValue.ordinal()).getValue();

            float r = lowestDistanceValue / lowestTimeValue;

            float distInMeters = distanceValue.getValue();
            float pace = distInMeters / timeValue.getValue();
            // This is the user's pace relative to the difficulty-0 pace. For example, a base of 2
            // and a user pace of 3 gives 1.5.
            result = 1.0f / r * pace;
        }

        return result;
    }

    /**
     * Generate a heuristic for sets and reps based on the reps completed
     * @param task the task for which the heuristic is generated
     * @return the heuristic value
     */
    public static float heuristicForSetsAndReps(Task task) {

        // Unlike the run heuristics, a null result list is not checked here and throws.
        Objective objBase = task.getObjectiveForDifficulty(0);

        // The base is at least 1 to avoid dividing by zero
        float r = Math.max(expectedSetsAndRepsHeuristicForObjective(objBase),1);

        List<Value> resultsArray = task.getUserResults();

        float setsAchievedValue;
        if(resultsArray.isEmpty()) {
            setsAchievedValue = 0;
        } else {
            setsAchievedValue =  resultsArray.get(0).getValue();
        }

        int maxSets = (int)objBase.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_SetsValue.ordinal()).getValue().floatValue();
        int setsAchieved = (int) setsAchievedValue;

        int repsValue = (int) objBase.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_RepsRangeBeginValue.ordinal()).getValue().floatValue();
        int totalReps = 0;
        // Below maxSets, each set counts as the base rep start. At or above it, rep counts are
        // read from results[1..setsAchieved], so results must hold that many entries.
        for (int i=0; i < setsAchieved ; i++) {
            if(setsAchieved < maxSets) {
                // We only actually get the value for the maximum reps per set if we completed all the required sets.
                totalReps += repsValue;
            } else {
                // Take the 'actual' rep value
                totalReps += (int)resultsArray.get(i+1).getValue().floatValue();
            }
        }

        // Special case for pull up's if we complete all the sets of the top level then we give full score.
        if(task.getType().equals("pullup") && (task.getHighestDifficultyCompleted() == task.getHighestPossibleDifficulty())) {
            float advancedRepsBase =  task.getObjectiveForDifficulty(task.getHighestPossibleDifficulty()).getValues().get(Task.ExerciseTaskValueType.kExerciseTask_RepsRangeEndValue.ordinal()).getValue();
            advancedRepsBase *= task.getObjectiveForDifficulty(task.getHighestPossibleDifficulty()).getValues().get(Task.ExerciseTaskValueType.kExerciseTask_SetsValue.ordinal()).getValue();

            if(totalReps < advancedRepsBase) {
                // Treat it as though we performed max reps on each set.
                totalReps = (int)advancedRepsBase;
            }
        }

        // Divide the reps by the number of sets still missing, never by less than 1.
        if(setsAchieved == 0) {
            setsAchieved = 1;
        }
        int denominator = maxSets - setsAchieved;
        if(denominator <= 0) {
            denominator = 1;
        }
        // This is integer division, so the fraction is lost before conversion to float. For
        // example, 7 / 2 gives 3.
        float h = totalReps / denominator;
        float value = 1.0f / r *  h;
        return value;
    }

    /**
     * Generate the expected plot for an objective given the difficulty
     * @param difficulty the index difficulty to calculate the expected plot at
     * @param task   the  associated tasks
     * @return the expected plot value
     */
    public static float expectedHeuristicForDifficulty(int difficulty, Task task) {
        float plot = 0;

        if(task.getParentChallenge().getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK) {
            plot = eightWeekPlotForLevel(difficulty, task);
        } else {

            float heuristic;
            switch (task.getTaskType()) {
                case kTaskType_RunTime:
                    heuristic = expectedRunTimeHeuristicForDifficulty(difficulty, task);
                    break;
                case kTaskType_RunDistance:
                    heuristic = expectedRunDistanceHeuristicForDifficulty(difficulty, task);
                    break;
                case kTaskType_SetsAndReps:
                    heuristic = expectedSetsAndRepsHeuristicForDifficulty(difficulty, task);
                    break;
                default:
                    Utils.log("Generating plot for unknown task type! : " + task.getType());
                    return 0;
            }

            // Apply a cap to the heuristic value
            heuristic = Math.min(heuristic, CAP);

            plot = calculatePlotFromHeuristic(heuristic, task);
        }

        return plot;
    }

    public static float expectedRunDistanceHeuristicForDifficulty(int difficulty, Task task) {
        Objective objective = task.getObjectiveForDifficulty(difficulty);
        float timeValue = objective.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();
        float distanceValue = objective.getValues().get(Task.RunTaskValueType.kRunTask_DistanceValue.ordinal()).getValue();

        Objective lowestObj = task.getObjectiveForDifficulty(0);
        float lowestTime = lowestObj.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();
        float lowestDist = lowestObj.getValues().get(Task.RunTaskValueType.kRunTask_DistanceValue.ordinal()).getValue();

        float lowestPace = lowestDist / lowestTime;
        float objPace = distanceValue / timeValue;

        // The objective's pace over the difficulty-0 pace. Difficulty 0 therefore always gives 1
        // unless a time is 0.
        return 1.0f / lowestPace * objPace;
    }

    public static float expectedRunTimeHeuristicForDifficulty(int difficulty, Task task) {
        Objective objective = task.getObjectiveForDifficulty(difficulty);
        float timeValue = objective.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();

        Objective lowestObj = task.getObjectiveForDifficulty(0);
        float lowestTime = lowestObj.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();

        // The same ratio as heuristicForRunTime, so difficulty 0 gives exactly 1.
        float h = 1.0f / lowestTime * timeValue;
        return h;
    }

    public static float expectedSetsAndRepsHeuristicForDifficulty(int difficulty, Task task) {
        // Get the base difficulty
        Objective objBase = task.getObjectiveForDifficulty(0);
        float r = expectedSetsAndRepsHeuristicForObjective(objBase);

        // Needed to stop divide by zero
        if(r == 0)
            r = 1;

        // Calculate the difficulty value
        Objective objToCompare = task.getObjectiveForDifficulty(difficulty);
        float h = expectedSetsAndRepsHeuristicForObjective(objToCompare);

        // This is the volume over the difficulty-0 volume. For example, 3x10 against 2x10 gives
        // 1.5.
        return h*(1.0f / r );
    }

    /**
     * The rep-range index comes from ExerciseTaskValueType order, so the objective's values must
     * be stored in that enum order.
     */
    public static float expectedSetsAndRepsHeuristicForObjective(Objective objective) {
        float sets = objective.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_SetsValue.ordinal()).getValue();

        // Pull-ups at the highest difficulty use the end of the rep range.
        if(objective.getParentTask().getType().equals("pullup")) {
            float reps;
            if(objective.getDifficulty() == objective.getParentTask().getHighestPossibleDifficulty()) {
                // The reps are the end range
                reps = objective.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_RepsRangeEndValue.ordinal()).getValue();
            } else {
                reps = objective.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_RepsRangeBeginValue.ordinal()).getValue();
            }
            return sets * reps;
        } else {
            float reps = objective.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_RepsRangeBeginValue.ordinal()).getValue();
            return sets * reps;
        }
    }
}
