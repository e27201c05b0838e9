package org.dralavex.modeler;

import CSP.Automata;
import CSP.CSP_2;
import CSP.Constraint;
import CSP.Domain;
import CSP.MDD;
import CSP.Variable;

import dk.brics.automaton.Automaton;
import dk.brics.automaton.RegExp;
import dk.brics.automaton.State;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;

public class Pentominoes2 {

	int Q = 1;
	int S = 2;
	int Fstart = 3;
	int Fend = 4;
	int Dstart = 5;

	int width = 0, height = 0;
	int filled = 0;

	int ntiles = 0;

	int size = 0;

	int[][] tiles;

	String[] dfa;
	Object[][][] transitions;
	String[] startState;
	String[][] finalState;

	// drops spaces and turns each number into the character with that code,
	// copying {...} blocks unchanged
	String sub(String input) {
		StringBuffer result = new StringBuffer();
		String[] subs = input.split("[ ]+");
		for (String s : subs) {
			for (int k = 0; k < s.length(); k++) {
				String ch = s.charAt(k) + "";
				
				if (ch.equals(" "))
					continue;

				if (ch.matches("[0-9]")) {
					String digits = "";
					// After this loop ch is the first non-digit, and the last if below appends it. If the
					// digits ran to the end of the token, k is past the end and nothing more is
					// appended.
					while (ch.matches("[0-9]")) {
						digits += ch;
						k++;
						if (k >= s.length())
							break;
						ch = s.charAt(k) + "";
					}
					int code = Integer.parseInt(digits);
					result.append(Character.toString((char) code));
				}

				if (ch.matches("[{]")) {
					result.append(ch);
					k++;
					if (k >= s.length())
						break;
					ch = s.charAt(k) + "";					
					while (!ch.matches("[}]")) {
						result.append(ch);
						k++;
						if (k >= s.length())
							break;
						ch = s.charAt(k) + "";
					}
				}

				if (k < s.length()) {
					result.append(ch);
				}
			}
		}
		return result.toString();
	}// sub

	/**
	 * Takes the second space-separated token of the state's text, so this depends on that text
	 * starting with one word followed by the id.
	 */
	String getStateId(String s) {
		String[] sub=s.split("[ ]");
		return sub[1];
	}
	// collect the transitions of every state of the automaton on the characters 1..valueCount
	Object[][] getTransition(Automaton at, int valueCount) {
		
		Object[] states = at.getStates().toArray();
		// Worst case is one move per state and character; the array is cut to the rows actually
		// filled.
		int count = states.length * valueCount;
		Object[][] result = new Object[count][3];		
		count = 0;
		for (int i = 0; i < states.length; i++) {
			State st = (State) states[i];// a source state
			String id = getStateId(st.toString());
			
			for (int j = 1; j <= valueCount; j++) {
				char c = (char) j;
				State next = st.step(c);
				//若这个值对应的状态不为空
				if (next != null) {
					String nextId = getStateId(next.toString());
					result[count][0] = id;
					result[count][1] = (int)j - 1;
					result[count][2] = nextId;
					count += 1;
				}
			}
		}		
		return Arrays.copyOf(result, count);
	}

