/*
 * Turns a constraint problem into CNF clauses and writes them in DIMACS form. Each constraint
 * carries a tree of original and hidden vertices (its BCT, with parent array pre and support lists
 * sup1/sup2 along each edge). Three families of encodings share the state. Log encodings store
 * each value as binary bits (logE, logEncoding). Tree encodings give each value a leaf in a binary
 * tree of literals (treeSupport, tree). Direct encodings give each value one literal: domDirect or
 * domDirectLadder first builds the problem domains, then one of direct, direct2, support,
 * support1, support2, dSupport or tSupport builds the constraints. Every path draws literal
 * numbers from the shared counter litn and gathers clauses into clause/clausen, which output()
 * writes to graphFoldName; logE, direct2, support, support2, dSupport and tSupport leave the
 * clauses there without writing them.
 */
package CSP;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

public class bct2CNF {
	
	/**
	 * Domain size of each problem variable, set by domDirect and domDirectLadder.
	 */
	int[] dn;
	int[][] scps;
	int[] scpn;
	/**
	 * Literal counter shared by every encoding. domLog, domLog1 and domTree hand out litn and then
	 * advance it, so there it is the next free literal; the direct-style methods advance it first,
	 * so there it is the last literal given out. output() writes it as the variable count.
	 */
	int vn=0,cn=0,litn=1;
	
	/**
	 * Clauses for problem-variable domains from domDirect or domDirectLadder; domClausen is first
	 * summed as an upper bound to size the array, then reset and used as the fill count.
	 */
	int[][] domClause;
	int domClausen=0;
	
	/**
	 * v2L[v] holds the literals of problem variable v: indices 0..dn-1 are the value literals, and
	 * indices dn..2*dn-2 are auxiliaries used by the domain clauses.
	 */
	int[][] v2L;
	int[] v2Ln;
	
	/**
	 * Per constraint, hdomClause holds the domain clauses of its hidden vertices and hv2L[c][vi]
	 * holds the literals of BCT vertex vi; for vi below ovn the entry is the very array of the
	 * scope variable in v2L, so both share literals.
	 */
	int[][][] hdomClause;
	int[] hdomClausen;
	int[][][] hv2L;
	
	/**
	 * Per-constraint clause lists; bctClausen counts the filled slots, which can be fewer than the
	 * array length when the size was an estimate.
	 */
	int[][][] bctClause;
	int[] bctClausen;
	
	int maxv=10,curv=0;
	int maxc=10,curc=0;
	
	/**
	 * Final clause list read by output(); only the first clausen entries are written.
	 */
	int clausen = 0;
	int[][] clause;
	
	/**
	 * Path of the .cnf file, set by the constructors as foldName plus '/' plus a file name.
	 */
	String graphFoldName = "";
	
	public bct2CNF(CSP_2 p,String foldName) {
		p.name.split("[.]");
		graphFoldName = foldName+"/"+"test"+".cnf";
	}
	
	public bct2CNF(CSP_2 p,String foldName,String fileName) {
		p.name.split("[.]");
		graphFoldName = foldName+"/"+fileName+".cnf";
	}
	
	// Log encoding of a domain: allocates the bit literals of v and forbids codes above size-1.
	public void domLog(int size,int v) {
		logdn[v] = size;
		// Finds the fewest bits that hold codes 0..size-1, at least one: size 5 gives n=8 and
		// vn=3, while size 1 or 2 gives vn=1.
		int n=2,vn=1;
		while(n<size) {
			n=n<<1;
			vn++;
		}
		logvn[v] = vn;
		// Bit i of v is literal logv[v]+i, true meaning the bit is set.
		logv[v] = litn;
		litn+=vn;
		
		int[] t = new int[vn];
		int max = size-1;
		
		// t[i] is 1 where bit i of the largest code size-1 is set, and -1 where it is clear.
		for(int i=0;i<vn;i++) {
			if((1<<i & max)==0)  t[i]=-1;
			else t[i]=1;
		}
		if(clausen+vn>=clause.length) {
			int[][] a = new int[clausen*2][];
			for(int ci=0;ci<clausen;ci++) a[ci] = clause[ci];
			clause = a;
		}
		
		// Each clear bit i of max gives one clause that forbids codes matching max above bit i
		// with bit i set, i.e. codes above max. Size 5 (max 100b, bits b0..b2): i=0 gives (¬b0 ∨
		// b1 ∨ ¬b2), ruling out 101b; i=1 gives (¬b1 ∨ ¬b2), ruling out 110b and 111b.
		for(int i=0;i<vn;i++) {
			if(t[i]==-1) {
				n = vn-i;
				clause[clausen] = new int[n];
				for(int k=1;k<n;k++) {
					clause[clausen][k] = (logv[v]+k+i)*t[k+i]*(-1);
				}
				clause[clausen][0] = -(logv[v]+i);
				clausen++;
			}
		}
	}
	
	// Rules out the values removed from d, whose code bit j is literal base+j, true meaning set.
	void logRemoved(Domain d,int base,int bits) {
		// Runs over the initial domain size, so every value the domain no longer holds gets a
		// clause.
		for(int val=0;val<d.initSize();val++) {
			if(d.isVal(val)) continue;
			if(clausen>=clause.length) clause = Arrays.copyOf(clause,clausen*2);
			clause[clausen] = new int[bits];
			for(int j=0;j<bits;j++) {
				// Each clause is false only on the code of val: with two bits, val 2 gives (base ∨
				// ¬(base+1)), falsified only when bit 0 is clear and bit 1 is set.
				clause[clausen][j] = (val>>j&1)==1 ? -(base+j) : base+j;
			}
			clausen++;
		}
	}

	// Log encoding that also records the literal pattern of each value in logMap.
	public void domLog1(int size,int v) {
		int n=2,vn=1;
		while(n<size) {
			n=n<<1;
			vn++;
		}
		logMap[v] = new int[size][vn];
		int[] t = new int[vn];
		
		// t is the current code as signs, -1 for a clear bit and 1 for a set one, starting at code
		// 0.
		Arrays.fill(t,-1);
		
		// logMap[v][i][j] is the literal of bit j that holds when the code is i, so the
		// conjunction of logMap[v][i] means the variable takes value i, and negating every entry
		// gives a clause that forbids i.
		for(int i=0;i<size;i++) {
			for(int j=0;j<vn;j++) {
				logMap[v][i][j]=t[j]*(litn+j);
			}
			// Stops before incrementing past size-1, so t ends holding the code of the largest
			// value, which the clauses below compare against.
			if(i+1==size) {break;}
			// Binary increment: set bits are cleared up to the first clear one, which is set. From
			// code 1 (t = 1,-1) it gives code 2 (t = -1,1).
			for(int j=0;j<vn;j++) {
				if(t[j]==-1) {t[j]=1;break;}
				t[j]=-1;				
			}
		}

		if(clausen+vn>=clause.length) {
			int[][] a = new int[(clausen+vn)*2][];
			for(int ci=0;ci<clausen;ci++) a[ci] = clause[ci];
			clause = a;
		}
		// Same clauses as domLog, with the higher bits listed from the top down; each rules out
		// codes above size-1.
		for(int i=0;i<vn;i++) {
			if(t[i]==-1) {
				n = vn-i;
				clause[clausen] = new int[n];
				for(int k=1,j=vn-1;j>i;j--,k++) {
					clause[clausen][k] = (-t[j]*(litn+j));
				}
				clause[clausen][0] = -(litn+i);
				clausen++;
			}
		}
		// litn advances only now, since every literal above was built as litn+j.
		litn+=vn;
	}

