/*
 * Reads automaton constraints from a text file into dk.brics Automaton objects and adds each to a
 * CSP_2 as an MDD or an Automata constraint. data fills the parallel arrays scps and ats, indexed
 * by constraint number below cn. model or modelBCT then creates varn variables over 0..domn-1 and
 * one constraint per automaton. Each automaton is flattened by getTransition1, which also
 * overwrites the fields startState and finalState, so those fields must be read right after the
 * call for the same automaton.
 */
package org.dralavex.modeler;

import CSP.Automata;
import CSP.CSP_2;
import CSP.Constraint;
import CSP.Domain;
import CSP.MDD;
import CSP.Variable;

import dk.brics.automaton.Automaton;
import dk.brics.automaton.State;
import dk.brics.automaton.Transition;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;

public class NFA {
    /**
     * varn and domn are the first two integers of the file; cn counts the automata read so far and
     * is the next free slot in scps and ats.
     */
    int varn = 0, domn = 0;

    int[][] scps;

    int cn = 0;

    Automaton[] ats;

    /**
     * Set only by getTransition or getTransition1; the locals of the same names inside data are
     * separate variables.
     */
    String startState = "", finalState[];

    /**
     * A first pass sums max - min + 1 over all transitions to size the result. A second pass
     * writes one row {source, symbol, destination} per symbol, so a transition from A to B over
     * symbols 2..4 gives (A,2,B), (A,3,B) and (A,4,B). State ids are the states' toString values.
     */
    Object[][] getTransition(Automaton at, int valn) {
        Object[] states = at.getStates().toArray();
        int tn = 0;
        for (int i = 0; i < states.length; i++) {
            State st = (State) states[i];
            Object[] trans = st.getTransitions().toArray();
            for (int j = 0; j < trans.length; j++) {
                Transition tr = (Transition) trans[j];
                int val1 = tr.getMin();
                int val2 = tr.getMax();
                tn += val2 - val1 + 1;
            }
        }
        startState = at.getInitialState().toString();
        Object[] accepts = at.getAcceptStates().toArray();
        finalState = new String[accepts.length];
        for (int i = 0; i < accepts.length; i++) {
            finalState[i] = accepts[i].toString();
        }
        Object[][] result = new Object[tn][3];
        tn = 0;
        for (int i = 0; i < states.length; i++) {
            State st = (State) states[i];
            String id1 = st.toString();
            Object[] trans = st.getTransitions().toArray();
            for (int j = 0; j < trans.length; j++) {
                Transition tr = (Transition) trans[j];
                int val1 = tr.getMin();
                int val2 = tr.getMax();
                String id2 = tr.getDest().toString();
                for (int symbol = val1; symbol <= val2; symbol++) {
                    result[tn][0] = id1;
                    result[tn][1] = symbol;
                    result[tn][2] = id2;
                    tn++;
                }
            }
        }

        return Arrays.copyOf(result, tn);
    }

    /**
     * Same as getTransition, except every id, including the start and accepting states, is the
     * state's toString followed by its hashCode.
     */
    Object[][] getTransition1(Automaton at, int valn) {
        Object[] states = at.getStates().toArray();
        int tn = 0;
        for (int i = 0; i < states.length; i++) {
            State st = (State) states[i];
            Object[] trans = st.getTransitions().toArray();
            for (int j = 0; j < trans.length; j++) {
                Transition tr = (Transition) trans[j];
                int val1 = tr.getMin();
                int val2 = tr.getMax();
                tn += val2 - val1 + 1;
            }
        }
        startState = at.getInitialState().toString() + at.getInitialState().hashCode();
        Object[] accepts = at.getAcceptStates().toArray();
        finalState = new String[accepts.length];
        for (int i = 0; i < accepts.length; i++) {
            finalState[i] = accepts[i].toString() + accepts[i].hashCode();
        }
        Object[][] result = new Object[tn][3];
        tn = 0;
        for (int i = 0; i < states.length; i++) {
            State st = (State) states[i];
            String id1 = st.toString() + st.hashCode();
            Object[] trans = st.getTransitions().toArray();
            for (int j = 0; j < trans.length; j++) {
                Transition tr = (Transition) trans[j];
                int val1 = tr.getMin();
                int val2 = tr.getMax();
                String id2 = tr.getDest().toString() + tr.getDest().hashCode();
                for (int symbol = val1; symbol <= val2; symbol++) {
                    result[tn][0] = id1;
                    result[tn][1] = symbol;
                    result[tn][2] = id2;
                    tn++;
                }
            }
        }

        return Arrays.copyOf(result, tn);
    }

