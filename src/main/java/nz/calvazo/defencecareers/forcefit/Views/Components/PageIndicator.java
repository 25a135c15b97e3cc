/*
 * Shows paging dots as one line of text: updateText rebuilds the string from numPages and curPage
 * each time either setter changes them. It starts empty because numPages is 0 when initialise
 * runs.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;

/**
 * Represents a Page indicator, which shows paging dots.
 */
public class PageIndicator extends LinearLayout {

    private static final String selectedCharacter = "\u25CF";
    private static final String unselectedCharacter = "\u25CB";
    private TextView text = null;

    private int numPages = 0;
    private int curPage = 0;

    public PageIndicator(Context context) {
        super(context);
        initialise(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context);
    }

    private void initialise(Context context){
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.component_page_indicator, this);
        this.text = (TextView) root.findViewById(R.id.text);

        updateText();
    }

    public void setNumPages(int count){
        this.numPages = count;
        updateText();
    }

    public void setSelectedPage(int selected){
        this.curPage = selected;
        updateText();
    }

    /**
     * Example: numPages 3 and curPage 1 give an unselected mark, a space, the selected mark, a
     * space and an unselected mark. A curPage outside 0 to numPages-1 shows no selected mark.
     */
    private void updateText(){
        String newText = "";
        for(int i = 0; i < numPages; i++){
            if(i > 0)
                newText += " ";
            if(i == this.curPage)
                newText += selectedCharacter;
            else
                newText += unselectedCharacter;
        }
        this.text.setText(newText);
    }

}
