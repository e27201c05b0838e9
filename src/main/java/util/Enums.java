/*
 * Declares the EBinaryEncoding enum inside Enums, with no constants.
 */
package util;

public class Enums {
	public enum EBinaryEncoding {
	}
}