	/**
	 * Log encoding with conflict clauses: each problem variable and hidden BCT vertex gets a
	 * logMap pattern, and for every edge vi→pre[vi], each value pair without support becomes a
	 * clause that negates both patterns.
	 */
	public void logE(CSP_2 p,Constraint[] cs,int cn) {
		 // Upper bound on variables: problem variables plus every BCT vertex, though scope
		 // vertices reuse problem indices.
		 int max = p.vn;
		 for(int c=0;c<cn;c++) {
			 max+=cs[c].bct.vn;
		 }
		 logMap = new int[max][][];
		
		clausen=0;
		clause = new int[10000][];
		
		int maxd=0;
		for(int c=0;c<cn;c++) {
			BCT bct = cs[c].bct;
			for(int v=0;v<bct.vn;v++) {
				if(bct.dn[v]>maxd) maxd = bct.dn[v]; 
			}
		}
		
		for(int v=0;v<p.vn;v++) {
			domLog1(p.vs[v].dom.initSize(),v);
			// value 0 has every bit negative, so its literals give the bits
			logRemoved(p.vs[v].dom,-logMap[v][0][0],logMap[v][0].length);
		}
		
		// Hidden vertices are numbered after the problem variables; hv2v maps each BCT vertex to
		// that global index, and each scope vertex to its problem id.
		int vn=p.vn;
		hv2v = new int[cn][];
		for(int c=0;c<cn;c++) {
			BCT bct = cs[c].bct;
			hv2v[c] = new int[bct.vn];
			for(int v=0;v<bct.ovn;v++) {
				hv2v[c][v] = cs[c].scp[v].id;
			}
			for(int v=bct.ovn;v<bct.vn;v++) {
				hv2v[c][v] = vn;
				domLog1(bct.dn[v],vn);
				vn++;
			}
		}
		
		
		// valT is stamped with a fresh T for each value, so marks from earlier values need no
		// clearing; maxd bounds every BCT domain, so each b fits.
		int[] valT = new int[maxd];
		int T=1;
		Arrays.fill(valT,0);
		for(int i=0;i<cn;i++) {
			BCT bct = cs[i].bct;
			
			// Vertex vn-1 is given no parent, so the edges are vi→pre[vi] for vi up to vn-2.
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y = bct.pre[vi];
				int yv = hv2v[i][y];
				int xv = hv2v[i][vi];
				for(int val=0;val<bct.dn[vi];val++) {
					int sn = bct.sup1n[vi][val];
					int[] ss = bct.sup1[vi][val];
					T++;
					for(int s=0;s<sn;s++) {
						int b = ss[s];
						valT[b] = T;
					}
					
					// every unsupported pair (val, b) becomes a conflict clause
					for(int b=0;b<bct.dn[y];b++) {
						if(valT[b]!=T) {
							if(clause.length<=clausen) {
								int[][] a = new int[clausen*2][];
								for(int j=0;j<clausen;j++) a[j]= clause[j];
								clause = a;
							}
							// The clause joins the negated bit patterns of y=b and x=val, so it is
							// false exactly when both codes hold.
							clause[clausen] = new int[logMap[yv][b].length+logMap[xv][val].length];
							int n=0;
							for(int r=0;r<logMap[yv][b].length;r++) {
								clause[clausen][n] = -logMap[yv][b][r];
								n++;
							}
							for(int r=0;r<logMap[xv][val].length;r++) {
								clause[clausen][n] = -logMap[xv][val][r];
								n++;
							}
							clausen++;
						}
					}	
				}
			}
		}		
		
	}
	
	
	
	
	/**
	 * Per log-encoded variable: bit count, literal of bit 0, and domain size, all filled by
	 * domLog.
	 */
	int[] logvn;
	int[] logv;
	int[] logdn;
	/**
	 * logR[i] is the number of trailing zero bits of i, the size exponent of the largest aligned
	 * block starting at i; logR[0] is 32.
	 */
	int[] logR;
	/**
	 * logMap[v][val] is the bit pattern of val, filled by domLog1.
	 */
	int[][][] logMap;
	/**
	 * Blocks of forbidden pairs built by addLog: bit positions set in logStar are free, and the
	 * others must equal logRel. Both arrays grow together by doubling.
	 */
	long[] logRel;
	long[] logStar;
	
	
	/**
	 * Writes the log-encoded clauses for one edge, where v1 is the child, v2 its parent, and
	 * sup1/supn1 list the supports in v1 of each v2 value. Each v1 value gets blocks covering the
	 * v2 codes that do not support it, ctable merges the blocks, and each block becomes one
	 * clause. The rebuild overwrites the sup/supn arrays passed in.
	 */
	public void addLog(int v1,int v2,int[][] sup,int[] supn,int[][] sup1,int[] supn1) {
		// rebuild sup/supn (supports of v1 in v2) from the supports of v2 in v1
		for(int val=0;val<logdn[v1];val++) supn[val] = 0;
		int n=0;
		int nn=0;
		// Visiting v2's values in increasing order leaves every sup[a] sorted ascending, which the
		// gap walk below relies on.
		for(int val=0;val<logdn[v2];val++) {
			int[] s = sup1[val];
			nn+=supn1[val];
			for(int i=0;i<supn1[val];i++) {
				int a = s[i];
				sup[a][supn[a]] = val;
				supn[a]++;
			}
		}
		
		int vn1 = logvn[v1];
		int vn2 = logvn[v2];
		// Block layout: v2's code sits in the low vn2 bits and v1's value above them, arity bits
		// in all.
		int arity = vn1+vn2;
		// relB/starB collect blocks taken from the top of a gap; they are copied out in reverse so
		// codes stay ascending.
		long[] relB = new long[2*arity];
		long[] starB = new long[2*arity];
		int nB=0;
		
		// cover the gaps between supports with bit-blocks (value bits plus "don't care" mask)
		n=0;
		for(int val=0;val<logdn[v1];val++) {
			int[] s = sup[val];
			int sn1 = supn[val]-1;
			// A value with no support is ruled out whole: one block with all of v2's bits free.
			if(sn1<0) {
				if(logRel.length<=n) {
					logRel = Arrays.copyOf(logRel,logRel.length<<1);
					logStar = Arrays.copyOf(logStar,logStar.length<<1);
				}
				long a = val;
				logRel[n] = a<<vn2;
				logStar[n] = (1L<<vn2)-1;
				n++;
				continue;
			}
			// Gap below the first support, [0, s[0]): each round peels the lowest set bit of u.
			// s[0]=6 gives {4,5} (u=4, one free bit), then {0..3} (u=0, two free bits), and the
			// reverse copy stores {0..3} first.
			if(s[0]>0) {
				int u = s[0];
				int r = logR[u];
				nB=0;
				while(u>0) {
					r = logR[u];
					u = u&(~(1<<r));
					long a = val;
					long b = u;
					relB[nB] = a<<vn2;
					relB[nB] = relB[nB] | b;
					starB[nB] = (1L<<r)-1;
					nB++;
				}
				
				if(logRel.length<=n+nB) {
					logRel = Arrays.copyOf(logRel,logRel.length<<1);
					logStar = Arrays.copyOf(logStar,logStar.length<<1);
				}					
				for(nB--;nB>=0;nB--) {
					logRel[n] = relB[nB];
					logStar[n] = starB[nB];
					n++;
				}
			}
			
			// Gap strictly between s[i] and s[i+1], covered by aligned power-of-two blocks from
			// both ends. The lower end takes a block at l when l's alignment is no larger than
			// u's; otherwise the upper end gives up its lowest set bit. l=1, u=6 gives {1}, {2,3},
			// then {4,5} from the top.
			for(int i=0;i<sn1;i++) {
				int l = s[i]+1;
				int u= s[i+1];
				int r1 = logR[l];
				int r2 = logR[u];
				nB=0;
				while(l<u) {
					r1 = logR[l];
					r2 = logR[u];
					if(r1<=r2) {
						if(logRel.length<=n) {
							logRel = Arrays.copyOf(logRel,logRel.length<<1);
							logStar = Arrays.copyOf(logStar,logStar.length<<1);
						}
						long a =val;
						logRel[n] = a<<vn2;
						logRel[n] = logRel[n] | l;
						logStar[n] = (1L<<r1)-1;
						l = l + (1<<r1);
						n++;
					}else {
						u = u&(~(1<<r2));
						long a =val;
						relB[nB] = a<<vn2;
						relB[nB] = relB[nB] | u;
						starB[nB] = (1L<<r2)-1;
						nB++;
					}	
				}					
				if(logRel.length<=n+nB) {
					logRel = Arrays.copyOf(logRel,logRel.length<<1);
					logStar = Arrays.copyOf(logStar,logStar.length<<1);
				}
				for(nB--;nB>=0;nB--) {
					logRel[n] = relB[nB];
					logStar[n] = starB[nB];
					n++;
				}
			}
			
			// Gap above the last support, taken in aligned blocks from l upward. A block may run
			// past dn[v2]-1 into codes that v2's domain clauses already forbid: l=4 with dn 6
			// gives {4..7}.
			if(s[sn1]<logdn[v2]-1) {
				int l = s[sn1]+1;
				int r = logR[l];
				while(l<logdn[v2]) {
					r = logR[l];
					if(logRel.length<=n) {
						logRel = Arrays.copyOf(logRel,logRel.length<<1);
						logStar = Arrays.copyOf(logStar,logStar.length<<1);
					}
					long a = val;
					long b = l;
					logRel[n] = a<<vn2;
					logRel[n] = logRel[n] | b;
					logStar[n] = (1L<<r)-1;
					l = l + (1<<r);
					n++;
				}
			}
		}
		
		System.out.println(arity+" "+n+"----"+nn+"  "+logdn[v2]);
		// ctable merges the blocks in place and returns the new count.
		n=ctable(n,arity);
		
		while(clausen+n>=clause.length) {
			int[][] a = new int[clause.length*2][];
			for(int ci=0;ci<clausen;ci++) a[ci] = clause[ci];
			clause = a;
		}
		
		
		// v2l maps block bit positions to literals: low bits to v2's bit literals, high bits to
		// v1's.
		int[] v2l = new int[arity];
		for(int i=0;i<vn1;i++) {
			v2l[i+vn2] = logv[v1]+i;
		}
		for(int i=0;i<vn2;i++) {
			v2l[i] = logv[v2]+i;
		}
		int[] t = new int[arity];
		// A block becomes a clause over its fixed bits, negative where the block has a 1 and
		// positive where it has a 0, so the clause is false on exactly the assignments the block
		// covers. Block {4,5} of v2 with v1=1 and vn1=vn2=3 gives (b1 ∨ ¬b2 ∨ ¬c0 ∨ c1 ∨ c2),
		// where b are v2's bits and c are v1's.
		for(int i=0;i<n;i++) {
			long r = logRel[i];
			long s = logStar[i];
			int tn=0;
			for(int j=0;j<arity;j++) {
				long a = (1L<<j);
				if((s&a)==0) {
					if((r&a)!=0) {t[tn] = -v2l[j];}else t[tn] = v2l[j];
					tn++;
				}
			}
			clause[clausen] = Arrays.copyOf(t,tn);
			clausen++;
		}
	}
	/**
	 * Scratch copies for ctable's partition; they grow to n when needed and are kept between
	 * calls.
	 */
	long[] buff = new long[1000];
	long[] buff1 = new long[1000];
	// Repeatedly merges neighbouring blocks that differ in one bit until nothing changes.
	public int ctable(int n, int arity) {
		if(buff.length<n) buff = new long[n];
		if(buff1.length<n) buff1 = new long[n];
		int old = -1;
		// Stops after a full sweep over every bit leaves the block count unchanged.
		while(old!=n) {
			old=n;
			for(int p=0;p<arity;p++) {
				long a = (1L<<p);
				int n1 = 0,n2=0,n3=0,cur=0,i;
				for(i=0;i<n-1;i++) {
					int j=i+1;
					long r = logRel[i];
					long s = logStar[i];
					long r1 = logRel[j];
					long s1 = logStar[j];
					// Neighbours i and i+1 that agree on every bit but p, in both value and free
					// mask, become one block with bit p free. {4} (100b) and {5} (101b) with p=0
					// give value 100b and mask 001b. The pair is consumed, so each block joins at
					// most one merge per pass.
					if((r & (~a))==(r1 & (~a)) && (s & (~a))==(s1 & (~a))) {
						logRel[cur] = r & (~a);
						logStar[cur] = s | a;
						i++;
					}else {
						logRel[cur] = r;
						logStar[cur] = s;
					}
					cur++;
				}
				// Copies the last block when the loop ended without pairing it.
				if(i<n) {
					logRel[cur] = logRel[i];
					logStar[cur] = logStar[i];
					cur++;
				}				
				n = cur;	
				
				// stable partition by bit p: cleared, set, then "don't care"
				for(i=0;i<n;i++) {					
					long r = logRel[i];
					long s = logStar[i];
					buff[i] = r;
					buff1[i] = s;
					if((r&a)!=0) {n2++;}
					else if((s&a)!=0) {n3++;}
					else {n1++;}
				}
				// The counts become start offsets: set blocks start after the n1 cleared ones, and
				// free ones after both groups.
				n3 = n2+n1;
				n2 = n1;
				n1=0;
				for(i=0;i<n;i++) {
					long r = buff[i];
					long s = buff1[i];
					if((r&a)!=0) {logRel[n2] = r;logStar[n2] = s;n2++;}
					else if((s&a)!=0) {logRel[n3] = r;logStar[n3] = s;n3++;}
					else {logRel[n1] = r;logStar[n1] = s;n1++;}
				}
			}
		}
		System.out.println("new:  "+n);
		return n;
	}
	
	/**
	 * Full log encoding: sizes the per-variable tables, encodes problem domains with domLog and
	 * logRemoved, then for each constraint encodes its hidden vertices and calls addLog once per
	 * tree edge, and finally writes the file.
	 */
	public void logEncoding(CSP_2 p,Constraint[] cs,int cn) {
		
		 // Upper bound on log-encoded variables; scope vertices are counted again though they
		 // reuse problem indices.
		 int max = p.vn;
		 for(int c=0;c<cn;c++) {
			 max+=cs[c].bct.vn;
		 }
		logdn = new int[max];
		logv = new int[max];
		logvn = new int[max];
		
		clausen=0;
		clause = new int[10000][];
		
		int maxd=0;
		for(int c=0;c<cn;c++) {
			BCT bct = cs[c].bct;
			for(int v=0;v<bct.vn;v++) {
				if(bct.dn[v]>maxd) maxd = bct.dn[v]; 
			}
		}
		
		// logR covers indices below maxd, the largest BCT domain, which is the range addLog looks
		// up as gap ends.
		logR = new int[maxd];
		for(int i=0;i<maxd;i++) {
			logR[i] = Integer.numberOfTrailingZeros(i);
		}
		
		// Initial block capacity; addLog doubles both arrays as needed.
		logRel = new long[maxd];
		logStar = new long[maxd];
		for(int v=0;v<p.vn;v++) {
			domLog(p.vs[v].dom.initSize(),v);
			logRemoved(p.vs[v].dom,logv[v],logvn[v]);
		}
				
		int vn=p.vn;
		hv2v = new int[cn][];
		for(int c=0;c<cn;c++) {
			BCT bct = cs[c].bct;
			hv2v[c] = new int[bct.vn];
			for(int v=0;v<bct.ovn;v++) {
				hv2v[c][v] = cs[c].scp[v].id;
			}
			// Hidden vertices of constraint c must have their literals before its edges are
			// encoded, since an edge can join two hidden vertices.
			for(int v=bct.ovn;v<bct.vn;v++) {
				hv2v[c][v] = vn;
				domLog(bct.dn[v],vn);
				vn++;
			}
			
			for(int v=0;v<bct.vn-1;v++) {
				int y = bct.pre[v];
				int v1 = hv2v[c][v];
				int v2 = hv2v[c][y];
				// sup1 is passed as sup, so addLog rebuilds this edge's child-to-parent supports
				// in place from sup2.
				addLog(v1, v2, bct.sup1[v],bct.sup1n[v],bct.sup2[v],bct.sup2n[v]);
			}
		}	
		output();
	}
	
	
	
	int[][] val2L,pre; 
	int[][] hv2v;
	// Tree encoding of a domain: leaves are the values, each inner node is the OR of its two children.
	public void domTree(int size,int v) {
		// A binary tree over size leaves has size-1 inner nodes, 2*size-1 in all; leaves 0..size-1
		// are the values, and inner nodes follow level by level.
		int n = size*2-1;
		val2L[v] = new int[n];
		pre[v] = new int[n];
		for(int i=0;i<val2L[v].length;i++) { val2L[v][i] = litn; litn++; }
		// With a single value, the leaf is the root and is forced true.
		if(size==1) {
			if(clausen+2>=clause.length) {
				int[][] a = new int[clausen*2][];
				for(int ci=0;ci<clausen;ci++) a[ci] = clause[ci];
				clause = a;
			}			
			clause[clausen] = new int[1];
			clause[clausen][0] = val2L[v][0];
			clausen++;
			return;
		}
		
		// l..u is the current level; children i and i+1 get parent j, counting up from u+1.
		int l=0,u=size-1,i,j;
		while(l!=u) {
			for(i=l,j=u+1;i<u;i+=2,j++) {
				pre[v][i] = j;
				pre[v][i+1] = j;
				int lit = val2L[v][i];
				int lit1 = val2L[v][i+1];
				int lit2 = val2L[v][j];
				
				if(clausen+4>=clause.length) {
					int[][] a = new int[clausen*2][];
					for(int ci=0;ci<clausen;ci++) a[ci] = clause[ci];
					clause = a;
				}
				
				// Four clauses make the parent equal to one of its two children, with at most one
				// child true: not both, each child implies the parent, and the parent implies a
				// child. With the root forced true, exactly one leaf holds.
				clause[clausen] = new int[2];
				clause[clausen][0] = -lit;
				clause[clausen][1] = -lit1;
				clausen++;
				clause[clausen] = new int[2];
				clause[clausen][0] = -lit;
				clause[clausen][1] = lit2;
				clausen++;
				clause[clausen] = new int[2];
				clause[clausen][0] = -lit1;
				clause[clausen][1] = lit2;
				clausen++;
				clause[clausen] = new int[3];
				clause[clausen][0] = lit;
				clause[clausen][1] = lit1;
				clause[clausen][2] = -lit2;
				clausen++;
			}
			// On an odd level the last node stays unpaired and i stops on it, so it opens the next
			// level l..j-1. Size 3: leaves 0 and 1 go to node 3, then 2 and 3 go to root 4.
			l = i;
			u = j-1;
		}
		
		// the root must hold
		if(clausen+2>=clause.length) {
			int[][] a = new int[clausen*2][];
			for(int ci=0;ci<clausen;ci++) a[ci] = clause[ci];
			clause = a;
		}
		clause[clausen] = new int[1];
		clause[clausen][0] = val2L[v][l] ;
		clausen++;
		
	}
	
	
	// Rules out the values removed from d, a leaf literal each.
	void treeRemoved(Domain d,int[] leaves) {
		// Runs over domSize, the same count domTree received, so leaves has an entry for every
		// val.
		for(int val=0;val<d.domSize;val++) {
			if(d.isVal(val)) continue;
			if(clausen>=clause.length) clause = Arrays.copyOf(clause,clausen*2);
			clause[clausen] = new int[] {-leaves[val]};
			clausen++;
		}
	}
	
	/**
	 * Tree encoding with conflict clauses: for each value of a child vertex, the highest
	 * parent-tree nodes whose leaves are all unsupported are forbidden together with that value,
	 * so one binary clause can rule out a whole subtree. Writes the file at the end.
	 */
	public void treeSupport(CSP_2 p,Constraint[] cs,int cn) {
		// Counts problem plus hidden variables, and finds the largest BCT domain, to size the
		// tables.
		int vn=p.vn;
		int maxd=0;
		for(int c=0;c<cn;c++) {
			vn += (cs[c].bct.vn-cs[c].bct.ovn);
			for(int vi=0;vi<cs[c].bct.vn;vi++) {
				if(cs[c].bct.dn[vi]>maxd) maxd = cs[c].bct.dn[vi];
			}
		}
		pre = new int[vn][];
		val2L = new int[vn][];
		hv2v = new int[cn][];
		
		vn = p.vn;
		clausen =0;
		// Starts small; domTree and the checks below double it when full.
		clause = new int[380][];
		for(int v=0;v<vn;v++) {
			domTree(p.vs[v].dom.domSize,v);
			treeRemoved(p.vs[v].dom,val2L[v]);
		}
		
		// count needs one slot per tree node, at most 2*dn-1.
		int[] count = new int[2*maxd];
		
		for(int c=0;c<cn;c++) {
			hv2v[c] = new int[cs[c].bct.vn];
			for(int vi=0;vi<cs[c].bct.ovn;vi++) {
				hv2v[c][vi] = cs[c].scp[vi].id;
			}
			for(int vi=cs[c].bct.ovn;vi<cs[c].bct.vn;vi++) {
				hv2v[c][vi] = vn;
				domTree(cs[c].bct.dn[vi], vn);
				vn++;
			}
			
			for(int vi=0;vi<cs[c].bct.vn-1;vi++) {
				int v1 = vi;
				int v2 = cs[c].bct.pre[vi];
				int x = hv2v[c][v1];
				int y = hv2v[c][v2];
				int[][] sup = cs[c].bct.sup1[vi];
				int[] supn = cs[c].bct.sup1n[vi];
				for(int val=0;val<cs[c].bct.dn[v1];val++) {
					int l = val2L[x][val];
					// mark unsupported leaves with 2, then find the highest fully unsupported tree nodes
					for(int i=0;i<cs[c].bct.dn[v2];i++) count[i]=2;
					for(int i=cs[c].bct.dn[v2];i<pre[y].length;i++) count[i]=0;
					for(int i=0;i<supn[val];i++) {
						int s = sup[val][i];
						count[s]=0;
					}
					
					// A child always has a lower index than its parent, so one ascending pass sets
					// a node to 2 exactly when both children are 2, i.e. its whole subtree is
					// unsupported.
					for(int i=0;i<pre[y].length-1;i++) {
						if(count[i]==2) count[pre[y][i+0]]++;  
					}
					
					// A node at 2 whose parent is not at 2 is a highest unsupported subtree; the
					// clause forbids val together with that node.
					for(int i=0;i<pre[y].length-1;i++) {
						if(count[i]==2 && count[pre[y][i+0]]!=2) {
							if(clause.length==clausen) {
								int[][] a = new int[clausen*2][];
								for(int ci=0;ci<clausen;ci++) {
									a[ci] = clause[ci];
								}
								clause = a;
							}							
							clause[clausen] = new int[2];
							clause[clausen][0] = -l;
							clause[clausen][1] = -val2L[y][i];
							clausen++;
						}
					}
					
					// The root has no parent entry and is checked alone. If it is 2, no value of y
					// supports val, and since the root is forced true the clause rules out val.
					int i = pre[y].length-1;
					if(count[i]==2) {
						if(clause.length==clausen) {
							int[][] a = new int[clausen*2][];
							for(int ci=0;ci<clausen;ci++) {
								a[ci] = clause[ci];
							}
							clause = a;
						}							
						clause[clausen] = new int[2];
						clause[clausen][0] = -l;
						clause[clausen][1] = -val2L[y][i];
						clausen++;
					}
				}
			}
		}
		output();
	}
	
	/**
	 * Tree encoding with support clauses in both directions of each edge: a value implies the
	 * disjunction of the highest parent-tree nodes that cover only its supports. Edges where one
	 * side has a single value get unit clauses instead. Writes the file at the end.
	 */
	public void tree(CSP_2 p,Constraint[] cs,int cn) {
		int vn=p.vn;
		int maxd=0;
		for(int c=0;c<cn;c++) {
			// Counts every BCT vertex, at least as many as are created.
			vn += (cs[c].bct.vn);
			for(int vi=0;vi<cs[c].bct.vn;vi++) {
				if(cs[c].bct.dn[vi]>maxd) maxd = cs[c].bct.dn[vi];
			}
		}
		pre = new int[vn][];
		val2L = new int[vn][];
		hv2v = new int[cn][];
		
		vn = p.vn;
		clausen =0;
		clause = new int[380][];
		for(int v=0;v<vn;v++) {
			domTree(p.vs[v].dom.domSize,v);
			treeRemoved(p.vs[v].dom,val2L[v]);
		}
		
		int[] count = new int[2*maxd];
		// buff gathers one clause's literals: at most one node per supported leaf, plus the value
		// literal.
		int[] buff = new int[2*maxd];
		
		for(int c=0;c<cn;c++) {
			hv2v[c] = new int[cs[c].bct.vn];
			for(int vi=0;vi<cs[c].bct.ovn;vi++) {
				hv2v[c][vi] = cs[c].scp[vi].id;
			}
			for(int vi=cs[c].bct.ovn;vi<cs[c].bct.vn;vi++) {
				hv2v[c][vi] = vn;
				domTree(cs[c].bct.dn[vi], vn);
				vn++;
			}
			
			for(int vi=0;vi<cs[c].bct.vn-1;vi++) {
				int v1 = vi;
				int v2 = cs[c].bct.pre[vi];
				int x = hv2v[c][v1];
				int y = hv2v[c][v2];
				
				int[][] sup = cs[c].bct.sup1[vi];
				int[] supn = cs[c].bct.sup1n[vi];
				// A one-value child has its leaf forced true by domTree, so each parent value with
				// no support in it is simply ruled out.
				if(cs[c].bct.dn[v1]==1) { 
					sup = cs[c].bct.sup2[vi];
					supn = cs[c].bct.sup2n[vi];
					for(int val=0;val<cs[c].bct.dn[v2];val++) {
						int l = val2L[y][val];
						if(supn[val]<=0) {
							if(clause.length==clausen) {
								int[][] a = new int[clausen*2][];
								for(int ci=0;ci<clausen;ci++) {
									a[ci] = clause[ci];
								}
								clause = a;
							}							
							clause[clausen] = new int[1];
							clause[clausen][supn[val]] = -l;
							clausen++;
						}
					}
				}
				else {
					// Likewise for a one-value parent: each child value with no support is ruled
					// out.
					if(cs[c].bct.dn[v2]==1) {
						for(int val=0;val<cs[c].bct.dn[v1];val++) {
							int l = val2L[x][val];
							if(supn[val]<=0) {
								if(clause.length==clausen) {
									int[][] a = new int[clausen*2][];
									for(int ci=0;ci<clausen;ci++) {
										a[ci] = clause[ci];
									}
									clause = a;
								}							
								clause[clausen] = new int[1];
								clause[clausen][supn[val]] = -l;
								clausen++;
							}
						}
					}
					else {
						
						// x=val implies one of the highest tree nodes covering only supports of val
						for(int val=0;val<cs[c].bct.dn[v1];val++) {
							int l = val2L[x][val];
							// Here supports get 2 and the rest 0, the reverse of treeSupport, so
							// the nodes found cover only supported leaves.
							for(int i=0;i<cs[c].bct.dn[v2];i++) count[i]=0;
							for(int i=cs[c].bct.dn[v2];i<pre[y].length;i++) count[i]=0;
							for(int i=0;i<supn[val];i++) {
								int s = sup[val][i];
								count[s]=2;
							}
							for(int i=0;i<pre[y].length-1;i++) {
								if(count[i]==2) count[pre[y][i+0]]++;  
							}
							
							int n=0;
							for(int i=0;i<pre[y].length-1;i++) {
								if(count[i]==2 && count[pre[y][i+0]]!=2) {
									buff[n] =val2L[y][i];
									n++;
								}
							}							
							int i = pre[y].length-1;
							if(count[i]==2) {
								buff[n] = val2L[y][i];
								n++;
							}		
							// The clause reads ¬(x=val) or y lies in one of the found subtrees;
							// with no supports it is the unit ¬(x=val).
							buff[n] = -l;
							n++;
							if(clause.length==clausen) {
								int[][] a = new int[clausen*2][];
								for(int ci=0;ci<clausen;ci++) {
									a[ci] = clause[ci];
								}
								clause = a;
							}														
							clause[clausen] = Arrays.copyOf(buff,n);
							clausen++;
						}
						
						// Same for the parent's values, using sup2 and x's tree.
						sup = cs[c].bct.sup2[vi];
						supn = cs[c].bct.sup2n[vi];
						for(int val=0;val<cs[c].bct.dn[v2];val++) {
							int l = val2L[y][val];
							for(int i=0;i<cs[c].bct.dn[v1];i++) count[i]=0;
							for(int i=cs[c].bct.dn[v1];i<pre[x].length;i++) count[i]=0;
							for(int i=0;i<supn[val];i++) {
								int s = sup[val][i];
								count[s]=2;
							}
							for(int i=0;i<pre[x].length-1;i++) {
								if(count[i]==2) count[pre[x][i+0]]++;  
							}
							
							int n=0;
							for(int i=0;i<pre[x].length-1;i++) {
								if(count[i]==2 && count[pre[x][i+0]]!=2) {
									buff[n] = val2L[x][i];
									n++;
								}
							}
							
							int i = pre[x].length-1;
							if(count[i]==2) {
								buff[n] = val2L[x][i];
								n++;
							}						
							buff[n] = -l;
							n++;
							if(clause.length==clausen) {
								int[][] a = new int[clausen*2][];
								for(int ci=0;ci<clausen;ci++) {
									a[ci] = clause[ci];
								}
								clause = a;
							}							
							clause[clausen] = Arrays.copyOf(buff,n);
							clausen++;							
						}
					}
				}
			}
		}
		output();
	}
	
	
	
	/**
	 * Direct encoding of problem domains: each variable gets one literal per value plus dn-1
	 * auxiliaries, an at-least-one clause, and a sequential at-most-one chain. It fills dn, v2L
	 * and domClause, which the constraint methods then read.
	 */
	public void domDirect(CSP_2 p) {
		vn=p.vn;
		dn=new int[vn];
		v2L = new int[vn][];
		v2Ln = new int[vn];
		domClause = new int[vn][];
		
		for(int i=0;i<vn;i++) {
			dn[i] = p.vs[i].dom.domSize;
			// dn value literals are followed by dn-1 auxiliaries; auxiliary j sits at index dn+j.
			v2Ln[i] = dn[i]+dn[i]-1;
			v2L[i] = new int[v2Ln[i]];
			for(int j=0;j<v2Ln[i];j++) {
				// litn is incremented before use, so the first literal given out is litn+1.
				litn++;
				v2L[i][j] = litn;
			}
			// Upper bound on clauses per variable: one at-least-one clause, plus 3*dn+1 and dn
			// more for removed values when dn exceeds 1. The count is reset below and recounted
			// while filling.
			domClausen++;
			if(dn[i]!=1) {
				domClausen = domClausen + 3*dn[i] + 1;
				domClausen += dn[i];
			}
		}
		
		domClause = new int[domClausen][];
		domClausen=0;
		
		for(int i=0;i<vn;i++) {
			
			// at least one value
			domClause[domClausen] = new int[dn[i]];
			for(int j=0;j<dn[i];j++) {
				domClause[domClausen][j] = v2L[i][j];
			}
			domClausen++;
			
			// at most one value, through auxiliary literals
			if(dn[i]!=1) {
				// Auxiliary a_j is forced true once any value up to j is chosen: x_j implies a_j,
				// a_j forbids x_{j+1}, and a_j carries to a_{j+1}. For dn=3 this gives (¬x0∨a0),
				// (¬a0∨¬x1), (¬a0∨a1), then (¬x1∨a1), (¬a1∨¬x2).
				for(int j=0;j<dn[i]-2;j++) {
					int l1 = v2L[i][j];
					int l2 = v2L[i][j+1];
					int a1 = v2L[i][j+dn[i]];
					int a2 = v2L[i][j+dn[i]+1];
					
					domClause[domClausen] = new int[2];
					domClause[domClausen][0] = -l1;
					domClause[domClausen][1] = a1;
					domClausen++;
					
					domClause[domClausen] = new int[2];
					domClause[domClausen][0] = -a1;
					domClause[domClausen][1] = -l2;
					domClausen++;
					
					domClause[domClausen] = new int[2];
					domClause[domClausen][0] = -a1;
					domClause[domClausen][1] = a2;
					domClausen++;
				}
				
				// The last pair needs no carry clause, since no auxiliary follows a_{dn-2}.
				int j = dn[i]-2;
				int l1 = v2L[i][j];
				int l2 = v2L[i][j+1];
				int a1 = v2L[i][j+dn[i]];
				
				domClause[domClausen] = new int[2];
				domClause[domClausen][0] = -l1;
				domClause[domClausen][1] = a1;
				domClausen++;
				
				domClause[domClausen] = new int[2];
				domClause[domClausen][0] = -a1;
				domClause[domClausen][1] = -l2;
				domClausen++;
				
				// values already removed from the domain
				for(int val=0;val<dn[i];val++) {
					if(p.vs[i].dom.isVal(val)==false) {
						domClause[domClausen] = new int[1];
						domClause[domClausen][0] = -v2L[i][val];
						domClausen++;
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Ladder encoding of problem domains. Auxiliary y_m, at index dn+m, means the value is above
	 * m, and the chain y_{m+1} → y_m keeps the auxiliaries ordered. Each value literal is tied to
	 * two adjacent rungs, so exactly one value holds without an at-least-one clause.
	 */
	public void domDirectLadder(CSP_2 p) {
		vn=p.vn;
		dn=new int[vn];
		v2L = new int[vn][];
		v2Ln = new int[vn];
		domClause = new int[vn][];
		
		for(int i=0;i<vn;i++) {
			dn[i] = p.vs[i].dom.domSize;
			v2Ln[i] = dn[i]+dn[i]-1;
			v2L[i] = new int[v2Ln[i]];
			for(int j=0;j<v2Ln[i];j++) {
				litn++;
				v2L[i][j] = litn;
			}
			domClausen++;
			if(dn[i]!=1) {
				// Upper-bound count as in domDirect; the array is refilled from zero below.
				domClausen = domClausen + 4*dn[i] + 1;
				domClausen += dn[i];
			}
		}
		
		domClause = new int[domClausen][];
		domClausen=0;
		
		for(int i=0;i<vn;i++) {
			// With one value, its literal is a unit clause, and a unit negation follows if that
			// value has been removed.
			if(dn[i]==1) {
				domClause[domClausen] = new int[dn[i]];
				for(int j=0;j<dn[i];j++) {
					domClause[domClausen][j] = v2L[i][j];
				}
				domClausen++;

				for(int val=0;val<dn[i];val++) {
					if(p.vs[i].dom.isVal(val)==false) {
						domClause[domClausen] = new int[1];
						domClause[domClausen][0] = -v2L[i][val];
						domClausen++;
					}
				}
			}
			else {
				// For middle values, x_j ⇔ y_{j-1} ∧ ¬y_j. The first clause gives the backward
				// direction, the next two the forward ones, and (y_{j-1} ∨ ¬y_j) is the ladder
				// link. With dn=3, y0 and y1 sit at indices 3 and 4, and value 1 holds exactly
				// when y0 holds and y1 does not.
				for(int j=1;j<dn[i]-1;j++) {
					int l1 = v2L[i][j];
					int a1 = v2L[i][j+dn[i]-1];
					int a2 = v2L[i][j+dn[i]];

					domClause[domClausen] = new int[3];
					domClause[domClausen][0] = l1;
					domClause[domClausen][1] = -a1;
					domClause[domClausen][2] =a2;
					domClausen++;
					
					domClause[domClausen] = new int[2];
					domClause[domClausen][0] = a1;
					domClause[domClausen][1] = -l1;
					domClausen++;
					
					domClause[domClausen] = new int[2];
					domClause[domClausen][0] = -a2;
					domClause[domClausen][1] = -l1;
					domClausen++;
					
					domClause[domClausen] = new int[2];
					domClause[domClausen][0] = a1;
					domClause[domClausen][1] = -a2;
					domClausen++;
				}
				
				
				// End values: x_0 ⇔ ¬y_0 and x_{dn-1} ⇔ y_{dn-2}.
				int l1 = v2L[i][0];
				int a1 = v2L[i][dn[i]];				
				int j = dn[i]-1;
				int l2 = v2L[i][j];
				int a2 = v2L[i][j+dn[i]-1];
				
				domClause[domClausen] = new int[2];
				domClause[domClausen][0] = l1;
				domClause[domClausen][1] = a1;
				domClausen++;
				
				domClause[domClausen] = new int[2];
				domClause[domClausen][0] = -l1;
				domClause[domClausen][1] = -a1;
				domClausen++;
				
				domClause[domClausen] = new int[2];
				domClause[domClausen][0] = a2;
				domClause[domClausen][1] = -l2;
				domClausen++;
				
				domClause[domClausen] = new int[2];
				domClause[domClausen][0] = -a2;
				domClause[domClausen][1] = l2;
				domClausen++;				
				
				for(int val=0;val<dn[i];val++) {
					if(p.vs[i].dom.isVal(val)==false) {
						domClause[domClausen] = new int[1];
						domClause[domClausen][0] = -v2L[i][val];
						domClausen++;
					}
				}

			}
		}
	}
	
	
	/**
	 * Ladder domain clauses for the hidden vertices of each constraint, built as in
	 * domDirectLadder but with no removal clauses. Scope vertices reuse the problem variables'
	 * literal arrays and get no clauses here.
	 */
	public void hdomDirectLadder(Constraint[] cs,int cn) {
		hdomClause = new int[cn][][];
		hdomClausen = new int[cn];
		hv2L = new int[cn][][];
		for(int i=0;i<cn;i++) {
			BCT bct = cs[i].bct;
			hv2L[i] = new int[bct.vn][];
			for(int vi=0;vi<bct.ovn;vi++) {
				int id = cs[i].scp[vi].id;
				hv2L[i][vi] = v2L[id];				
			}
			for(int vi=bct.ovn;vi<bct.vn;vi++) {
				hv2L[i][vi] = new int[bct.dn[vi]+bct.dn[vi]-1];
				for(int val=0;val<hv2L[i][vi].length;val++) {
					litn++;
					hv2L[i][vi][val] = litn;
				}
			}
			
			int cln=0;
			for(int vi=bct.ovn;vi<bct.vn;vi++) {
				cln++;
				if(bct.dn[vi] != 1) {
					// Allows one slot per hidden vertex plus 4*dn for larger domains, an upper
					// bound; hdomClausen records the filled count.
					cln += 4*bct.dn[vi] ;
				}
			}
			hdomClause[i] = new int[cln][];
			cln=0;
			for(int vi=bct.ovn;vi<bct.vn;vi++) {				
				if(bct.dn[vi]==1) {
					hdomClause[i][cln] = new int[bct.dn[vi]];
					for(int j=0;j<bct.dn[vi];j++) {
						hdomClause[i][cln][j] = hv2L[i][vi][j];
					}
					cln++;
				}
				else {
					for(int j=1;j<bct.dn[vi]-1;j++) {
						int l1 = hv2L[i][vi][j];
						int a1 = hv2L[i][vi][j+bct.dn[vi]-1];
						int a2 = hv2L[i][vi][j+bct.dn[vi]];

						hdomClause[i][cln] = new int[3];
						hdomClause[i][cln][0] = l1;
						hdomClause[i][cln][1] = -a1;
						hdomClause[i][cln][2] =a2;
						cln++;
						
						hdomClause[i][cln] = new int[2];
						hdomClause[i][cln][0] = a1;
						hdomClause[i][cln][1] = -l1;
						cln++;
						
						hdomClause[i][cln] = new int[2];
						hdomClause[i][cln][0] = -a2;
						hdomClause[i][cln][1] = -l1;
						cln++;
						
						hdomClause[i][cln] = new int[2];
						hdomClause[i][cln][0] = a1;
						hdomClause[i][cln][1] = -a2;
						cln++;
					}
					
					int l1 = hv2L[i][vi][0];
					int a1 = hv2L[i][vi][bct.dn[vi]];
					int j =bct.dn[vi]-1;
					int a2 = hv2L[i][vi][j+bct.dn[vi]-1];
					int l2 = hv2L[i][vi][j];

					hdomClause[i][cln] = new int[2];
					hdomClause[i][cln][0] = -l1;
					hdomClause[i][cln][1] = -a1;
					cln++;
					
					hdomClause[i][cln] = new int[2];
					hdomClause[i][cln][0] = l1;
					hdomClause[i][cln][1] = a1;
					cln++;
					
					hdomClause[i][cln] = new int[2];
					hdomClause[i][cln][0] = a2;
					hdomClause[i][cln][1] = -l2;
					cln++;
					
					hdomClause[i][cln] = new int[2];
					hdomClause[i][cln][0] = -a2;
					hdomClause[i][cln][1] = l2;
					cln++;
					
				}
			}
			hdomClausen[i] = cln;
		}
	}
	
	
	/**
	 * Sequential at-most-one domain clauses for hidden vertices, as in domDirect but without
	 * removal clauses. Each hidden vertex gets 2*dn-1 fresh literals, and scope vertices share
	 * v2L.
	 */
	public void hdomDirect(Constraint[] cs,int cn) {
		hdomClause = new int[cn][][];
		hdomClausen = new int[cn];
		hv2L = new int[cn][][];
		for(int i=0;i<cn;i++) {
			BCT bct = cs[i].bct;
			hv2L[i] = new int[bct.vn][];
			for(int vi=0;vi<bct.ovn;vi++) {
				int id = cs[i].scp[vi].id;
				hv2L[i][vi] = v2L[id];				
			}
			for(int vi=bct.ovn;vi<bct.vn;vi++) {
				hv2L[i][vi] = new int[bct.dn[vi]+bct.dn[vi]-1];
				for(int val=0;val<hv2L[i][vi].length;val++) {
					litn++;
					hv2L[i][vi][val] = litn;
				}
			}
			
			int cln=0;
			for(int vi=bct.ovn;vi<bct.vn;vi++) {
				cln++;
				if(bct.dn[vi] != 1) {
					// Allows 1+3*dn per hidden vertex; the loop fills 3*dn-3 for dn above 1, and
					// one for dn of 1.
					cln = cln + 3*bct.dn[vi] ;
				}
			}
			hdomClause[i] = new int[cln][];
			cln=0;
			for(int vi=bct.ovn;vi<bct.vn;vi++) {				
				hdomClause[i][cln] = new int[bct.dn[vi]];
				for(int j=0;j<bct.dn[vi];j++) {
					hdomClause[i][cln][j] = hv2L[i][vi][j];
				}
				cln++;
				
				if(bct.dn[vi]!=1) {
					for(int j=0;j<bct.dn[vi]-2;j++) {
						int l1 = hv2L[i][vi][j];
						int l2 = hv2L[i][vi][j+1];
						int a1 = hv2L[i][vi][j+bct.dn[vi]];
						int a2 = hv2L[i][vi][j+bct.dn[vi]+1];
						
						hdomClause[i][cln] = new int[2];
						hdomClause[i][cln][0] = -l1;
						hdomClause[i][cln][1] = a1;
						cln++;
						
						hdomClause[i][cln] = new int[2];
						hdomClause[i][cln][0] = -a1;
						hdomClause[i][cln][1] = -l2;
						cln++;
						
						hdomClause[i][cln] = new int[2];
						hdomClause[i][cln][0] = -a1;
						hdomClause[i][cln][1] = a2;
						cln++;
					}
					
					int j = bct.dn[vi]-2;
					int l1 = hv2L[i][vi][j];
					int l2 = hv2L[i][vi][j+1];
					int a1 = hv2L[i][vi][j+bct.dn[vi]];
					
					hdomClause[i][cln] = new int[2];
					hdomClause[i][cln][0] = -l1;
					hdomClause[i][cln][1] = a1;
					cln++;
					
					hdomClause[i][cln] = new int[2];
					hdomClause[i][cln][0] = -a1;
					hdomClause[i][cln][1] = -l2;
					cln++;				
					
				}	
			}
			hdomClausen[i] = cln;
		}
	}
	
	
	
	/**
	 * lT is stamped by literal with a fresh T per value, so it needs no clearing; literals run up to
	 * litn. Clauses go out as problem domains, then hidden domains, then constraints.
	 */
	public void direct2(Constraint[] cs,int cn) {
		// hdomDirect must run first, since it assigns the hidden literals and advances litn, which
		// sizes lT below; domDirect or domDirectLadder must already have filled v2L and domClause.
		hdomDirect(cs,cn);
		
		bctClause = new int[cn][][];
		bctClausen = new int[cn];	
		
		int[] lT = new int[litn+1];
		int T = 1;
		Arrays.fill(lT,0);
		
		for(int i=0;i<cn;i++) {
			BCT bct = cs[i].bct;
			// Starts at 10000 slots and doubles when full.
			bctClause[i] = new int[10000][];
			int cln = 0;
			
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				for(int val=0;val<bct.dn[vi];val++) {
					int l = hv2L[i][vi][val];
					int sn = bct.sup1n[vi][val];
					int[] ss = bct.sup1[vi][val];
					T++;
					for(int s=0;s<sn;s++) {
						int b = ss[s];
						int lb = hv2L[i][y][b];
						lT[lb] = T;
					}
					
					// Each parent value b not stamped in this round is unsupported, giving the
					// conflict (¬x=val ∨ ¬y=b).
					for(int b=0;b<bct.dn[y];b++) {
						int lb = hv2L[i][y][b];
						if(lT[lb]!=T) {
							if(bctClause[i].length<=cln) {
								int[][] a = new int[cln*2][];
								for(int j=0;j<cln;j++) a[j]= bctClause[i][j];
								bctClause[i] = a;
							}
							bctClause[i][cln] = new int[2];
							bctClause[i][cln][0] = -l;
							bctClause[i][cln][1] = -lb;
							cln++;
						}
					}					
				}
			}
			bctClausen[i] = cln;		
		}
		
		clausen = domClausen;
		for(int i=0;i<cn;i++) {
			clausen += bctClausen[i];
			clausen += hdomClausen[i];
		}
		clause = new int[clausen][];
		clausen = 0;
		
		for(int i=0;i<domClausen;i++) {
			clause[clausen] = domClause[i];
			clausen++;
		}		
		
		for(int i=0;i<cn;i++) {
			for(int j=0;j<hdomClausen[i];j++) {
				clause[clausen] = hdomClause[i][j];
				clausen++;
			}
		}		
		
		for(int i=0;i<cn;i++) {
			for(int j=0;j<bctClausen[i];j++) {
				clause[clausen] = bctClause[i][j];
				clausen++;
			}
		}
	}
	
	
	/**
	 * Support encoding over direct literals: for each edge, each child value implies the
	 * disjunction of its parent supports, and each parent value implies the disjunction of its
	 * child supports; an empty support list leaves the unit ¬l. Hidden domains come from
	 * hdomDirect.
	 */
	public void support2(Constraint[] cs,int cn) {
		hdomDirect(cs,cn);
		
		bctClause = new int[cn][][];
		bctClausen = new int[cn];	
		
		for(int i=0;i<cn;i++) {
			BCT bct = cs[i].bct;
			// Size bound: the vn-ovn extra slots are never filled here, so the copy below uses
			// bctClausen.
			int cln = bct.vn-bct.ovn;
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				cln += bct.dn[vi];
				cln += bct.dn[y];
			}
			bctClause[i] = new int[cln][];
			cln = 0;
			
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				for(int val=0;val<bct.dn[vi];val++) {
					int l = hv2L[i][vi][val];
					int sn = bct.sup1n[vi][val];
					int[] ss = bct.sup1[vi][val];
					bctClause[i][cln] = new int[sn+1];
					// The negated value literal goes last, after the sn support literals.
					bctClause[i][cln][sn] = -l;
					for(int s=0;s<sn;s++) {
						int b = ss[s];
						int lb = hv2L[i][y][b];
						bctClause[i][cln][s] = lb;
					}
					cln++;
				}
				
				for(int val=0;val<bct.dn[y];val++) {
					int l = hv2L[i][y][val];
					int sn = bct.sup2n[vi][val];
					int[] sup = bct.sup2[vi][val];
					bctClause[i][cln] = new int[sn+1];
					bctClause[i][cln][sn] = -l;
					for(int s=0;s<sn;s++) {
						int b = sup[s];
						int lb = hv2L[i][vi][b];
						bctClause[i][cln][s] = lb;
					}
					cln++;
				}
			}
			bctClausen[i] = cln;		
		}
		
		clausen = domClausen;
		for(int i=0;i<cn;i++) {
			// Allocation counts full array lengths, but the copy fills only bctClausen entries, so
			// clausen ends at the real count.
			clausen += bctClause[i].length;
			clausen += hdomClausen[i];
		}
		clause = new int[clausen][];
		clausen = 0;
		
		for(int i=0;i<domClausen;i++) {
			clause[clausen] = domClause[i];
			clausen++;
		}		
		
		for(int i=0;i<cn;i++) {
			for(int j=0;j<hdomClausen[i];j++) {
				clause[clausen] = hdomClause[i][j];
				clausen++;
			}
		}		
		
		for(int i=0;i<cn;i++) {
			for(int j=0;j<bctClausen[i];j++) {
				clause[clausen] = bctClause[i][j];
				clausen++;
			}
		}
	}
	
	
	/**
	 * Support encoding where hidden vertices get one plain literal per value and no domain clauses
	 * of their own; only problem domain clauses and support clauses go into clause.
	 */
	public void dSupport(Constraint[] cs,int cn) {
		hv2L = new int[cn][][];
		bctClause = new int[cn][][];
		bctClausen = new int[cn];	
		
		for(int i=0;i<cn;i++) {
			BCT bct = cs[i].bct;
			
			hv2L[i] = new int[bct.vn][];
			for(int vi=0;vi<bct.ovn;vi++) {
				int id = cs[i].scp[vi].id;
				hv2L[i][vi] = v2L[id];				
			}
			
			if(bct.ovn<bct.vn) {
				for(int vi=bct.ovn;vi<bct.vn;vi++) {
					hv2L[i][vi] = new int[bct.dn[vi]];
					for(int val=0;val<bct.dn[vi];val++) {
						litn++;
						hv2L[i][vi][val] = litn;
					}
				}
			}
			
			
			int cln = bct.vn-bct.ovn;
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				cln += bct.dn[vi];
				cln += bct.dn[y];
			}
			bctClause[i] = new int[cln][];
			cln = 0;
			
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				for(int val=0;val<bct.dn[vi];val++) {
					int l = hv2L[i][vi][val];
					int sn = bct.sup1n[vi][val];
					int[] ss = bct.sup1[vi][val];
					bctClause[i][cln] = new int[sn+1];
					bctClause[i][cln][sn] = -l;
					for(int s=0;s<sn;s++) {
						int b = ss[s];
						int lb = hv2L[i][y][b];
						bctClause[i][cln][s] = lb;
					}
					cln++;
				}
				
				for(int val=0;val<bct.dn[y];val++) {
					int l = hv2L[i][y][val];
					int sn = bct.sup2n[vi][val];
					int[] sup = bct.sup2[vi][val];
					bctClause[i][cln] = new int[sn+1];
					bctClause[i][cln][sn] = -l;
					for(int s=0;s<sn;s++) {
						int b = sup[s];
						int lb = hv2L[i][vi][b];
						bctClause[i][cln][s] = lb;
					}
					cln++;
				}
			}
			bctClausen[i] = cln;		
		}
		
		clausen = domClausen;
		for(int i=0;i<cn;i++) {
			clausen += bctClause[i].length;
		}
		clause = new int[clausen][];
		clausen = 0;
		
		for(int i=0;i<domClausen;i++) {
			clause[clausen] = domClause[i];
			clausen++;
		}		
		
		for(int i=0;i<cn;i++) {
			for(int j=0;j<bctClausen[i];j++) {
				clause[clausen] = bctClause[i][j];
				clausen++;
			}
		}
	}
	
	/**
	 * Like dSupport, but each edge gets support clauses in only one direction, chosen by an order
	 * computed over the tree vertices.
	 */
	public void tSupport(Constraint[] cs,int cn) {
		hv2L = new int[cn][][];
		bctClause = new int[cn][][];
		bctClausen = new int[cn];	
		
		for(int i=0;i<cn;i++) {
			BCT bct = cs[i].bct;
			
			hv2L[i] = new int[bct.vn][];
			for(int vi=0;vi<bct.ovn;vi++) {
				int id = cs[i].scp[vi].id;
				hv2L[i][vi] = v2L[id];				
			}
			
			if(bct.ovn<bct.vn) {
				for(int vi=bct.ovn;vi<bct.vn;vi++) {
					hv2L[i][vi] = new int[bct.dn[vi]];
					for(int val=0;val<bct.dn[vi];val++) {
						litn++;
						hv2L[i][vi][val] = litn;
					}
				}
			}
			
			
			int cln = bct.vn-bct.ovn;
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				cln += bct.dn[vi];
				cln += bct.dn[y];
			}
			bctClause[i] = new int[cln][];
			cln = 0;
			
			// order the tree vertices by peeling leaves; each edge keeps only one support direction
			int[] order = new int[bct.vn];
			int[] deg = new int[bct.vn];
			Arrays.fill(deg,0);
			Arrays.fill(order,-1);
			for(int v=0;v<bct.vn-1;v++) {
				int y =  bct.pre[v];
				deg[y]++;
				deg[v]++;
			}			
			
			int n=0;
			// Scope vertices 1..ovn-1 are ordered first, as 0..ovn-2, and each one lowers its
			// parent's degree; vertex 0 is left for last.
			for(int v=1;v<bct.ovn;v++) {
				int y = bct.pre[v];
				order[v] = n;
				deg[y]--;
				n++;
			}
			
			// Each round orders the hidden vertices left with degree below 2, then drops a hidden
			// vertex's parent edge when an ordered endpoint has degree one, until vn-1 vertices
			// have an order.
			while(n<bct.vn-1) {
				int nn = n;
				for(int v=bct.ovn;v<bct.vn;v++) {
					if(deg[v]<2 && order[v]==-1) {
						order[v]=n;
						n++;
					}
				}
				for(int v=bct.ovn;v<bct.vn-1;v++) {
					int y = bct.pre[v];
					if(deg[v]==1&& order[v]!=-1) {
						deg[y]--;
						deg[v]--;
					}else if(deg[v]>0 && deg[y]==1 && order[y]!=-1) {
						deg[y]--;
						deg[v]--;
					}
				}
			}
			// Vertex 0 takes the last, highest order.
			order[0] = n;
			
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y = bct.pre[vi];
				// Of an edge's two endpoints, only the one ordered later must find support for its
				// values in the other.
				if(order[vi]>order[y]) {
					for(int val=0;val<bct.dn[vi];val++) {
						int l = hv2L[i][vi][val];
						int sn = bct.sup1n[vi][val];
						int[] ss = bct.sup1[vi][val];
						bctClause[i][cln] = new int[sn+1];
						bctClause[i][cln][sn] = -l;
						for(int s=0;s<sn;s++) {
							int b = ss[s];
							int lb = hv2L[i][y][b];
							bctClause[i][cln][s] = lb;
						}
						cln++;
					}
				}
				
				if(order[vi]<order[y]) {
					for(int val=0;val<bct.dn[y];val++) {
						int l = hv2L[i][y][val];
						int sn = bct.sup2n[vi][val];
						int[] sup = bct.sup2[vi][val];
						bctClause[i][cln] = new int[sn+1];
						bctClause[i][cln][sn] = -l;
						for(int s=0;s<sn;s++) {
							int b = sup[s];
							int lb = hv2L[i][vi][b];
							bctClause[i][cln][s] = lb;
						}
						cln++;
					}
				}
			}
			bctClausen[i] = cln;		
		}
		
		clausen = domClausen;
		for(int i=0;i<cn;i++) {
			clausen += bctClause[i].length;
		}
		clause = new int[clausen][];
		clausen = 0;
		
		for(int i=0;i<domClausen;i++) {
			clause[clausen] = domClause[i];
			clausen++;
		}		
		
		for(int i=0;i<cn;i++) {
			for(int j=0;j<bctClausen[i];j++) {
				clause[clausen] = bctClause[i][j];
				clausen++;
			}
		}
	}
	
	/**
	 * Support encoding in which scope vertices reuse v2L and each hidden vertex gets only an
	 * at-least-one clause as its domain clauses.
	 */
	public void support(Constraint[] cs,int cn) {
		hv2L = new int[cn][][];
		bctClause = new int[cn][][];
		for(int i=0;i<cn;i++) {
			BCT bct = cs[i].bct;			
			hv2L[i] = new int[bct.vn][];
			for(int vi=0;vi<bct.ovn;vi++) {
				int id = cs[i].scp[vi].id;
				hv2L[i][vi] = v2L[id];				
			}
			// Hidden vertices ovn..vn-2 get one literal per value; vertex vn-1 gets 2*dn-1, of
			// which only the first dn appear in clauses here.
			if(bct.ovn<bct.vn) {
				for(int vi=bct.ovn;vi<bct.vn-1;vi++) {
					hv2L[i][vi] = new int[bct.dn[vi]];
					for(int val=0;val<bct.dn[vi];val++) {
						litn++;
						hv2L[i][vi][val] = litn;
					}
				}
				hv2L[i][bct.vn-1] = new int[ bct.dn[bct.vn-1]*2-1];
				for(int val=0;val<hv2L[i][bct.vn-1].length;val++) {
					litn++;
					hv2L[i][bct.vn-1][val] = litn;
				}			
			}
			// Exact count: one at-least-one clause per hidden vertex, plus one support clause per
			// value on each side of every edge, so every slot is filled.
			int cln = bct.vn-bct.ovn;
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				cln += bct.dn[vi];
				cln += bct.dn[y];
			}
			bctClause[i] = new int[cln][];
			cln = 0;
			for(int vi=bct.ovn;vi<bct.vn;vi++) {
				bctClause[i][cln] = new int[bct.dn[vi]];	
				for(int val=0;val<bct.dn[vi];val++) {
					bctClause[i][cln][val] = hv2L[i][vi][val];
				}
				cln++;
			}
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				for(int val=0;val<bct.dn[vi];val++) {
					int l = hv2L[i][vi][val];
					int sn = bct.sup1n[vi][val];
					int[] ss = bct.sup1[vi][val];
					bctClause[i][cln] = new int[sn+1];
					bctClause[i][cln][sn] = -l;
					for(int s=0;s<sn;s++) {
						int b = ss[s];
						int lb = hv2L[i][y][b];
						bctClause[i][cln][s] = lb;
					}
					cln++;
				}
				
				for(int val=0;val<bct.dn[y];val++) {
					int l = hv2L[i][y][val];
					int sn = bct.sup2n[vi][val];
					int[] sup = bct.sup2[vi][val];
					bctClause[i][cln] = new int[sn+1];
					bctClause[i][cln][sn] = -l;
					for(int s=0;s<sn;s++) {
						int b = sup[s];
						int lb = hv2L[i][vi][b];
						bctClause[i][cln][s] = lb;
					}
					cln++;
				}
			}
		}
		clausen = domClausen;
		for(int i=0;i<cn;i++) {
			clausen += bctClause[i].length;
		}
		clause = new int[clausen][];
		clausen = 0;
		
		for(int i=0;i<domClausen;i++) {
			clause[clausen] = domClause[i];
			clausen++;
		}
		
		for(int i=0;i<cn;i++) {
			for(int j=0;j<bctClause[i].length;j++) {
				clause[clausen] = bctClause[i][j];
				clausen++;
			}
		}
	}
		
		
	
	/**
	 * Support encoding with sequential at-most-one hidden domains from hdomDirect. The clause list
	 * places each constraint's support clauses right before its hidden domain clauses, and the
	 * file is written at the end.
	 */
	public void support1(Constraint[] cs,int cn) {
		hdomDirect(cs,cn);
			
			bctClause = new int[cn][][];
			for(int i=0;i<cn;i++) {
				BCT bct = cs[i].bct;
				// Exact count of support clauses: one per value on each side of every edge.
				int cln = 0;
				for(int vi=0;vi<bct.vn-1;vi++) {
					int y =  bct.pre[vi];
					cln += bct.dn[vi];
					cln += bct.dn[y];
				}
				bctClause[i] = new int[cln][];
				cln = 0;
				for(int vi=0;vi<bct.vn-1;vi++) {
					int y =  bct.pre[vi];
					for(int val=0;val<bct.dn[vi];val++) {
						int l = hv2L[i][vi][val];
						int sn = bct.sup1n[vi][val];
						int[] ss = bct.sup1[vi][val];
						bctClause[i][cln] = new int[sn+1];
						bctClause[i][cln][sn] = -l;
						for(int s=0;s<sn;s++) {
							int b = ss[s];
							int lb = hv2L[i][y][b];
							bctClause[i][cln][s] = lb;
						}
						cln++;
					}
					
					for(int val=0;val<bct.dn[y];val++) {
						int l = hv2L[i][y][val];
						int sn = bct.sup2n[vi][val];
						int[] sup = bct.sup2[vi][val];
						bctClause[i][cln] = new int[sn+1];
						bctClause[i][cln][sn] = -l;
						for(int s=0;s<sn;s++) {
							int b = sup[s];
							int lb = hv2L[i][vi][b];
							bctClause[i][cln][s] = lb;
						}
						cln++;
					}
				}
			}
			
		
		clausen = domClausen;
		for(int i=0;i<cn;i++) {
			clausen += bctClause[i].length;
			clausen += hdomClausen[i];
		}
		clause = new int[clausen][];
		clausen = 0;
		
		for(int i=0;i<domClausen;i++) {
			clause[clausen] = domClause[i];
			clausen++;
		}
		
		for(int i=0;i<cn;i++) {
			for(int j=0;j<bctClause[i].length;j++) {
				clause[clausen] = bctClause[i][j];
				clausen++;
			}
			for(int j=0;j<hdomClausen[i];j++) {
				clause[clausen] = hdomClause[i][j];
				clausen++;
			}
		}
		output();
	}
	
	
	
	/**
	 * Direct encoding of constraints: hidden vertices get one literal per value and an
	 * at-least-one clause, and every unsupported value pair along a tree edge becomes a binary
	 * conflict clause. Writes the file at the end.
	 */
	public void direct(Constraint[] cs,int cn) {
		hv2L = new int[cn][][];
		bctClause = new int[cn][][];
		for(int i=0;i<cn;i++) {
			BCT bct = cs[i].bct;
			hv2L[i] = new int[bct.vn][];
			for(int vi=0;vi<bct.ovn;vi++) {
				int id = cs[i].scp[vi].id;
				hv2L[i][vi] = v2L[id];				
			}
			
			int maxd = bct.dn[0];
			for(int vi=0;vi<bct.vn;vi++) {
				if(maxd<bct.dn[vi]) maxd = bct.dn[vi];
			}
			// dT stamps parent values with a fresh T per child value, so earlier marks need no
			// clearing; maxd is this constraint's largest domain.
			int T=1;
			int[] dT = new int[maxd];
			Arrays.fill(dT,0);
			
			for(int vi=bct.ovn;vi<bct.vn;vi++) {
				hv2L[i][vi] = new int[bct.dn[vi]];
				for(int val=0;val<bct.dn[vi];val++) {
					litn++;
					hv2L[i][vi][val] = litn;
				}
			}
			
			// Exact count: one at-least-one clause per hidden vertex plus dn[y]-sn conflicts per
			// child value, which holds when each support list has no duplicates.
			int cln = bct.vn-bct.ovn;
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				for(int val=0;val<bct.dn[vi];val++) {
					int l = hv2L[i][vi][val];
					int sn = bct.sup1n[vi][val];
					int[] ss = bct.sup1[vi][val];
					cln += bct.dn[y]-sn;
				}
			}
			bctClause[i] = new int[cln][];
			cln = 0;
			for(int vi=bct.ovn;vi<bct.vn;vi++) {
				bctClause[i][cln] = new int[bct.dn[vi]];
				for(int val=0;val<bct.dn[vi];val++) {
					bctClause[i][cln][val] = hv2L[i][vi][val];
				}
				cln++;
			}
			
			
			for(int vi=0;vi<bct.vn-1;vi++) {
				int y =  bct.pre[vi];
				for(int val=0;val<bct.dn[vi];val++) {
					int l = hv2L[i][vi][val];
					int sn = bct.sup1n[vi][val];
					int[] ss = bct.sup1[vi][val];
					T++;
					for(int s=0;s<sn;s++) {
						int b = ss[s];
						dT[b]=T;
					}
					for(int b=0;b<bct.dn[y];b++) {
						if(dT[b]!=T) {
							int lb = hv2L[i][y][b];
							bctClause[i][cln] = new int[2];
							bctClause[i][cln][0] = -l;
							bctClause[i][cln][1] = -lb;
							cln++;
						}
					}					
				}
			}
		}
		clausen = domClausen;
		for(int i=0;i<cn;i++) {
			clausen += bctClause[i].length;
		}
		clause = new int[clausen][];
		clausen = 0;
		
		for(int i=0;i<domClausen;i++) {
			clause[clausen] = domClause[i];
			clausen++;
		}
		
		for(int i=0;i<cn;i++) {
			for(int j=0;j<bctClause[i].length;j++) {
				clause[clausen] = bctClause[i][j];
				clausen++;
			}
		}
		output();
	}
	
	// Writes the clauses in DIMACS CNF format.
	public void output() {
		System.out.println("output CNF file: "+graphFoldName );
		System.out.println("clausen: "+clausen+"   literaln: "+litn);
		int size =0;
		for(int i=0;i<clausen;i++) {
			size+=clause[i].length;
		}
		try {
			File file = new File(graphFoldName);
			// Creates the folder first; graphFoldName is built with a '/' by both constructors, so
			// it has a parent.
			file.getParentFile().mkdirs();
			FileWriter myWriter = new FileWriter(file);
			BufferedWriter bWriter = new BufferedWriter(myWriter);
			System.out.print("start:");
			// Header line: litn as the variable count and clausen as the clause count.
			myWriter.write("p cnf "+litn+" "+clausen+"\n");
			int per = clausen/10;
			// Every clause but the last ends with ' 0' and a newline; progress is printed about
			// every tenth of the clauses.
			for(int i=0;i<clausen-1;i++) {
				myWriter.write(Arrays.stream(clause[i]).mapToObj(Integer::toString).collect(Collectors.joining(" ")) + " 0\n");
				if(per>0 && i%per==0) System.out.print(i+">>>>>>"+String.format("%.2f",1.00*i/clausen));
			}
			// The last clause ends with '0' and no newline; the check skips this when there are no
			// clauses.
			if(clausen>0) {
				String s = "";
				for(int j=0;j<clause[clausen-1].length;j++) {
					s += clause[clausen-1][j] +" ";
				}
				myWriter.write(s+"0");
			}
			System.out.println(">>>>>>100%");
			
			bWriter.close();
			myWriter.close();
			System.out.println("Successfully wrote to the file.");
		    
		} 
		catch (IOException e) {
			// A write failure is printed here and not rethrown, so the method returns normally.
			System.out.println("An error occurred.");
			e.printStackTrace();
		}
	}
}
