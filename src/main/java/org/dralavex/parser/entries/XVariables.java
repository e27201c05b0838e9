package org.dralavex.parser.entries;

public class XVariables {
	public static class XVarInteger {
		/**
		 * The name as the file writes it: x, or x[2][0] for an array cell.
		 */
		public final String id;

		public XVarInteger(String id) {
			this.id = id;
		}
	}
}
