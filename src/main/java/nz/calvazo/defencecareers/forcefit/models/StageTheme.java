package nz.calvazo.defencecareers.forcefit.models;

import de.greenrobot.dao.DaoException;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.RoamPackage.BitmapUtils;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Colour scheme for a stage. The objective colours load lazily, and the list's order matters:
 * index 0 is the beginner colour and index 1 is the advanced and main-stage colour.
 */
public class StageTheme {

    /**
     * Identifier
     */
    private Long id;

    /**
     * Label Color
     */
    private String labelColour;

    /**
     * Incomplete Color
     */
    private String incompleteColour;

    private List<ObjectiveColour> objectiveColours;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient StageThemeDao myDao;

    public StageTheme() {
    }

    public StageTheme(Long id) {
        this.id = id;
    }

    public StageTheme(Long id, String labelColour, String incompleteColour) {
        this.id = id;
        this.labelColour = labelColour;
        this.incompleteColour = incompleteColour;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStageThemeDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabelColour() {
        return labelColour;
    }

    public void setLabelColour(String labelColour) {
        this.labelColour = labelColour;
    }

    public String getIncompleteColour() {
        return incompleteColour;
    }

    public void setIncompleteColour(String incompleteColour) {
        this.incompleteColour = incompleteColour;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ObjectiveColour> getObjectiveColours() {
        if (objectiveColours == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ObjectiveColourDao targetDao = daoSession.getObjectiveColourDao();
            // The query runs outside the lock, and only the first result to be stored is kept.
            List<ObjectiveColour> objectiveColoursNew = targetDao._queryStageTheme_ObjectiveColours(id);
            synchronized (this) {
                if(objectiveColours == null) {
                    objectiveColours = objectiveColoursNew;
                }
            }
        }
        return objectiveColours;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetObjectiveColours() {
        objectiveColours = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here

    public String getBaseColourForTask(Task task)
    {
        Task.TaskStatus status = Task.getEnumFromStringStatus(task.getStatus());
        return getBaseColourForTaskStatus(status);
    }

    public int getBaseColourForTaskInt(Task task)
    {
        return BitmapUtils.getColourFromHexString(getBaseColourForTask(task));
    }

    /**
     * @return the theme colour for the main stage
     */
    public String getMainStageColour() {
        String col;
        // Guards get(1). With fewer than two objective colours the result is plain white instead
        // of an exception.
        if(getObjectiveColours().size() < 2) { // fall back to white
            Utils.log("unable to get main stage color");
            // Has no leading '#', so it matches the hex format passed to getColourFromHexString.
            col = "FFFFFF";
        }else{
            col = getObjectiveColours().get(1).getColour();
        }
        return col;
    }

    /**
     * @return main stage colour as an integer
     */
    public int getMainStageColourInt() {
        return BitmapUtils.getColourFromHexString(getMainStageColour());
    }

    /**
     * @return colour for incomplete stages as an integer
     */
    public int getIncompleteStageColourInt(){
        return BitmapUtils.getColourFromHexString(getIncompleteColour());
    }

    /**
     * The list indexes are not bounds-checked here. A theme with fewer than two objective colours
     * throws IndexOutOfBoundsException for a completed status. Every other status, including
     * incomplete, uses incompleteColour.
     */
    public String getBaseColourForTaskStatus(Task.TaskStatus status)
    {
        String result;
        switch(status) {
            case COMPLETED_BEGINNER:
                result = getObjectiveColours().get(0).getColour();
                break;
            case COMPLETED_ADVANCED:
                result = getObjectiveColours().get(1).getColour();
                break;
            default:
                result = getIncompleteColour();
        }

        return result;
    }

    public int getBaseColourForTaskStatusInt(Task.TaskStatus status) {
        return BitmapUtils.getColourFromHexString(getBaseColourForTaskStatus(status));
    }

	// KEEP METHODS END

}
