/*
 * Builds a finite automaton over integer symbols, either from explicit (source, symbol, target)
 * triples or from a nonogram block pattern, and unrolls it over a fixed number of positions.
 * generateBCT numbers the states and marks the reachable states and transitions of each layer in
 * 64-bit-word bitsets. It then prunes backward to what reaches a final state, renumbers the
 * survivors densely and fills dn, sups and supn. getStaten counts states with the same numbering,
 * and vd, arity, dn, sups and supn are set only by generateBCT.
 */
package CSP;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Automata {
	public final Object[][] transitions;
	public final String startState;
	public final String[] finalStates;

	/**
	 * Set by generateBCT; a transition is usable at position i only if its symbol is below vd[i].
	 */
	public int arity;
	public int[] vd;

	/**
	 * dn[k] counts live states when k is even (layer k/2) or live transitions when k is odd
	 * (position k/2).
	 */
	public int[] dn;
	public int[][][] sups;
	public int[][] supn;

	public Automata(Object[][] transitions, String startState, String[] finalStates) {
		this.transitions=transitions;
		this.startState=startState;
		this.finalStates=finalStates;
	}
	
	/**
	 * Example pattern {2,1}: transitions 0-0->0, 0-1->1, 1-1->2, 2-0->3, 3-0->3, 3-1->4, 4-0->4;
	 * the final state is the pattern sum plus the block count less one, here 4.
	 */
	public Automata(int[] nonogramPattern) {
		// num is the current state name and cnt the next free slot; with an empty pattern num
		// stays 0, so state 0 is both start and final and only all-zero words are accepted.
		int nbStates=0,num=0,cnt=0;
		if(nonogramPattern.length != 0) {
			for (int i = 0; i < nonogramPattern.length; i++) {
				nbStates+=nonogramPattern[i];
			}
			// One state per filled cell, one after each separating 0, and the first state.
			nbStates+=nonogramPattern.length;
			// One 0-self-loop per block, one closing loop, one 0-step between two blocks and one
			// 1-step per filled cell, so the array is exactly full.
			transitions=new Object[nbStates+nonogramPattern.length][3];
			for (int i = 0; i < nonogramPattern.length; i++) {
				// a block after the first needs at least one 0 before it
				if(i>0) {
					transitions[cnt++]=new Object[] {num+"",0,(num+1)+""};
					num++;
				}
				transitions[cnt++]=new Object[] {num+"",0,num+""};
				for (int j = 0; j < nonogramPattern[i]; j++) {
					transitions[cnt++]=new Object[] {num+"",1,(num+1)+""};
					num++;
				}
			}
			transitions[cnt++]=new Object[] {num+"",0,num+""};
		}else {
			nbStates=1;
			transitions=new Object[][] {{"0",0,"0"}};
		}
		startState="0";
		finalStates=new String[] {num+""};
	}
	
	/**
	 * Numbers states as generateBCT does: the start state first, the finals next, then the others
	 * by first appearance. A start state that is also final takes the final's number, so the count
	 * then exceeds the distinct names by one.
	 */
	public int getStaten() {
		int staten=0;
		Map<String,Integer> nh=new HashMap<>();
		nh.put(startState, staten);
		staten++;
		for(String s:finalStates) {
			nh.put(s, staten);
			staten++;
		}
		for (int i = 0; i < transitions.length; i++) {
			Object[] t=transitions[i];
			String src=(String)t[0];
			String tgt=(String)t[2];
			if(!nh.containsKey(src)) {
				nh.put(src, staten);
				staten++;
			}
			if(!nh.containsKey(tgt)) {
				nh.put(tgt, staten);
				staten++;
			}
		}
		return staten;
	}
	
	public void generateBCT(int[] vd,int arity) {
		this.vd=vd;
		this.arity=arity;

		Map<String,Integer> nh=new HashMap<>();
		int[][] tr=new int[transitions.length][3];
		int staten=0;
		nh.put(startState, staten);
		staten++;
		for(String s:finalStates) {
			nh.put(s, staten);
			staten++;
		}
		for (int i = 0; i < transitions.length; i++) {
			Object[] t=transitions[i];
			String src=(String)t[0];
			String tgt=(String)t[2];
			if(!nh.containsKey(src)) {
				nh.put(src, staten);
				staten++;
			}
			if(!nh.containsKey(tgt)) {
				nh.put(tgt, staten);
				staten++;
			}
			tr[i][0]=nh.get(src);
			tr[i][1]=nh.get(tgt);
			tr[i][2]=(int)t[1];
		}

		// Words per bitset, ceil(n/64), because subtraction binds tighter than the shift: 65
		// states give (64>>6)+1 = 2.
		int wn=(staten-1>>6)+1;
		int twn=(tr.length-1>>6)+1;

		// ds[2i] holds the states live before position i, ds[2i+1] the transitions used at i and
		// ds[2i+2] the states after i, so arity positions need 2*arity+1 sets.
		long[][] ds=new long[arity*2+1][];
		
		ds[0]=new long[wn];
		Arrays.fill(ds[0],0);
		int pos=nh.get(startState);
		int wordIdx=pos>>6;
		// Equals pos&63: pos 70 gives word 1, bit 6.
		int bitIdx=pos&~(wordIdx<<6);
		ds[0][wordIdx]|=1L<<bitIdx;

		// forward pass: states and transitions reachable at each layer
		for (int i = 0; i < arity; i++) {
			int sIn=i<<1;
			int sTr=sIn+1;
			int sOut=sTr+1;
			ds[sTr]=new long[twn];
			ds[sOut]=new long[wn];
			Arrays.fill(ds[sTr],0);
			Arrays.fill(ds[sOut],0);
			for (int trIdx = 0; trIdx < tr.length; trIdx++) {
				int[] t=tr[trIdx];
				int srcIdx=t[0];
				int tgtIdx=t[1];
				int symIdx=t[2];
				if(symIdx<vd[i]) {
					wordIdx=srcIdx>>6;
					bitIdx=srcIdx&~(wordIdx<<6);
					if(((ds[sIn][wordIdx]&(1L<<bitIdx))!=0)) {
						wordIdx=trIdx>>6;
						bitIdx=trIdx&~(wordIdx<<6);
						ds[sTr][wordIdx]|=1L<<bitIdx;
						wordIdx=tgtIdx>>6;
						bitIdx=tgtIdx&~(wordIdx<<6);
						ds[sOut][wordIdx]|=1L<<bitIdx;
					}
				}
			}
		}
		int last=arity<<1;
		int max=wn;
		if(twn>wn)max=twn;
		long[] buff=new long[max];
		Arrays.fill(buff,0);
		for (int i = 0; i < finalStates.length; i++) {
			pos=nh.get(finalStates[i]);
			wordIdx=pos>>6;
			bitIdx=pos&~(wordIdx<<6);
			buff[wordIdx]|=1L<<bitIdx;
		}
		for (wordIdx = 0; wordIdx < wn; wordIdx++) {
			ds[last][wordIdx]&=buff[wordIdx];
		}
		// backward pass: keep only what leads to a final state
		for (int i = arity-1; i >=0; i--) {
			// The downward order matters: ds[sOut] is the previous iteration's ds[sIn], already
			// pruned, so removals cascade to position 0 in one sweep.
			int sIn=i<<1;
			int sTr=sIn+1;
			int sOut=sTr+1;
			Arrays.fill(buff,0);
			for (int trIdx = 0; trIdx < tr.length; trIdx++) {
				int[] t=tr[trIdx];
				int srcIdx=t[0];
				int tgtIdx=t[1];
				int tWord=trIdx>>6;
				int tBit=trIdx&~(tWord<<6);
				if((ds[sTr][tWord]&(1L<<tBit))!=0) {
					int tgtWord=tgtIdx>>6;
					int tgtBit=tgtIdx&~(tgtWord<<6);
					// A transition whose target was pruned is dropped; otherwise its source
					// survives, and ds[sIn] keeps only the sources marked this way.
					if((ds[sOut][tgtWord]&(1L<<tgtBit))==0)
						ds[sTr][tWord]&=~(1L<<tBit);
					else {
						wordIdx=srcIdx>>6;
						bitIdx=srcIdx&~(wordIdx<<6);
						buff[wordIdx]|=1L<<bitIdx;
					}
				}
			}
			for (wordIdx = 0; wordIdx < wn; wordIdx++) {
				ds[sIn][wordIdx]&=buff[wordIdx];
			}
		}
		
		// map[layer][state] is the state's rank among that layer's live states, in increasing
		// state number. Layer 0 maps only the start state, the one source a live first-position
		// transition can have.
		int[][] map=new int[arity*2+1][];
		for (int i = arity-1; i >=0; i--) {
			int sIn=i<<1;
			int sTr=sIn+1;
			int sOut=sTr+1;
			map[sOut]=new int[staten];
			int val=0;
			for (wordIdx = 0; wordIdx < wn; wordIdx++) {
				long word=ds[sOut][wordIdx];
				while(word!=0) {
					// For word 0b1010, lowBit is 2, bitCount(1) gives position 1, and
					// word&(word-1) leaves 0b1000.
					long lowBit=word&-word;
					int bitPos=Long.bitCount(lowBit-1);
					word&=(word-1);
					int stateIdx=(wordIdx<<6)+bitPos;
					map[sOut][stateIdx]=val;
					val++;
				}
			}
		}

		map[0]=new int[staten];
		map[0][nh.get(startState)]=0;

		dn=new int[arity*2+1];
		for (int i = 0; i < ds.length; i++) {
			dn[i]=0;
			for (wordIdx = 0; wordIdx < ds[i].length; wordIdx++) {
				dn[i]+=Long.bitCount(ds[i][wordIdx]);
			}
		}
		// Six tables per position at offset 6i. For each live source state, live target state and
		// symbol, they list the ranks of the live transitions using it. For each transition rank,
		// they give its dense source, target and symbol as one-element lists.
		sups=new int[arity*6][][];
		supn=new int[arity*6][];
		for (int i = 0; i < arity; i++) {
			int sIn=i<<1;
			int sTr=sIn+1;
			int sOut=sTr+1;
			int kSrc=i*6;
			int kTgt=kSrc+1;
			int kSym=kTgt+1;
			int kTrSrc=kSym+1;
			int kTrTgt=kTrSrc+1;
			int kTrSym=kTrTgt+1;
			supn[kSrc]=new int[dn[sIn]];
			supn[kTgt]=new int[dn[sOut]];
			supn[kSym]=new int[vd[i]];
			supn[kTrSrc]=new int[dn[sTr]];
			supn[kTrTgt]=new int[dn[sTr]];
			supn[kTrSym]=new int[dn[sTr]];
			sups[kSrc]=new int[dn[sIn]][];
			sups[kTgt]=new int[dn[sOut]][];
			sups[kSym]=new int[vd[i]][];
			sups[kTrSrc]=new int[dn[sTr]][1];
			sups[kTrTgt]=new int[dn[sTr]][1];
			sups[kTrSym]=new int[dn[sTr]][1];
		}
		
		for (int i = 0; i < arity; i++) {
			int sIn=i<<1;
			int sTr=sIn+1;
			int sOut=sTr+1;
			int kSrc=i*6;
			int kTgt=kSrc+1;
			int kSym=kTgt+1;
			int kTrSrc=kSym+1;
			int kTrTgt=kTrSrc+1;
			int kTrSym=kTrTgt+1;
			// val is the transition's rank among this position's live transitions in index order,
			// from 0 to dn[sTr]-1.
			int val=0;
			for (int j = 0; j < dn[sIn]; j++)
				supn[kSrc][j]=0;
			for (int j = 0; j < dn[sOut]; j++)
				supn[kTgt][j]=0;
			for (int j = 0; j < vd[i]; j++)
				supn[kSym][j]=0;
			for (wordIdx = 0; wordIdx < twn; wordIdx++) {
				long word=ds[sTr][wordIdx];
				while(word!=0) {
					long lowBit=word&-word;
					int bitPos=Long.bitCount(lowBit-1);
					word&=(word-1);
					int trPos=(wordIdx<<6)+bitPos;
					int[] t=tr[trPos];
					int srcIdx=t[0];
					int tgtIdx=t[1];
					int symIdx=t[2];
					sups[kTrSrc][val][0]=map[sIn][srcIdx];
					sups[kTrTgt][val][0]=map[sOut][tgtIdx];
					sups[kTrSym][val][0]=symIdx;
					supn[kTrSrc][val]=1;
					supn[kTrTgt][val]=1;
					supn[kTrSym][val]=1;

					// The first pass only counts degrees; the lists are then sized from them, and
					// the counts are reset and reused as fill cursors, so they end equal to the
					// list lengths.
					supn[kSrc][map[sIn][srcIdx]]++;
					supn[kTgt][map[sOut][tgtIdx]]++;
					supn[kSym][symIdx]++;
					val++;
				}
			}
			for (int j = 0; j < dn[sIn]; j++) {
				sups[kSrc][j]=new int[supn[kSrc][j]];
				supn[kSrc][j]=0;
			}
			for (int j = 0; j < dn[sOut]; j++) {
				sups[kTgt][j]=new int[supn[kTgt][j]];
				supn[kTgt][j]=0;
			}
			for (int j = 0; j < vd[i]; j++) {
				sups[kSym][j]=new int[supn[kSym][j]];
				supn[kSym][j]=0;
			}
			for (int j = 0; j < dn[sTr]; j++) {
				int srcIdx=sups[kTrSrc][j][0];
				int tgtIdx=sups[kTrTgt][j][0];
				int symIdx=sups[kTrSym][j][0];
				sups[kSrc][srcIdx][supn[kSrc][srcIdx]]=j;
				sups[kTgt][tgtIdx][supn[kTgt][tgtIdx]]=j;
				sups[kSym][symIdx][supn[kSym][symIdx]]=j;
				supn[kSrc][srcIdx]++;
				supn[kTgt][tgtIdx]++;
				supn[kSym][symIdx]++;
			}
		}
	}
}
