package com.evdelix.toolkit.memory;

import java.util.ArrayList;

/**
 * ObjectCache is a tool for managing reusable objects, allowing for resetting
 * and re-accessing fully loaded objects in order to swap on and off as
 * needed rather than continuously loading over and over again.
 */
public class ObjectCache<T> 
{
    private static final String TAG = "ObjectCache";
    
    private final ArrayList<CacheItem<T>> activeObjects   = new ArrayList<CacheItem<T>>();
    private final ArrayList<CacheItem<T>> inactiveObjects = new ArrayList<CacheItem<T>>();
    
    public ObjectCache()
    {
    }

    /**
     * Gets a reusable object (T) from the cache if it exists, returns null if none
     */
    public T getNextReusableObject(int code)
    {
        // Active items are searched first, so an active object wins over an inactive one with the
        // same code.
        for (CacheItem<T> cacheItem : activeObjects)
            if (cacheItem.isForCode(code))
                return cacheItem.object;

        for (CacheItem<T> cacheItem : inactiveObjects)
            if (cacheItem.isForCode(code))
                return cacheItem.object;
        
        //If an object can not be found, send back something (if possible) that exists
        if (inactiveObjects.size() > 0)
            return inactiveObjects.get(0).object;

        //If no item can be found, return null
        return null;
    }
    
    /**
     * Returns the reused object code only if it is an active object, or -1 if the object is
     * invalid (null) or inactive 
     */
    public int getCodeForActiveObject(T object)
    {
        int code = -1;
        if (object != null) 
            for (CacheItem<T> cacheItem : activeObjects)
                if (cacheItem.object == object)
                {
                    code = cacheItem.code;
                    break;
                }
        
        return code;
    }
    
    /**
     * Removes an object from any inactive lists and marks it as currently active
     * with a new reuse code 
     */
    public void setObjectActive(int code, T object)
    {
        // Returns a new item if the object is not cached, which registers the object into the
        // active list.
        CacheItem<T> cacheItem = getCacheForObject(object);
        cacheItem.code = code;
        inactiveObjects.remove(cacheItem);
        
        //Make sure no duplicates end up in the active list
        if (!activeObjects.contains(cacheItem))
            activeObjects.add(cacheItem);
    }
    
    /**
     * Removes an object from any active lists and marks it as currently inactive
     */
    public void setObjectInactive(T object)
    {
        CacheItem<T> cacheItem = getCacheForObject(object);
        // For an unknown object this adds a new inactive entry.
        activeObjects.remove(cacheItem);
        
        //Make sure no duplicates end up in the inactive list
        if (!inactiveObjects.contains(cacheItem))
            inactiveObjects.add(cacheItem);
        return;
    }
    
    /**
     * Sets all cached items back to being inactive
     */
    public void clearAllActive()
    {
        // The two lists are disjoint by construction, so no duplicates arise here.
        inactiveObjects.addAll(activeObjects);
        activeObjects.clear();
    }
    
    private CacheItem<T> getCacheForObject(T object)
    {
        for (CacheItem<T> item : activeObjects)
            if (item.isForObject(object))
                return item;
        
        for (CacheItem<T> item : inactiveObjects)
            if (item.isForObject(object))
                return item;
        
        return new CacheItem<T>(object);
    }

    private static class CacheItem<D> 
    {
        private D object;
        private int code;
        
        public CacheItem(D thisObject)
        {
            this.object = thisObject;
            this.code = -1;
        }
        
        private boolean isForCode(int code)
        {
            return code == this.code;
        }
        
        private boolean isForObject(D object)
        {
            // A null object never matches, so each call with null creates a new CacheItem.
            if (object == null) return false;
            return object.equals(this.object);
        }
    }
}
