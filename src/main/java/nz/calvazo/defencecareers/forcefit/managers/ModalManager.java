/*
 * Tracks which modal screens are open on a stack and builds new modal objects by type, refusing to
 * build another of a type whose open instance does not allow duplicates. Creating a modal does not
 * push it: the stack only changes through _registerModal and _deregisterModal, and lookups scan it
 * from the oldest entry to the newest. Creation runs a workaround on the input method manager, and
 * deregistration runs it too, after a delay on the UI thread.
 */
package nz.calvazo.defencecareers.forcefit.managers;

import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.Stack;

import nz.calvazo.defencecareers.forcefit.Views.Components.beeptest.EightWeekBeepTestModal;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.CircuitExerciseModal;
import nz.calvazo.defencecareers.forcefit.Views.HomeViews.RunCircuitModal;
import nz.calvazo.defencecareers.forcefit.modals.BeepTestModal;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekGraphModal;
import nz.calvazo.defencecareers.forcefit.modals.EightWeekInfoModal;
import nz.calvazo.defencecareers.forcefit.modals.EnterRunResultModal;
import nz.calvazo.defencecareers.forcefit.modals.EnterSetsRepsResultsModal;
import nz.calvazo.defencecareers.forcefit.modals.ExerciseModal;
import nz.calvazo.defencecareers.forcefit.modals.GraphModal;
import nz.calvazo.defencecareers.forcefit.modals.InfoModal;
import nz.calvazo.defencecareers.forcefit.modals.Modal;
import nz.calvazo.defencecareers.forcefit.modals.RecruitTestsModal;
import nz.calvazo.defencecareers.forcefit.modals.RunModal;
import nz.calvazo.defencecareers.forcefit.modals.TaskCollectionListModal;
import nz.calvazo.defencecareers.forcefit.utils.InputMethodManagerFix.IMMFixReflectorUtils;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class ModalManager
{
    //region Members
    private static ModalManager ourInstance = new ModalManager();
    /**
     * Open modals in registration order; the last one registered is the top that getTopModal
     * returns.
     */
    private Stack<Modal> modalStack;
    //endregion

    //region Init/Destruct
    public static ModalManager getInstance()
    {
        return ourInstance;
    }
    private ModalManager()
    {
        modalStack = new Stack<Modal>();
    }
    //endregion

    //region Enums
    public enum EModalType
    {
        MODAL_EXERCISE,
        MODAL_ENTERSETSREPSRESULTS,
        MODAL_ENTERRUNRESULTS,
        MODAL_RUN,
        MODAL_GRAPH,
        MODAL_EIGHTWEEK_GRAPH,
        MODAL_INFO,
        MODAL_EIGHTWEEK_INFO,
        MODAL_RECRUITTESTS,
        MODAL_BEEPTEST,
        MODAL_TASKLIST,
        MODAL_CIRCUIT,
        MODAL_RUN_CIRCUIT,
        MODAL_BEEPTESTRESULTS
    }
    //endregion

    //region  Methods
    public Modal createModal(EModalType type)
    {
        // Null stays the result when a modal of this type is already open and forbids duplicates,
        // so callers must handle null. Example: with a registered ExerciseModal whose
        // isMultipleModalsAllowed is false, asking for MODAL_EXERCISE yields null.
        Modal result = null;
        Modal other  = ourInstance.getModalShowing(type);
        if(other == null || other.isMultipleModalsAllowed())
        {
            // Every EModalType constant has a case here; note that MODAL_BEEPTESTRESULTS builds an
            // EightWeekBeepTestModal.
            switch (type)
            {
                case MODAL_EXERCISE:
                    result = new ExerciseModal();
                    break;
                case MODAL_GRAPH:
                    result = new GraphModal();
                    break;
                case MODAL_EIGHTWEEK_GRAPH:
                    result = new EightWeekGraphModal();
                    break;
                case MODAL_ENTERSETSREPSRESULTS:
                    result = new EnterSetsRepsResultsModal();
                    break;
                case MODAL_ENTERRUNRESULTS:
                    result = new EnterRunResultModal();
                    break;
                case MODAL_RUN:
                    result = new RunModal();
                    break;
                case MODAL_INFO:
                    result = new InfoModal();
                    break;
                case MODAL_EIGHTWEEK_INFO:
                    result = new EightWeekInfoModal();
                    break;
                case MODAL_RECRUITTESTS:
                    result = new RecruitTestsModal();
                    break;
                case MODAL_BEEPTEST:
                    result = new BeepTestModal();
                    break;
                case MODAL_TASKLIST:
                    result = new TaskCollectionListModal();
                    break;
                case MODAL_CIRCUIT:
                    result = new CircuitExerciseModal();
                    break;
                case MODAL_RUN_CIRCUIT:
                    result = new RunCircuitModal();
                    break;
                case MODAL_BEEPTESTRESULTS:
                    result = new EightWeekBeepTestModal();
                    break;
            }
        }

        //this attempts to fix one of the weird InputMethodManager bugs.
        IMMFixReflectorUtils.fixInputMethodManager();
        // The input method workaround has already run at this point, even when no modal was built.
        return result;
    }

    public void _registerModal(Modal modal)
    {
        // Duplicates are not checked, so registering the same modal twice leaves two entries.
        modalStack.add(modal);
    }

    public void _deregisterModal(Modal modal)
    {
        // Removes the first entry equal to the modal from any position, not only the top; a modal
        // that was never registered leaves the stack unchanged.
        modalStack.remove(modal);

        //this attempts to fix one of the weird InputMethodManager bugs, after a 2 second delay.
        Utils.postEventOnUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                IMMFixReflectorUtils.fixInputMethodManager();
            }
        }, 2000);
    }

    public Modal getTopModal()
    {
        Modal result = null;
        try
        {
            // peek throws on an empty stack; the exception is swallowed so the method returns
            // null.
            result = modalStack.peek();
        }
        catch(EmptyStackException e)
        {}
        return result;
    }

    public Stack<Modal> getOpenModals()
    {
        // Returns the live stack itself, so changes made through it change this manager's state.
        return modalStack;
    }

    public boolean isModalShowing(EModalType type)
    {
        // Gives the same answer as getModalShowing(type) != null; types are compared by enum
        // identity.
        boolean modalOpen = false;

        Iterator<Modal> iter = modalStack.iterator();
        while(iter.hasNext())
        {
            Modal curModal = iter.next();
            if(type == curModal.getModalType())
            {
                modalOpen = true;
                break;
            }
        }

        return modalOpen;
    }

    public Modal getModalShowing(EModalType type)
    {
        Modal result = null;

        // Stack iteration runs from bottom to top, so when two modals share a type the earliest
        // registered one is returned.
        Iterator<Modal> iter = modalStack.iterator();
        while(iter.hasNext())
        {
            Modal curModal = iter.next();
            if(type == curModal.getModalType())
            {
                result = curModal;
                break;
            }
        }

        return result;
    }

    public void restoreModals()
    {
        // Reattaches every open modal in registration order, so lower modals are attached before
        // the ones above them.
        Iterator<Modal> iter = modalStack.iterator();
        while(iter.hasNext())
        {
            Modal curModal = iter.next();
            curModal.attachToActivity();
        }
    }
    //endregion
}
