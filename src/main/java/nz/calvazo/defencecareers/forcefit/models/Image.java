/*
 * Holds one image row, an image string plus two long ids, trophyId and taskId, with plain getters
 * and setters.
 */
package nz.calvazo.defencecareers.forcefit.models;

public class Image {

    private Long id;
    private String image;
    /**
     * These are primitive longs, so they read 0 after the no-argument or id-only constructor and
     * never hold null.
     */
    private long trophyId;
    private long taskId;

    public Image() {
    }

    public Image(Long id) {
        this.id = id;
    }

    public Image(Long id, String image, long trophyId, long taskId) {
        this.id = id;
        this.image = image;
        this.trophyId = trophyId;
        this.taskId = taskId;

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getTrophyId() {
        return trophyId;
    }

    public void setTrophyId(long trophyId) {
        this.trophyId = trophyId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
