package nz.calvazo.defencecareers.forcefit.managers;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.actions.Action;

/**
 * Queue of actions (e.g. achievement screens) played one after another: the next starts when
 * the previous one reports it has finished.
 */
public class ActionManager {

    private static ActionManager instance;

    private final ArrayList<Action> queue = new ArrayList<Action>();
    private boolean playing = false;

    private ActionManager() {}

    public static synchronized ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    /**
     * Adds the action to the end of the queue, and plays the queue straight away if asked.
     */
    public void addAction(Action action, boolean playNow) {
        queue.add(action);
        if (playNow) {
            playQueue();
        }
    }

    /**
     * Starts the first queued action unless one is already playing; each finished action starts
     * the next until the queue is empty.
     */
    public void playQueue() {
        // Only one action plays at a time. Actions added with playNow false wait until the next
        // playQueue call.
        if (playing || queue.isEmpty()) {
            return;
        }
        playing = true;
        // Removed before starting, so the finish callback's playQueue takes the next action.
        Action action = queue.remove(0);
        action.setOnFinishCallback(new RoamCallbacks.GenericObserver() {
            @Override
            public void onUpdate() {
                // playing stays true until the action calls back. An action that never reports
                // finishing stops the queue for good.
                playing = false;
                playQueue();
            }
        });
        action.start();
    }
}
