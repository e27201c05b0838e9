package CSP;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The library encodings, called as a caller of CSP would: a model of two automaton constraints,
 * its BCT, the encoding, then the CNF it writes.
 */
class bct2CNFTest {
	static final int[] DS = { 2, 3, 5, 4, 3 };

	@TempDir
	Path dir;

	/**
	 * No two neighbours of (x0,x1,x2,x3) are equal and none of them is 4, so x2=4 has no support
	 * there; (x1,x2,x3,x4) sums to a multiple of 3; 2 is removed from x4's domain. Arity 4 makes
	 * the BCT reduce hidden domains.
	 */
	static CSP_2 model() {
		CSP_2 p = new CSP_2();
		p.name = "lib";
		Variable[] vs = new Variable[DS.length];
		for (int i = 0; i < DS.length; i++) {
			vs[i] = new Variable();
			vs[i].dom = new Domain(0, DS[i] - 1);
			p.addVariable(vs[i]);
		}
		vs[4].dom.remove(2);
		Object[][] sum = new Object[15][], diff = new Object[16][];
		for (int s = 0, n = 0; s < 3; s++)
			for (int v = 0; v < 5; v++)
				sum[n++] = new Object[] { "s" + s, v, "s" + (s + v) % 3 };
		for (int v = 0, n = 0; v < 4; v++) {
			diff[n++] = new Object[] { "q", v, "l" + v };
			for (int k = 0; k < 4; k++)
				if (k != v)
					diff[n++] = new Object[] { "l" + k, v, "l" + v };
		}
		p.addAutomata(new Automata(diff, "q", new String[] { "l0", "l1", "l2", "l3" }), Arrays.copyOf(vs, 4));
		p.addAutomata(new Automata(sum, "s0", new String[] { "s0" }), Arrays.copyOfRange(vs, 1, 5));
		return p;
	}

	static TreeSet<String> expected() {
		return Dimacs.all(DS, t -> t[0] != t[1] && t[1] != t[2] && t[2] != t[3] && (t[1] + t[2] + t[3] + t[4]) % 3 == 0 && t[2] != 4 && t[4] != 2);
	}

	@ParameterizedTest
	@ValueSource(strings = { "logEncoding", "treeSupport", "tree", "support", "support1", "direct" })
	void encodingAcceptsExactlyTheSolutions(String em) throws Exception {
		CSP_2 p = model();
		Constraint[] cs = Arrays.copyOf(p.cs, p.cn);
		p.generateBCT(cs, p.cn);
		bct2CNF c = new bct2CNF(p, dir.toString());
		int first = 2;
		switch (em) {
		case "logEncoding":
			c.logEncoding(p, cs, p.cn);
			first = 0;
			break;
		case "treeSupport":
			c.treeSupport(p, cs, p.cn);
			first = 1;
			break;
		case "tree":
			c.tree(p, cs, p.cn);
			first = 1;
			break;
		case "support":
			c.domDirect(p);
			c.support(cs, p.cn);
			c.output();
			break;
		case "support1":
			c.domDirect(p);
			c.support1(cs, p.cn);
			break;
		default:
			c.domDirect(p);
			c.direct(cs, p.cn);
		}
		assertEquals(expected(), new Dimacs(dir.resolve("test.cnf"), DS, first).solutions());
	}

	@Test
	void logEncodingCoversLongTails() throws Exception {
		// two equal variables: each value's supports leave a gap of up to three blocks after it
		Object[][] tr = new Object[16][];
		for (int v = 0; v < 8; v++) {
			tr[v] = new Object[] { "q", v, "s" + v };
			tr[v + 8] = new Object[] { "s" + v, v, "f" };
		}
		CSP_2 p = new CSP_2();
		p.name = "tail";
		p.addAutomata(new Automata(tr, "q", new String[] { "f" }), AutomataTest.vars(p, 2, 8));
		Constraint[] cs = Arrays.copyOf(p.cs, p.cn);
		p.generateBCT(cs, p.cn);
		new bct2CNF(p, dir.toString()).logEncoding(p, cs, p.cn);
		int[] ds = { 8, 8 };
		assertEquals(Dimacs.all(ds, t -> t[0] == t[1]), new Dimacs(dir.resolve("test.cnf"), ds, 0).solutions());
	}
}
