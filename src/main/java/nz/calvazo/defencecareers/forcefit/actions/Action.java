package nz.calvazo.defencecareers.forcefit.actions;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public abstract class Action {

    /**
     * The delay before the action is executed
     */
    private long delay = 0;

    /**
     * Callback for when action is finished
     */
    private RoamCallbacks.GenericObserver onFinishCallback;

    /**
     * Starts the action
     */
    public void start(){
        // The delay is read when start runs, so setStartDelay must be called before start to take
        // effect; the action body always runs later through Utils, never inline.
        Utils.postEventDelayed(new Runnable() {
            @Override
            public void run() {
                performAction();
            }
        }, delay);
    }

    /**
     * This should contain the processing that this action should perform
     */
    protected abstract void performAction();

    /**
     * Notify the finish callback that the action is complete
     */
    protected void completeAction(){
        // With no callback set, finishing is silent; subclasses must still call this once their
        // work ends so a chained observer can move on.
        if(onFinishCallback!=null){
            onFinishCallback.onUpdate();
        }
    }

    /**
     * Set the delay before this action is performed
     * @param _delay
     */
    public void setStartDelay(long _delay){
        delay = _delay;
    }

    /**
     * Set the callback for the action completion
     * @param obs
     */
    public void setOnFinishCallback(RoamCallbacks.GenericObserver obs){
        onFinishCallback = obs;
    }

}
