/*
 * Builds a nurse rostering model from 11-day shift patterns. getTransition decodes each of 4^11
 * indices into values 0..3, keeps the sequences that pass its window and shift-2 rules, and links
 * their 10-day prefixes and suffixes into automaton transitions. data runs getTransition, then
 * reads demand and sets nNurse. model needs data to have run first: it adds a variable per nurse
 * and day, an MDD per day and shift, and an automaton MDD per nurse.
 */
package org.dralavex.modeler;

import CSP.Automata;
import CSP.CSP_2;
import CSP.Domain;
import CSP.MDD;
import CSP.Variable;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;

import util.Nodebox;

public class Nurse3 {

	int[][] demand;
	int nNurse = 0; // number of nurses
	int nDay = 0;   // number of days
	int nShift;     // number of shifts, i.e night shift etc.
	Object[][] transitions;
	String startState;
	String[] finalState;
	
	//Automaton constraints
	Object[][] getTransition() {
		int dn = 11;
		int min_2check = 1; //lower bound on the number of shift-2 days
		int max_2check = 2; //upper bound on the number of shift-2 days
		
		// enumerate every dn-day sequence of the 4 shift values in base 4 and keep the valid ones
		int n = (int) Math.pow(4, dn);
		// Shift binds looser than minus, so dd is (dn-7)/2 = 2. This makes the allowed count of 3s
		// per window 3..4.
		int dd = dn-7>>1;
		int[] tn = new int[10000];
		int[][] t = new int[10000][];
		int tcount = 0;
		for (int i=0,nn;i<n;i++) {
			nn = dn-1;
			int[] x = new int[dn];
			// Fills x with the base-4 digits of i, most significant first: i = 7 gives nine 0s
			// followed by 1,3.
			for (int j=nn,xx=i;j>=0;j--) {
				x[j] = xx%4;
				xx/=4;
			}

			boolean b = false;
			int two = 0, off = 0;
			// count shifts; two different working shifts may not follow each other directly
			for (int j=0;j<dn;j++) {
				if(x[j]==2) two++;
				if(x[j]==3) off++;
				if(j>0) if(x[j-1]!=x[j] && x[j-1]!=3 && x[j]!=3) b = true;
			}
			for (int k=0, count=0;k<3;k++) {
				// every window of dn-2 days has between 1+dd and 2+dd days off
				count = 0;
				for (int j=k;j<k+dn-2;j++) if(x[j]==3) count++;
				// The three windows start at days 0, 1 and 2 and are 9 days long, so together they
				// cover all eleven days.
				if(count<1+dd || count >2+dd) {b=true; break;}
			}
			if (!b && two>=min_2check && two<=max_2check) {
				// tn and t double in size when full, so more than 10000 kept sequences can be
				// stored.
				if(tn.length==tcount) {
					tn = Arrays.copyOf(tn, tcount<<1);
					t = Arrays.copyOf(t, tcount<<1);
				}
				tn[tcount] = i; t[tcount] = x;
				tcount++;
			}
		}
		System.out.println("tn "+tcount);

		Nodebox map = new Nodebox();
		Nodebox transition = new Nodebox();
		int[] t3 = new int[3]; int[] fstate = new int[1]; int fcount=0;
		// The edge from a (the first ten days) on day eleven to b (the last ten days) slides a
		// ten-day window along a roster. Each ten-day sequence met here for the first time becomes
		// a final state, and fstate doubles as needed.
		for (int m,s,i=0,k,nn;i<tcount;i++) {
			int[] tt = t[i];
			int[] a = new int[dn-1];
			int[] b = new int[dn-1];
			for (int j=0;j<dn-1;j++) a[j] = tt[j]; 
			for (int j=1;j<dn;j++) b[j-1] = tt[j]; 
			
			if(map.getValue(b)==-1) {
				if(fcount == fstate.length) fstate=Arrays.copyOf(fstate, fcount<<1);
				fstate[fcount++] = map.add(b)+1;
			}
			if(map.getValue(a)==-1) {
				if(fcount == fstate.length) fstate=Arrays.copyOf(fstate, fcount<<1);
				fstate[fcount++] = map.add(a)+1;
			}
			
			// a and b were added just above whenever getValue reported -1, so both already have
			// ids here.
			s = 1+map.getValue(b);
			k = 1+map.getValue(a);
			m = tt[dn-1];
			t3[0] = k; t3[1] = m; t3[2] = s; transition.add(t3);
		}
		// Prefix edges: for x from 1 to 9, the first x days go on day x+1 to the first x+1 days.
		// Early states therefore arise only from the openings of kept sequences.
		for (int m,s,i=0,k,nn,x=1,y;x<dn-1;x++) {
			int[] a = new int[x];
			int[] b = new int[x+1];
			for (i=0;i<tcount;i++) {
				int[] tt = t[i];
				for (int j=0;j<x;j++) {
					a[j] = tt[j]; 
					b[j] = tt[j]; 
				}
				b[x] = tt[x];
				s = 1+map.add(b);
				k = 1+map.add(a);
				m = tt[x];
				t3[0] = k; t3[1] = m; t3[2] = s; transition.add(t3);
			}
		}
		// transitions leaving the start state
		int[] b = new int[1];
		for (int m,s,i=0,k,nn,x=1,y;i<4;i++) {
			b[0] = i;
			s = 1+map.add(b);
			k = 0;
			m = i;
			t3[0] = k; t3[1] = m; t3[2] = s; transition.add(t3);
		}
		int[][] tt = transition.getKeys(4);
		Object[][] transit = new Object[tt.length][3];
		for (int j=0;j<tt.length;j++) {
			transit[j][0] = ""+tt[j][0];
			transit[j][1] = tt[j][1];
			transit[j][2] = ""+tt[j][2];
		}
		transitions = transit;
		startState = "0";
		finalState = new String[fcount];
		for (int i=0;i<fcount;i++) {
			finalState[i] = ""+fstate[i];
		}
		System.out.println("states :"+tcount+" "+fcount+" "+transitions.length);
		return transit;
	}
	
