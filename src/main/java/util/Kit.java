package util;

import java.util.Comparator;

public class Kit {
	/**
	 * Lexicographic order of int arrays; a proper prefix comes first.
	 */
	public static final Comparator<int[]> lexComparatorInt = (a, b) -> {
		int n = Math.min(a.length, b.length);
		for (int i = 0; i < n; i++)
			if (a[i] != b[i])
				return a[i] < b[i] ? -1 : 1;
		return a.length - b.length;
	};
}
