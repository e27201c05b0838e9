/*
 * Collects variables and constraints in growable arrays and compiles automaton or MDD constraints
 * into BCT objects through one shared AVE. Results are cached under a key made from the source
 * object's string form plus the domain type of each scope variable. Constraints with the same
 * source and domains therefore share one MDD or BCT.
 */
package CSP;

import java.util.Arrays;
import java.util.HashMap;

import util.Enums;

public class CSP_2 {
	public Constraint[] unary_cs=null;
	public int unary_cn=0;
	public Constraint[] binary_cs=null;
	public int binary_cn=0;
	public Constraint[] BCT_cs=null;
	public int BCT_cn=0;

	public Constraint[] cs;
	public Variable[] vs;
	public int cn=0;
	public int vn=0;
	public String name;
	public String foldName;
	/**
	 * Capacity shared by cs and vs; either add method doubles both arrays.
	 */
	int length=10;
	public Enums.EBinaryEncoding binaryEncoding;
		
	public HashMap<String,Integer> vName2Id=new HashMap<>();
	public HashMap<String,Table> key2Table=new HashMap<>();
	public HashMap<String,MDD> key2MDD=new HashMap<>();
	public HashMap<String,BCT> key2BCT=new HashMap<>();
	AVE ave=new AVE();

	public CSP_2() {
		cs=new Constraint[length];
		vs=new Variable[length];
		vn=0;
		cn=0;
	}
	
	public void addConstraint(Constraint c) {
		// Growth comes before the store once the count reaches length-1: with length 10, the tenth
		// add doubles both arrays to 20.
		if(cn==length-1) {
			length<<=1;
			cs=Arrays.copyOf(cs, length);
			vs=Arrays.copyOf(vs, length);
		}
		cs[cn]=c;
		cn++;
	}

	public void addMDDConstraint(MDD mdd,Variable[] scp) {
		Constraint c=new Constraint();
		c.scp=scp;
		c.arity=c.scp.length;
		String key=mdd.nodes+"-";
		for (int i = 0; i < c.arity; i++)
			key+=c.scp[i].dom.type;

		// A cached MDD for this key replaces the one passed in.
		c.mdd=key2MDD.get(key);
		c.bct=key2BCT.get(key);
		if(c.mdd==null) {
			int[] vd=new int[c.arity];
			for (int i = 0; i < c.arity; i++)
				vd[i]=c.scp[i].dom.domSize;
			c.mdd=mdd;
			key2MDD.put(key, c.mdd);
		}
		addConstraint(c);
	}

	public void addAutomata(Automata at,Variable[] scp) {
		Constraint c=new Constraint();
		c.scp=scp;
		c.arity=c.scp.length;
		c.at=at;
		addConstraint(c);
	}
	
	public void automata2BCT(Constraint[] cs, int cn) {
		for (int ci = 0; ci < cn; ci++) {
			Constraint c=cs[ci];
			// Arrays inherit Object.toString, so this key depends on the transitions array's
			// identity; only automata sharing that array object and the same domain types reuse a
			// BCT.
			String key=c.at.transitions+"-";
			for (int i = 0; i < c.arity; i++)
				key+=c.scp[i].dom.type;
			c.bct=key2BCT.get(key);
			if(c.bct==null) {
				int[] vd=new int[c.arity];
				for (int i = 0; i < c.arity; i++)
					vd[i]=c.scp[i].dom.domSize;
				// ave is shared by all constraints, so the BCT is built right after the reductions
				// and before the next init overwrites ave.
				c.at.generateBCT(vd,c.arity);
				ave.init(c.at.dn,c.at.vd,c.at.sups,c.at.supn, c.at.arity);
				ave.nfaReduction(c.at.dn,vd,c.at.sups,c.at.supn, c.at.arity);
				ave.mddReduction(c.at.dn,vd,c.at.sups,c.at.supn, c.at.arity);
				BCT bct =new BCT(ave);
				c.bct=bct;
				key2BCT.put(key, bct);
			}
		}
	}
	
	public void automata2MDD(Constraint[] cs, int cn) {
		for (int ci = 0; ci < cn; ci++) {
			Constraint c=cs[ci];
			String key=c.at.transitions+"-";
			for (int i = 0; i < c.arity; i++)
				key+=c.scp[i].dom.type;
			c.mdd=key2MDD.get(key);
			if(c.mdd==null) {
				int[] vd=new int[c.arity];
				for (int i = 0; i < c.arity; i++)
					vd[i]=c.scp[i].dom.domSize;
				c.mdd=new MDD(c.at.transitions, vd, c.at.startState, c.at.finalStates);
				key2MDD.put(key, c.mdd);
			}
		}
	}
	
	public void generateBCT(Constraint[] cs, int cn) {
		for (int ci = 0; ci < cn; ci++) {
			Constraint c=cs[ci];
			// Automaton constraints take the automata2BCT path; the others must carry an MDD,
			// which is compiled by generateBCN and given only mddReduction.
			if(c.at!=null) {
				String key=c.at.transitions+"-";
				for (int i = 0; i < c.arity; i++)
					key+=c.scp[i].dom.type;
				c.bct=key2BCT.get(key);
				if(c.bct==null) {
					int[] vd=new int[c.arity];
					for (int i = 0; i < c.arity; i++)
						vd[i]=c.scp[i].dom.domSize;
					c.at.generateBCT(vd,c.arity);
					ave.init(c.at.dn,c.at.vd,c.at.sups,c.at.supn, c.at.arity);
					ave.nfaReduction(c.at.dn,vd,c.at.sups,c.at.supn, c.at.arity);
					ave.mddReduction(c.at.dn,vd,c.at.sups,c.at.supn, c.at.arity);
					BCT bct =new BCT(ave);
					c.bct=bct;
					key2BCT.put(key, bct);
				}
			}else {
				String key=c.mdd.nodes+"-";
				for (int i = 0; i < c.arity; i++)
					key+=c.scp[i].dom.type;
				c.bct=key2BCT.get(key);
				if(c.bct==null) {
					int[] vd=new int[c.arity];
					for (int i = 0; i < c.arity; i++)
						vd[i]=c.scp[i].dom.domSize;
					c.mdd.generateBCN();
					ave.init(c.mdd.dn,c.mdd.vd,c.mdd.sups,c.mdd.supn, c.mdd.arity);
					ave.mddReduction(c.mdd.dn,vd,c.mdd.sups,c.mdd.supn, c.mdd.arity);
					BCT bct =new BCT(ave);
					c.bct=bct;
					key2BCT.put(key, bct);
				}
			}
		}
	}	
	
	public void addVariable(Variable v) {
		if(vn==length-1) {
			length<<=1;
			cs=Arrays.copyOf(cs, length);
			vs=Arrays.copyOf(vs, length);
		}
		vs[vn]=v;
		// id is the variable's index in vs.
		v.id=vn;
		vn++;
	}
	
	public String name() {
		return name;
	}
}
