/*
 * Flattens an xSet's groups into one list holding the exercises the current level unlocks, and
 * shows each as an ExerciseGroupListDetailCell. setData stores the level and the stage colour
 * before rebuilding, because the filter and the click handler both read them. While rebuilding, it
 * writes isLastInGroup and groupIndex onto the Exercise objects themselves, and getView later
 * reads these to draw separators and group numbers. Tapping a row opens the eight-week info modal
 * for that exercise.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.Views.Components.exerciselist.ExerciseGroupListDetailCell;
import nz.calvazo.defencecareers.forcefit.managers.ModalManager;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekInfoModal;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.xGroup;
import nz.calvazo.defencecareers.forcefit.models.xSet;

public class ExerciseGroupListAdapter extends BaseAdapter {

    private ArrayList<Exercise> mExercises;
    private xSet mSet;
    /**
     * Starts at 1 until setData supplies the real level id; groups and exercises with a higher
     * minimum level are left out.
     */
    private int     mCurrentLevel = 1;
    private int     mStageColour;

    public ExerciseGroupListAdapter() {
        mExercises = new ArrayList<>();
    }

    public void setData(xSet items, int currentLevelId, int stageColour) {
        mSet = items;
        mCurrentLevel = currentLevelId;
        mStageColour = stageColour;
        generateExerciseList(items);
    }

    private void generateExerciseList(xSet set) {
        // Create our exercise list from set
        if (set != null) {
            // Runs only for a non-null set; a null set keeps the previous list and skips
            // notifyDataSetChanged.
            mExercises.clear();
            for (int i = 0; i<mSet.getGroups().size(); i++) {
                xGroup currGroup = set.getGroups().get(i);

                // Skip groups not ready or available for our level
                if (mCurrentLevel >= currGroup.getMinLevel()) {

                    // Go through all our exercises
                    for (int n= 0; n<currGroup.getExercises().size(); n++) {
                        Exercise ex = currGroup.getExercises().get(n);

                        // Flags the final exercise in the group's full list, and is checked before
                        // the per-exercise level filter below.
                        ex.isLastInGroup = (n == currGroup.getExercises().size()-1);

                        if (n == 0) {
                            // Group numbers are 1-based: the group at index 0 gives its first
                            // exercise a groupIndex of 1.
                            ex.groupIndex = i+1;
                        }

                        if (mCurrentLevel >= ex.getMinLevel()) {
                            mExercises.add(ex);
                        }
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return mExercises!=null ? mExercises.size() : 0;
    }

    @Override
    public Exercise getItem(int position) {
        return mExercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Find out if we need to set the separator
        ExerciseGroupListDetailCell newView;
        if (convertView == null) { // Was it passed to us to reuse?
            newView = new ExerciseGroupListDetailCell(parent.getContext());
        } else {
            newView = (ExerciseGroupListDetailCell)convertView;
        }

        Exercise curEx = getItem(position);
        if (curEx != null) {
            // The listener is replaced on each bind, so a recycled cell opens the exercise it now
            // shows, not the one it held before.
            newView.setOnClickListener(itemPressed(curEx));
            // A separator follows a group's last exercise except on the final row; with 5 rows, a
            // last-in-group exercise at position 4 gets none.
            boolean useSeparator = ((curEx.isLastInGroup) && (position != getCount()-1));
            newView.setData(curEx, mCurrentLevel, useSeparator, (position==0));
        }

        return newView;
    }

    private View.OnClickListener itemPressed(final Exercise ex) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The modal is set up and shown only when createModal returns a non-null instance.
                EightWeekInfoModal infoModal = (EightWeekInfoModal)ModalManager.getInstance().createModal(ModalManager.EModalType.MODAL_EIGHTWEEK_INFO);
                if (infoModal != null) {
                    infoModal.setData(ex, mStageColour);
                    infoModal.showModal();
                }
            }
        };
    }
}
