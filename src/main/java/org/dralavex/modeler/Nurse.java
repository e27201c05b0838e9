/*
 * Builds a rostering model in which each nurse's daily values must be accepted by an automaton,
 * and each day must meet a demand per value. getTransition keeps the length-7 sequences over
 * values 0..3 that pass count and adjacency rules. It turns them into automaton rows and stores
 * those rows, the start state and the accepting states in fields. data calls it first and then
 * reads the demand table, and model combines both into variables and MDD constraints.
 */
package org.dralavex.modeler;

import CSP.Automata;
import CSP.CSP_2;
import CSP.Constraint;
import CSP.Domain;
import CSP.MDD;
import CSP.Variable;
import CSP.bct2CNF;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;

import util.Nodebox;

public class Nurse {
    int[][] demand;

    /**
     * After data, this holds the largest total daily demand, not the count given in the file.
     */
    int nNurse = 0;

    int nDay = 0, nShift;

    Object[][] transitions;

    String startState;

    String[] finalState;

    /**
     * Rows count up like a base-4 odometer, carrying from position 6, so row 1 is 0000001 and row
     * 4 is 0000010.
     */
    Object[][] getTransition() {
        // every 7-day sequence over 4 shift values (4^7 rows)
        int[][] table = new int[16384][7];
        int[] s2t = new int[16384];
        int sn = 0;
        Arrays.fill(table[0], 0);
        for (int i = 1; i < 16384; i++) {
            int r = 6;
            int[] t = table[i - 1];
            while (t[r] == 3 && r >= 0) {
                table[i][r] = 0;
                r--;
            }
            table[i][r] = t[r] + 1;
            for (int j = r - 1; j >= 0; j--) {
                table[i][j] = t[j];
            }
            // A row is kept if neighbouring values differ only where one of them is 3. It also
            // needs one or two 2s, one or two 1s, one to five 0s and two to five 3s; for example
            // 0,0,3,1,1,3,2 passes.
            int nn = 0, nd = 0, ne = 0, noff = 0;
            boolean f = false;
            for (int j = 0; j < 7; j++) {
                if (table[i][j] == 0) {
                    nd++;
                }
                if (table[i][j] == 1) {
                    ne++;
                }
                if (table[i][j] == 2) {
                    nn++;
                }
                if (table[i][j] == 3) {
                    noff++;
                }
                if (j > 0) {
                    if (table[i][j - 1] != table[i][j] && table[i][j - 1] != 3 && table[i][j] != 3) {
                        f = true;
                    }
                }
            }

            if (!f && nn != 0 && nn <= 2 && ne != 0 && ne <= 2 && nd != 0 && nd <= 5 && noff >= 2 && noff <= 5) {
                s2t[sn] = i;
                sn++;
            }
        }
        // root numbers value sequences and sr collects {from, symbol, to} edges. A sequence's
        // number plus one is its state, which leaves 0 for the start state.
        Nodebox root = new Nodebox(), sr = new Nodebox();
        int[] t2 = new int[3];
        int[] fs = new int[4096];
        int fn = 0;
        // Each kept sequence makes its first six values and its last six values accepting states,
        // each recorded once when getValue gives -1. An edge on the seventh value leads from the
        // first-six state to the last-six state.
        for (int i = 0; i < sn; i++) {
            int[] tt = table[s2t[i]], t = new int[6], t1 = new int[6];
            for (int j = 0; j < 6; j++) {
                t[j] = tt[j];
            }
            for (int j = 1; j < 7; j++) {
                t1[j - 1] = tt[j];
            }
            if (root.getValue(t1) == -1) {
                fs[fn] = root.add(t1) + 1;
                fn++;
            }
            if (root.getValue(t) == -1) {
                fs[fn] = root.add(t) + 1;
                fn++;
            }
            int a1 = 1 + root.add(t1), a = 1 + root.add(t), key = tt[6];
            t2[0] = a;
            t2[1] = key;
            t2[2] = a1;
            sr.add(t2);
        }
        // Prefix edges: the prefix of length k reads tt[k] and moves to the prefix of length k+1,
        // for k from 1 to 5.
        for (int k = 1; k < 6; k++) {
            int[] t = new int[k], t1 = new int[k + 1];
            for (int i = 0; i < sn; i++) {
                int[] tt = table[s2t[i]];
                for (int j = 0; j < k; j++) {
                    t[j] = tt[j];
                    t1[j] = tt[j];
                }
                t1[k] = tt[k];
                int a1 = 1 + root.add(t1), a = 1 + root.add(t), key = tt[k];
                t2[0] = a;
                t2[1] = key;
                t2[2] = a1;
                sr.add(t2);
            }
        }
        // Start state 0 reads each of the four values and moves to that value's one-value prefix
        // state.
        for (int i = 0; i < 4; i++) {
            int[] t = new int[1];
            t[0] = i;
            int a1 = 1 + root.add(t), a = 0, key = i;
            t2[0] = a;
            t2[1] = key;
            t2[2] = a1;
            sr.add(t2);
        }

        int[][] ts1 = sr.getKeys(4);
        Object[][] ts = new Object[ts1.length][3];
        int tn = ts1.length;
        for (int i = 0; i < ts1.length; i++) {
            ts[i][0] = "" + ts1[i][0];
            ts[i][1] = ts1[i][1];
            ts[i][2] = "" + ts1[i][2];
        }
        this.transitions = ts;
        this.startState = "0";
        this.finalState = new String[fn];
        for (int i = 0; i < fn; i++) {
            this.finalState[i] = "" + fs[i];
        }
        System.out.println("states :" + sn + " " + fn + " " + tn);
        return ts;
    }

