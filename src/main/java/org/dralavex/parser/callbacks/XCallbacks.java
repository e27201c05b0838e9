package org.dralavex.parser.callbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dralavex.common.Types;
import org.dralavex.common.structures.Transition;
import org.dralavex.parser.entries.XVariables.XVarInteger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface XCallbacks {

	/**
	 * Reads an XCSP3 file of integer variables (var, array) and of extension and regular
	 * constraints, possibly in groups and blocks, and calls the XCallbacks2 build methods in file
	 * order. Any other constraint element stops the load.
	 */
	class Implem {
		static final Pattern DIM = Pattern.compile("\\[([^\\]]*)\\]");
		static final Pattern TUPLE = Pattern.compile("\\(([^)]*)\\)");

		final XCallbacks xc;
		final Map<String, XVarInteger> vars = new HashMap<>();
		/**
		 * Sorted domain values of each variable, and the sizes of each array.
		 */
		final Map<String, int[]> doms = new HashMap<>();
		final Map<String, int[]> dims = new HashMap<>();
		/**
		 * Parsed tuples by their element, so the constraints of a group share one array.
		 */
		final Map<Element, int[][]> tuples = new IdentityHashMap<>();

		public Implem(XCallbacks xc) {
			this.xc = xc;
		}

		static List<Element> children(Element e) {
			List<Element> l = new ArrayList<>();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					l.add((Element) n);
			return l;
		}

		static Element child(Element e, String tag) {
			for (Element c : children(e))
				if (c.getTagName().equals(tag))
					return c;
			return null;
		}

		static String[] tokens(String s) {
			s = s.trim();
			return s.isEmpty() ? new String[0] : s.split("\\s+");
		}

		/**
		 * Values and ranges a..b, in order; a range stands for each of its values.
		 */
		static int[] values(String[] ts) {
			int[] vs = new int[10];
			int n = 0;
			for (String t : ts) {
				int p = t.indexOf("..");
				int a = Integer.parseInt(p < 0 ? t : t.substring(0, p)), b = p < 0 ? a : Integer.parseInt(t.substring(p + 2));
				for (int v = a; v <= b; v++) {
					if (n == vs.length)
						vs = Arrays.copyOf(vs, n << 1);
					vs[n++] = v;
				}
			}
			return Arrays.copyOf(vs, n);
		}

		void load(String fileName) throws Exception {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
			for (Element e : children(root)) {
				if (e.getTagName().equals("variables"))
					for (Element v : children(e))
						variable(v);
				if (e.getTagName().equals("constraints"))
					for (Element c : children(e))
						constraint(c);
			}
		}

		void variable(Element e) {
			String id = e.getAttribute("id");
			if (e.getTagName().equals("array")) {
				int[] d = DIM.matcher(e.getAttribute("size")).results().mapToInt(g -> Integer.parseInt(g.group(1).trim())).toArray();
				dims.put(id, d);
				List<int[]> r = new ArrayList<>();
				for (int n : d)
					r.add(new int[] { 0, n - 1 });
				List<String> l = new ArrayList<>();
				cells(l, id, r, 0, new int[d.length]);
				for (String c : l)
					variable(c, e.getTextContent());
			} else
				variable(id, e.getTextContent());
		}

		void variable(String id, String dom) {
			XVarInteger x = new XVarInteger(id);
			String[] ts = tokens(dom);
			int[] vs = Arrays.stream(values(ts)).sorted().distinct().toArray();
			vars.put(id, x);
			doms.put(id, vs);
			if (ts.length == 1 && ts[0].contains(".."))
				((XCallbacks2) xc).buildVarInteger(x, vs[0], vs[vs.length - 1]);
			else
				((XCallbacks2) xc).buildVarInteger(x, vs);
		}

		void constraint(Element c) {
			String tag = c.getTagName();
			if (tag.equals("block")) {
				for (Element e : children(c))
					constraint(e);
			} else if (tag.equals("group")) {
				List<Element> l = children(c);
				int k = 0;
				for (Element a : l.subList(1, l.size()))
					if (a.getTagName().equals("args"))
						build(l.get(0), c.getAttribute("id") + "[" + (k++) + "]", list(a.getTextContent(), null));
			} else
				build(c, c.getAttribute("id"), null);
		}

		/**
		 * The variables a list names, %i taken from args.
		 */
		XVarInteger[] list(String s, XVarInteger[] args) {
			List<XVarInteger> l = new ArrayList<>();
			for (String t : tokens(s)) {
				if (t.startsWith("%")) {
					l.add(args[Integer.parseInt(t.substring(1))]);
					continue;
				}
				int b = t.indexOf('[');
				if (b < 0) {
					l.add(var(t));
					continue;
				}
				String name = t.substring(0, b);
				int[] d = dims.get(name);
				List<int[]> r = new ArrayList<>();
				Matcher m = DIM.matcher(t.substring(b));
				for (int i = 0; m.find(); i++) {
					String g = m.group(1).trim();
					r.add(g.isEmpty() ? new int[] { 0, d[i] - 1 } : values(new String[] { g }));
				}
				List<String> c = new ArrayList<>();
				cells(c, name, r, 0, new int[r.size()]);
				for (String id : c)
					l.add(var(id));
			}
			return l.toArray(new XVarInteger[0]);
		}

		/**
		 * The names of array cells, index i of each in r[i]'s first to last value, in row-major
		 * order: the last index moves fastest.
		 */
		static void cells(List<String> l, String name, List<int[]> r, int i, int[] idx) {
			if (i == idx.length) {
				StringBuilder s = new StringBuilder(name);
				for (int a : idx)
					s.append('[').append(a).append(']');
				l.add(s.toString());
				return;
			}
			int[] g = r.get(i);
			for (int a = g[0]; a <= g[g.length - 1]; a++) {
				idx[i] = a;
				cells(l, name, r, i + 1, idx);
			}
		}

		XVarInteger var(String id) {
			XVarInteger x = vars.get(id);
			if (x == null)
				throw new IllegalArgumentException("unknown variable " + id);
			return x;
		}

		void build(Element c, String id, XVarInteger[] args) {
			if (!c.getTagName().equals("extension") && !c.getTagName().equals("regular"))
				throw new IllegalArgumentException("unsupported constraint element <" + c.getTagName() + ">");
			XCallbacks2 cb = (XCallbacks2) xc;
			XVarInteger[] scp = list(child(c, "list").getTextContent(), args);
			if (c.getTagName().equals("extension")) {
				Element s = child(c, "supports");
				boolean positive = s != null;
				if (s == null)
					s = child(c, "conflicts");
				int[][] ts = tuples.computeIfAbsent(s, e -> tuples(e.getTextContent()));
				Set<Types.TypeFlag> flags = EnumSet.noneOf(Types.TypeFlag.class);
				for (int[] t : ts)
					for (int i = 0; i < scp.length; i++)
						if (Arrays.binarySearch(doms.get(scp[i].id), t[i]) < 0)
							flags.add(Types.TypeFlag.UNCLEAN_TUPLES);
				cb.buildCtrExtension(id, scp, ts, positive, flags);
			} else {
				Matcher m = TUPLE.matcher(child(c, "transitions").getTextContent());
				List<Transition> l = new ArrayList<>();
				while (m.find()) {
					String[] t = m.group(1).split(",");
					l.add(new Transition(t[0].trim(), Integer.parseInt(t[1].trim()), t[2].trim()));
				}
				cb.buildCtrRegular(id, scp, l.toArray(new Transition[0]), child(c, "start").getTextContent().trim(), tokens(child(c, "final").getTextContent()));
			}
		}

		/**
		 * Tuples written (a,b,c), or plain values and ranges for a one-variable list.
		 */
		static int[][] tuples(String s) {
			if (s.indexOf('(') < 0)
				return Arrays.stream(values(tokens(s))).mapToObj(v -> new int[] { v }).toArray(int[][]::new);
			List<int[]> l = new ArrayList<>();
			Matcher m = TUPLE.matcher(s);
			while (m.find())
				l.add(Arrays.stream(m.group(1).split(",")).mapToInt(v -> Integer.parseInt(v.trim())).toArray());
			return l.toArray(new int[0][]);
		}
	}

	Implem implem();

	/**
	 * Reads the file and calls the build methods of XCallbacks2.
	 */
	default void loadInstance(String fileName) throws Exception {
		implem().load(fileName);
	}
}