	void data1(String fileName) {
		try (Scanner scanner = new Scanner(new File(fileName))) {
			// read board size into variables width, height, etc.
			String s = scanner.nextLine();
			while ( !s.matches("size = [0-9]*;"))
				s = scanner.nextLine();
			String[] sub = s.split(" = ");
			sub = sub[1].split(";");
			height = Integer.parseInt(sub[0]);
			// The extra column holds the separator value ntiles at the end of every row.
			width = height + 1;
			// read ntiles
			s = scanner.nextLine();
			while ( !s.matches("tiles = [0-9]*;"))
				s = scanner.nextLine();
			sub = s.split(" = ");
			sub = sub[1].split(";");
			ntiles = Integer.parseInt(sub[0]);
			System.out.println(width + " " + height + " " + " " + ntiles);
			// read regular expressions
			s = scanner.nextLine();
			while ( !s.matches("expressions.*"))
				s = scanner.nextLine();

			dfa = new String[ntiles];
			transitions = new Object[ntiles][][];
			finalState = new String[ntiles][];
			startState = new String[ntiles];
			for (int i = 0; i < ntiles; i++) {
				dfa[i] = scanner.nextLine();
				// Blank lines do not count, so exactly ntiles non-empty lines are read as
				// expressions.
				if (dfa[i].length() < 1)
					i--;
				else {
					// Keeps the text from the first '(' to the last ')'. A line lacking either
					// runs off the string and lands in the catch below.
					int start = 0, end = dfa[i].length() - 1;
					while (dfa[i].charAt(start) != '(')
						start++;
					while (dfa[i].charAt(end) != ')')
						end--;
					dfa[i] = dfa[i].substring(start, end + 1);
					// remove spaces and convert numbers to characters
					dfa[i] = sub(dfa[i]);
					// set up DFA

					RegExp re = new RegExp(dfa[i]);
					Automaton at = re.toAutomaton();
					at.minimize();
					// set up starting state
					startState[i] = getStateId( at.getInitialState().toString()) ;
					// set up final states
					Object[] accept = at.getAcceptStates().toArray();
					finalState[i] = new String[accept.length];
					for (int j = 0; j < accept.length; j++) {
						finalState[i][j] = getStateId( ( (State) accept[j]).toString());
					}
					// ntiles + 1 characters cover values 0..ntiles, including the separator.
					transitions[i] = getTransition(at, ntiles + 1);
				}
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	void data(String fileName) {
		try (Scanner scanner = new Scanner(new File(fileName))) {
			// read board size into variables width, height, etc.
			height = scanner.nextInt();
			width = height + 1;
			// read ntiles
			ntiles = scanner.nextInt();
			System.out.println(width + " " + height + " " + " " + ntiles);
			String s = "";
			// read regular expressions
			dfa = new String[ntiles];
			transitions = new Object[ntiles][][];
			finalState = new String[ntiles][];
			startState = new String[ntiles];
			for (int i = 0; i < ntiles; i++) {
				// The first call returns the rest of the line after the tile count, usually empty,
				// which the i-- below skips.
				dfa[i] = scanner.nextLine();
				if (dfa[i].length() < 1)
					i--;
				else {
					int start = 0, end = dfa[i].length() - 1;
					while (dfa[i].charAt(start) != '(')
						start++;
					while (dfa[i].charAt(end) != ')')
						end--;
					dfa[i] = dfa[i].substring(start, end + 1);
					// remove spaces and convert numbers to characters
					dfa[i] = sub(dfa[i]);
					// set up DFA

					RegExp re = new RegExp(dfa[i]);
					Automaton at = re.toAutomaton();
					at.minimize();
					// set up starting state
					startState[i] = getStateId( at.getInitialState().toString()) ;
					// set up final states
					Object[] accept = at.getAcceptStates().toArray();
					finalState[i] = new String[accept.length];
					for (int j = 0; j < accept.length; j++) {
						finalState[i][j] = getStateId( ( (State) accept[j]).toString());
					}
					transitions[i] = getTransition(at, ntiles + 1);
				}
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	void model(CSP_2 p) {
		// create a board with tiles
		Variable[][] board = new Variable[height][width];
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				board[i][j] = new Variable();
				board[i][j].dom=new Domain(0,ntiles);
				p.addVariable(board[i][j]);
			}
		}

		// remove the value ntiles from all cells except those in column width-1
		for (int h = 0; h < height; h++)
			for (int w = 0; w < width - 1; w++) {
				board[h][w].dom.remove(ntiles);
			}

		// assign ntiles to be the value of the last column to represent
		// out-of-board squares
		for (int h = 0; h < height; h++) {
			board[h][width - 1].dom.assign(ntiles);
		}

		// set up MDD for each DFA
		Variable[] scp = new Variable[width * height];
		int[] vd = new int[width * height];
		int n = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				scp[n] = board[i][j];
				vd[n] = scp[n].dom.domSize;
				n++;
			}
		}

		for (int i = 0; i < ntiles; i++) {
			Automata at = new Automata(this.transitions[i], this.startState[i], this.finalState[i]);

			MDD mdd = new MDD(at.transitions, vd, at.startState, at.finalStates);
			p.addMDDConstraint(mdd, scp);
		}
	}// model

	void modelBCT(CSP_2 p) {
		// create a board with tiles
		Variable[][] board = new Variable[height][width];
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				board[i][j] = new Variable();
				board[i][j].dom=new Domain(0,ntiles);
				p.addVariable(board[i][j]);
			}
		}

		// remove the value ntiles from all cells except those in column width-1
		for (int h = 0; h < height; h++)
			for (int w = 0; w < width - 1; w++) {
				board[h][w].dom.remove(ntiles);
			}

		// assign ntiles to be the value of the last column to represent
		// out-of-board squares
		for (int h = 0; h < height; h++) {
			board[h][width - 1].dom.assign(ntiles);
		}

		// set up an automaton constraint for each DFA
		Variable[] scp = new Variable[width * height];
		int[] vd = new int[width * height];
		int n = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				scp[n] = board[i][j];
				vd[n] = scp[n].dom.domSize;
				n++;
			}
		}

		for (int i = 0; i < ntiles; i++) {
			Automata at = new Automata(this.transitions[i], this.startState[i], this.finalState[i]);
			p.addAutomata(at, scp);
		}
	}// modelBCT
	
	public static void main(String[] args) throws Exception{
		if ( args.length<2){
			System.out.println("Two parameters: XCSP3 file name and output fold name");
			return;
		}
		Pentominoes2 csp=new Pentominoes2();
		csp.data(args[0]);
		CSP_2 p=new CSP_2();
		File file = new File(args[0]);
		p.name=file.getName();
		p.foldName=file.getParent();
		csp.model(p);
		Constraint[] cs=new Constraint[p.cn];
		for (int i=0;i<p.cn;i++)
			cs[i]=p.cs[i];
	}

}
