/**
 * Declares the module and the platform and library modules it reads.
 */
module bct2cnf {
	requires java.base;
	requires java.xml;
	requires jdk.compiler;
	requires jdk.javadoc;
	requires jdk.jshell;
	requires java.management;
	requires java.logging;
	requires javax.json;
	requires automaton;
	requires xcsp3.tools;
}
