package com.evdelix.toolkit.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

/**
 * Bookkeeping and static utilities for memory management and leak detection.
 */
public class MemoryManager
{
    private static final String TAG = "MemoryManager";
    
    /**
     * Singleton instance of MemoryManager 
     */
    private static final MemoryManager instance = new MemoryManager();
    
    /**
     * Keyed by tag, so a repeated tag replaces the earlier tracker.
     */
    private HashMap<String, LeakTracker> monitoredItems = 
            new HashMap<String, LeakTracker>();
    
    //Private constructor to prevent instantiation
    private MemoryManager()
    {
    }
    
    /**
     * Estimates the memory size of a given bitmap resource
     */
    public static void estimateBitmapResourceMemory(Context context, int resourceID)
    {
        //Load the bitmap resource
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(), resourceID);
        
        //Estimate using the bitmap method
        estimateBitmapMemory(bitmap);
        
        //Dispose of the bitmap
        bitmap.recycle();
    }

    
    /**
     * Estimates the memory size of a provided bitmap based on the dimensions
     * 
     * <p>Assumes ARGB 8 bit, or 32 bit per pixel</p>
     * 
     * <p>Useful for detecting memory intensive bitmap resources in your program</p>
     * 
     * @param bitmap
     */
    public static void estimateBitmapMemory(Bitmap bitmap)
    {
        //Check for bitmap validity
        if (bitmap == null) return;
        
        Log.e(TAG, "ESTIMATING MEMORY SIZE FOR BITMAP " + bitmap);
        Log.e(TAG, "WIDTH = " + bitmap.getWidth() + " HEIGHT = " + bitmap.getHeight());
        Log.e(TAG, "AT 4 BYTES PP: " + (bitmap.getHeight() * bitmap.getWidth() * 4));
    }
    
    /**
     * Manually runs the garbage collector, then does a small sleep to
     * let the operation complete before proceeding
     */
    public static void collectGarbage() 
    {
        Log.e(TAG, "Manually calling garbage collection...");
        System.gc();
        try 
        {
            // An interrupt during the sleep is swallowed, so the thread's interrupt flag is lost.
            Thread.sleep(100);
        } 
        catch (Exception e) {} 
    }
    
    /**
     * Registers an object with the monitor
     */
    public static void monitorObject(Object object, String tag)
    {
        instance.monitoredItems.put(tag, new LeakTracker(tag, object));
    }

    /**
     * Registers an object using it's toString() method as a unique tag
     */
    public static void monitorObject(Object object)
    {
        // Objects whose toString() is equal overwrite each other; a null object throws
        // NullPointerException here.
        String tag = object.toString();
        instance.monitoredItems.put(tag, new LeakTracker(tag, object));
    }
    
    /**
     * Checks for any leaks by trying to get each monitored object from its WeakReference,
     * a null return means the object as been successfully recycled.
     * 
     * <p><b>This should be used at the end of an application run, for example on the first
     * pause event or at the end of a level</b>, you will get a lot of junk back otherwise!
     */
    public static void checkForLeaks()
    {
        Log.e(TAG, "#========================================#");
        Log.e(TAG, "Starting leak check");
        
        //Do a quick collection of any unneeded garbage
        collectGarbage();
        
        //Start checking for leaks
        Log.e(TAG, "Checking for uncollected items... these are most likely leaked");
        
        // The tags are copied into an array first, because isLeaked() removes entries from the map
        // while this loop runs.
        Set<String> tagSet = instance.monitoredItems.keySet();
        String[] tags = new String[tagSet.size()];
        tagSet.toArray(tags);
        int leaks = 0;
        int newLeaks = 0;
        int resolvedLeaks = 0;
        for (String tag : tags)
        {
            LeakTracker leakTracker = instance.monitoredItems.get(tag);
            // isLeaked() has side effects: it increments the count or removes the tracker, so it
            // must run exactly once per check.
            if (leakTracker.isLeaked())
            {
                leaks++;
                if (leakTracker.isFirstLeak()) 
                    newLeaks++;
                leakTracker.printInfo();
            }
            else if (leakTracker.wasResolved())
                resolvedLeaks++;
        }
        if (leaks != 0)
            Log.e(TAG, "Leak check complete. Found " + leaks + " potential leaks!\n" +
                    newLeaks + " new leaks\n" +
                    (leaks - newLeaks) + " repeated leaks\n" +
                    resolvedLeaks + " resolved leaks");
        else
            Log.e(TAG, "Found no monitored leaks! :)");
        Log.e(TAG, "#========================================#");
    }

    /**
     * Weak reference container class used to track objects and clean up 
     * references as needed
     */
    private static class LeakTracker
    {
        private String tag;
        private int leakCount = 0;
        private final WeakReference<Object> weakReference;
        
        public LeakTracker(String tag, Object object)
        {
            this.tag = tag;
            this.weakReference = new WeakReference<Object>(object);
        }

        /**
         * An null returned from an item in our weak reference indicates the leak as been closed
         */
        public boolean isLeaked()
        {
            // Calling get() holds a strong reference only for the length of this check.
            if (weakReference.get() != null)
            {
                leakCount++;
                return true;
            }
            else
            {
                //Dispose of tracker item since it is no longer needed
                instance.monitoredItems.remove(tag);
                return false;
            }
        }
        
        public boolean wasResolved()
        {
            return leakCount != 0;
        }
        
        public boolean isFirstLeak()
        {
            // Called right after isLeaked() has incremented the count, so a count of 1 means this
            // is the first leak detected.
            return leakCount <= 1;
        }
        
        public void printInfo()
        {
            Log.e(TAG, "LEAK INFO:\n" +
            		"TAG: " + tag + "\n" +
            		"OBJECT: " + weakReference.get().toString());
        }
    }
}
