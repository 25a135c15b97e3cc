/*
 * Keeps a process-wide list of tag and object pairs behind static methods. Tags may repeat:
 * lookups return the earliest entry added with a matching tag, removal by tag drops every match,
 * and removal by object compares by identity, not equals.
 */
package com.evdelix.toolkit.object;

import java.util.ArrayList;

public class ObjectHelper {
	private static final String	TAG						= ObjectHelper.class.getSimpleName();

	private static final ObjectHelper				instance					= new ObjectHelper();
	private ArrayList<CachedObject>	cachedObjects			= new ArrayList<CachedObject>();
	
	private ObjectHelper() {
	}
	
	public static void validate(Object object, String message) {
		if(object == null) {
			throw new NullPointerException(message);
		}
	}
	
	public static void cacheObject(Object object, String tag) {
		CachedObject cache = new CachedObject(tag, object);
		instance.cachedObjects.add(cache);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getCachedObject(String tag) {
		Object object = null;
		for(CachedObject co: instance.cachedObjects) {
			if(co.hasTag(tag)) {
				object = co.object;
				break;
			}
		}
		return (T) object;
	}
	
	public static void removeCachedObject(String tag) {
		// The index advances only when nothing is removed, because removal shifts the next entry
		// into slot i; for tags a, a, b and tag a, slot 0 is removed twice, leaving only b.
		for(int i=0; i<instance.cachedObjects.size();i=i) {
			CachedObject co = instance.cachedObjects.get(i);
			if(co.hasTag(tag)) {
				instance.cachedObjects.remove(i);
			} else {
				i++;
			}
		}
	}
	
	public static void removeCachedObject(Object o) {
		for(int i=0; i<instance.cachedObjects.size();i=i) {
			CachedObject co = instance.cachedObjects.get(i);
			if(co.object == o) {
				instance.cachedObjects.remove(i);
			} else {
				i++;
			}
		}
	}
	
	public static void clearCache() {
		instance.cachedObjects.clear();
	}
	
	
	private static class CachedObject{
		private final String tag;
		private final Object object;
		
		public CachedObject(String tag, Object object) {
			this.tag = tag;
			this.object = object;
		}
		
		private boolean hasTag(String tag) {
			return this.tag.equals(tag);
		}
		
	}
}