	//Read data file
	void data(String filename) {
		// Builds the automaton before reading, so the transitions exist when model runs.
		getTransition();
		try (Scanner file = new Scanner(new File(filename))) {
			nNurse = file.nextInt();
			nDay = file.nextInt();
			nShift = file.nextInt();
			demand = new int[nDay][nShift];
			System.out.println(nNurse+" "+nDay+" "+" "+nShift);
			// The nurse count in the file is only printed. nNurse becomes the largest one-day
			// demand total; for example, rows 2 1 0 and 1 1 1 give 3.
			nNurse = 0;
			for(int i = 0; i < nDay; i ++) {
				file.nextLine();
				int tmpsum = 0;
				String tmp = "";
				for(int j = 0; j < nShift; j ++) {
					demand[i][j] = file.nextInt();
					tmp = tmp+" "+demand[i][j];
					tmpsum = tmpsum + demand[i][j];
				}
				if(tmpsum>nNurse) nNurse = tmpsum;
			}
		} catch(Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}
	
	void model(CSP_2 modeler) {
		//Automata constraints
		CSP.Automata automata = new Automata(transitions, startState, finalState);

		//Constraint MDDs
		Variable[][] nurse = new Variable[nNurse][nDay];
		for(int i = 0; i < nNurse; i++) {
			for(int j = 0; j < nDay; j++) {
				nurse[i][j] = new Variable();
				nurse[i][j].dom = new Domain(0, nShift-1);
				modeler.addVariable(nurse[i][j]);
			}
		}
		
		// For each day, adds one MDD per shift k over the nNurse variables of that day, built from
		// k and demand[i][k].
		for(int i = 0; i < nDay; i++) {
			Variable[] tmpvar = new Variable[nNurse];
			int[] tmpdom = new int[nNurse];
			for(int n = 0; n < nNurse; n++) {
				tmpvar[n] = nurse[n][i];  
				tmpdom[n] = nShift;
			}
			
			for(int k = 0; k < nShift; k ++) { //for each shift of this day
				MDD mdd = new MDD(tmpdom, nNurse, k, demand[i][k], nNurse);
				modeler.addMDDConstraint(mdd, tmpvar);
			}
		}
		
		// For each nurse, adds an MDD built from the automaton's transitions, start state and
		// final states over that nurse's nDay variables.
		for(int i = 0; i < nNurse; i++) {
			Variable[] tmpvar = new Variable[nDay];
			int[] tmpdom = new int[nDay];
			for(int j = 0; j < nDay; j++) {
				tmpvar[j] = nurse[i][j];
				tmpdom[j] = nShift;
			}
			MDD atm = new MDD(automata.transitions, tmpdom, automata.startState, automata.finalStates);
			modeler.addMDDConstraint(atm, tmpvar);
		}
	}
}
