/*
 * Holds one stored float measurement together with the ids of the objective and task it belongs
 * to, through plain getters and setters with no logic. Task.getUserResults loads such rows for a
 * task, and Task.personalBestHeuristic reads their values in list order as result entries, so a
 * row's position in that list carries meaning.
 */
package nz.calvazo.defencecareers.forcefit.models;

public class Value {

    private Long id;
    private Float value;
    private long objectiveId;
    private long taskId;

    public Value() {}

    public Value(Long id) {
        this.id = id;
    }

    public Value(Long id, Float value, long objectiveId, long taskId) {
        this.id = id;
        this.value = value;
        this.objectiveId = objectiveId;
        this.taskId = taskId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public long getObjectiveId() {
        return objectiveId;
    }

    public void setObjectiveId(long objectiveId) {
        this.objectiveId = objectiveId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

}
