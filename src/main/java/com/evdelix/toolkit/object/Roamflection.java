/*
 * Finds methods and fields by name through reflection and invokes, reads or writes them, logging
 * failures instead of throwing. Each access turns accessibility on only if it was off, and turns
 * it back off afterwards, on the failure path too. Field lookup walks up from the object's runtime
 * class through its superclasses, while method lookup sees public methods only, inherited ones
 * included.
 */
package com.evdelix.toolkit.object;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Roamflection {
	private static final String	TAG					= "Roamflection";

	/**
	 * Matches by name only and returns the first hit in getMethods order, so with overloads the
	 * chosen method depends on that order, not on the arguments.
	 */
	public static Method method(String method, Class clzz) {
		Method m;
		Method[] meths = clzz.getMethods();
		for (int i = 0, size = meths.length; i < size; i++) {
			m = meths[i];
			if (m.getName().equals(method)) {
				return m;
			}
		}
		Log.e(TAG, TAG + " failed! (" + clzz + ")");
		Log.i(TAG, "No method found for " + method);
		return null;
	}
	
	/**
	 * Returns null on any failure and also when the method returns null or is void, so callers
	 * can't tell these apart.
	 */
	public static Object callMethod(Object object, String methodName, Object... args) {
		Object rObject = null;
		Method method = null;
		boolean accessable = true;
		
		try {
			method = method(methodName, object.getClass());
			if (method != null) {
				accessable = method.isAccessible();
				if (!accessable) method.setAccessible(true);
				rObject = method.invoke(object, args);
				if (!accessable) method.setAccessible(false);
			}
		} catch (Exception e) {
			if (method != null) {
				if (!accessable) method.setAccessible(false);
			}
			Log.e(TAG, TAG + " failed!");
			e.printStackTrace();
		}
		
		return rObject;
	}

	public static Field field(String field, Class clzz) {
		Field f = null;
		try {
			f = internalFieldStep(field, clzz);
		} catch (NoSuchFieldException e) {
			Log.e(TAG, TAG + " failed! (" + clzz + ")");
			e.printStackTrace();
		}
		return f;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getValue(Object source, String fieldName) {
		Object object = getValueAsObject(source, fieldName);
		if (object == null) return null;
		return (T) object;
	}

	public static Object getValueAsObject(Object source, String fieldName) {
		Field field = null;
		Object object = null;
		boolean a = true;
		try {
			field = internalFieldStep(fieldName, source.getClass());

			a = field.isAccessible();
			if (!a) field.setAccessible(true);
			object = field.get(source);
			if (!a) field.setAccessible(false);
		} catch (Exception e) {
			if (field != null) {
				if (!a) field.setAccessible(false);
			}
			Log.e(TAG, TAG + " failed! (" + source.getClass() + ")");
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Returns false if the field is missing or the set fails, such as a value of the wrong type.
	 */
	public static boolean setValue(Object source, String fieldName, Object newObject) {
		boolean valueSet = true;
		Field field = null;
		boolean a = true;
		try {
			field = internalFieldStep(fieldName, source.getClass());

			a = field.isAccessible();
			if (!a) field.setAccessible(true);
			field.set(source, newObject);
			if (!a) field.setAccessible(false);
		} catch (Exception e) {
			if (field != null) {
				if (!a) field.setAccessible(false);
			}
			Log.e(TAG, TAG + " failed! (" + source.getClass() + ")");
			e.printStackTrace();
			valueSet = false;
		}
		return valueSet;
	}

	/**
	 * Checks each class's declared fields in turn, recursing to the superclass on a miss, and
	 * throws once the next superclass would be Object, so the search ends below Object.
	 */
	private static Field internalFieldStep(String field, Class clzz) throws NoSuchFieldException {
		Field f;
		try {
			f = clzz.getDeclaredField(field);
		} catch (NoSuchFieldException e) {
			Class superClass = clzz.getSuperclass();

			if (superClass == Object.class) {
				throw new NoSuchFieldException("No such field " + field + " found in any of the class or superclasses specified");
			}

			Log.d(TAG, "checking for field " + field + " in superclass " + superClass);
			f = internalFieldStep(field, superClass);
		}

		return f;
	}
}