    void data(String fileName) {
        getTransition();
        try (Scanner in = new Scanner(new File(fileName))) {
            nNurse = in.nextInt();
            nDay = in.nextInt();
            nShift = in.nextInt();
            demand = new int[nDay][nShift];
            System.out.println(nNurse + " " + nDay + " " + " " + nShift);
            // nNurse becomes the largest daily demand sum; for example, days with 2 1 1 and 3 2 0
            // sum to 4 and 5, giving 5.
            nNurse = 0;
            for (int i = 0; i < nDay; i++) {
                // Discards the rest of the previous line before each day's values are read.
                in.nextLine();
                String s1 = "";
                int n = 0;
                for (int j = 0; j < nShift; j++) {
                    demand[i][j] = in.nextInt();
                    s1 = s1 + " " + demand[i][j];
                    n += demand[i][j];
                }

                if (n > nNurse) {
                    nNurse = n;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Creates one variable per nurse and day over 0..nShift-1. It then adds one MDD per day and
     * value built from that day's demand, and one MDD per nurse over all days built from the
     * automaton.
     */
    void model(CSP_2 p) {
        Automata at = new Automata(this.transitions, this.startState, this.finalState);
        Variable[][] nurse = new Variable[nNurse][nDay];
        for (int i = 0; i < nNurse; i++) {
            for (int j = 0; j < nDay; j++) {
                nurse[i][j] = new Variable();
                nurse[i][j].dom = new Domain(0, nShift - 1);
                p.addVariable(nurse[i][j]);
            }
        }

        for (int i = 0; i < nDay; i++) {
            Variable[] scp = new Variable[nNurse];
            int[] vd = new int[nNurse];
            for (int r = 0; r < nNurse; r++) {
                scp[r] = nurse[r][i];
                vd[r] = nShift;
            }

            for (int key = 0; key < nShift; key++) {
                MDD mdd = new MDD(vd, nNurse, key, this.demand[i][key], nNurse);
                p.addMDDConstraint(mdd, scp);
            }
        }

        for (int i = 0; i < nNurse; i++) {
            Variable[] scp = new Variable[this.nDay];
            int[] vd = new int[this.nDay];
            for (int j = 0; j < this.nDay; j++) {
                scp[j] = nurse[i][j];
                vd[j] = this.nShift;
            }
            MDD mdd = new MDD(at.transitions, vd, at.startState, at.finalStates);
            p.addMDDConstraint(mdd, scp);
        }
    }

    /**
     * Runs the Nurse1 modeller, then generates the BCT and writes a domDirect plus support
     * encoding to args[1].
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Two parameters: XCSP3 file name and output fold name");
            return;
        }
        Nurse1 s = new Nurse1();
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
        p.generateBCT(cs, p.cn);
        bct2CNF c = new bct2CNF(p, args[1]);
        c.domDirect(p);
        c.support(cs, p.cn);
        c.output();
    }
}
