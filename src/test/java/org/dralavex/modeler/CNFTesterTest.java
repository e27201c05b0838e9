package org.dralavex.modeler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

import CSP.Dimacs;

class CNFTesterTest {
	@TempDir
	Path dir;

	/**
	 * Runs CNFTester and reads the CNF it writes for a data path inside a folder, under
	 * OUTFOLDER/PROBLEM_<the data file's name>.cnf.
	 */
	Dimacs run(String problem, String data, int[] ds, String em) throws Exception {
		CNFTester.main(new String[] { problem, data, dir.toString(), em });
		return new Dimacs(dir.resolve(problem + "_" + Path.of(data).getFileName() + ".cnf"), ds, em.equals("log") ? 0 : 2);
	}

	static TreeSet<String> set(String... ts) {
		return new TreeSet<>(Arrays.asList(ts));
	}

	static int[] fill(int n, int d) {
		int[] ds = new int[n];
		Arrays.fill(ds, d);
		return ds;
	}

	/**
	 * data/nfa.txt: x0<=x1<=x2, and exactly one of x1,x2,x3 is 1.
	 */
	static final TreeSet<String> NFA = set("0 0 0 1", "0 0 1 0", "0 0 1 2", "0 0 2 1", "0 1 2 0", "0 1 2 2", "0 2 2 1", "1 1 2 0", "1 1 2 2", "1 2 2 1", "2 2 2 1");
	/**
	 * The pentomino samples: a 2 by 2 board, the third column holding the separator value 2.
	 */
	static final TreeSet<String> PENTOMINOES = set("0 0 2 1 1 2", "1 1 2 0 0 2");

	@ParameterizedTest
	@ValueSource(strings = { "log", "direct", "support", "partial-support", "minimal-support" })
	void nfa(String em) throws Exception {
		assertEquals(NFA, run("NFA", "data/nfa.txt", fill(4, 3), em).solutions());
	}

	@ParameterizedTest
	@ValueSource(strings = { "log", "direct", "support", "partial-support", "minimal-support" })
	void pentominoes(String em) throws Exception {
		assertEquals(PENTOMINOES, run("Pentominoes", "data/pentominoes.txt", fill(6, 3), em).solutions());
	}

	/**
	 * x in 1..3, y[0] and y[1] in {0,2,4}: (x,y[i]) among the supports, x in {2,3}, y[0]!=y[1];
	 * as value indexes.
	 */
	@ParameterizedTest
	@ValueSource(strings = { "log", "direct", "support", "partial-support", "minimal-support" })
	void xcspTable(String em) throws Exception {
		assertEquals(set("2 0 2", "2 2 0"), run("XCSP-Table", "data/table.xml", fill(3, 3), em).solutions());
	}

	static Stream<Arguments> nurses() {
		String[][] data = { { "Nurse", "data/nurse9.txt" }, { "Nurse1", "data/nurse9.txt" }, { "Nurse2", "data/nurse9.txt" }, { "Nurse3", "data/nurse11.txt" } };
		return Stream.of(data).flatMap(m -> Stream.of("log", "direct", "support", "partial-support", "minimal-support").map(em -> Arguments.of(m[0], m[1], em)));
	}

	/**
	 * The CNF is satisfiable and its roster meets the demands and the model's rule. A SAT search
	 * in a log CNF of these models is slow, so there the roster that the direct CNF gives must be
	 * accepted.
	 */
	@ParameterizedTest
	@MethodSource("nurses")
	void nurse(String model, String data, String em) throws Exception {
		int[][] demand = Rosters.demand(data);
		int[] ds = fill(Rosters.nurses(demand) * demand.length, 4);
		Dimacs d = run(model, data, ds, em);
		int[] t = em.equals("log") ? run(model, data, ds, "direct").model() : d.model();
		assertNotNull(t);
		Rosters.check(model, demand, t);
		assertTrue(d.accepts(t));
	}

	/**
	 * What main prints.
	 */
	static String out(Main m) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		try {
			m.run();
		} finally {
			System.setOut(out);
		}
		return b.toString();
	}

	interface Main {
		void run() throws Exception;
	}

	@Test
	void fewerThanFourArgumentsPrintUsage() throws Exception {
		assertTrue(out(() -> CNFTester.main(new String[] { "NFA", "data/nfa.txt", dir.toString() })).startsWith("Four parameters:"));
		try (Stream<Path> s = Files.list(dir)) {
			assertEquals(List.of(), s.toList());
		}
	}
}
