/*
 * Builds a CSP_2 model from an XCSP3 instance by acting as the parser's callback target. The
 * constructor creates the problem and records the file's name and parent folder, then loadInstance
 * drives the build methods. Variable callbacks add variables and map each id to its index in p.vs.
 * Extension callbacks find their scope through that map and share one Table and MDD per key.
 * Regular constraints are only printed by id.
 */
package org.dralavex.modeler;

import CSP.AVE;
import CSP.CSP_2;
import CSP.Constraint;
import CSP.Domain;
import CSP.MDD;
import CSP.Table;
import CSP.Variable;

import java.io.File;
import java.util.Set;

import org.xcsp.common.Types;
import org.xcsp.common.structures.Transition;
import org.xcsp.parser.callbacks.XCallbacks;
import org.xcsp.parser.callbacks.XCallbacks2;
import org.xcsp.parser.entries.XVariables;

public class XCSP3 implements XCallbacks2 {

	private XCallbacks.Implem implem = new XCallbacks.Implem(this);

	@Override
	public XCallbacks.Implem implem() {
		return this.implem;
	}
	
	CSP_2 p;
	
	@Override
	public void buildVarInteger(XVariables.XVarInteger x, int minValue, int maxValue) {
		Variable v = new Variable();
		// p.vn is read before addVariable, so the name maps to the variable count before this one
		// is added. buildCtrExtension uses that number as an index into p.vs.
		p.vName2Id.put(x.id, p.vn);
		p.addVariable(v);
		v.dom = new Domain(minValue,maxValue);
	}

	@Override
	public void buildVarInteger(XVariables.XVarInteger x, int[] values) {
		Variable v = new Variable();
		p.vName2Id.put(x.id, p.vn);
		p.addVariable(v);
		v.dom = new Domain(values.length,values);
	}
	
	@Override
	public void buildCtrExtension(String id, XVariables.XVarInteger[] list, int[][] tuples, boolean positive, Set<Types.TypeFlag> flags) {
		flags.contains(Types.TypeFlag.UNCLEAN_TUPLES);
		Constraint c=new Constraint();
		c.scp=new Variable[list.length];
		c.arity=c.scp.length;
		// The key joins the tuples array's identity-based toString, the positive flag and each
		// scope domain's type, so only constraints given the same array object and matching domain
		// types share a table.
		String key=tuples+"-"+positive+"-";
		for (int i=0;i<c.arity;i++){
			c.scp[i]=p.vs[p.vName2Id.get(list[i].id)];
			key+=c.scp[i].dom.type;
		}
		c.table=p.key2Table.get(key);	
		c.mdd=p.key2MDD.get(key);
		// On a cache miss the table and its MDD are built once and stored under the key; on a hit
		// both are reused. The MDD gets each scope variable's domain size as its level width.
		if ( c.table==null){
			c.table=new Table();
			c.table.dcs=c;
			c.table.initTuples(tuples, tuples.length,positive);
			p.key2Table.put(key, c.table);
			c.table.key=key;
			int[] vd=new int[c.arity];
			for (int i=0;i<c.arity;i++)
				vd[i]=c.scp[i].dom.domSize;
			c.mdd=new MDD(c.table.tuples,vd,"");
			p.key2MDD.put(key, c.mdd);
		}
		p.addConstraint(c);
	}

	@Override
	public void buildCtrExtension(String id, XVariables.XVarInteger x, int[] values, boolean positive, Set<Types.TypeFlag> flags) {
		// The parser hands a one-variable extension over as a value list; each value is a tuple.
		int[][] tuples=new int[values.length][];
		for (int i=0;i<values.length;i++)
			tuples[i]=new int[]{values[i]};
		buildCtrExtension(id, new XVariables.XVarInteger[]{x}, tuples, positive, flags);
	}
		
	@Override
	public void buildCtrRegular(String id, XVariables.XVarInteger[] list, Transition[] transitions, String startState, String[] finalStates) {
		System.out.println(id);
	}
	
	AVE ave=new AVE();
	public XCSP3(String fileName, String foldName) throws Exception{
		// p must exist before loadInstance, because every callback writes into it.
		p=new CSP_2();
		File file = new File(fileName);
		p.name=file.getName();
		// p.foldName comes from the input file's parent directory, not from foldName.
		p.foldName=file.getParent();
		loadInstance(fileName);
	}//XCSP3
	
	public static void main(String[] args) throws Exception {
		if ( args.length<2){
			System.out.println("Two parameters: XCSP3 file name and output fold name");
			return;
		}		
		// Construction alone parses and builds the model; nothing runs afterwards.
		new XCSP3(args[0], args[1]);
	}//main

	
}//XCSP3
