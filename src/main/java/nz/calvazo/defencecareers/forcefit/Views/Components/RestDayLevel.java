/*
 * Inflates component_restdaylevel and applies the PROHIBITION font to its title; it holds no data
 * of its own. LevelView adds it to its rest-day area at full width when it is given a null level.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class RestDayLevel extends RelativeLayout {

    private TextView title = null;

    public RestDayLevel(Context context){
        super(context);
        initialise();
    }

    public RestDayLevel(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initialise();
    }

    private void initialise(){
        LayoutInflater.from(getContext()).inflate(R.layout.component_restdaylevel, this);
        this.title = (TextView) this.findViewById(R.id.component_restdaylevel_title);

        Typeface prohibition = FontManager.getInstance().getFont(FontManager.FontType.PROHIBITION);
        this.title.setTypeface(prohibition);
    }

}