    /**
     * Layout is varn, domn, then blocks, each opened by a state count; a count of -999 ends the
     * input. A block holds the start state, the number and indexes of accepting states, the
     * transition count and (from, symbol, to) triples, one integer that is read and discarded, the
     * arity and the scope's variable indexes. Any read error is rethrown as
     * IllegalArgumentException.
     */
    void data(String fileName) {
        System.out.println(fileName);
        try (Scanner in = new Scanner(new File(fileName))) {
            varn = in.nextInt();
            domn = in.nextInt();
            scps = new int[100][];
            ats = new Automaton[100];
            int staten = in.nextInt();
            while (staten != -999) {
                // Both arrays double together (100, 200, 400, ...), so scps[c] and ats[c] stay
                // aligned for the same constraint.
                if (scps.length <= cn) {
                    int newLength = scps.length << 1;
                    int[][] newScps = new int[newLength][];
                    Automaton[] newAts = new Automaton[newLength];
                    for (int i = 0; i < scps.length; i++) {
                        newScps[i] = scps[i];
                        newAts[i] = ats[i];
                    }
                    scps = newScps;
                    ats = newAts;
                }
                int startState = in.nextInt();
                int n = in.nextInt();
                int[] finalState = new int[n];
                for (int i = 0; i < n; i++) {
                    finalState[i] = in.nextInt();
                }
                int tn = in.nextInt();
                int[][] transitions = new int[tn][3];
                for (int i = 0; i < tn; i++) {
                    transitions[i][0] = in.nextInt();
                    transitions[i][1] = in.nextInt();
                    transitions[i][2] = in.nextInt();
                }
                in.nextInt();
                int arity = in.nextInt();
                scps[cn] = new int[arity];
                for (int i = 0; i < arity; i++) {
                    scps[cn][i] = in.nextInt();
                }
                Automaton at = new Automaton();
                ats[cn] = at;
                // States are numbered 0..staten-1 as in the file, so every state index in the
                // block must be below staten.
                State[] sts = new State[staten];
                for (int i = 0; i < staten; i++) {
                    sts[i] = new State();
                }
                at.setInitialState(sts[startState]);
                for (int i = 0; i < tn; i++) {
                    State s1 = sts[transitions[i][0]];
                    State s2 = sts[transitions[i][2]];
                    int val = transitions[i][1];
                    // Each file transition becomes a one-symbol interval, which getTransition
                    // reads back with min = max = val.
                    Transition t = new Transition((char) val, s2);
                    s1.addTransition(t);
                }
                for (int i = 0; i < n; i++) {
                    sts[finalState[i]].setAccept(true);
                }
                at.setDeterministic(false);
                cn++;
                staten = in.nextInt();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    void model(CSP_2 p) {
        Variable vs[] = new Variable[varn];
        for (int i = 0; i < varn; i++) {
            vs[i] = new Variable();
            vs[i].dom = new Domain(0, domn - 1);
            p.addVariable(vs[i]);
        }
        for (int i = 0; i < cn; i++) {
            Variable scp[] = new Variable[scps[i].length];
            int vd[] = new int[scp.length];
            for (int j = 0; j < scp.length; j++) {
                scp[j] = vs[scps[i][j]];
                vd[j] = domn;
            }
            // The automaton is minimised in place before flattening, so the MDD comes from the
            // minimal automaton; modelBCT skips this step.
            ats[i].minimize();
            Object[][] transitions = getTransition1(ats[i], domn);
            MDD mdd = new MDD(transitions, vd, startState, finalState, false);
            p.addMDDConstraint(mdd, scp);
            System.out.println("mdd: " + mdd.noden + " " + i + "--" + cn);
        }

    }

    /**
     * Creates the same variables and scopes as model, but adds each automaton unminimised as an
     * Automata constraint; this is the path CNFTester takes.
     */
    void modelBCT(CSP_2 p) {
        Variable vs[] = new Variable[varn];
        for (int i = 0; i < varn; i++) {
            vs[i] = new Variable();
            vs[i].dom = new Domain(0, domn - 1);
            p.addVariable(vs[i]);
        }
        for (int i = 0; i < cn; i++) {
            Variable scp[] = new Variable[scps[i].length];
            int vd[] = new int[scp.length];
            for (int j = 0; j < scp.length; j++) {
                scp[j] = vs[scps[i][j]];
                vd[j] = domn;
            }
            Object[][] transitions = getTransition1(ats[i], domn);
            Automata at = new Automata(transitions, startState, finalState);
            p.addAutomata(at, scp);
        }

    }

    /**
     * Reads args[0] and builds the MDD model, without the BCT or CNF steps.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Two parameters: XCSP3 file name and output fold name");
            return;
        }
        NFA s = new NFA();
        s.data(args[0]);
        CSP_2 p = new CSP_2();
        File file = new File(args[0]);
        p.name = file.getName();
        p.foldName = file.getParent();
        s.model(p);
        Constraint[] cs = new Constraint[p.cn];
        for (int i = 0; i < p.cn; i++) {
            cs[i] = p.cs[i];
        }
    }
}
