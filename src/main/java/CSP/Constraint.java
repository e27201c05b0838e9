/*
 * A constraint's scope and arity, with optional table, MDD, automaton and BCT.
 */
package CSP;

public class Constraint {
	
	public Variable[] scp;
	public Table table=null;
	public MDD mdd=null;
	public BCT bct=null;
	public int arity;
	public Automata at=null;
}
