package CSP;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AVETest {
	static int[][] rows(int[][] sups, int[] supn) {
		int[][] r = new int[supn.length][];
		for (int a = 0; a < supn.length; a++)
			r[a] = Arrays.copyOf(sups[a], supn[a]);
		return r;
	}

	@Test
	void removingALeafDropsTheValuesItDoesNotSupport() {
		// a chain of start state, four transitions and end state, over one variable of four
		// values; transition t reads value t, and transition 2 reaches no end state
		int[][][] sups = { { { 0, 1, 2, 3 } }, { { 0, 1, 3 } }, { { 0 }, { 1 }, { 2 }, { 3 } }, { { 0 }, { 0 }, { 0 }, { 0 } }, { { 0 }, { 0 }, {}, { 0 } },
				{ { 0 }, { 1 }, { 2 }, { 3 } } };
		int[][] supn = { { 4 }, { 3 }, { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 1, 1, 0, 1 }, { 1, 1, 1, 1 } };
		AVE ave = new AVE();
		ave.init(new int[] { 1, 4, 1 }, new int[] { 4 }, sups, supn, 1);
		ave.removeSingleVar(2);
		assertEquals(3, ave.dn[1]);
		assertArrayEquals(new int[][] { { 0 }, { 1 }, { 3 } }, Arrays.copyOf(rows(sups[5], supn[5]), 3));
		assertArrayEquals(new int[][] { { 0 }, { 1 }, {}, { 2 } }, rows(sups[2], supn[2]));
		assertArrayEquals(new int[][] { { 0, 1, 2 } }, rows(sups[0], supn[0]));
	}
}
