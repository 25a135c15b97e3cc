package com.evdelix.toolkit.object;

import android.util.Log;

import com.evdelix.toolkit.activity.RoamActivity;
import com.evdelix.toolkit.misc.Flags;

/**
 * This class handles safecasting and conversion of objects.
 */
public class SC {
	private static final String	TAG	= "SafeCast";

	/**
	 * A safe cast of the object.
	 */
	public static <T> T ast(Object object) {
		// Unchecked: a wrong T is found only when the caller uses the result.
		return object == null ? null : (T) object;
	}

	/**
	 * A class safe cast of the object based on the type parameter passed in.
	 */
	public static <T> T ast(Object object, Class<T> type) {
		if (object == null) {
			object = null;
		} else if (type != null && !type.isAssignableFrom(object.getClass()) && !object.getClass().isAssignableFrom(type)) {
			object = null;
		} else if (type != null) {
			try {
				object = type.cast(object);
			} catch (Exception e) {
				Log.e(TAG, "Object is not of type " + type);
				object = null;
			}
		}

		return (T) object;
	}

	/**
	 * Cast the object as a RoamActivity safely, will return null if the object is not one.
	 */
	public static RoamActivity astActivity(Object object) {
		return ast(object, RoamActivity.class);
	}

	/**
	 * Cast the string as a float.
	 */
	public static float astFloat(String val) {
		// Null, empty or badly formed input gives 0, which looks the same as a real zero.
		float returnFloat = 0;

		try {
			returnFloat = Float.parseFloat(val);
		} catch (Exception e) {
			// NO OP - we will return default value
		}

		return returnFloat;
	}

	/**
	 * Cast the value as an int.
	 */
	public static int astInt(String val) {
		int returnInt = 0;

		try {
			returnInt = Integer.parseInt(val);
		} catch (Exception e) {
			// NO OP - we will return default value
		}

		return returnInt;
	}
	
	/**
	 * Cast the value as a double
	 */
	public static double astDouble(String val) {
		double returnDouble = 0;
		
		try {
			returnDouble = Double.parseDouble(val);
		} catch (Exception e) {
			// NO OP - we will return default value
		}
		
		return returnDouble;
	}
	
	/**
	 * Cast the value as a long
	 */
	public static long astLong(String val) {
		long returnLong = 0;
		
		try {
			returnLong = Long.parseLong(val);
		} catch (Exception e) {
			// NO OP - we will return default value
		}
		
		return returnLong;
	}
	
	/**
	 * Cast the value as a boolean.
	 */
	public static boolean astBool(String val) {
		// Anything except a case-insensitive "true", including null, gives false.
		boolean returnBool = false;
		
		try {
			returnBool = Boolean.parseBoolean(val);
		} catch (Exception e) {
			// NO OP - we will return default value
		}
		
		return returnBool;
	}
	
	/**
	 * Each int is cut to its low 2 or 4 bytes. Little endian is the default: 0x1234 with two bytes
	 * gives {0x34, 0x12}, and with BIG_ENDIAN gives {0x12, 0x34}. TWO_BYTES and LITTLE_ENDIAN need
	 * not be set, since those are the defaults.
	 */
	public static byte[] astToByteArray(int settings, int... values) {
		int bytesPerValue = 2;
		if(Flags.check(Settings.FOUR_BYTES, settings)) {
			bytesPerValue = 4;
		}
		
		boolean bigEndian = Flags.check(Settings.BIG_ENDIAN, settings);
		
		int workingVal, offset = 0;
		byte[] returnVal = new byte[values.length * bytesPerValue];
		for(int i=0;i<values.length;i++) {
			workingVal = values[i];
			
			if(bigEndian) {
				for(int x=1;x<=bytesPerValue;x++) {
					returnVal[(bytesPerValue-x)+offset] = (byte)(workingVal & 0xFF);
					// An arithmetic shift is safe here, since at most 4 bytes of a 4-byte int are
					// read.
					workingVal >>= 8;
				}
			} else {
				for(int x=0;x<bytesPerValue;x++) {
					returnVal[x + offset] = (byte)(workingVal & 0xFF);
					workingVal >>= 8;
				}
			}
			
			offset += bytesPerValue;
		}
		
		return returnVal;
	}
	
	public static final class Settings {
		/**
		 * Bit flags to be combined with |, for example FOUR_BYTES | BIG_ENDIAN.
		 */
		public static final int NONE = 0;
		public static final int TWO_BYTES = 1;
		public static final int FOUR_BYTES = 2;
		public static final int LITTLE_ENDIAN = 4;
		public static final int BIG_ENDIAN = 8;
	}
}
