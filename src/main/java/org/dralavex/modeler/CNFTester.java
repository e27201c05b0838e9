/*
 * Converts one problem instance to CNF. The first argument picks the modeller that reads the data
 * file into a CSP_2. Its constraints then go to generateBCT, and a bct2CNF writer emits the chosen
 * encoding into the output folder. Modelling, BCT generation and encoding run in that order on the
 * same CSP_2, and the printed time covers all three but not the output call.
 */
package org.dralavex.modeler;

import CSP.CSP_2;
import CSP.Constraint;
import CSP.bct2CNF;

import java.io.File;

public class CNFTester {

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.out.println(
                    "Four parameters: problem name (XCSP-Table, NFA, Pentominoes, Nurse, Nurse1, Nurse2 and Nurse3), data file name, output fold name and CNF encoding (log, direct, support, partial-support, minimal-support)");
            return;
        }
        String pname = args[0], finame = args[1], foldname = args[2], em = args[3];
        CSP_2 p = new CSP_2();
        System.out.println("Problem name: " + pname);
        System.out.println("Input file: " + finame);
        System.out.println("Encoding = " + em);
        try {
            long stime = System.currentTimeMillis();
            // matches needs the whole name to match, so "Nurse" does not also select the Nurse1,
            // Nurse2 or Nurse3 branches. At most one modeller runs, and an unknown name leaves p
            // as the empty CSP_2 built above.
            if (pname.matches("XCSP-Table")) {
                XCSP3 s = new XCSP3(finame, foldname);
                // The XCSP3 reader builds its own CSP_2, which replaces the empty one.
                p = s.p;
            }
            if (pname.matches("NFA")) {
                NFA s = new NFA();
                s.data(finame);
                File file = new File(finame);
                // name is the file's base name and foldName is its parent directory, which
                // File.getParent gives as null for a bare file name.
                p.name = file.getName();
                p.foldName = file.getParent();
                s.modelBCT(p);
            }
            if (pname.matches("Pentominoes")) {
                Pentominoes2 s = new Pentominoes2();
                s.data1(finame);
                File file = new File(finame);
                p.name = file.getName();
                p.foldName = file.getParent();
                s.model(p);
            }
            if (pname.matches("Nurse")) {
                Nurse s = new Nurse();
                s.data(finame);
                File file = new File(finame);
                p.name = file.getName();
                p.foldName = file.getParent();
                s.model(p);
            }
            if (pname.matches("Nurse1")) {
                Nurse1 s = new Nurse1();
                s.data(finame);
                File file = new File(finame);
                p.name = file.getName();
                p.foldName = file.getParent();
                s.model(p);
            }
            if (pname.matches("Nurse2")) {
                Nurse2 s = new Nurse2();
                s.data(finame);
                File file = new File(finame);
                p.name = file.getName();
                p.foldName = file.getParent();
                s.model(p);
            }
            if (pname.matches("Nurse3")) {
                Nurse3 s = new Nurse3();
                s.data(finame);
                File file = new File(finame);
                p.name = file.getName();
                p.foldName = file.getParent();
                s.model(p);
            }
            // Copies the first p.cn constraints into an array of exactly that length; generateBCT
            // and each encoder below receive this array with the same count.
            Constraint[] cs = new Constraint[p.cn];
            for (int i = 0; i < p.cn; i++) {
                cs[i] = p.cs[i];
            }
            p.generateBCT(cs, p.cn);

            // Splits on slashes and backslashes, so "data/x.txt" and "data\\x.txt" both give the
            // output name "NFA_x.txt".
            String[] restemp = finame.split("[/\\\\]");
            bct2CNF c = new bct2CNF(p, foldname, pname + "_" + restemp[restemp.length - 1]);
            // The support, partial-support, minimal-support and direct encodings each add domain
            // clauses with domDirectLadder before the constraint clauses, while log calls logE
            // alone. An unrecognised encoding adds neither, yet output still runs.
            if (em.matches("support")) {
                c.domDirectLadder(p);
                c.support2(cs, p.cn);
            }
            if (em.matches("partial-support")) {
                c.domDirectLadder(p);
                c.dSupport(cs, p.cn);
            }
            if (em.matches("minimal-support")) {
                c.domDirectLadder(p);
                c.tSupport(cs, p.cn);
            }
            if (em.matches("direct")) {
                c.domDirectLadder(p);
                c.direct2(cs, p.cn);
            }
            if (em.matches("log")) {
                c.logE(p, cs, p.cn);
            }
            long etime = System.currentTimeMillis();
            System.out.println("Encoding time:" + (etime - stime));
            c.output();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
