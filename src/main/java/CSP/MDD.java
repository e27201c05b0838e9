/*
 * Stores a multi-valued decision diagram as parallel arrays indexed by node: nodes holds each
 * node's children, nodesval the arc values, nodeen the arc count and nodev the level, with -1
 * standing for the terminal. The constructors build it from a tuple table, from labelled
 * transitions between named nodes, from an automaton unrolled over the levels, or from counting
 * rules such as window sums and occurrence counts of one value. Most builders finish with
 * reduction, which merges equal nodes level by level and needs the nodes in ascending level order.
 * The result can be counted (getSize), walked (getPath), listed as compressed tuples (ctable) or
 * indexed per level into arc lists and bitsets (generateBCN, generateCD, CMDD); CMDD then frees
 * the node arrays.
 */
package CSP;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xcsp.common.Utilities;

import util.Kit;
import util.Nodebox;

public class MDD {
/**
 * Compressed tuples filled by ctable: row i holds one value array per level, each array being the
 * values that lead to the same child; rows are reserved for tn tuples and then trimmed to ctn.
 */
public int [][][] ct=null;
public int ctn=0;
/**
 * arity is the number of levels; tn is the number of input tuples, set only by the int[][]
 * builders, and ctable uses it as an upper bound on its row count.
 */
public int arity=0,tn=0;
/**
 * Domain size per level: values at level i run from 0 to vd[i]-1, and the counting builders treat
 * vd[i]<=key as a domain without key.
 */
public int[] vd;
public int noden=0;
/**
 * nodes[i][k] is the child reached by the k-th arc of node i, or -1 for the terminal;
 * nodesval[i][k] is that arc's value, nodeen[i] the arc count and nodev[i] the level, so the four
 * arrays are always replaced together.
 */
public int [][] nodes=null;
public int [][] nodesval=null;
public int [] nodeen=null;
public int [] nodev=null;
/**
 * Total arc count, summed by each constructor once the node arrays are final.
 */
public int edgen=0;
/**
 * Memo for getSize, created on its first call, with -1 meaning not yet computed.
 */
BigInteger [] nodec;
/**
 * Returns the first node on level 0, or -1 if there is none; its index depends on the builder,
 * since reduction numbers the root last while the automaton builders put it at 0.
 */
public int getRoot(){
	for(int i=0;i<noden;i++){
		if(nodev[i]==0)
			return i;
	}
	return -1;
}
/**
 * Follows t from the root; a[v] receives the node met at level v, and the walk ends on an arc to
 * -1, or at a node with no arc for t's value.
 */
public int [] getPath(int[] t){
	int[] a=new int[arity];
	int r=getRoot(),p=-1;
	// The walk ends when r becomes -1, the terminal, or stays equal to p because no arc of r
	// matched t; levels the walk never reaches keep 0 in a.
	while(r!=-1&&r!=p){
		p=r;
		for(int i=0;i<nodeen[r];i++){
			int val=nodesval[r][i],v=nodev[r];
			if(t[v]==val){
				a[v]=r;
				r=nodes[r][i];
				break;
			}
		}
	}	
	return a;
}

/**
 * Builds from a tuple table with the incremental builder MDDcreate(int[][],int[]), which expects
 * rows sorted lexicographically and distinct.
 */
public MDD(int[][] rel, int[] ds) {
	vd=ds;
	MDDcreate(rel,ds);
	for(int i=0;i<noden;i++)
		edgen+=nodeen[i];
}

/**
 * Builds with MDDcreate1, the top-down trie builder, which accepts rows in any order and then
 * reduces the trie.
 */
public MDD(int[][] rel, int[] ds, String g) {
	vd=ds;
	MDDcreate1(rel,ds);
	for(int i=0;i<noden;i++)
		edgen+=nodeen[i];
}

/**
 * Builds from transitions (source name, Long value, target name) that already form a diagram with
 * one root and one sink; vd and arity are set inside MDDcreate.
 */
public MDD(Object[][] rel, int[] ds) {
	MDDcreate(rel,ds);
	for(int i=0;i<noden;i++)
		edgen+=nodeen[i];
}

/**
 * Unrolls an automaton given as transitions (source state, Integer value, target state) over
 * ds.length levels, keeping only the paths from start that end in one of finalStates.
 */
public MDD(Object [][] rel, int [] ds,String start, String [] finalStates){
	MDDcreate(rel, ds, start, finalStates);
	arity = ds.length;
	for(int i=0;i<noden;i++)
		edgen+=nodeen[i]; 	
}

/**
 * NFA selects the subset construction, for automata with several transitions on one value from a
 * state; MDDcreate expects at most one such transition.
 */
public MDD(Object [][] rel, int [] ds,String start, String [] finalStates, boolean NFA){
	if(NFA)
		MDDfromNFA(rel, ds, start, finalStates);
	else
		MDDcreate(rel, ds, start, finalStates);
	
	arity = ds.length;
	for(int i=0;i<noden;i++)
		edgen+=nodeen[i]; 	
}

/**
 * Subset construction over levels: each node is a sorted set of automaton states, starting from
 * {0} for start. The successor set per value is looked up in a per-level cache, and only new sets
 * get an index in sets. Symbols must be below the largest domain size, the first dimension of
 * next. Each set with a path to a final state on the last level becomes a node, and reduction
 * merges equal ones.
 */
void MDDfromNFA(Object[][] rel,int[] vt,String start,String[] ends){
	// State names get dense ids in first-seen order, start first with id 0, which is the set {0}
	// seeded as the root below.
	Map<String,Integer> nh=new HashMap<String,Integer>();
	String src,tgt;int staten=0;
	nh.put(start, staten);staten++;
	for(int i=0;i<rel.length;i++){
		Object[] t=rel[i];
		src=(String)t[0];tgt=(String)t[2];
		if(!nh.containsKey(src)){
			nh.put(src, staten);staten++;
		}
		if(!nh.containsKey(tgt)){
			nh.put(tgt, staten);staten++;
		}
	}
	int maxd=0;
	for(int i=0;i<vt.length;i++){if(maxd<vt[i])maxd=vt[i];}
	// next[sym][state] lists the targets of state on sym, filled in two passes: count per (sym,
	// state), allocate, then reset the counters and reuse them as write positions.
	int[][][] next=new int[maxd][staten][];int[][] nextn=new int [maxd][staten];
	for(int i=0;i<maxd;i++)
        for(int j=0;j<staten;j++)
        	nextn[i][j]=0;
	for(int i=0;i<rel.length;i++){
		Object[] t=rel[i];
		src=(String)t[0];tgt=(String)t[2];int sym=(Integer)t[1];
		nextn[sym][nh.get(src)]++;
	}
	for(int i=0;i<maxd;i++)
        for(int j=0;j<staten;j++){
        	next[i][j]=new int[nextn[i][j]];
        	nextn[i][j]=0;
        }
	for(int i=0;i<rel.length;i++){
		Object[] t=rel[i];
		src=(String)t[0];tgt=(String)t[2];int sym=(Integer)t[1];
		int k=nh.get(src);
		next[sym][k][nextn[sym][k]]=nh.get(tgt);
		nextn[sym][k]++;
	}
   int [][] layers=new int[vt.length][];int [] layern=new int[vt.length];
   // sets starts with room for 10000 sets and grows when a level could overflow it; setn counts
   // the sets used, set 0 being the root.
   int [][] sets=new int[10000][];int setn=1;
   // to[k][av] is the set that value av leads to from set k, -1 the terminal, -2 none.
   int [][] to=new int[sets.length][];
   sets[0]=new int[1];sets[0][0]=0;
   layers[0]=new int[1];layers[0][0]=0;
   layern[0]=1;
   Nodebox[] path=new Nodebox[staten];
	// stateT with stamp T marks the states already put in buff for the current value, so each
	// successor set is built without duplicates and without clearing an array per value.
	int[] stateT=new int[staten],s;int T=1;Arrays.fill(stateT, 0);
	int[] buff=new int[staten];
	for(int i=0;i<vt.length-1;i++){//i==vt.length-2 means the layer before the last one
		int[] ls=layers[i];Nodebox cache=new Nodebox();
		int old=setn;
		for(int j=0;j<layern[i];j++){
  		   // Each value of this node adds at most one set, so vt[i] free slots are ensured first,
  		   // and to is grown to the same length.
  		   if(setn+vt[i]>=sets.length){
  			 int[][] grown=new int[(setn+vt[i])*2][];
  			 for(int k=0;k<setn;k++)grown[k]=sets[k];
  			 sets=grown;
  			 to=Arrays.copyOf(to, grown.length);
  		   }
  		   int node=ls[j];
  		   s=sets[node];
  		   to[node]=new int[vt[i]];
		   for(int av=0;av<vt[i];av++){
			T++;
			int n=0;
			for(int state:s){
				for(int ns:next[av][state]){
					if(stateT[ns]!=T){
						stateT[ns]=T;
						buff[n]=ns;n++;
					}
				}
			}
			to[node][av]=-2;
			if(n==0)continue;
			// Sorting gives each set one canonical form, so equal sets reached from different
			// nodes of this level find each other in the level's cache.
			int [] t=Arrays.copyOf(buff, n);
			Arrays.parallelSort(t);
			int key=cache.MDDadd(t, setn,path);
			//construct a MDD node and add it to layer i+1
			if(key==-1){
				sets[setn]=t;
				key=setn;
				setn++;
			}
			to[node][av]=key;
		   }
		}
		// The sets created on this level are exactly indices old..setn-1, so layer i+1 is that
		// range; a set met on two levels gets one index per level, because the cache is new for
		// each level.
		layern[i+1]=setn-old;
		layers[i+1]=new int[layern[i+1]];
		for(int j=0;j<layern[i+1];j++) layers[i+1][j]=j+old;
    }
	System.out.println("noden: --"+setn );
	int vn=vt.length-1;
	// fin marks final states; names in ends that occur in no transition are skipped.
	boolean[] fin=new boolean[staten];
	for(String e:ends)if(nh.containsKey(e))fin[nh.get(e)]=true;
	for(int node:layers[vn]){
		to[node]=new int[vt[vn]];
		for(int av=0;av<vt[vn];av++){
			to[node][av]=-2;
			// On the last level a value leads to the terminal if any successor state on it is
			// final, and to nothing otherwise.
			for(int state:sets[node])for(int ns:next[av][state])if(fin[ns])to[node][av]=-1;
		}
	}
	// Upward, arcs into sets with no arc left are dropped; en[k] counts the arcs set k keeps.
	int[] en=new int[setn];
	for(int i=vn;i>=0;i--)
		for(int node:layers[i])
			for(int av=0;av<vt[i];av++){
				int b=to[node][av];
				// The levels below are already pruned here, so dropping spreads upward: a set
				// whose only arc led to a dropped set ends with en 0 and is dropped in turn.
				if(b>=0&&en[b]==0)to[node][av]=b=-2;
				if(b!=-2)en[node]++;
			}
	// Sets are numbered level by level, so kept sets in index order give ids ascending with level.
	int[] id=new int[setn];noden=0;
	for(int k=0;k<setn;k++)if(en[k]>0){id[k]=noden;noden++;}
	nodeen=new int[noden];nodes=new int[noden][];nodesval=new int[noden][];nodev=new int[noden];
	for(int i=0;i<=vn;i++)
		for(int node:layers[i]){
			if(en[node]==0)continue;
			int m=id[node],n=0;
			nodeen[m]=en[node];nodes[m]=new int[en[node]];nodesval[m]=new int[en[node]];nodev[m]=i;
			for(int av=0;av<vt[i];av++){
				int b=to[node][av];
				if(b!=-2){
					// Terminal arcs stay -1 and other targets take the kept ids; the loop over av
					// writes arcs in increasing value order.
					nodes[m][n]=b==-1?-1:id[b];
					nodesval[m][n]=av;
					n++;
				}
			}
		}
	vd=vt;
	// reduction relies on the ascending-level numbering built above.
	reduction(maxd);
}


void MDDcreate(Object[][] rel,int[] vt,String start,String[] ends){
	   // State ids: start is 0, then the final states, then the other states in first-seen order;
	   // tr holds (source, target, value) per transition.
	   Map<String,Integer> nh=new HashMap<String,Integer>();
	   int[][] tr=new int[rel.length][3];int staten=0;
       int[][] dense;int[] s2tn,s2t;
	   nh.put(start, staten);staten++;
	   for(String s:ends){
		   if (!nh.containsKey(s)) {
				nh.put(s, staten);
				staten++;
		   }
	   }
	   for(int i=0;i<rel.length;i++){
		  Object[] t=rel[i];
		  String src=(String)t[0];String tgt=(String)t[2];
		  if (!nh.containsKey(src)) {
				nh.put(src, staten);
				staten++;
		   }
		  if(!nh.containsKey(tgt)){
				nh.put(tgt, staten);
				staten++;
		  }
		  tr[i][0]=nh.get(src);
		  tr[i][1]=nh.get(tgt);
		  tr[i][2]=(int)t[1];
	   }
       // Counting sort of the transitions by source: after the prefix sum s2t[s] is the first slot
       // of state s, and s2tn[s], used as the write cursor, ends one past its last, so
       // s2t[s]..s2tn[s]-1 are the transitions leaving s.
       dense=new int[tr.length][3];s2tn=new int[staten];//source,target,value
       s2t=new int[staten];
       Arrays.fill(s2tn, 0);
 	   for(int[] t:tr)s2tn[t[0]]++;int n=0;
 	   for(int i=0;i<staten;i++){
 		   int a=s2tn[i];
 		   s2tn[i]=n;
 		   s2t[i]=n;
 		   n+=a;
 	   }
 	   for(int i=0;i<tr.length;i++){int[] t=tr[i];int a=t[0];
 		   dense[s2tn[a]][0]=a;
 		   dense[s2tn[a]][1]=t[1];
 		   dense[s2tn[a]][2]=t[2];
 		   s2tn[a]++;
 	   }
	   int[] layern=new int[vt.length];int[][] layers=new int[vt.length][];
	   layern[0]=1;layers[0]=new int[1];
	   layers[0][0]=nh.get(start);
	   int[] sT=new int[staten],buff=new int[staten];int T=1;
	   Arrays.fill(sT, 0);noden=1;
	   // Forward pass: layers[i] is the set of distinct states reachable from start in exactly i
	   // transitions, the stamp T avoiding repeats; value bounds are not checked in this pass.
	   for(int i=1;i<vt.length;i++){
		   int j=i-1;
		   layern[i]=0;
		   T++;
		   for(int s:layers[j])for(int ti=s2t[s];ti<s2tn[s];ti++){
			   int[] t=dense[ti];
			   int b=t[1];
			   if(sT[b]!=T){
				   sT[b]=T;
				   buff[layern[i]]=b;layern[i]++;				   
			   }
		   }
		   layers[i]=Arrays.copyOf(buff, layern[i]);
		   noden+=layern[i];
	   }
	   int vn=vt.length-1,cur=0;
	   int maxd=0;
	   for(int i=0;i<=vn;i++){if(maxd<vt[i])maxd=vt[i];}
	   // Backward pass: T marks the states useful one level down, starting with the final states;
	   // a state of layers[i] is kept only if a transition with value below vt[i] reaches a marked
	   // state, and the kept states are compacted in place and become the marks for level i-1.
	   T++;
	   for(String s:ends)sT[nh.get(s)]=T;
	   noden=0;
	   for(int i=vt.length-1;i>=0;i--){
		   cur=0;
		   for(int s:layers[i])
			   for(int ti=s2t[s];ti<s2tn[s];ti++){
			      int[] t=dense[ti];
			      int b=t[1],val=t[2];
			      if(sT[b]==T&&val<vt[i]){layers[i][cur]=s;cur++;break;}
		   }
		   layern[i]=cur;T++;
		   noden+=layern[i];
		   for(int si=0;si<layern[i];si++)sT[layers[i][si]]=T;
	   }
	   // Nodes are numbered from the end: the last level takes the highest indices and the root
	   // ends at index 0, so indices ascend with level as reduction requires.
	   nodeen=new int[noden];nodes=new int[noden][];nodesval=new int[noden][];nodev=new int[noden];
	   int n1=noden-1;
	   // ds[val] holds the target for each value of the current state, -2 for none, so arcs come
	   // out in increasing value order.
	   int [] ds=new int[maxd];int dcur=vt[vn];
	   cur=0;T++;
	   // The final states are marked again because the backward pass overwrote the marks.
	   for(String s:ends)sT[nh.get(s)]=T;
	   for(int si=0;si<layern[vn];si++){
		   int s=layers[vn][si];
		   n=0;
		   for(int val=0;val<dcur;val++)ds[val]=-2;
		   for(int ti=s2t[s];ti<s2tn[s];ti++){
		      int[] t=dense[ti];
		      int b=t[1],val=t[2];
		      if(sT[b]==T&&val<dcur){ds[val]=b;n++;}
	       }		   
		   if(n!=0){
			   nodeen[n1]=n;
			   nodes[n1]=new int[n];
			   nodesval[n1]=new int[n];
			   nodev[n1]=vn;
			   n=0;
			   for(int val=0;val<dcur;val++){
				  int b=ds[val];
				  if(b!=-2){
					  // On the last level every kept arc leads to the terminal.
					  nodes[n1][n]=-1;
					  nodesval[n1][n]=val;
					  n++;
				  }
			   }
		   n1--;
		   layers[vn][cur]=s;cur++;
		   }
	   }
	   layern[vn]=cur;
	   for(int i=vn-1;i>=0;i--){
		   T++;
		   int j=i+1;n=n1+layern[j];
		   // buff maps each kept state of level j to its node index: that level was numbered
		   // downward from n, so position si got n-si; with 3 kept states and n1 now 4, n is 7 and
		   // they hold 7, 6 and 5.
		   for(int si=0;si<layern[j];si++){int s=layers[j][si];sT[s]=T;buff[s]=n-si;}
		   dcur=vt[i];cur=0;
		   for(int si=0;si<layern[i];si++){
			   int s=layers[i][si];
			   n=0;
			   for(int val=0;val<dcur;val++)ds[val]=-2;
			   for(int ti=s2t[s];ti<s2tn[s];ti++){
			      int[] t=dense[ti];
			      int b=t[1],val=t[2];
			      if(sT[b]==T&&val<dcur){ds[val]=buff[b];n++;}
		       }		   
			   if(n!=0){
				   nodeen[n1]=n;
				   nodes[n1]=new int[n];
				   nodesval[n1]=new int[n];
				   nodev[n1]=i;
				   n=0;
				   for(int val=0;val<dcur;val++){
					  int b=ds[val];
					  if(b!=-2){
						  nodes[n1][n]=b;
						  nodesval[n1][n]=val;
						  n++;
					  }
				   }
			   n1--;
			   layers[i][cur]=s;cur++;
			   }
		   }
		   layern[i]=cur;
	   }
	   noden=nodes.length;
	   vd=vt;
	   reduction(maxd);
}

/**
 * Same unrolling as MDDcreate, except that arcs follow the order of each state's transitions
 * rather than value order, a state keeps every qualifying transition even when two share a value,
 * each entry of ends gets a fresh id, and no reduction follows.
 */
void MVDcreate(Object[][] rel,int[] vt,String start,String[] ends){
	   Map<String,Integer> nh=new HashMap<String,Integer>();
	   int[][] tr=new int[rel.length][3];int staten=0;
       int[][] dense;int[] s2tn,s2t;
	   nh.put(start, staten);staten++;
	   for(String s:ends){
		   nh.put(s, staten);staten++;
	   }
	   for(int i=0;i<rel.length;i++){
		  Object[] t=rel[i];
		  String src=(String)t[0];String tgt=(String)t[2];
		  if (!nh.containsKey(src)) {
				nh.put(src, staten);
				staten++;
		   }
		  if(!nh.containsKey(tgt)){
				nh.put(tgt, staten);
				staten++;
		  }
		  tr[i][0]=nh.get(src);
		  tr[i][1]=nh.get(tgt);
		  tr[i][2]=(int)t[1];
	   }
       dense=new int[tr.length][3];s2tn=new int[staten];//source,target,value
       s2t=new int[staten];
       Arrays.fill(s2tn, 0);
 	   for(int[] t:tr)s2tn[t[0]]++;int n=0;
 	   for(int i=0;i<staten;i++){
 		   int a=s2tn[i];
 		   s2tn[i]=n;
 		   s2t[i]=n;
 		   n+=a;
 	   }
 	   for(int i=0;i<tr.length;i++){int[] t=tr[i];int a=t[0];
 		   dense[s2tn[a]][0]=a;
 		   dense[s2tn[a]][1]=t[1];
 		   dense[s2tn[a]][2]=t[2];
 		   s2tn[a]++;
 	   }
	   int[] layern=new int[vt.length];int[][] layers=new int[vt.length][];
	   layern[0]=1;layers[0]=new int[1];
	   layers[0][0]=nh.get(start);
	   int[] sT=new int[staten],buff=new int[staten];int T=1;
	   Arrays.fill(sT, 0);noden=1;
	   for(int i=1;i<vt.length;i++){
		   int j=i-1;
		   layern[i]=0;
		   T++;
		   for(int s:layers[j])for(int ti=s2t[s];ti<s2tn[s];ti++){
			   int[] t=dense[ti];
			   int b=t[1];
			   if(sT[b]!=T){
				   sT[b]=T;
				   buff[layern[i]]=b;layern[i]++;				   
			   }
		   }
		   layers[i]=Arrays.copyOf(buff, layern[i]);
		   noden+=layern[i];
	   }
	   int vn=vt.length-1,cur=0;
	   int maxd=0;
	   for(int i=0;i<=vn;i++){if(maxd<vt[i])maxd=vt[i];}
	   T++;
	   for(String s:ends)sT[nh.get(s)]=T;
	   noden=0;
	   for(int i=vt.length-1;i>=0;i--){
		   cur=0;
		   for(int s:layers[i])
			   for(int ti=s2t[s];ti<s2tn[s];ti++){
			      int[] t=dense[ti];
			      int b=t[1],val=t[2];
			      if(sT[b]==T&&val<vt[i]){layers[i][cur]=s;cur++;break;}
		   }
		   layern[i]=cur;T++;
		   noden+=layern[i];
		   for(int si=0;si<layern[i];si++)sT[layers[i][si]]=T;
	   }
	   nodeen=new int[noden];nodes=new int[noden][];nodesval=new int[noden][];nodev=new int[noden];
	   int n1=noden-1;
	   int dcur=vt[vn];
	   cur=0;T++;
	   for(String s:ends)sT[nh.get(s)]=T;
	   for(int si=0;si<layern[vn];si++){
		   int s=layers[vn][si];
		   n=0;
		   for(int ti=s2t[s];ti<s2tn[s];ti++){
		      int[] t=dense[ti];
		      int b=t[1],val=t[2];
		      if(sT[b]==T&&val<dcur){n++;}
	      }		   
		   if(n!=0){
			   nodeen[n1]=n;
			   nodes[n1]=new int[n];
			   nodesval[n1]=new int[n];
			   nodev[n1]=vn;
			   n=0;
			   for(int ti=s2t[s];ti<s2tn[s];ti++){
				  int[] t=dense[ti];
				  int b=t[1],val=t[2];
				  if(sT[b]==T&&val<dcur){
					  nodes[n1][n]=-1;
					  nodesval[n1][n]=val;
					  n++;
				  }
			   }
		   n1--;
		   layers[vn][cur]=s;cur++;
		   }
	   }
	   layern[vn]=cur;
	   for(int i=vn-1;i>=0;i--){
		   T++;
		   int j=i+1;n=n1+layern[j];
		   for(int si=0;si<layern[j];si++){int s=layers[j][si];sT[s]=T;buff[s]=n-si;}
		   dcur=vt[i];cur=0;
		   for(int si=0;si<layern[i];si++){
			   int s=layers[i][si];
			   n=0;
			   for(int ti=s2t[s];ti<s2tn[s];ti++){
			      int[] t=dense[ti];
			      int b=t[1],val=t[2];
			      if(sT[b]==T&&val<dcur)n++;
		       }		   
			   if(n!=0){
				   nodeen[n1]=n;
				   nodes[n1]=new int[n];
				   nodesval[n1]=new int[n];
				   nodev[n1]=i;
				   n=0;
				   for(int ti=s2t[s];ti<s2tn[s];ti++){
					  int[] t=dense[ti];
					  int b=t[1],val=t[2];
					  if(sT[b]==T&&val<dcur){
						  nodes[n1][n]=buff[b];
						  nodesval[n1][n]=val;
						  n++;
					  }
				   }
			   n1--;
			   layers[i][cur]=s;cur++;
			   }
		   }
		   layern[i]=cur;
	   }
	   noden=nodes.length;
	   vd=vt;
}

int count=0;
public int[] dn;
public int[][][] sups;
public int[][] supn;
public long[][][] psups;
public long[][][] bsups;
public long[][][] msups;

/**
 * Counts the paths from node to the terminal by memoized recursion: the terminal counts 1 and any
 * other node the sum over its arcs, so a child reached on two values counts twice; a last-level
 * node with arcs on 0 and 2 gives 2, and a parent reaching it on two values gives 4.
 */
BigInteger getSize(int node){
	if(nodec==null){
		nodec=new BigInteger[noden];for(int i=0;i<noden;i++)nodec[i]=new BigInteger("-1");
	}
	if(node==-1) return new BigInteger("1");
	else{
		if(nodec[node].equals(new BigInteger("-1"))){
			BigInteger n=new BigInteger("0");
			for(int i=0;i<nodeen[node];i++)n=n.add(getSize(nodes[node][i]));
			count++;nodec[node]=n;return n;
		}else{
			return  nodec[node];
		}
	}
}

/**
 * Reads an explicit diagram: a root is a node never seen as a target and the sink a node never
 * seen as a source, both tracked incrementally as transitions are read, and each name gets an id
 * in first-seen order.
 */
void MDDcreate(Object[][] rel,int[] vt){
	   Map<String,Integer> nh=new HashMap<String,Integer>();
	   Set<String> possibleRoots=new HashSet<String>();
	   Set<String> notRoots=new HashSet<String>();
	   Set<String> possibleWells=new HashSet<String>();
	   Set<String> notWells=new HashSet<String>();
	   noden=0;
	   for(Object[] tr:rel){
			String src=(String)tr[0],tgt=(String)tr[2];
			notWells.add(src);
			notRoots.add(tgt);
			if(!notRoots.contains(src))
				possibleRoots.add(src);
			if(!notWells.contains(tgt))
				possibleWells.add(tgt);
			if(possibleRoots.contains(tgt))possibleRoots.remove(tgt);
			if(possibleWells.contains(src))possibleWells.remove(src);
			if(!nh.containsKey(src)){nh.put(src, noden);noden++;}
			if(!nh.containsKey(tgt)){nh.put(tgt, noden);noden++;}
		}
	   // Unless exactly one root and one sink are found, only a message is printed and the node
	   // arrays are left as they were.
	   if(possibleRoots.size()!=1 || possibleWells.size()!=1)
		   System.out.println(possibleRoots.size()+" Wrong transitions!! "+possibleWells.size());
	   else{
		    int leaf=nh.get(possibleWells.toArray(new String[1])[0]);
			nodeen=new int[noden];
			nodes=new int[noden][];
			nodesval=new int[noden][];
			nodev=new int[noden];
			for(Object[] tr:rel){
				String src=(String)tr[0],tgt=(String)tr[2];
				int sn=nh.get(src),tn=nh.get(tgt);
				int val=Utilities.safeInt((Long)tr[1], true);
				nodeen[sn]++;
			}
			for(int i=0;i<noden;i++){
				nodes[i]=new int[nodeen[i]];
				nodesval[i]=new int[nodeen[i]];
				nodeen[i]=0;
			}
			for(Object[] tr:rel){
				String src=(String)tr[0],tgt=(String)tr[2];
				int sn=nh.get(src),tn=nh.get(tgt);
				int val=Utilities.safeInt((Long)tr[1], true);
				// Arcs into the sink become terminal arcs, so the sink itself is dropped below.
				if(tn==leaf)tn=-1;
				nodes[sn][nodeen[sn]]=tn;
				nodesval[sn][nodeen[sn]]=val;
				nodeen[sn]++;
			}	
			arity=vt.length;
			this.vd=vt;int maxd=0;
			for(int i=0;i<arity;i++){if(maxd<vt[i])maxd=vt[i];}
			/****************detect each node 's level and reorganize layout of MDD***************/
			int maxl=0,root=nh.get(possibleRoots.toArray(new String[1])[0]);
			// Depth-first walk from the root, with buff as the stack, giving each node the level
			// of the first path that reaches it.
			int[] buff=new int[((vt.length+2)*maxd)];int len=1;buff[0]=root;
			Arrays.fill(nodev, -1);nodev[root]=0;
			while(len>0){
				len--;
				int node=buff[len];
				for(int i=0;i<nodeen[node];i++){
					int ne=nodes[node][i];
					if(ne!=-1){
					   if(nodev[ne]==-1){
						   buff[len]=ne;
						   nodev[ne]=nodev[node]+1;
						   len++;
					   } 
					}
				}
			}
			/***************construct a new layout of the mdd*****************/
			int[] layern=new int[vt.length],map=new int[noden];
			// Counting sort by level: layern turns into the first new index of each level and map
			// gives each old node its new index, so nodes come out in ascending level order
			// without the sink; with 1 node on level 0 and 3 on level 1, level 0 starts at 0 and
			// level 1 at 1.
			for(int i=0;i<noden;i++){
				if(i==leaf) continue;
				int l=nodev[i];
				layern[l]++;
			}
			int k=0;
			for(int i=0;i<vt.length;i++){
				int a=layern[i];
				layern[i]=k;
				k=k+a;
			}
			for(int i=0;i<noden;i++){
				if(i==leaf){
					continue;
				}
				int l=nodev[i];
				map[i]=layern[l];
				layern[l]++;
			}
			int [][] nodes1=new int[noden-1][];
			int [][] nodesval1=new int[noden-1][];
			int [] nodev1=new int[noden-1],nodeen1=new int[noden-1];
			// cache and cachei, with stamp T, file a node's arcs by value so they can be written
			// back in increasing value order in one pass over the domain.
			int []cache=new int[maxd],cachei=new int[maxd];int T=1;
			for(int i=0;i<noden;i++){
				if(i==leaf) continue;
				int m=map[i];
				nodes1[m]=nodes[i];nodesval1[m]=nodesval[i];nodeen1[m]=nodeen[i];nodev1[m]=nodev[i];
				T++;
				for (int j=0;j<nodeen[i];j++){
					if(nodes1[m][j]!=-1)
						nodes1[m][j]=map[nodes[i][j]];
					int a=nodesval1[m][j];
					cache[a]=T;
					cachei[a]=nodes1[m][j];
				}
				//rewrite the arcs in increasing value order
				int n=0;
				for(int j=0;j<vt[nodev[i]];j++) 
				{
					if(cache[j]==T){nodes1[m][n]=cachei[j];nodesval1[m][n]=j;n++;}
				}
			}
			// noden drops by one for the removed sink.
			nodes=nodes1;noden--;nodesval=nodesval1;nodeen=nodeen1;nodev=nodev1;
			reduction(maxd);
			}
}

/**
 * Builds a trie top-down, one level at a time: each node owns a slice nodel..nodeu-1 of dense
 * holding the indices of the tuples through it, and is split by its level's value with a counting
 * sort into dense1; the two arrays swap after each level. Last-level arcs go to the terminal, so
 * the trie has at most rn*r+1 nodes, which sizes the arrays.
 */
int MDDcreate1(int[][] rel, int[] vt) {
	  int rn=rel.length,r=vt.length;arity=r;tn=rn;
	  int maxd=0;
	  int[] dense=new int[rn*r+1],dense1=new int[rn*r+1];
	  for(int i=0;i<r;i++) if(maxd<vt[i]) maxd=vt[i];
	  noden=0; 
	  nodes=new int[rn*r+1][];nodesval=new int[rn*r+1][];
	  nodeen=new int[rn*r+1];nodev=new int[rn*r+1];
	  int[] a2tn=new int[maxd];
	  //each node covers the tuples dense[nodel..nodeu-1]
	  int[] nodeu=new int[rn*r+1],nodel=new int[rn*r+1];
	  noden=1;int l=0,u=1,level=0;nodel[0]=0;nodeu[0]=rn;
	  int[] buff1=new int[maxd];
	  int[] buff2=new int[maxd];
	  for(int i=0;i<rn;i++)dense[i]=i;		  
	  // Nodes l..u-1 form the current level; their children are appended at noden and become the
	  // next level.
	  while(level<r){
		  for(int i=l;i<u;i++){
			  int ub=nodeu[i],lb=nodel[i];
			  for(int j=0;j<vt[level];j++) a2tn[j]=0;
			  for(int j=lb;j<ub;j++){
				  int ti=dense[j];
				  int[] t=rel[ti];
				  a2tn[t[level]]++;
			  }
			  //compute every dn and un to get the links from dense[] to node
			  int k=0,sn=0;
			  // Prefix sum over the value counts turns a2tn[j] into the start of value j's part of
			  // the slice: counts 2, 0, 3 give starts 0, 2, 2, so value 0 gets a child over
			  // lb..lb+1 and value 2 one over lb+2..lb+4.
			  for(int j=0;j<vt[level];j++){
				  int kk=k;k+=a2tn[j];
				  a2tn[j]=kk;
				  if(k!=kk){
					 nodel[noden]=kk+lb;
					 nodeu[noden]=k+lb;
					 buff1[sn]=j;buff2[sn]=noden;
					 if (level==r-1) buff2[sn] =-1;
					 else noden++;
					 sn++;
				  }
			  }
			  nodes[i]=Arrays.copyOf(buff2, sn);
			  nodeen[i]=sn;
			  nodesval[i]=Arrays.copyOf(buff1, sn);
			  nodev[i]=level;
			  for(int j=lb;j<ub;j++){
				  int ti=dense[j];
				  int[] t=rel[ti];
				  // Stable scatter: each tuple goes to the next free slot of its value's part,
				  // keeping the tuples of one child contiguous for the next level.
				  dense1[a2tn[t[level]]+lb]=ti;
				  a2tn[t[level]]++;
			  }			  
		  }
		  l=u;u=noden;int[] d=dense;dense=dense1;dense1=d;
		  level++;
	  }
	  // Parents get smaller indices than children, so indices ascend with level as reduction
	  // requires.
	  reduction(maxd);
      return 0;
}
void negation(){
	
}

/**
 * Merges equal nodes bottom-up, one level at a time, by partition refinement: the nodes of a level
 * are split into groups by comparing, arc by arc, first the value and then the child, and each
 * group that cannot be split further gets one new id. The level below is finished first, so
 * children compare as merged ids. Input must list nodes in ascending level order, with terminal
 * arcs only on the last level; ids start at the last level, so afterwards the root has the highest
 * index.
 */
void reduction(int maxd){
	int n=noden;
	// Bucket keys are either an arc value below maxd or a merged child id below noden, so
	// noden+maxd slots cover both kinds.
	int [] buff1=new int[noden+maxd],buff2=new int[noden+maxd],valT=new int[noden+maxd];int T=1;
	int [] nodep=new int[noden],nodeu=new int[noden],nodel=new int[noden];
	int pn=0;
	int [] n2n=new int[noden];
	int [] dense=new int[noden],dense1=new int[noden];
	for(int i=0;i<noden;i++)dense[i]=i;	  
	int r=vd.length,level=r-1,cur=0;
	while(n>0){
		int i=n-1;
		while(i>=0&&nodev[i]==level)i--;
		if(level<r-1)
			for(int j=i+1;j<n;j++){
				int node=dense[j];
				for(int k=0;k<nodeen[node];k++){
					int next=nodes[node][k];
					nodes[node][k]=n2n[next];
				}
			}
		// Each stack entry is a range nodel..nodeu-1 of dense plus a position p: q=p>>1 is the arc
		// compared, an even p comparing its value and an odd p its child.
		pn=1;nodep[0]=0;nodel[0]=i+1;nodeu[0]=n;
		while(pn>0){
			int u,l,node,len,p,q,k,kk,a,j;
			boolean f;
			pn--;
			u=nodeu[pn];l=nodel[pn];p=nodep[pn];q=p>>1;len=0;f=false;T++;
			// A group of one node is unique and takes the next id.
			if(l==u-1){
				node=dense[l];n2n[node]=cur;cur++;
				continue;
			}
			// Nodes with exactly q arcs have matched on every arc, so they are equal and share one
			// id, handed out once after the loop through f.
			if(q<<1==p){
				for(j=l;j<u;j++){
					node=dense[j];
					if(nodeen[node]==q){
						f=true;
						n2n[node]=cur;
					}else{
						a=nodesval[node][q];
						// valT stamps the keys seen in this group; buff1 maps a key to its bucket,
						// and buff2 counts bucket sizes and then becomes the bucket offsets.
						if(valT[a]!=T){valT[a]=T;buff1[a]=len;buff2[len]=0;len++;}
						buff2[buff1[a]]++;
					}
				}
				k=0;
				for(j=0;j<len;j++){
					kk=k;k+=buff2[j];
					buff2[j]=kk;
					// Each bucket becomes a sub-range refined at the next position.
					nodel[pn]=kk+l;nodeu[pn]=k+l;nodep[pn]=p+1;
					pn++;
				}
				for(j=l;j<u;j++){
					node=dense[j];
					if(nodeen[node]==q){
					}else{
						a=nodesval[node][q];
						dense1[buff2[buff1[a]]]=node;buff2[buff1[a]]++;
					}
				}
				for(j=l;j<u;j++)
					dense[j]=dense1[j-l];
				if(f) cur++;
				continue;
			}
			if(level==r-1){//on the last level every child is the terminal
				// Reusing the popped entry with p+1 skips the child comparison, since all children
				// here are the terminal.
				nodep[pn]++;
				pn++;
				continue;
			}
			for(j=l;j<u;j++){
				node=dense[j];
				a=nodes[node][q];				
				if(valT[a]!=T){valT[a]=T;buff1[a]=len;buff2[len]=0;len++;}
				buff2[buff1[a]]++;
			}
			k=0;
			for(j=0;j<len;j++){
				kk=k;k+=buff2[j];
				buff2[j]=kk;
				nodel[pn]=kk+l;nodeu[pn]=k+l;nodep[pn]=p+1;
				pn++;
			}
			for(j=l;j<u;j++){
				node=dense[j];
				a=nodes[node][q];
				dense1[buff2[buff1[a]]]=node;buff2[buff1[a]]++;
			}
			for(j=l;j<u;j++)
				dense[j]=dense1[j-l];
		}
		n=i+1;level--;
	}	
	int [][] nodes1=new int[cur][];
	int [][] nodesval1=new int[cur][];
	int [ ] nodeen1=new int[cur] ;
	int [ ] nodev1=new int[cur] ;
	// Each new id keeps the arrays of the first old node mapped to it; their children already hold
	// merged ids.
	for(int i=0;i<noden;i++){
		n=n2n[i];
		if (nodes1[n]==null){
		   nodes1[n]=nodes[i];
		   nodesval1[n]=nodesval[i];
		   nodeen1[n]=nodeen[i];
		   nodev1[n]=nodev[i];
		}
	}
	nodes=nodes1;noden=cur;
	nodesval=nodesval1;nodeen=nodeen1;nodev=nodev1;
}

/**
 * Builds the reduced diagram straight from sorted, distinct tuples. stack[j] holds the values of
 * the open node at level j and stacknode[j] the children of all but its last value. When a tuple
 * first differs from the previous one at curr, the open nodes below curr are closed bottom-up,
 * each last arc pointing to the node closed just before, and each closed node is looked up among
 * its level's nodes so equal ones are shared.
 */
int MDDcreate(int[][] rel, int[] vt) {
	  int rn=rel.length,r=vt.length;arity=r;tn=rn;
	  int [] t=new int[r];int [] buff=new int[r];
	  int maxd=0;
	  for(int i=0;i<r;i++){ if(maxd<vt[i]) maxd=vt[i];}
	  int[][] stack=new int[r][maxd];int []stackn=new int[r];int [][] stacknode=new int[r][maxd];
	  noden=0; 
	  nodes=new int[rn*r+1][];nodesval=new int[rn*r+1][];
	  nodeen=new int[rn*r+1];nodev=new int[rn*r+1];
	  
	  Nodebox[] roots=new Nodebox[r];
	  for(int i=0;i<r;i++){roots[i]=new Nodebox();roots[i].color=true;}
	  
	  //read tuple 0  
	  for(int i=0;i<r;i++){
		  buff[i]=rel[0][i];
		  stack[i][0]=rel[0][i];
		  stackn[i]=1;
	  }
	  // Example with tuples (0,0), (0,1), (1,0): the second only adds value 1 to level 1; the
	  // third closes level 1 as node 0 with values 0 and 1, and the final loop closes level 1 with
	  // value 0 as node 1 and the root with values 0 and 1 as node 2.
	  for(int i=1;i<rn;i++){
		  for(int j=0;j<r;j++) t[j]=rel[i][j];
		  int curr=-1,curnode=-1;
		  //find the first different value between tuple i and i-1
		  for(int j=0;j<r;j++)
			  if(t[j]!=buff[j]){curr=j;break;}
		  //create nodes from r-1 to curr+1,if two nodes are the same then return back the existing one

          for(int j=r-1;j>curr;j--){
			   nodes[noden]=new int[stackn[j]];
			   nodesval[noden]=new int[stackn[j]];
			   nodev[noden]=j;
			   for(int u=0;u<stackn[j]-1;u++){
				   nodesval[noden][u]=stack[j][u];
				   nodes[noden][u]=stacknode[j][u];
			   }
			   nodesval[noden][stackn[j]-1]=stack[j][stackn[j]-1];nodes[noden][stackn[j]-1]=curnode;
			   nodeen[noden]=stackn[j];
			   curnode=noden;
			   // The lookup key tt is the arc count, then the values, then the children.
			   int tt[]=new int[nodeen[noden]*2+1];
			   int un=1;
			   for(int u=0;u<nodeen[noden];u++){
				   tt[un]=nodesval[noden][u];
				   un++;
			   }
			   for(int u=0;u<nodeen[noden];u++){
				   tt[un]=nodes[noden][u];
				   un++;
			   }
			   tt[0]=nodeen[noden];
			   int nn=roots[j].MDDadd(tt,noden);
			   // A result other than -1 is taken as the index of an equal node already stored;
			   // noden does not advance, so the slot is overwritten by the next node.
			   if(nn!=-1){ 
				   curnode=nn;
			   }else noden++;
		  }
		  //create arc 
		  stack[curr][stackn[curr]]=t[curr];stacknode[curr][stackn[curr]-1]=curnode;
		  stackn[curr]++;
		  // Levels below curr restart with tuple i's values as their only open value.
		  for(int j=r-1;j>curr;j--) {stackn[j]=1;stack[j][0]=t[j];}

		  int[] u=buff;buff=t;t=u;
	  }
	  int curnode=-1;
	  // After the last tuple every open node is closed, down to level 0; children are created
	  // before parents, so the level-0 node is written last.
	  for(int j=r-1;j>-1;j--){
		   nodes[noden]=new int[stackn[j]];
		   nodesval[noden]=new int[stackn[j]];
		   nodev[noden]=j;
		   for(int u=0;u<stackn[j]-1;u++){
			   nodesval[noden][u]=stack[j][u];
			   nodes[noden][u]=stacknode[j][u];
		   }
		   nodesval[noden][stackn[j]-1]=stack[j][stackn[j]-1];nodes[noden][stackn[j]-1]=curnode;
		   nodeen[noden]=stackn[j];
		   curnode=noden;
		   int tt[]=new int[nodeen[noden]*2+1];
		   int un=1;
		   for(int u=0;u<nodeen[noden];u++){
			   tt[un]=nodesval[noden][u];
			   un++;
		   }
		   for(int u=0;u<nodeen[noden];u++){
			   tt[un]=nodes[noden][u];
			   un++;
		   }
		   tt[0]=nodeen[noden];
		   int nn=roots[j].MDDadd(tt, noden);
		   if(nn!=-1)curnode=nn; else noden++;
     }
	  System.out.println(rel.length+"nnnnnnnnnnnnnnnnnnn"+noden);
      return 0;
}

/**
 * Lists the compressed tuples starting from index noden-1, where reduction and the sorted-tuple
 * builder leave the root; ct reserves tn rows and is trimmed to the ctn rows written.
 */
public void ctable(){
	ct=new int[tn][arity][];
	ctn=0;	int t[][]=new int[arity][];
	getCTuples(noden-1,t);
	int [][][] ct1=new int[ctn][][];
	for(int i=0;i<ctn;i++)
		ct1[i]=ct[i];
	ct=ct1;
	System.out.println("ctn="+ctn);
}

/**
 * Depth-first listing: a node's arcs are grouped by child, each group's values form the set for
 * the node's level, and the walk goes on into that child; a node whose first arc is terminal ends
 * a row. Rows keep references to the set arrays, which stays valid because each later group
 * assigns a new array to t rather than changing an old one.
 */
int getCTuples(int node,int[][] t) {
	if(nodes[node][0]==-1){
		t[nodev[node]]=nodesval[node] ;for(int i=0;i<t.length;i++)ct[ctn][i]=t[i];ctn++;
		return 1;
	}
	int[][] next=new int[nodeen[node]][2];
	for(int i=0;i<nodeen[node];i++){
		next[i][0]=nodes[node][i];
		next[i][1]=nodesval[node][i];
	}
	// The grouping needs arcs with the same child next to each other after this sort; arcs 0→A,
	// 1→B, 2→A yield the set {0,2} for A and {1} for B.
	Arrays.sort(next,Kit.lexComparatorInt);
	int nn=1;		
	for(int i=1;i<next.length;i++){
		if(next[i-1][0]!=next[i][0]){
			t[nodev[node]]=new int[nn];
			for(int j=i-1;nn>0;j--){
				nn--;t[nodev[node]][nn]=next[j][1];
			}
			getCTuples(next[i-1][0],t);nn=1;
		}else{
			nn++;
		}
	}
	t[nodev[node]]=new int[nn];
	for(int j=next.length-1;nn>0;j--){
		nn--;t[nodev[node]][nn]=next[j][1];
	}
	getCTuples(next[next.length-1][0],t);
	return 1;
}


/**
 * Groups nodes by level and, bottom-up, counts the paths below each node through getCTuplesN. When
 * a level averages at least 64 paths per node it is recorded in ks, getBitTable tabulates the
 * paths from it, and its nodes restart at 1, so the levels above count only down to it. The
 * strings built along the way are only printed.
 */
int[][] constructLayer(int noden,int [][] nodes,int [][] nodesval,int [] nodeen,int [] nodev,int vn){
	int [] layer_nodes_n=new int[vn];int [][] layer_nodes=new int[vn][];
	int [] layer_edges_n=new int[vn];
	for(int i=0;i<noden;i++){
		int v=nodev[i];
		layer_nodes_n[v]++;
	}
	String s="";
	for(int i=0;i<vn;i++){
		s=s+" "+layer_nodes_n[i];
		layer_nodes[i]=new int [layer_nodes_n[i]];
		layer_nodes_n[i]=0;
	}
	int [] nodetn=new int[noden];//node->tuples 
	for(int i=0;i<noden;i++){
		int v=nodev[i];
		layer_nodes[v][layer_nodes_n[v]]=i;
		layer_nodes_n[v]++;		
	}
	
	
	String ss="";
	Nodebox [] root=new Nodebox [vn];int [] ks=new int[vn];int kn=0;
	for(int i=vn-1;i>=0;i--){
		for(int j=0;j<layer_nodes_n[i];j++){
			int v=layer_nodes[i][j];
			// Children lie on lower levels, already processed, so their counts are final when a
			// parent sums them.
			getCTuplesN(v,nodes,nodesval,nodeen,nodeen,nodetn,8);
			layer_edges_n[i]+=nodetn[v];
		}
		// Integer division: 200 paths over 3 nodes gives 66 and triggers; every level needs at
		// least one node here.
		if(layer_edges_n[i]/layer_nodes_n[i]>=64){//here must be moditied if vd[] are not equal
			ss+=" |"+layer_edges_n[i]+"--->";
			
			ks[kn]=i;root[kn]=new Nodebox();kn++;
			getBitTable(ks,kn,layer_nodes,nodes,nodesval,nodeen,nodetn,root[kn-1]);
			
			layer_edges_n[i]=0;
		    for(int j=0;j<layer_nodes_n[i];j++){
		    	int v=layer_nodes[i][j];nodetn[v]=1;
		    }
			ss+=layer_edges_n[i]+"__"+layer_nodes_n[i]+"|";
		}else
			ss+=" "+layer_edges_n[i]+"__"+layer_nodes_n[i];
	}
	
	System.out.println(s);System.out.println(ss);
	return layer_nodes;
}

/**
 * For the level k just chosen, enumerates every value sequence of length deep from each of its
 * nodes down to the previously chosen level k1, or to the terminal when none, and files the id
 * root.add returns for it in supports[0] of the start node and, for a non-terminal end, in
 * supports[1] of the end node. upnodetn, the paths from k into each node of k1, sizes supports[1].
 */
void getBitTable(int[] ks,int kn,int [][]layer_nodes,int [][] nodes,int [][] nodesval,int [] nodeen,int [] nodetn,Nodebox root){
	int k=ks[kn-1],lnn=layer_nodes[k].length;
	int [][][] supports=new int[2][][];
	int [][] supportsn=new int[2][];
	int[] upnodetn=new int[nodetn.length];
	supports[0]=new int[nodetn.length][];
	supportsn[0]=new int[nodetn.length];
	int deep=ks.length-k;int k1=-1,lnn1=0;
	if (kn>1){
		k1=ks[kn-2];lnn1=layer_nodes[k1].length;
		supports[1]=new int[nodetn.length][];
		supportsn[1]=new int[nodetn.length];
		deep=k1-k;
	}
	for(int i=0;i<lnn;i++){
		int node=layer_nodes[k][i];
		upnodetn[node]=1;
		supports[0][node]=new int[nodetn[node]];
	}
	if(kn>1){
		getUpTuplesN(nodes,layer_nodes,nodeen,upnodetn,k,deep);
		int n=0;
		for(int i=0;i<lnn1;i++){
			int node=layer_nodes[k1][i];
			n+=upnodetn[node];
			supports[1][node]=new int[upnodetn[node]];}
	}
	for(int i=0;i<lnn;i++){
		int node=layer_nodes[k][i];
		getTuples(node,nodes,nodesval,nodeen,deep,node,supports,supportsn,new int[deep],root);
	}
	
	System.out.println("aaaaaaaaaaaa"+ (root.value+1)+"  "+lnn);
}

/**
 * t[t.length-deep] takes the value at the current depth, so t holds the sequence from the start
 * node; the same array is refilled for every path.
 */
void getTuples(int node,int[][] nodes,int [][] nodesval,int [] nodeen,int deep,int nodesup,int[][][] supports,int[][] supportsn ,int[] t,Nodebox root){  
	if (deep==0){
		int a=root.add(t);
		supports[0][nodesup][supportsn[0][nodesup]]=a;supportsn[0][nodesup]++;
		if (node==-1) return ;
		supports[1][node][supportsn[1][node]]=a;supportsn[1][node]++;
		return;
	}
	int n,v;
	for(int i=0;i<nodeen[node];i++){
		n=nodes[node][i];v=nodesval[node][i];
		t[t.length-deep]=v;
		getTuples(n,nodes,nodesval,nodeen,deep-1,nodesup,supports,supportsn,t,root);
	}
}

/**
 * Pushes path counts down one level per call, deep times: each node adds its count to each child,
 * so a node at level L+deep ends with the number of paths reaching it from level L, a child
 * reached by two arcs being added twice.
 */
void getUpTuplesN(int[][] nodes,int [][]layer_nodes,int [] nodeen,int [] nodetn,int L,int deep){
	if(deep==0) return ;
	int node,n;
	for(int r=0;r<layer_nodes[L].length;r++){
		node=layer_nodes[L][r];
		for(int i=0;i<nodeen[node];i++){
			n=nodes[node][i];
			nodetn[n]+=nodetn[node];
		}
	}
	getUpTuplesN(nodes,layer_nodes,nodeen,nodetn,L+1,deep-1);
}

/**
 * Sets nodectn[node] to the sum of its children's counts, counting 1 per terminal arc; with maxL 0
 * every arc counts 1. Children must be counted first.
 */
void getCTuplesN(int node,int[][] nodes,int [][] nodesval,int [] nodeen,int [] nodev,int []nodectn,int maxL){
	nodectn[node]=0;
	int n;
	for(int i=0;i<nodeen[node];i++){
		n=nodes[node][i];
		if(n!=-1&&maxL!=0){
			nodectn[node]+=nodectn[n];
		}else
			nodectn[node]++;		
	}
}

/**
 * Builds per-level arc index tables. dn[2i] is the node count of level i, dn[2i+1] its arc count,
 * and dn[2*arity] is 1 for the terminal. Tables s0..s5 at 6i..6i+5 give, for level i, each node's
 * arcs, the arcs into each node of level i+1, each value's arcs, and each arc's source, target and
 * value; nodes are local positions within their level and arcs are numbered per level, node by
 * node.
 */
public void generateBCN(){
	int a0,a1,a2,a3,x0,s0,s1,s2,s3,x1,x2,s4,s5;
	dn=new int[arity*2+1];
	sups=new int[arity*6][][];
	supn=new int[arity*6][];
	int [][] layer=new int[arity][];
	int [] nodeval=new int[noden];
	Arrays.fill(dn, 0);
	for(int i=0;i<noden;i++){
		// Level 3, for example, counts its nodes in dn[6] and its arcs in dn[7].
		x0=nodev[i]<<1;
		x1=x0+1;
		dn[x0]++;dn[x1]+=nodeen[i];
	}
	dn[arity<<1]=1;
	for(int i=0;i<arity;i++){
		x0=i<<1;x1=x0+1;x2=x1+1;
		s0=i*6;s1=s0+1;s2=s1+1;s3=s2+1;s4=s3+1;s5=s4+1;
		supn[s0]=new int[dn[x0]];supn[s1]=new int[dn[x2]];
		supn[s2]=new int[vd[i]];supn[s3]=new int[dn[x1]];
		supn[s4]=new int[dn[x1]];supn[s5]=new int[dn[x1]];
		sups[s0]=new int[dn[x0]][];sups[s1]=new int[dn[x2]][];
		sups[s2]=new int[vd[i]][]; sups[s3]=new int[dn[x1]][1];
		sups[s4]=new int[dn[x1]][1];sups[s5]=new int[dn[x1]][1];
		layer[i]=new int[dn[x0]];
	}
	// The counts are rebuilt as cursors: dn[2i] gives the next local position and dn[2i+1] the
	// next arc id, ending at the same totals.
	Arrays.fill(dn, 0);
	for(int i=0;i<noden;i++){
		int x=nodev[i];
		x0=x<<1;
		nodeval[i]=dn[x0];layer[x][dn[x0]]=i;
		dn[x0]++;
	}
	dn[arity<<1]=1;
	for(int i=0;i<arity;i++){
		x0=i<<1;x1=x0+1;x2=x1+1;
		s0=i*6;s1=s0+1;s2=s1+1;s3=s2+1;s4=s3+1;s5=s4+1;
		for(int j=0;j<dn[x0];j++){
			int node=layer[i][j];
			sups[s0][j]=new int[nodeen[node]];
			for(int k=0;k<nodeen[node];k++){
				a0=j;a1=nodes[node][k];a2=nodesval[node][k];a3=dn[x1];
				// The terminal takes local position 0 of the level past the last, which has one
				// node.
				if(a1!=-1)a1=nodeval[a1];else a1=0;
				sups[s0][a0][supn[s0][a0]]=a3;
				sups[s3][a3][0]=a0;
				sups[s4][a3][0]=a1;
				sups[s5][a3][0]=a2;
				supn[s3][a3]=1;
				supn[s4][a3]=1;
				supn[s5][a3]=1;
				supn[s0][a0]++;
				supn[s1][a1]++;
				supn[s2][a2]++;
				dn[x1]++;
			}
		}
		// Target and value lists are sized from the counts, reset, and filled in arc-id order from
		// the s4 and s5 records.
		for(int j=0;j<dn[x2];j++){
			sups[s1][j]=new int[supn[s1][j]];supn[s1][j]=0;
		}
		for(int j=0;j<vd[i];j++){
			sups[s2][j]=new int[supn[s2][j]];supn[s2][j]=0;
		}
		for(int j=0;j<dn[x1];j++){
			a1=sups[s4][j][0];a2=sups[s5][j][0];
			sups[s1][a1][supn[s1][a1]]=j;
			sups[s2][a2][supn[s2][a2]]=j;
			supn[s1][a1]++;
			supn[s2][a2]++;
		}
	}
}

/**
 * Same tables as generateBCN but only the first three per level, at 3i..3i+2; the target and value
 * lists are filled by walking the arcs again in the same order, with n repeating the arc ids.
 */
public void generateCD(){
	int a0,a1,a2,a3,x0,s0,s1,s2,x1,x2;
	dn=new int[arity*2+1];
	sups=new int[arity*3][][];
	supn=new int[arity*3][];
	int [][] layer=new int[arity][];
	int [] nodeval=new int[noden];
	Arrays.fill(dn, 0);
	for(int i=0;i<noden;i++){
		x0=nodev[i]<<1;
		x1=x0+1;
		dn[x0]++;dn[x1]+=nodeen[i];
	}
	dn[arity<<1]=1;
	for(int i=0;i<arity;i++){
		x0=i<<1;x1=x0+1;x2=x1+1;
		s0=i*3;s1=s0+1;s2=s1+1;
		supn[s0]=new int[dn[x0]];
		supn[s1]=new int[dn[x2]];
		supn[s2]=new int[vd[i]];
		sups[s0]=new int[dn[x0]][];
		sups[s1]=new int[dn[x2]][];
		sups[s2]=new int[vd[i]][];
		layer[i]=new int[dn[x0]];
	}
	Arrays.fill(dn, 0);
	for(int i=0;i<noden;i++){
		int x=nodev[i];
		x0=x<<1;
		nodeval[i]=dn[x0];layer[x][dn[x0]]=i;
		dn[x0]++;
	}
	dn[arity<<1]=1;
	for(int i=0;i<arity;i++){
		x0=i<<1;x1=x0+1;x2=x1+1;
		s0=i*3;s1=s0+1;s2=s1+1;
		for(int j=0;j<dn[x0];j++){
			int node=layer[i][j];
			sups[s0][j]=new int[nodeen[node]];
			for(int k=0;k<nodeen[node];k++){
				a0=j;a1=nodes[node][k];a2=nodesval[node][k];a3=dn[x1];
				if(a1!=-1)a1=nodeval[a1];else a1=0;
				sups[s0][a0][supn[s0][a0]]=a3;
				supn[s0][a0]++;
				supn[s1][a1]++;
				supn[s2][a2]++;
				dn[x1]++;
			}
		}
		for(int j=0;j<dn[x2];j++){
			sups[s1][j]=new int[supn[s1][j]];supn[s1][j]=0;
		}
		for(int j=0;j<vd[i];j++){
			sups[s2][j]=new int[supn[s2][j]];supn[s2][j]=0;
		}
		int n=0;
		for(int j=0;j<dn[x0];j++){
			int node=layer[i][j];			
			for(int k=0;k<nodeen[node];k++){
				a1=nodes[node][k];a2=nodesval[node][k];a3=n;
				if(a1!=-1)a1=nodeval[a1];else a1=0;
				sups[s1][a1][supn[s1][a1]]=a3;
				sups[s2][a2][supn[s2][a2]]=a3;
				supn[s1][a1]++;
				supn[s2][a2]++;n++;
			}			
		}
	}
}

/**
 * Turns generateCD's lists into bitsets of wd1 words each, one bit per arc id of level i: psups
 * per node of level i, bsups per node of level i+1, msups per value. The node arrays and the lists
 * are released afterwards, so methods that read nodes cannot follow it on this object.
 */
public void CMDD(){
	generateCD();
	psups=new long[arity][][];
	bsups=new long[arity][][];
	msups=new long[arity][][];
	for(int i=0;i<arity;i++){
		int x0=i<<1,x1=x0+1,x2=x1+1,s0=i*3,s1=s0+1,s2=s1+1,d0,d1,d2,d,wd1,wi,l;
		d0=dn[x0];d1=dn[x1];d2=dn[x2];d=vd[i]; 
		// Words for d1 bits, rounded up: 130 arcs need 3 words.
		wd1=d1+63>>6;
		/**********************  one layer supports ************************/
		psups[i]=new long[d0][wd1];
		bsups[i]=new long[d2][wd1];
		msups[i]=new long[d][wd1];
		for (int j=0;j<d0;j++){
			for(int a:sups[s0][j]){
				// l is a minus 64*wi, the bit within the word: arc 70 sits in word 1, bit 6.
				wi=a>>6;l=a&(~(wi<<6));
				psups[i][j][a>>6]|=(1L<<l);
			}
		}
		for (int j=0;j<d2;j++){
			for(int a:sups[s1][j]){
				wi=a>>6;l=a&(~(wi<<6));
				bsups[i][j][a>>6]|=(1L<<l);
			}
		}
		for (int j=0;j<d;j++){
			for(int a:sups[s2][j]){
				wi=a>>6;l=a&(~(wi<<6));
				msups[i][j][a>>6]|=(1L<<l);
			}
		}
	}
	clearMDD();
	supn=null;sups=null;
}

void clearMDD(){
	nodec=null;
	nodeen=null;nodes=null;nodesval=null;nodev=null;
}

/**
 * Builds, over vn binary variables, the sequences in which each run of bn consecutive values holds
 * at most max ones. A node's key is its previous values as bits; shifting left inside mask w drops
 * the oldest and makes room for the next, and when the shifted key already has max ones only value
 * 0 is allowed. With bn 3 and max 1, key 01 shifts to 010, which has one 1, so the node gets only
 * arc 0, to key 010.
 */
void carSequence(int vn,int bn,int max){
	int maxn=1<<bn;arity=vn;vd=new int[vn];Arrays.fill(vd, 2);
	noden=0; 
	nodes=new int[maxn*vn][];nodesval=new int[maxn*vn][];
	nodeen=new int[maxn*vn];nodev=new int[maxn*vn];
	int[] nodek=new int[maxn*vn],k2n=new int[maxn];
	int T=1,k,kk;
	int [] kT=new int[maxn];
	int w=maxn-1;
	noden=1;int l=0,u=1;nodek[0]=0;
	for(int v=0;v<vn;v++){
		T++;
		for(int i=l;i<u;i++){
			k=(nodek[i]<<1)&w;
		    nodeen[i]=2;
		    if(Integer.bitCount(k)==max) nodeen[i]=1;
		    nodes[i]=new int[nodeen[i]];nodesval[i]=new int[nodeen[i]];nodev[i]=v;
		    for(int j=0;j<nodeen[i];j++){
		    	nodesval[i][j]=j;
		    	kk=k+j;
		    	if(v==vn-1) nodes[i][j]=-1;
		    	else{
		    		// kT stamps the keys seen on this level so each key gets one node per level,
		    		// found again through k2n.
		    		if(kT[kk]!=T){
		    			nodek[noden]=kk;kT[kk]=T;
		    			k2n[kk]=noden;noden++;
		    		}
		    		nodes[i][j]=k2n[kk];
		    	}
		    }
		}
		if(v<vn-1){l=u;u=noden;}
	}
	int maxd=2;
	reduction(maxd);
}

/**
 * carSequence sets vd to all 2 as well, before reduction reads it.
 */
public MDD(int vn,int bl, int max){
	carSequence(vn,bl,max);
	vd=new int[vn];Arrays.fill(vd, 2);
	for(int i=0;i<noden;i++)
		edgen+=nodeen[i];
}



/**
 * Builds the tuples in which value key occurs exactly ocur times. layers[i][k] is the state of k
 * occurrences before level i: the forward pass marks reachable states 1, the backward pass marks
 * -1 those that can no longer reach ocur, and survivors are numbered in level order. With vn 3,
 * ocur 2 and key in every domain, state 0 on level 2 is dropped, as one value cannot add two
 * occurrences.
 */
void cadinality(int[] vd,int vn,int key,int ocur){
	int [] layern=new int[vn];int [][] layers=new int[vn][ocur+1];int k;
	for(int i=0;i<vn;i++) {layern[i]=0; for(k=0;k<=ocur;k++)layers[i][k]=-1;}
	layers[0][0]=1;
	for(int i=1;i<vn;i++){
		int j=i-1;
		if(vd[j]<=key){
			for(k=0;k<=ocur;k++) layers[i][k]=layers[j][k];
		}else{
			for(k=1;k<=ocur;k++)
				if(layers[j][k]==1||layers[j][k-1]==1) layers[i][k]=1;
			layers[i][0]=layers[j][0];
		}
	}
	int last=vn-1;
	// On the last level only state ocur, ending on a value other than key, or state ocur-1, ending
	// on key, can finish, the latter only when the domain holds key.
	for(k=0;k<ocur-1;k++) layers[last][k]=-1;
	if(vd[last]<=key&&ocur>0) layers[last][ocur-1]=-1;
	for(int i=vn-2;i>=0;i--){
		int j=i+1;
		if(vd[i]<=key){
			for(k=0;k<=ocur;k++) if(layers[j][k]==-1) layers[i][k]=-1;
		}else{
			for(k=0;k<ocur;k++)
				if(layers[j][k]==-1&&layers[j][k+1]==-1) layers[i][k]=-1;
			if(layers[j][ocur]==-1) layers[i][ocur]=-1;
		}
	}	
	noden=0;
	for(int i=0;i<vn;i++) for(k=0;k<=ocur;k++){if(layers[i][k]==1){layers[i][k]=noden;noden++;}}
	nodes=new int[noden][];nodesval=new int[noden][];nodeen=new int[noden];nodev=new int[noden];
	for(int i=0;i<vn-1;i++){
		int v,j=i+1,node,node0,node1;
		// Arcs: key moves to state k+1 and other values stay at k, an arc being made only when its
		// target survived; state ocur never takes key.
		if(vd[i]>key){
			for(k=0;k<ocur;k++){
				node=layers[i][k];node0=layers[j][k];node1=layers[j][k+1];
			    if(node!=-1){
			       if(node0!=-1){
			           if(node1!=-1){
				          nodeen[node]=vd[i];nodes[node]=new int[vd[i]];nodesval[node]=new int[vd[i]];nodev[node]=i;
				          for(v=0;v<vd[i];v++){	
					          nodesval[node][v]=v;
					          if(v==key) nodes[node][v]=node1;
					          else nodes[node][v]=node0;
				          }				          
			           }else{
				          nodeen[node]=vd[i]-1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=i;
				          for(v=0;v<vd[i];v++){
				    	    	if(v<key){
				    	    		nodesval[node][v]=v;nodes[node][v]=node0;
				    	    	}
				    	    	if(v>key){
				    	    		nodesval[node][v-1]=v;nodes[node][v-1]=node0;
				    	    	}
				          }	
			           }			            
			       }else{
			    	  nodeen[node]=1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=i;
			    	  nodesval[node][0]=key;nodes[node][0]=node1;
			       }
			    }
			}
			node=layers[i][ocur];node0=layers[j][ocur];
			if(node!=-1&&node0!=-1){
				nodeen[node]=vd[i]-1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=i;
				for(v=0;v<vd[i];v++){	
					if(v<key){
						nodesval[node][v]=v;nodes[node][v]=node0;
					}
					if(v>key){
						nodesval[node][v-1]=v;nodes[node][v-1]=node0;
					}
				}
			} 
		}else{//the domain does not contain key
			for(k=0;k<=ocur;k++){
				node=layers[i][k];node0=layers[j][k];
				if(node!=-1&&node0!=-1){
			       nodeen[node]=vd[i];nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=i;
			       for(v=0;v<vd[i];v++){	
				      nodesval[node][v]=v;
				      nodes[node][v]=node0;
			       }
				}
			}
		}
	}
	int v,node;
	// Last level: state ocur ends on every value but key, and state ocur-1 only on key.
	if(vd[last]<=key){
		node=layers[last][ocur];
		if(node!=-1){
			nodeen[node]=vd[last];nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=last;
			for(v=0;v<vd[last];v++){
			      nodesval[node][v]=v;
			       nodes[node][v]=-1;
			}
		}
	}else{
		node=layers[last][ocur];
		if(node!=-1){
			nodeen[node]=vd[last]-1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=last;
			for(v=0;v<vd[last];v++){
				if(v<key){
				      nodesval[node][v]=v;
				       nodes[node][v]=-1;
				}
		    	if(v>key){
					nodesval[node][v-1]=v;nodes[node][v-1]=-1;
				}
			}
		}
		node=ocur>0?layers[last][ocur-1]:-1;
		if(node!=-1){
			nodeen[node]=1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=last;
			nodesval[node][0]=key;nodes[node][0]=-1;
		}
    }
	int maxd=0;
	for(int i=0;i<vn;i++){if(maxd<vd[i])maxd=vd[i];}
	reduction(maxd);
	System.out.println(vd[0]+" "+vn+" "+noden+" "+key+" "+ocur);
}

/**
 * With fewer variables than required occurrences the diagram stays empty, with noden 0.
 */
public MDD(int[] RVS,int n, int val, int ocur){
    vd=RVS;arity=n;
    if(n<ocur) noden=0;
	else cadinality(RVS,n,val,ocur);
	for(int i=0;i<noden;i++)
		edgen+=nodeen[i];
}

/**
 * Same construction with a range: key must occur between min and ocur times inclusive. Only the
 * last level differs: states min..ocur-1 end on any value, state ocur on any value but key, and
 * state min-1 only on key; when the domain lacks key, states min..ocur end on any value.
 */
void cadinality(int[] vd,int vn,int key,int min,int ocur){
	int [] layern=new int[vn];int [][] layers=new int[vn][ocur+1];int k;
	for(int i=0;i<vn;i++) {layern[i]=0; for(k=0;k<=ocur;k++)layers[i][k]=-1;}
	layers[0][0]=1;
	for(int i=1;i<vn;i++){
		int j=i-1;
		if(vd[j]<=key){
			for(k=0;k<=ocur;k++) layers[i][k]=layers[j][k];
		}else{
			for(k=1;k<=ocur;k++)
				if(layers[j][k]==1||layers[j][k-1]==1) layers[i][k]=1;
			layers[i][0]=layers[j][0];
		}
	}
	int last=vn-1;
	// On the last level states below min-1 cannot finish, nor min-1 when the domain lacks key.
	for(k=0;k<min-1;k++) layers[last][k]=-1;
	if(vd[last]<=key&&min>0)layers[last][min-1]=-1;
	for(int i=vn-2;i>=0;i--){
		int j=i+1;
		if(vd[i]<=key){
			for(k=0;k<=ocur;k++) if(layers[j][k]==-1) layers[i][k]=-1;
		}else{
			for(k=0;k<ocur;k++)
				if(layers[j][k]==-1&&layers[j][k+1]==-1) layers[i][k]=-1;
			if(layers[j][ocur]==-1) layers[i][ocur]=-1;
		}
	}	
	noden=0;
	for(int i=0;i<vn;i++) for(k=0;k<=ocur;k++){if(layers[i][k]==1){layers[i][k]=noden;noden++;}}
	nodes=new int[noden][];nodesval=new int[noden][];nodeen=new int[noden];nodev=new int[noden];
	for(int i=0;i<vn-1;i++){
		int v,j=i+1,node,node0,node1;
		if(vd[i]>key){
			for(k=0;k<ocur;k++){
				node=layers[i][k];node0=layers[j][k];node1=layers[j][k+1];
			    if(node!=-1){
			       if(node0!=-1){
			           if(node1!=-1){
				          nodeen[node]=vd[i];nodes[node]=new int[vd[i]];nodesval[node]=new int[vd[i]];nodev[node]=i;
				          for(v=0;v<vd[i];v++){	
					          nodesval[node][v]=v;
					          if(v==key) nodes[node][v]=node1;
					          else nodes[node][v]=node0;
				          }				          
			           }else{
				          nodeen[node]=vd[i]-1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=i;
				          for(v=0;v<vd[i];v++){
				    	    	if(v<key){
				    	    		nodesval[node][v]=v;nodes[node][v]=node0;
				    	    	}
				    	    	if(v>key){
				    	    		nodesval[node][v-1]=v;nodes[node][v-1]=node0;
				    	    	}
				          }	
			           }			            
			       }else{
			    	  nodeen[node]=1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=i;
			    	  nodesval[node][0]=key;nodes[node][0]=node1;
			       }
			    }
			}
			node=layers[i][ocur];node0=layers[j][ocur];
			if(node!=-1&&node0!=-1){
				nodeen[node]=vd[i]-1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=i;
				for(v=0;v<vd[i];v++){	
					if(v<key){
						nodesval[node][v]=v;nodes[node][v]=node0;
					}
					if(v>key){
						nodesval[node][v-1]=v;nodes[node][v-1]=node0;
					}
				}
			} 
		}else{//the domain does not contain key
			for(k=0;k<=ocur;k++){
				node=layers[i][k];node0=layers[j][k];
				if(node!=-1&&node0!=-1){
			       nodeen[node]=vd[i];nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=i;
			       for(v=0;v<vd[i];v++){	
				      nodesval[node][v]=v;
				      nodes[node][v]=node0;
			       }
				}
			}
		}
	}
	int v;
	if(vd[last]<=key){
		int node;
		for(int i=min;i<=ocur;i++){
			 node=layers[last][i];
			 if(node!=-1){
				nodeen[node]=vd[last];nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=last;
				for(v=0;v<vd[last];v++){
				      nodesval[node][v]=v;
				       nodes[node][v]=-1;
				}
			}
		}
	}else{
		int node=layers[last][ocur];
		if(node!=-1){
			nodeen[node]=vd[last]-1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=last;
			for(v=0;v<vd[last];v++){
				if(v<key){
				      nodesval[node][v]=v;
				       nodes[node][v]=-1;
				}
		    	if(v>key){
					nodesval[node][v-1]=v;nodes[node][v-1]=-1;
				}
			}
		}
		for(int i=min;i<ocur;i++){
			node=layers[last][i];
			 if(node!=-1){
				nodeen[node]=vd[last];nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=last;
				for(v=0;v<vd[last];v++){
				      nodesval[node][v]=v;
				       nodes[node][v]=-1;
				}
			}
		}
		if(min>0){
			node=layers[last][min-1];
			if(node!=-1){
				nodeen[node]=1;nodes[node]=new int[nodeen[node]];nodesval[node]=new int[nodeen[node]];nodev[node]=last;
				nodesval[node][0]=key;nodes[node][0]=-1;
			}
		}
    }
	int maxd=0;
	for(int i=0;i<vn;i++){if(maxd<vd[i])maxd=vd[i];}
	reduction(maxd);
}

/**
 * With fewer variables than min the diagram stays empty, with noden 0.
 */
public MDD(int[] RVS,int n, int val,int min, int ocur){
    vd=RVS;arity=n;
    if(n<min) noden=0;
	else cadinality(RVS,n,val,min,ocur);
	for(int i=0;i<noden;i++)
		edgen+=nodeen[i];
}

/**
 * Builds the tuples over vn variables with activityn+3 values in which values 3 and above occur at
 * most ocur times, while values 0 to 2 do not count. State k on each level is the count so far,
 * with no backward pruning, and state ocur takes only values 0 to 2. With activityn 2, d is 5 and
 * values 3 and 4 move from k to k+1; reduction reads vd, which the constructor sets first.
 */
void costShift(int activityn,int vn,int ocur){
	int d=activityn+3;
	int [] layern=new int[vn];int [][] layers=new int[vn][ocur+1];int k;
	for(int i=0;i<vn;i++) {layern[i]=0; for(k=0;k<=ocur;k++)layers[i][k]=-1;}
	layers[0][0]=1;
	for(int i=1;i<vn;i++){
		int j=i-1;
			for(k=1;k<=ocur;k++)
				if(layers[j][k]==1||layers[j][k-1]==1) layers[i][k]=1;
			layers[i][0]=layers[j][0];
	}
	int last=vn-1;
	noden=0;
	for(int i=0;i<vn;i++) for(k=0;k<=ocur;k++){if(layers[i][k]==1){layers[i][k]=noden;noden++;}}
	nodes=new int[noden][];nodesval=new int[noden][];nodeen=new int[noden];nodev=new int[noden];
	for(int i=0;i<vn-1;i++){
		int v,j=i+1,node,node0,node1;
			for(k=0;k<ocur;k++){
				node=layers[i][k];node0=layers[j][k];node1=layers[j][k+1];
			    if(node!=-1){
			    	// Arcs are stored at index v, so values stay in increasing order even though
			    	// slots 3..d-1 are written before 0..2.
			    	nodeen[node]=d;nodes[node]=new int[d];nodesval[node]=new int[d];nodev[node]=i;
			    	for(v=3;v<activityn+3;v++){
			    		  nodesval[node][v]=v;
				          nodes[node][v]=node1;
			    	}
			    	for(v=0;v<3;v++){			    		
					     nodesval[node][v]=v;
					     nodes[node][v]=node0;    		
				   }
			    }
			}
			node=layers[i][ocur];node0=layers[j][ocur];
			if(node!=-1){
				nodeen[node]=3;nodes[node]=new int[3];nodesval[node]=new int[3];nodev[node]=i;
		        nodesval[node][0]=0;nodes[node][0]=node0;
		        nodesval[node][1]=1;nodes[node][1]=node0;
		        nodesval[node][2]=2;nodes[node][2]=node0;
			} 
	}
	int node;
	for(k=0;k<ocur;k++){
			 node=layers[last][k];
			 if(node!=-1){
				nodeen[node]=d;nodes[node]=new int[d];nodesval[node]=new int[d];nodev[node]=last;
				for(int v=0;v<activityn+3;v++){
				      nodesval[node][v]=v;
				       nodes[node][v]=-1;
				}
			}
	}
	node=layers[last][ocur];
			if(node!=-1){
				nodeen[node]=3;nodes[node]=new int[3];nodesval[node]=new int[3];nodev[node]=last;
		        nodesval[node][0]=0;nodes[node][0]=-1;
		        nodesval[node][1]=1;nodes[node][1]=-1;
		        nodesval[node][2]=2;nodes[node][2]=-1;
			}
    
	int maxd=0;
	for(int i=0;i<vn;i++){if(maxd<vd[i])maxd=vd[i];}
	reduction(maxd);
}

/**
 * Every level gets the values 0 to activity+2, and max bounds how many of them are 3 or above.
 */
public MDD(int activity,int n, int max,String g){
    vd=new int[n];Arrays.fill(vd, activity+3);//each is from 0 to activity+2
    arity=n;    
    costShift(activity,n,max);
	for(int i=0;i<noden;i++)
		edgen+=nodeen[i];
}

}
