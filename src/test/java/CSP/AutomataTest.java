/*
 * Checks that automaton and MDD constraints of a small CSP_2 keep exactly the intended tuples.
 * Each test makes variables over 0..d-1, adds one constraint, and compares a hand-made set with
 * either the MDD's paths or the solutions of the CNF that direct writes and Dimacs reads back.
 */
package CSP;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutomataTest {
	@TempDir
	Path dir;

	static Variable[] vars(CSP_2 p, int n, int d) {
		Variable[] vs = new Variable[n];
		for (int i = 0; i < n; i++) {
			vs[i] = new Variable();
			vs[i].dom = new Domain(0, d - 1);
			p.addVariable(vs[i]);
		}
		return vs;
	}

	/**
	 * The solutions of the CNF that domDirect and direct write for the model, its BCT built.
	 */
	TreeSet<String> direct(CSP_2 p, int d) throws Exception {
		Constraint[] cs = Arrays.copyOf(p.cs, p.cn);
		// Skipped when the first constraint already has a BCT, as after automata2BCT.
		if (cs[0].bct == null)
			p.generateBCT(cs, p.cn);
		bct2CNF c = new bct2CNF(p, dir.toString());
		c.domDirect(p);
		c.direct(cs, p.cn);
		int[] ds = new int[p.vn];
		Arrays.fill(ds, d);
		// Every domain has size d, and first is 2 because domDirect starts the ladder at literal
		// 2.
		return new Dimacs(dir.resolve("test.cnf"), ds, 2).solutions();
	}

	static TreeSet<String> set(String... ts) {
		return new TreeSet<>(Arrays.asList(ts));
	}

	@Test
	void nonogramLineNeedsAGapBetweenBlocks() throws Exception {
		CSP_2 p = new CSP_2();
		p.name = "line";
		// Clue 2,1 on six cells means a block of two, at least one 0, then a lone 1, which gives
		// the six placements listed.
		p.addAutomata(new Automata(new int[] { 2, 1 }), vars(p, 6, 2));
		assertEquals(set("1 1 0 1 0 0", "1 1 0 0 1 0", "1 1 0 0 0 1", "0 1 1 0 1 0", "0 1 1 0 0 1", "0 0 1 1 0 1"), direct(p, 2));
		p = new CSP_2();
		p.name = "empty";
		// An empty clue admits only the all-zero line.
		p.addAutomata(new Automata(new int[0]), vars(p, 3, 2));
		assertEquals(set("0 0 0"), direct(p, 2));
	}

	@Test
	void nondeterministicMDDConstraint() throws Exception {
		// guesses the level where a 1 is followed by one more value
		Object[][] tr = { { "s", 0, "s" }, { "s", 1, "s" }, { "s", 2, "s" }, { "s", 1, "p" }, { "p", 0, "f" }, { "p", 1, "f" }, { "p", 2, "f" } };
		CSP_2 p = new CSP_2();
		p.name = "middle";
		p.addMDDConstraint(new MDD(tr, new int[] { 3, 3, 3 }, "s", new String[] { "f" }, true), vars(p, 3, 3));
		// To reach f the guessed 1 needs exactly one value after it, so of three levels it can
		// only be level 1.
		assertEquals(Dimacs.all(new int[] { 3, 3, 3 }, t -> t[1] == 1), direct(p, 3));
	}

	// the same value on both ends
	static final Object[][] ENDS = { { "q", 0, "a" }, { "q", 1, "b" }, { "q", 2, "c" }, { "a", 0, "a" }, { "a", 1, "a" }, { "a", 2, "a" }, { "b", 0, "b" }, { "b", 1, "b" },
			{ "b", 2, "b" }, { "c", 0, "c" }, { "c", 1, "c" }, { "c", 2, "c" }, { "a", 0, "f" }, { "b", 1, "f" }, { "c", 2, "f" } };

	/**
	 * Tuples a b a: the first value picks state a, b or c, which loops on any value and reaches f
	 * only on that same value again.
	 */
	static TreeSet<String> ends() {
		TreeSet<String> r = new TreeSet<>();
		for (int a = 0; a < 3; a++)
			for (int b = 0; b < 3; b++)
				r.add(a + " " + b + " " + a);
		return r;
	}

	@Test
	void automata2MDD() {
		CSP_2 p = new CSP_2();
		p.addAutomata(new Automata(ENDS, "q", new String[] { "f" }), vars(p, 3, 3));
		p.automata2MDD(p.cs, p.cn);
		assertEquals(ends(), MDDTest.paths(p.cs[0].mdd));
	}

	@Test
	void automata2BCT() throws Exception {
		CSP_2 p = new CSP_2();
		p.name = "ends";
		p.addAutomata(new Automata(ENDS, "q", new String[] { "f" }), vars(p, 3, 3));
		// automata2BCT builds the BCT itself, so direct does not call generateBCT.
		p.automata2BCT(p.cs, p.cn);
		assertEquals(ends(), direct(p, 3));
	}
}
