/*
 * Runs the XCSP3, NFA, Pentominoes2 and Nurse mains on the data files and checks what they print
 * or write, using out to capture System.out. NFA and Pentominoes2 are then modelled again on a
 * fresh CSP_2, and support's CNF must accept the same sets that CNFTesterTest fixes for those data
 * files.
 */
package org.dralavex.modeler;

import static org.dralavex.modeler.CNFTesterTest.out;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import CSP.CSP_2;
import CSP.Constraint;
import CSP.Dimacs;
import CSP.bct2CNF;

/**
 * The mains of XCSP3, NFA, Pentominoes2 and Nurse. Those that only build a model get its meaning
 * read through the BCT and the support encoding.
 */
class MainsTest {
	@TempDir
	Path dir;

	/**
	 * domDirectLadder lays out each variable's literals from 2, which is why Dimacs reads test.cnf
	 * with first set to 2.
	 */
	Dimacs support(CSP_2 p, int[] ds) throws Exception {
		Constraint[] cs = Arrays.copyOf(p.cs, p.cn);
		p.generateBCT(cs, p.cn);
		bct2CNF c = new bct2CNF(p, dir.toString());
		c.domDirectLadder(p);
		c.support2(cs, p.cn);
		c.output();
		return new Dimacs(dir.resolve("test.cnf"), ds, 2);
	}

	@Test
	void xcsp3PrintsTheRegularConstraints() throws Exception {
		// With an output folder only the line r is printed; with a single argument the usage text
		// comes out.
		assertEquals(List.of("r"), out(() -> XCSP3.main(new String[] { "data/xcsp.xml", dir.toString() })).lines().toList());
		assertTrue(out(() -> XCSP3.main(new String[] { "data/xcsp.xml" })).startsWith("Two parameters:"));
	}

	@Test
	void xcsp3StopsOnAnotherConstraint() throws Exception {
		Path f = dir.resolve("i.xml");
		Files.writeString(f, "<instance><variables><var id=\"x\"> 0..2 </var></variables><constraints><block>"
				+ "<intension id=\"c\"> eq(x,1) </intension></block></constraints></instance>");
		// An intension constraint in the file makes the constructor throw.
		assertThrows(RuntimeException.class, () -> new XCSP3(f.toString(), dir.toString()));
	}

	@Test
	void nfaBuildsTheMddModel() throws Exception {
		// main prints two lines that start with "mdd: ".
		assertEquals(2, out(() -> NFA.main(new String[] { "data/nfa.txt", dir.toString() })).lines().filter(l -> l.startsWith("mdd: ")).count());
		NFA s = new NFA();
		s.data("data/nfa.txt");
		CSP_2 p = new CSP_2();
		p.name = "nfa.txt";
		s.model(p);
		assertEquals(CNFTesterTest.NFA, support(p, CNFTesterTest.fill(4, 3)).solutions());
	}

	@Test
	void pentominoes2BuildsThePlainFormat() throws Exception {
		assertTrue(out(() -> Pentominoes2.main(new String[] { "data/pentominoes-plain.txt", dir.toString() })).startsWith("3 2"));
		Pentominoes2 s = new Pentominoes2();
		s.data("data/pentominoes-plain.txt");
		CSP_2 p = new CSP_2();
		p.name = "pentominoes-plain.txt";
		s.model(p);
		assertEquals(CNFTesterTest.PENTOMINOES, support(p, CNFTesterTest.fill(6, 3)).solutions());
	}

	@Test
	void nurseWritesTestCnf() throws Exception {
		Nurse.main(new String[] { "data/nurse.txt", dir.toString() });
		int[][] demand = Rosters.demand("data/nurse.txt");
		// test.cnf holds nurses times days variables of four shifts each, and the model the solver
		// finds must meet the demands and the Nurse1 rule.
		int[] t = new Dimacs(dir.resolve("test.cnf"), CNFTesterTest.fill(Rosters.nurses(demand) * demand.length, 4), 2).model();
		Rosters.check("Nurse1", demand, t);
	}
}
