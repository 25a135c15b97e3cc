/*
 * A LinearLayout subclass whose constructor passes its setup to the public initialize method.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components.Circuit;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RunCircuitTopOverview extends LinearLayout {

    public RunCircuitTopOverview(Context context) {
        super(context);
        this.initialize(context);
    }

    public void initialize(Context context){

        new TextView(context);

    }
}
