/*
 * Coordinates dropdown messages for the current activity through a singleton that holds the
 * activity weakly, posts show requests to the nested Controller's Handler and queues pending
 * templates for later. Each posted request either restarts the timer of a matching singular
 * message or builds a new DropdownMessage on the activity's root view. The Controller keeps the
 * active messages newest first and restacks them from the status bar spacing down whenever one is
 * added or finished. Setting a different activity destroys every active message.
 */
package com.evdelix.toolkit.dropdown;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.view.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DropdownCenter
{
    private static final String TAG = "DropdownCenter";

    //-----------
    // Variables
    //-----------
    private static final DropdownCenter instance;
    private static final Controller controller;

    /**
     * Both objects are built when the class loads, so the Controller's Handler is bound to the
     * looper of that thread and its spacings are read at that moment.
     */
    static
    {
        instance = new DropdownCenter();
        controller = new Controller();
    }

    /**
     * Weak so an activity that has gone away can be collected while this singleton lives on.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Number of upcoming showPendingDropdowns calls to skip before the queue is shown.
     */
    private int ignorePendingCount = 0;
    private final ArrayList<DropdownTemplate> pendingTemplates = new ArrayList<>();

    //-------------
    // Constructor
    //-------------
    private DropdownCenter(){}

    //--------------
    // Instance
    //--------------
    public synchronized static DropdownCenter getInstance() {
        return instance;
    }

    public synchronized static Controller getController() {
        return controller;
    }

    //--------------
    // Methods
    //--------------
    public void setCurrentActivity(Activity activity)
    {
        Activity currentActivity = getCurrentActivity();
        // Messages are destroyed only when a different, still-live activity was held; setting the
        // same activity again, or the first one, keeps them.
        if(currentActivity != null && currentActivity != activity )
            getController().destroyAll();

        if( activity != null )
            activityWeakReference = new WeakReference<>(activity);
        else
            activityWeakReference = null;
    }

    private Activity getCurrentActivity()
    {
        return activityWeakReference == null ? null : activityWeakReference.get();
    }

    public void setMessageSpacing(int distanceDP) {
        getController().messageSpacing = ViewHelper.px(distanceDP);
    }

    public void setStatusBarShowing(boolean show) {
        // The 20 passed to ViewHelper.px replaces the height the Controller read from
        // DeviceDetails when it was created.
        getController().statusBarSpacing = show ? ViewHelper.px(20.0F) : 0;
    }

    public void showDropdown(DropdownTemplate template)
    {
        showDropdownIn(0, template);
    }

    public void showDropdown(Activity activity, DropdownTemplate template)
    {
        showDropdownIn(0, activity, template);
    }

    public void showDropdownIn(long delayMS, DropdownTemplate template)
    {
        showDropdownIn(delayMS, getCurrentActivity(), template);
    }

    /**
     * Returns silently if either argument is null, so a request made before setCurrentActivity
     * does nothing. Even a zero delay is posted, so the message is always built on a later pass of
     * the Handler's thread.
     */
    public void showDropdownIn(long delayMS, final Activity activity, final DropdownTemplate template)
    {
        if( activity == null || template == null )
            return;

        getController().post(delayMS, new Runnable() {
            @Override
            public void run() {
                // For a singular template, an active message with the same template class and
                // singular id only has its dismissal timer restarted, so no duplicate appears.
                if( template.isSingular() )
                {
                    DropdownMessage preExisting = getController().getMessageWithSingluarId(template);
                    if( preExisting != null ) {
                        preExisting.refresh();
                        return;
                    }
                }

                Log.d(TAG, "Building message!");
                // The new message registers with the Controller on its first layout, which follows
                // applyTemplate adding it to the root view.
                final DropdownMessage message = new DropdownMessage(activity, getBaseViewGroup(activity));
                message.applyTemplate(template);
            }
        });
    }

    public void ignoreNextXPendingRequests(int count) {
        // Replaces any earlier count rather than adding to it.
        this.ignorePendingCount = count;
    }

    public void ingnoreNextPendingRequest() {
        ignorePendingCount = 1;
    }

    public void showPendingDropdowns(Activity activity)
    {
        // Skipped calls leave the queue intact; e.g. after ignoreNextXPendingRequests(2), the
        // first two calls only decrement and the third shows and clears every queued template.
        if( ignorePendingCount > 0 ) {
            ignorePendingCount -= 1;
        } else {
            // showDropdown only posts work, so the list is not changed while it is being iterated
            // and can be cleared right after.
            for( DropdownTemplate template : pendingTemplates )
                showDropdown(activity, template);
            pendingTemplates.clear();
        }
    }

    public void addPendingDropdown(DropdownTemplate template)
    {
        if( template != null )
            pendingTemplates.add(template);
    }

    /**
     * Returns the window's decor root cast to ViewGroup, or null with an error log if the lookup
     * or the cast throws.
     */
    private static ViewGroup getBaseViewGroup(Activity activity)
    {
        ViewGroup viewGroup = null;
        try {
            viewGroup = (ViewGroup) activity.getWindow()
                    .getDecorView()
                    .getRootView();
        } catch(Exception e) {
            Log.e(TAG, "Error fetching root view!");
        }
        return viewGroup;
    }

    //------------
    // Controller
    //------------
    public static class Controller
    {
        private long currentId = 0;
        /**
         * Index 0 holds the newest message, so it is always placed at the top of the stack.
         */
        private ArrayList<DropdownMessage> activeMessages = new ArrayList<>();
        private int messageSpacing = ViewHelper.px(5.0F);
        private int statusBarSpacing = DeviceDetails.getStatusBarHeight();
        private Handler handler = new Handler();

        public void destroyAll()
        {
            for( DropdownMessage message : activeMessages )
                message.destroy();
            activeMessages.clear();
        }

        public void reposition()
        {
            // Stacks messages top down; e.g. with statusBarSpacing 60, messageSpacing 15 and
            // heights 200 and 150, the first goes to y=60 and the second to 60+15+200=275.
            int currentPos = statusBarSpacing;
            for( DropdownMessage message : activeMessages )
            {
                message.setPosition(currentPos);
                currentPos += messageSpacing;
                currentPos += message.getHeight();
            }
        }

        public DropdownMessage getMessageWithSingluarId(DropdownTemplate template)
        {
            for( DropdownMessage message : activeMessages )
                if( message.matchesSingularTemplate(template) )
                    return message;

            return null;
        }

        public void createMessage(DropdownMessage message)
        {
            Log.d(TAG, "Message created " + message);
            activeMessages.add(0, message);
            reposition();
        }

        public void finishMessage(DropdownMessage message)
        {
            Log.d(TAG, "Message finished " + message);
            activeMessages.remove(message);
            reposition();
        }

        public long requestId()
        {
            // Post-increment, so ids start at 0 and each call returns the next value.
            return currentId++;
        }

        public void post(long delay, Runnable runnable)
        {
            if( delay == 0 )
                handler.post(runnable);
            else
                handler.postDelayed(runnable, delay);
        }
    }
}
