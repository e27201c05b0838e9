/*
 * Builds a nurse rostering model. getTransition turns every valid 7-day sequence of the values
 * 0..3 into automaton transitions and stores them, with start and final states, in fields. data
 * runs getTransition, then reads demand and sets nNurse. model needs data to have run first: it
 * adds one variable per nurse and day, one MDD per day and shift, and one automaton MDD per nurse.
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

public class Nurse1 {

	int[][] demand;
	int nNurse = 0; // number of nurses
	int nDay = 0;   // number of days
	int nShift;     // number of shifts, i.e night shift etc.
	/**
	 * Each row is {from-state string, Integer label, to-state string}. "0" is the start state;
	 * every other state is 1 plus the map id of a day sequence.
	 */
	Object[][] transitions;
	String startState;
	String[] finalState;
	
	//Automaton constraints
	Object[][] getTransition() {
		// enumerate every 7-day sequence of the 4 shift values in base 4 and keep the valid ones
		int n = 4*4*4*4*4*4*4;
		int[][] t = new int[n][7];
		int[] tn = new int[n];
		int tcount = 0;
		Arrays.fill(t[0], 0);
		// Row i is row i-1 plus one in base 4, with t[i][6] as the lowest digit: trailing 3s roll
		// over to 0 and the next digit rises. So row 7 is 0,0,0,0,0,1,3.
		for (int i=1, nn;i<n;i++) {
			nn = 6;
			while(t[i-1][nn]==3 && nn>=0) {
				t[i][nn] = 0; nn--;
			}
			t[i][nn] = t[i-1][nn] + 1;
			for (int m=nn-1;m>=0;m--) t[i][m] = t[i-1][m];
			boolean b = false;
			int zero = 0, one = 0, two = 0, off = 0;
			// count each shift; two different working shifts may not follow each other directly
			for (int j=0;j<7;j++) {
				if(t[i][j]==0) zero++;
				if(t[i][j]==1) one++;
				if(t[i][j]==2) two++;
				if(t[i][j]==3) off++;
				if(j>0) if(t[i][j-1]!=t[i][j] && t[i][j-1]!=3 && t[i][j]!=3) b = true;
			}
			for (int k=0, count=0;k<3;k++) {
				// every five-day window has one or two days off
				count = 0;
				for (int j=k;j<k+5;j++) if(t[i][j]==3) count++;
				if(count==0 || count >2) {b=true; break;}
			}
			// A kept sequence must also hold the value 1 once or twice. For example, 3,0,0,3,1,1,3
			// passes: its three windows hold two, one and two 3s.
			if (!b && one!=0 && one<=2) {
				tn[tcount++] = i;
			}
		}

		Nodebox map = new Nodebox();
		Nodebox transition = new Nodebox();
		int[] t3 = new int[3]; int[] fstate = new int[1<<12]; int fcount=0;
		// The edge from a (the first six days) on day seven to b (the last six days) slides a
		// six-day window along a roster. Each six-day sequence met here for the first time becomes
		// a final state.
		for (int m,s,i=0,k,nn;i<tcount;i++) {
			int[] tt = t[tn[i]];
			int[] a = new int[6];
			int[] b = new int[6];
			for (int j=0;j<6;j++) a[j] = tt[j]; 
			for (int j=1;j<7;j++) b[j-1] = tt[j]; 
			
			if(map.getValue(b)==-1) {
				fstate[fcount++] = map.add(b)+1;
			}
			if(map.getValue(a)==-1) {
				fstate[fcount++] = map.add(a)+1;
			}
			
			s = 1+map.add(b);
			k = 1+map.add(a);
			m = tt[6];
			t3[0] = k; t3[1] = m; t3[2] = s; transition.add(t3);
		}
		// Prefix edges: for x from 1 to 5, the first x days go on day x+1 to the first x+1 days.
		// Early states therefore come only from the openings of kept sequences.
		for (int m,s,i=0,k,nn,x=1,y;x<6;x++) {
			int[] a = new int[x];
			int[] b = new int[x+1];
			for (i=0;i<tcount;i++) {
				int[] tt = t[tn[i]];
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
		// Builds the automaton before reading, so the transitions are set before model runs.
		getTransition();
		try (Scanner file = new Scanner(new File(filename))) {
			nNurse = file.nextInt();
			nDay = file.nextInt();
			nShift = file.nextInt();
			demand = new int[nDay][nShift];
			System.out.println(nNurse+" "+nDay+" "+" "+nShift);
			// The nurse count in the file is only printed. nNurse becomes the largest total demand
			// of a single day; for example, rows 2 1 0 and 1 1 1 give 3.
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
			// A missing file or a token that is not an integer surfaces as
			// IllegalArgumentException.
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
		
		// For each day, adds one MDD per shift k over that day's nNurse variables, built from k
		// and demand[i][k].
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
		
		// For each nurse, adds an MDD built from the automaton over that nurse's nDay variables.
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
