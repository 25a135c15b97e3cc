/*
 * Turns a challenge's stages into per-stage values for an overview graph.
 * stageHeuristicsWithFilter reduces the user's level plots from StageGraphHeuristics to one value
 * per stage. expectedStagePlotsWithFilter regroups each stage's expected plots by difficulty. Both
 * pass the challenge-overview context, so level values arrive as sums rather than averages, and
 * both keep the challenge's stage order.
 */
package nz.calvazo.defencecareers.forcefit.utils.Graph;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public final class ChallengeGraphHeuristics {

    public static List<Float> stageHeuristicsWithFilter(TaskFilter filter, Challenge challenge) {
        List<Stage> orderedStages = challenge.getStages();
        ArrayList<List<Float>> userPlots = new ArrayList<>();

        for (Stage stage : orderedStages) {
            List<Float> levelPlots = StageGraphHeuristics.levelPlotsWithFilter(filter, GraphHeuristicsShared.GraphContext.kGraphContext_ChallengeOverview, stage);
            userPlots.add(levelPlots);
        }

        ArrayList<Float> summedUserProgressionPlots = new ArrayList<>();

        // Pairs each stage with the plot list the first loop collected for it, which relies on
        // both loops walking the stages in the same order.
        int stageIndex = 0;
        for(Stage stage : orderedStages) {
            List<Float> plotArray = userPlots.get(stageIndex);
            stageIndex++;

            // If it's an 8 week programme we only want the plot for the minimum
            if(challenge.getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK) {
                float min = Utils.findMinValue(plotArray);
                summedUserProgressionPlots.add(min);
            } else {
                // Aggregate the sum
                float sum = 0;
                // For level plots [0.2, 0.3, 0.1] the stage value is 0.6; an empty list gives 0.
                for (int heuristic = 0; heuristic < plotArray.size(); heuristic++) {
                    float value = plotArray.get(heuristic);
                    sum += value;
                }
                summedUserProgressionPlots.add(sum);
            }
        }

        return summedUserProgressionPlots;
    }

    public static List<List<Float>> expectedStagePlotsWithFilter(TaskFilter filter, Challenge challenge) {
        // Requires at least one stage, because the first stage's highest difficulty sets how many
        // difficulty lists are made.
        int highestDifficulty = challenge.getStages().get(0).getHighestPossibleDifficulty();
        List<Stage> orderedStages =  challenge.getStages();

        ArrayList<List<Float>> stageDifficultyPlots = new ArrayList<>();
        for (int i=0; i <= highestDifficulty; i++) {
            stageDifficultyPlots.add(new ArrayList<Float>());
        }

        // Transposes into difficulty-first order: entry [d][s] is stage s's expected value at
        // difficulty d, taken from each stage's per-difficulty list.
        for(Stage stage : orderedStages) {
            List<Float> stagePlots = StageGraphHeuristics.expectedPlotsWithFilter(filter, GraphHeuristicsShared.GraphContext.kGraphContext_ChallengeOverview, stage);

            for(int plot = 0; plot < stagePlots.size(); plot++) {
                List<Float> difficultyArray = stageDifficultyPlots.get(plot);
                float heuristicValue = stagePlots.get(plot);
                difficultyArray.add(heuristicValue);
            }
        }
        return stageDifficultyPlots;
    }


}
