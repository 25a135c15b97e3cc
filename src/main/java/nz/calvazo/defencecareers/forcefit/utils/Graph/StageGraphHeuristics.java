/*
 * Combines per-level values from LevelGraphHeuristics into stage values. levelPlotsWithFilter
 * lists one user value for each level that has matching tasks. The two expected-plot methods
 * gather each level's per-difficulty values and either keep them as per-level lists or fold them
 * into one value per difficulty. ChallengeGraphHeuristics calls this class with the
 * challenge-overview context.
 */
package nz.calvazo.defencecareers.forcefit.utils.Graph;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;

public final class StageGraphHeuristics {
    public static List<Float> levelPlotsWithFilter(TaskFilter filter, GraphHeuristicsShared.GraphContext graphContext, Stage stage) {
        ArrayList<Float> userPlots = new ArrayList<>();
        List<Level> orderedLevels = stage.getLevels();
        for (Level level : orderedLevels) {
            float plot = LevelGraphHeuristics.userPlotWithFilter(filter, graphContext, level);
            // Levels without matching tasks return -Float.MAX_VALUE and are dropped, so list
            // positions need not match level positions.
            if(plot != -Float.MAX_VALUE) {
                userPlots.add(plot);
            }
        }
        return userPlots;
    }

    /**
     * Always uses the stage-overview context, so outside eight-week challenges each level's values
     * are task averages.
     */
    public static List<List<Float>> expectedLevelPlotsWithFilter(TaskFilter filter, Stage stage) {
        int highestDifficulty = stage.getHighestPossibleDifficulty();

        ArrayList<List<Float>> levelDifficultyPlots = new ArrayList<>();
        for(int i=0; i <= highestDifficulty; i++) {
            levelDifficultyPlots.add(new ArrayList<Float>());
        }

        List<Level> orderedLevels = stage.getLevels();
        for (Level level : orderedLevels) {
            List<Float> levelPlots = LevelGraphHeuristics.expectedPlotsWithFilter(filter, GraphHeuristicsShared.GraphContext.kGraphContext_StageOverview, level);

            // Regroups by difficulty: entry [d][l] holds the value at difficulty d of the l-th
            // level that had matching tasks.
            for(int heuristic = 0; heuristic < levelPlots.size(); heuristic++) {
                List<Float> difficultyArray = levelDifficultyPlots.get(heuristic);
                difficultyArray.add(levelPlots.get(heuristic));
            }
        }

        return levelDifficultyPlots;
    }

    public static List<Float> expectedPlotsWithFilter(TaskFilter filter, GraphHeuristicsShared.GraphContext graphContext, Stage stage) {
        int highestDifficulty = stage.getHighestPossibleDifficulty();

        // Starts every difficulty at 0 so level values can be summed into it; a difficulty that no
        // level reaches stays 0.
        ArrayList<Float> levelDifficultyPlots = new ArrayList<>();
        for(int i=0; i <= highestDifficulty; i++) {
            levelDifficultyPlots.add(0.0f);
        }

        List<Level> orderedLevels = stage.getLevels();
        for (Level level : orderedLevels) {
            List<Float> levelPlots = LevelGraphHeuristics.expectedPlotsWithFilter(filter, graphContext, level);

            for(int plot = 0; plot < levelPlots.size(); plot++) {
                float plotValue = levelPlots.get(plot);

                // If this is an 8 week programme then only the last level's value is kept.
                if(stage.getParentChallenge().getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK) {
                    levelDifficultyPlots.set(plot, plotValue);
                } else {
                    // Example: levels worth 0.3 and 0.6 at one difficulty sum to 0.9.
                    float sum = levelDifficultyPlots.get(plot) + plotValue;
                    levelDifficultyPlots.set(plot, sum);
                }
            }
        }

        if(graphContext == GraphHeuristicsShared.GraphContext.kGraphContext_StageOverview) {
            for(int i=0; i <= highestDifficulty; i++) {
                float sum = levelDifficultyPlots.get(i);
                // Divides by every level in the stage, including those with no matching tasks, so
                // three levels summing to 0.9 average 0.3.
                float average = sum / stage.getLevels().size();
                levelDifficultyPlots.set(i,average);
            }
        }

        return levelDifficultyPlots;
    }
}
