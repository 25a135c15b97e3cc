/*
 * Shows a help screen with two tappable text links that open web pages through Utils.openURL, and
 * a navbar whose left symbol toggles a side menu. The layout is inflated and wired once in the
 * constructor path. The side menu arrives later through setValues, and the menu listener reads the
 * field only when tapped. setValues must therefore run before the user can tap the left symbol.
 */
package nz.calvazo.defencecareers.forcefit.Views.HomeViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamTextView;
import nz.calvazo.defencecareers.forcefit.Views.Components.NavbarView;
import nz.calvazo.defencecareers.forcefit.Views.SideMenu.SideMenuView;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class HelpView extends RelativeLayout
{
    private NavbarView navbar = null;
    private SideMenuView sideMenu = null;

    public HelpView(Context context)
    {
        super(context);
        initialise();
    }

    public HelpView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialise();
    }

    private void initialise()
    {
        // Inflates into this view itself, so the findViewById calls below search the children just
        // inflated.
        inflate(getContext(), R.layout.view_help, this);

        navbar = (NavbarView) findViewById(R.id.view_help_navbar);

        final RoamTextView link = (RoamTextView) findViewById(R.id.view_help_link_1);
        final RoamTextView link2 = (RoamTextView) findViewById(R.id.view_help_link_2);

        link.setOnClickListener(buildFirstLinkClickListener());
        link2.setOnClickListener(buildSecondLinkClickListener());

        // The menu listener captures this view rather than the menu, so a menu passed to setValues
        // after construction is still used.
        navbar.setLeftSymbolClickListener(buildMenuClickListener());
    }

    private View.OnClickListener buildFirstLinkClickListener()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Utils.openURL("http://www.fitness-portal.example/get-force-fit");
            }
        };
    }

    private View.OnClickListener buildSecondLinkClickListener()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Utils.openURL("http://www.fitness-portal.example/");
            }
        };
    }

    /**
     * toggleMenu is called without a null check, so sideMenu must be set through setValues before
     * any tap.
     */
    private View.OnClickListener buildMenuClickListener()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                sideMenu.toggleMenu();
            }
        };
    }

    /**
     * Only stores the menu; calling it again replaces the menu the navbar button toggles.
     */
    public void setValues(SideMenuView menu)
    {
        sideMenu = menu;
    }
}
