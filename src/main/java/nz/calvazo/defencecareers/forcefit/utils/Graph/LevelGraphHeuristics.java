/*
 * Computes graph values for one level from its tasks, skipping rest tasks and, when a filter is
 * given, tasks of another type. expectedPlotsWithFilter gives one expected value per difficulty,
 * and userPlotWithFilter gives one value for the user's progress. Both leave per-task scoring to
 * TaskGraphHeuristics. Eight-week challenges reduce task values with Utils.findMinValue; other
 * challenges sum them, or average them in the stage-overview context.
 */
package nz.calvazo.defencecareers.forcefit.utils.Graph;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public final class LevelGraphHeuristics {

    public static List<Float> expectedPlotsWithFilter(TaskFilter filter, GraphHeuristicsShared.GraphContext graphContext, Level level) {
        int highestPosibleDifficulty =  level.getHighestPossibleDifficulty();

        // One bucket per difficulty from 0 to the level's highest. Each included task adds one
        // value to every bucket, so the buckets are either all empty or all the same size.
        ArrayList<ArrayList<Float>> taskPlots = new ArrayList<>();
        int difficulty;

        for(difficulty = 0; difficulty <= highestPosibleDifficulty; difficulty++) {
            taskPlots.add(new ArrayList<Float>());
        }

        List<Task> tasks = level.getTasks();

        for(Task task : tasks) {
            // A null filter keeps every task type; rest and rest_day tasks never contribute.
            if((filter == null || filter.getType().equals(task.getType())) &&
                    (!task.getType().equals("rest_day") && !task.getType().equals("rest"))) {
                for(difficulty = 0; difficulty <= highestPosibleDifficulty; difficulty++) {
                    double expectedPlot = TaskGraphHeuristics.expectedHeuristicForDifficulty(difficulty, task);
                    List<Float> plotArray = taskPlots.get(difficulty);
                    plotArray.add((float)expectedPlot);
                }
            }
        }

        // Reduce the task plots of each difficulty into a single value per difficulty.
        // Difficulties without any task plots are skipped.

        ArrayList<Float> levelPlots = new ArrayList<>();
        // The result therefore has no entries when no task matches, and otherwise one per
        // difficulty. Example outside eight-week: tasks worth 0.1 and 0.3 at difficulty 2 give 0.2
        // in the stage overview and 0.4 in the challenge overview.
        if(level.getParentStage().getParentChallenge().getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK) {
            for(List<Float> array : taskPlots) {
                if(array.size() > 0) {
                    // Only take the plot of the task which has the 'lowest' value
                    float min = Utils.findMinValue(array);
                    levelPlots.add(min);
                }
            }
        } else {
            for (List<Float> array : taskPlots) {
                if (array.size() > 0) {
                    float sum = 0;
                    for (Float num : array) {
                        sum += num;
                    }
                    if(graphContext == GraphHeuristicsShared.GraphContext.kGraphContext_StageOverview) {
                        float average = sum / array.size();
                        levelPlots.add(average);
                    } else {
                        levelPlots.add(sum);
                    }
                }
            }
        }

        return levelPlots;
    }

    public static float userPlotWithFilter(TaskFilter filter, GraphHeuristicsShared.GraphContext graphContext, Level level) {

        ArrayList<Float> userPlots = new ArrayList<>();

        List<Task> tasks = level.getTasks();

        for(Task task : tasks) {
            if((filter == null || filter.getType().equals(task.getType())) &&
                    (!task.getType().equals("rest_day") && !task.getType().equals("rest"))) {
                // Plot the user
                if(task.isComplete() || task.getUserResults().size() > 0) {
                    float userPlot = TaskGraphHeuristics.plot(task);
                    userPlots.add(userPlot);
                } else {
                    userPlots.add(0.0f);
                }
            }
        }

        // Holds the reduced value, the average or the sum, depending on challenge type and
        // context.
        float average;
        if(userPlots.size() == 0) {
            // No matching tasks: return the lowest float as a marker that callers skip
            return -Float.MAX_VALUE;
        } else if(level.getParentStage().getParentChallenge().getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK){
            // This is an 8week programme so the the score is based on the lowest value.
            average = Utils.findMinValue(userPlots);
        } else {
            float sum = 0;
            for (int task = 0; task < userPlots.size(); task++) {
                float value = userPlots.get(task);
                sum += value;
            }
            // For task plots [0.4, 0.0, 0.2] this yields 0.2 in the stage overview and 0.6
            // otherwise.
            if(graphContext == GraphHeuristicsShared.GraphContext.kGraphContext_StageOverview) {
                average = sum / userPlots.size();
            } else {
                average = sum;
            }
        }

        return average;
    }
}
