package org.dralavex.common;

public class Utilities {
	/**
	 * l as an int; with check set, a value that does not fit an int throws.
	 */
	public static int safeLong2Int(long l, boolean check) {
		if (check && l != (int) l)
			throw new ArithmeticException("long " + l + " does not fit an int");
		return (int) l;
	}
}
