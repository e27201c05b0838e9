package CSP;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.sat4j.core.VecInt;
import org.sat4j.minisat.SolverFactory;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.ISolver;

/**
 * Reads a written CNF into a SAT solver and asks which assignments of the problem's variables it
 * accepts. first is 0 for the log layout (ceil(log2 d) bits a variable, at least 1, from literal
 * 1), else the literal where the ladder layout starts (2*d-1 literals a variable, the first d its
 * values): 2 after domDirect and domDirectLadder, 1 after domTree.
 */
public class Dimacs {
	final ISolver s = SolverFactory.newDefault();
	final int[] ds;
	final int first;
	boolean unsat;

	public Dimacs(Path cnf, int[] ds, int first) throws Exception {
		this.ds = ds;
		this.first = first;
		int[] w = Arrays.stream(Files.readString(cnf).trim().split("\\s+")).skip(2).mapToInt(Integer::parseInt).toArray();
		s.newVar(Arrays.stream(w).map(Math::abs).max().getAsInt() + 1);
		for (int i = 2, j = 2; i < w.length; i++)
			if (w[i] == 0) {
				try {
					s.addClause(new VecInt(Arrays.copyOfRange(w, j, i)));
				} catch (ContradictionException e) {
					unsat = true;
				}
				j = i + 1;
			}
	}

	/**
	 * Literals that fix variable i to value v.
	 */
	int[] lits(int i, int v) {
		int l = first == 0 ? 1 : first;
		for (int j = 0; j < i; j++)
			l += first == 0 ? bits(ds[j]) : 2 * ds[j] - 1;
		if (first != 0)
			return new int[] { l + v };
		int[] r = new int[bits(ds[i])];
		for (int j = 0; j < r.length; j++)
			r[j] = (v >> j & 1) == 1 ? l + j : -(l + j);
		return r;
	}

	static int bits(int d) {
		return Math.max(1, 32 - Integer.numberOfLeadingZeros(d - 1));
	}

	public boolean accepts(int[] t) throws Exception {
		if (unsat)
			return false;
		VecInt a = new VecInt();
		for (int i = 0; i < t.length; i++)
			for (int l : lits(i, t[i]))
				a.push(l);
		return s.isSatisfiable(a);
	}

	/**
	 * Every accepted assignment, each written as its values joined by spaces.
	 */
	public TreeSet<String> solutions() {
		return all(ds, t -> {
			try {
				return accepts(t);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Every tuple over the domains ds that p accepts, written as in solutions.
	 */
	public static TreeSet<String> all(int[] ds, Predicate<int[]> p) {
		TreeSet<String> r = new TreeSet<>();
		int[] t = new int[ds.length];
		while (true) {
			if (p.test(t))
				r.add(str(t));
			int j = t.length - 1;
			while (j >= 0 && t[j] == ds[j] - 1)
				t[j--] = 0;
			if (j < 0)
				return r;
			t[j]++;
		}
	}

	public static String str(int[] t) {
		StringBuilder b = new StringBuilder();
		for (int v : t)
			b.append(b.length() == 0 ? "" : " ").append(v);
		return b.toString();
	}

	/**
	 * The values of a model the solver finds, null when there is none.
	 */
	public int[] model() throws Exception {
		if (unsat || !s.isSatisfiable())
			return null;
		int[] t = new int[ds.length];
		for (int i = 0; i < ds.length; i++)
			for (int v = 0; v < ds[i]; v++) {
				boolean ok = true;
				for (int l : lits(i, v))
					ok &= s.model(Math.abs(l)) == (l > 0);
				if (ok)
					t[i] = v;
			}
		return t;
	}
}
