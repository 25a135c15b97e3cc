package com.evdelix.toolkit.misc;

public class Flags {
	private static final String	TAG	= Flags.class.getSimpleName();

	/**
	 * Check whether the given check is set in the flags.
	 */
	public static boolean check(int check, int flags) {
		// All bits of check must be present; a check of 0 always returns true.
		return (check & flags) == check;
	}

	/**
	 * Check whether any of the given checks are set in the flags.
	 */
	public static boolean checkForAny(int check, int flags) {
		return (check & flags) != 0;
	}

	/**
	 * Remove the remSet flags from the flags.
	 */
	public static int remove(int remSet, int flags) {
		// Clears only the bits present in both masks, so bits in remSet that are not set in flags
		// stay clear instead of being toggled on.
		return flags ^ (remSet & flags);
	}
}
