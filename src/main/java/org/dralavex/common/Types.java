package org.dralavex.common;

public class Types {
	public enum TypeFlag {
		/**
		 * Some tuple holds a value outside its variable's domain.
		 */
		UNCLEAN_TUPLES
	}
}
