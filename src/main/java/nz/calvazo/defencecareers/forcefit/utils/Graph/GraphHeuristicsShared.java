/*
 * Selects whether plots are computed for one stage or a whole challenge.
 */
package nz.calvazo.defencecareers.forcefit.utils.Graph;

public class GraphHeuristicsShared {
    public enum GraphContext {
        kGraphContext_StageOverview,
        kGraphContext_ChallengeOverview
    }
}
