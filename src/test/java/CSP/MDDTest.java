/*
 * Builds MDDs from tuple lists, arc lists, automata, cardinality, sequence and cost parameters,
 * and compares the tuples they accept with fixed lists or Dimacs.all enumerations. paths reads an
 * MDD through its node arrays: nodev gives the level a node fixes, nodesval and nodes give the
 * value and target of each of its nodeen arcs, and a target of -1 ends a tuple.
 */
package CSP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * Each builder gives the tuples its comment describes.
 */
class MDDTest {
	/**
	 * The tuples along the MDD's paths from its root.
	 */
	static TreeSet<String> paths(MDD m) {
		TreeSet<String> r = new TreeSet<>();
		// Without nodes the set stays empty and getRoot is not called.
		if (m.noden > 0)
			walk(m, m.getRoot(), new int[m.vd.length], r);
		return r;
	}

	static void walk(MDD m, int n, int[] t, TreeSet<String> r) {
		for (int i = 0; i < m.nodeen[n]; i++) {
			// t is one buffer for the whole walk, and each arc overwrites the slot of its node's
			// level before going deeper.
			t[m.nodev[n]] = m.nodesval[n][i];
			if (m.nodes[n][i] == -1)
				r.add(Dimacs.str(t));
			else
				walk(m, m.nodes[n][i], t, r);
		}
	}

	static int count(int[] t, int v) {
		return (int) Arrays.stream(t).filter(a -> a == v).count();
	}

	/**
	 * {0,1,2} and {0,2,1} share the prefix 0, and {1,0,0} and {1,0,2} share the prefix 1 0.
	 */
	static final int[][] TUPLES = { { 0, 1, 2 }, { 0, 2, 1 }, { 1, 0, 0 }, { 1, 0, 2 }, { 2, 2, 2 } };
	static final int[] D3 = { 3, 3, 3 };

	static TreeSet<String> set(int[][] ts) {
		TreeSet<String> r = new TreeSet<>();
		for (int[] t : ts)
			r.add(Dimacs.str(t));
		return r;
	}

	@Test
	void fromTuples() {
		assertEquals(set(TUPLES), paths(new MDD(TUPLES, D3)));
		// The tuples are out of order and TUPLES[0] appears twice, yet the path set must still
		// equal set(TUPLES).
		int[][] shuffled = { TUPLES[3], TUPLES[0], TUPLES[4], TUPLES[2], TUPLES[1], TUPLES[0] };
		assertEquals(set(TUPLES), paths(new MDD(shuffled, D3, "")));
	}

	@Test
	void ctableCoversTheTuples() {
		MDD m = new MDD(TUPLES, D3, "");
		m.ctable();
		TreeSet<String> r = new TreeSet<>();
		// Each ct row holds one value list per level, and the cross products of all rows must give
		// back TUPLES.
		for (int i = 0; i < m.ctn; i++)
			for (int a : m.ct[i][0])
				for (int b : m.ct[i][1])
					for (int c : m.ct[i][2])
						r.add(a + " " + b + " " + c);
		assertEquals(set(TUPLES), r);
	}

	@Test
	void fromArcList() {
		// Labels are Long here; the three root-to-t paths over domains of sizes 2 and 3 are the
		// tuples.
		Object[][] arcs = { { "r", 0L, "a" }, { "r", 1L, "b" }, { "a", 1L, "t" }, { "a", 2L, "t" }, { "b", 0L, "t" } };
		assertEquals(set(new int[][] { { 0, 1 }, { 0, 2 }, { 1, 0 } }), paths(new MDD(arcs, new int[] { 2, 3 })));
	}

	@Test
	void fromAutomaton() {
		// an even count of 1s, over values 0..2 of which the last level allows 0 and 1
		Object[][] tr = { { "e", 0, "e" }, { "e", 2, "e" }, { "e", 1, "o" }, { "o", 0, "o" }, { "o", 2, "o" }, { "o", 1, "e" } };
		// e is both the start and the accepting state, so a tuple with no 1s is accepted too.
		int[] ds = { 3, 3, 2 };
		assertEquals(Dimacs.all(ds, t -> count(t, 1) % 2 == 0), paths(new MDD(tr, ds, "e", new String[] { "e" })));
	}

	@Test
	void fromNondeterministicAutomaton() {
		Object[][] tr = { { "a", 0, "b" }, { "a", 0, "c" }, { "a", 1, "b" }, { "b", 1, "f" }, { "c", 2, "f" } };
		// From a, the value 0 leads to b or c, giving 0 1 and 0 2; the value 1 leads only to b, so
		// 1 1 is kept and 1 2 is not.
		assertEquals(set(new int[][] { { 0, 1 }, { 0, 2 }, { 1, 1 } }), paths(new MDD(tr, new int[] { 3, 3 }, "a", new String[] { "f" }, true)));
	}

	@Test
	void cardinality() {
		int[] ds = { 3, 2, 3, 3 };
		assertEquals(Dimacs.all(ds, t -> count(t, 2) == 2), paths(new MDD(ds, 4, 2, 2)));
		assertEquals(Dimacs.all(ds, t -> count(t, 1) >= 1 && count(t, 1) <= 2), paths(new MDD(ds, 4, 1, 1, 2)));
		assertEquals(Dimacs.all(ds, t -> count(t, 0) <= 4), paths(new MDD(ds, 4, 0, 0, 4)));
		// a bound above the variable count
		assertEquals(Dimacs.all(ds, t -> count(t, 1) >= 1), paths(new MDD(ds, 4, 1, 1, 5)));
		// none of the key, with the key inside and outside the last domain
		assertEquals(Dimacs.all(ds, t -> count(t, 2) == 0), paths(new MDD(ds, 4, 2, 0)));
		int[] ds2 = { 3, 2, 3, 2 };
		assertEquals(Dimacs.all(ds2, t -> count(t, 2) == 0), paths(new MDD(ds2, 4, 2, 0)));
	}

	@Test
	void pathStopsWhereTheTupleLeavesTheMDD() {
		MDD m = new MDD(TUPLES, D3);
		// No tuple starts 1 1, so the path leaves after the root. The timeout fails a getPath that
		// does not return, and only the root entry is checked.
		int[] p = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> m.getPath(new int[] { 1, 1, 0 }));
		assertEquals(m.getRoot(), p[0]);
	}

	@Test
	void bitTablesOnTwoLevels() {
		// 64 values a level, so both levels get a bit table, and the node of the last level is
		// reached by 64 arcs
		int[][] all = new int[64 * 64][];
		for (int i = 0; i < all.length; i++)
			all[i] = new int[] { i >> 6, i & 63 };
		MDD m = new MDD(all, new int[] { 64, 64 });
		assertEquals(2, m.constructLayer(m.noden, m.nodes, m.nodesval, m.nodeen, m.nodev, 2).length);
	}

	@Test
	void carSequence() {
		int[] ds = { 2, 2, 2, 2, 2 };
		assertEquals(Dimacs.all(ds, t -> {
			// Windows of three start at 0, 1 and 2, and each may hold at most one 1.
			for (int i = 0; i + 3 <= 5; i++)
				if (t[i] + t[i + 1] + t[i + 2] > 1)
					return false;
			return true;
		}), paths(new MDD(5, 3, 1)));
	}

	@Test
	void costShift() {
		int[] ds = { 5, 5, 5 };
		// At most one of three values in 0..4 may be 3 or more.
		assertEquals(Dimacs.all(ds, t -> Arrays.stream(t).filter(a -> a >= 3).count() <= 1), paths(new MDD(2, 3, 1, "")));
	}
}
