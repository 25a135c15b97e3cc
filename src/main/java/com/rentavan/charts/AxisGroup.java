package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages an array of {@link Axis} instances, and implements
 * various array based Axis functions.
 */
class AxisGroup {
    /**
     * Replaced, never changed in place, by prepend, append and remove. A reference held elsewhere
     * keeps the old order.
     */
    Axis<?, ?>[] axes = new Axis[0];

    private final String name;

    AxisGroup(String name){
        this.name = name;
    }

    Axis<?, ?> getFirstAxis(){
        // Null when the group is empty.
        return axes.length == 0 ? null : axes[0];
    }

    boolean hasAxes() {
        return axes.length > 0;
    }

    /**
     * Add an {@link Axis} to the front of this groups local array.
     * The passed {@link Axis} is treated as the index 0 axis,
     * the others follow it in their current order.
     */
    void prepend(Axis<?, ?> axis) {
        // collectOthers drops any existing copy of the axis, so prepending one that is already
        // present moves it to the front.
        List<Axis<?, ?>> mutableAxes = new ArrayList<Axis<?, ?>>();

        mutableAxes.add(axis);
        collectOthers(mutableAxes, axis);

        this.axes = new Axis[0];
        // toArray with a zero-length array allocates a new array of exactly the list's size.
        this.axes = mutableAxes.toArray(axes);
    }

    /**
     * Appends the {@link Axis} to the end of this groups local array.
     * Other axes will be in their current positions.
     *
     */
    void append(Axis<?, ?> axis) {
        List<Axis<?, ?>> mutableAxes = new ArrayList<Axis<?, ?>>();

        // As with prepend, an axis already present is moved, here to the end, and not duplicated.
        collectOthers(mutableAxes, axis);
        mutableAxes.add(axis);

        this.axes = new Axis[0];
        this.axes = mutableAxes.toArray(axes);
    }

    /**
     * Remove an axis.
     */
    void remove(Axis<?, ?> target) {
        List<Axis<?, ?>> mutableAxes = new ArrayList<Axis<?, ?>>();
        // Removing an axis that is not in the group leaves the same contents in a fresh array.
        collectOthers(mutableAxes, target);

        this.axes = new Axis[0];
        this.axes = mutableAxes.toArray(axes);
    }

    private void collectOthers(List<Axis<?, ?>> to, Axis<?, ?> excluded) {
        for(int i=0; i<axes.length; i++){
            // Compares by identity, not equals(). Every copy of the excluded instance is skipped.
            if(excluded != axes[i]){
                to.add(axes[i]);
            }
        }
    }
}
