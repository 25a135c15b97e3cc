/*
 * Keeps a last-in-first-out list of open popup screens: registering pushes at the head, popTop
 * takes the most recent one off, and destroyAll hides every registered popup and empties the list.
 */
package nz.calvazo.defencecareers.forcefit.managers;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import nz.calvazo.defencecareers.forcefit.Views.Components.popupscreens.PopupScreen;

public class PopupManager
{
    //region Members
    private static PopupManager ourInstance = new PopupManager();
    private LinkedList<PopupScreen> popupList = new LinkedList<>();
    //endregion

    //region Init/Destruct
    public static PopupManager getInstance()
    {
        return ourInstance;
    }
    private PopupManager()
    {
    }
    //endregion

    //region Methods
    public void registerPopup(PopupScreen screen)
    {
        popupList.push(screen);
    }

    public void deregisterPopup(PopupScreen screen)
    {
        // Removes the first matching entry from any position, so a popup closed out of order
        // leaves the others stacked as they were.
        popupList.remove(screen);
    }

    public PopupScreen popTop()
    {
        PopupScreen top = null;
        try
        {
            // pop throws on an empty list; catching it makes popTop return null instead. The popup
            // is only taken off the list, not hidden.
            top = popupList.pop();
        }
        catch (NoSuchElementException e)
        {}
        return top;
    }

    public void destroyAll()
    {
        //iterate through the list, hiding each popup
        for (PopupScreen screen : popupList)
        {
            // Iteration starts at the head, so the newest popup is hidden first.
            screen.hideView();
        }

        //clear the list
        popupList.clear();
    }
    //endregion
}
