/*
 * Fragment for one intro page that shows a title and a description. Text given before the view
 * exists is held and applied in onCreateView; after that, setValues writes straight to the text
 * views.
 */
package nz.calvazo.defencecareers.forcefit.Views.LoginViews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

public class LoginPagerView extends Fragment {
    private TextView title = null;
    private TextView description = null;

    // stored variables, text to use if required.
    private String reqTitle = null;
    private String reqDesc = null;

    /**
     * Set once in onCreateView and never cleared; it decides whether setValues writes to the views
     * or only stores the text.
     */
    private boolean init = false;

    @Override
    public View onCreateView(LayoutInflater factory, ViewGroup root, Bundle extras) {
        // Inflated without a parent; the returned view is attached to the container by the
        // fragment manager.
        View returnView = factory.inflate(R.layout.view_signup_page, null);
        title = (TextView) returnView.findViewById(R.id.view_signup_page_title);
        description = (TextView) returnView.findViewById(R.id.view_signup_page_description);

        // fonts.
        Typeface dinMed = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);

        title.setTypeface(dinMed);
        description.setTypeface(dinMed);

        // initialise layout with given values.
        title.setText(reqTitle);
        description.setText(reqDesc);

        init = true;

        return returnView;
    }

    /**
     * A call made before onCreateView only stores the text, so the values set while building a
     * page appear once its view is created.
     */
    public void setValues(String title, String description) {
        if (init) {
            this.title.setText(title);
            this.description.setText(description);
        }
        else {
            reqTitle = title;
            reqDesc = description;
        }
    }
}
