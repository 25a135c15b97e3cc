/*
 * Mutable holder with public fields that pairs an Objective with a completion time in minutes and
 * a distance.
 */
package nz.calvazo.defencecareers.forcefit.utils.Task;

import nz.calvazo.defencecareers.forcefit.models.Objective;

public class RunObjectiveMetaData {
    public float completedTimeStampMins;
    public float completedDistance;
    public Objective objective;
}
