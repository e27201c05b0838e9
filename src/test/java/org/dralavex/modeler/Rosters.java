package org.dralavex.modeler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Reads a nurse data file and checks a roster, t[n*days+d] the shift of nurse n on day d, against
 * its demands and a model's rule on every window of each nurse.
 */
class Rosters {
	static int[][] demand(String data) throws Exception {
		String[] l = Files.readString(Path.of(data)).trim().split("\n");
		int[][] r = new int[l.length - 1][];
		for (int i = 1; i < l.length; i++)
			r[i - 1] = Arrays.stream(l[i].trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
		return r;
	}

	static int nurses(int[][] demand) {
		return Arrays.stream(demand).mapToInt(d -> Arrays.stream(d).sum()).max().getAsInt();
	}

	static void check(String model, int[][] demand, int[] t) {
		int days = demand.length, n = t.length / days;
		for (int d = 0; d < days; d++)
			for (int s = 0; s < 4; s++) {
				int c = 0;
				for (int i = 0; i < n; i++)
					c += t[i * days + d] == s ? 1 : 0;
				assertTrue(c >= demand[d][s], "day " + d + " shift " + s);
			}
		int w = model.equals("Nurse2") ? 9 : model.equals("Nurse3") ? 11 : 7;
		for (int i = 0; i < n; i++)
			for (int d = 0; d + w <= days; d++) {
				int[] r = Arrays.copyOfRange(t, i * days + d, i * days + d + w);
				assertTrue(rule(model, r), model + " " + Arrays.toString(r));
			}
	}

	static boolean rule(String model, int[] w) {
		int[] c = new int[4];
		for (int j = 0; j < w.length; j++) {
			c[w[j]]++;
			if (j > 0 && w[j - 1] != w[j] && w[j - 1] != 3 && w[j] != 3)
				return false;
		}
		switch (model) {
		case "Nurse":
			return in(c[0], 1, 5) && in(c[1], 1, 2) && in(c[2], 1, 2) && in(c[3], 2, 5);
		case "Nurse1":
			return offs(w, 5, 1) && in(c[1], 1, 2);
		case "Nurse2":
			return offs(w, 7, 2) && in(c[2], 1, 2);
		default:
			return offs(w, 9, 3) && in(c[2], 1, 2);
		}
	}

	static boolean in(int c, int lo, int hi) {
		return c >= lo && c <= hi;
	}

	/**
	 * The three windows of len days from the first three days each hold lo or lo+1 days off.
	 */
	static boolean offs(int[] w, int len, int lo) {
		for (int k = 0; k < 3; k++) {
			int c = 0;
			for (int j = k; j < k + len; j++)
				c += w[j] == 3 ? 1 : 0;
			if (!in(c, lo, lo + 1))
				return false;
		}
		return true;
	}
}
