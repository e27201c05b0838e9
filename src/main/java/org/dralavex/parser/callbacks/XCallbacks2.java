package org.dralavex.parser.callbacks;

import java.util.Set;

import org.dralavex.common.Types;
import org.dralavex.common.structures.Transition;
import org.dralavex.parser.entries.XVariables.XVarInteger;

/**
 * What loadInstance hands over: each integer variable, then each constraint, in file order.
 */
public interface XCallbacks2 extends XCallbacks {
	void buildVarInteger(XVarInteger x, int minValue, int maxValue);

	void buildVarInteger(XVarInteger x, int[] values);

	void buildCtrExtension(String id, XVarInteger[] list, int[][] tuples, boolean positive, Set<Types.TypeFlag> flags);

	void buildCtrRegular(String id, XVarInteger[] list, Transition[] transitions, String startState, String[] finalStates);
}
