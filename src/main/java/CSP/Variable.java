/*
 * A variable with its domain, a num value and its index id.
 */
package CSP;

public class Variable {
	public Domain dom;
	public int num;
	public int id;
}
