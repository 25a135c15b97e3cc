/*
 * Holds the setup for one CircuitCustomItem page: its type and whether it shows a continue button
 * and an info button. getInstance is the only way to create one, because the constructor is
 * private, and it fixes both flags from the type. CircuitCustomItem reads the flags and the type
 * in setData, onSelected and onClick.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;

import nz.calvazo.defencecareers.forcefit.R;

public class CircuitCustomItemData {

    /**
     * Log tag for this class.
     */
    private static final String TAG = "CircuitCustomItemData";

    private boolean mHasContinueButton;
    private boolean mHasInfoButton;
    private Type mType;

    // ***************************************************************
    // INIT
    // ***************************************************************

    public static CircuitCustomItemData getInstance(Type type) {
        // Each call returns a new instance. All four types get a continue button, and only warm up
        // and cool down get an info button.
        CircuitCustomItemData data = null;
        switch (type) {
            case WARM_UP:
                data = new CircuitCustomItemData(true, true);
                break;
            case COOL_DOWN:
                data = new CircuitCustomItemData(true, true);
                break;
            case DAY_FINISHED:
                data = new CircuitCustomItemData(true, false);
                break;
            case RUN_CIRCUIT_INTRO:
                data = new CircuitCustomItemData(true, false);
                break;
        }

        data.setType(type);
        return data;
    }

    /**
     * Only sets the flags; the type is assigned afterwards through setType.
     */
    private CircuitCustomItemData(boolean hasContinueButton, boolean hasInfoButton) {
        mHasContinueButton = hasContinueButton;
        mHasInfoButton = hasInfoButton;
    }

    // ***************************************************************
    // GETTERS
    // ***************************************************************

    public String getTitle(Context context) {
        // Warm up and cool down take their titles from string resources, the other two return
        // fixed English text, and any other value returns an empty string.
        switch (mType) {
            case WARM_UP:
                return context.getString(R.string.exercise_warm_up_title);
            case COOL_DOWN:
                return context.getString(R.string.exercise_cool_down_title);
            case DAY_FINISHED:
                return "Day Complete";
            case RUN_CIRCUIT_INTRO:
                return "Run Circuit";
            default:
                return "";
        }
    }

    public boolean hasContinueButton() {
        return mHasContinueButton;
    }

    public boolean hasInfoButton() {
        return mHasInfoButton;
    }

    // ***************************************************************
    // SETTERS
    // ***************************************************************

    public void setType(Type type) {
        // Changing the type later does not recompute the button flags, which stay those of the
        // type given to getInstance.
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    // ***************************************************************
    // ENUM
    // ***************************************************************

    public enum Type {
        WARM_UP, COOL_DOWN, DAY_FINISHED, RUN_CIRCUIT_INTRO
    }
}
