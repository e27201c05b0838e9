/*
 * Holds a constraint as positions, each tied to at most one later position pre[i] by two support
 * tables, and counts its solutions. The constructor reorders the AVE's variables by ave.tree() and
 * copies their domain sizes and supports into position-indexed arrays. check branches on positions
 * 0 to ovn-1 in order, and AC filters after each choice.
 */
package CSP;

public class BCT {
	
	public int[] dn;
	public int[][][] sup1;
	public int[][] sup1n;
	public int[][][] sup2;
	public int[][] sup2n;

	public int vn=0;
	public int ovn=0;
	public int hvn=0;
	public int[] pre=null;

	public BCT(AVE ave){
		vn=0;
		int[] order=ave.tree();
					
		for (int i = 0; i < order.length; i++) {
			int v=order[i];
			// Sparse-set swap: v takes slot vn and the displaced variable takes v's old slot, so
			// vdense begins with order.
			int vi=ave.vsparse[v];
			int y=ave.vdense[vn];
			ave.vdense[vn]=v;
			ave.vdense[vi]=y;
			ave.vsparse[v]=vn;
			ave.vsparse[y]=vi;
			vn++;
		}
		ovn=ave.dn.length-ave.ovn;
		hvn=vn-ovn;
		
		sup1=new int[vn][][];
		sup1n=new int[vn][];
		sup2=new int[vn][][];
		sup2n=new int[vn][];
		pre=new int[vn];
		dn=new int[vn];
		for (int i = 0; i < ave.vcur; i++) {
			int v=ave.vdense[i];
			dn[i]=ave.dn[v];
			for (int j = 0; j < ave.v2vn[v]; j++) {
				int nbr=ave.v2v[v][j];
				int nbrPos=ave.vsparse[nbr];
				// If several neighbours sit later, the last listed wins. sup1[i][a] lists the
				// values of pre[i] supporting value a of i; sup2[i][b] lists the values of i
				// supporting value b of pre[i].
				if(nbrPos>i) {
				int nbrIdx=ave.v2vi[v][j];
				int supIdx=ave.v2s[v][j];
				int nbrSupIdx=ave.v2s[nbr][nbrIdx];
				pre[i]=nbrPos;
				sup1[i]=ave.sups[supIdx];
				sup1n[i]=ave.supn[supIdx];
				sup2[i]=ave.sups[nbrSupIdx];
				sup2n[i]=ave.supn[nbrSupIdx];
				}
			}
		}
	}
	
	void check() {
		int level,varIdx;
		// The dom and domi sparse sets are shared by all levels, and only the sizes are copied per
		// level, so backtracking restores a domain by reading an earlier domn row.
		int[][] dom=new int[dn.length][];
		int[][] domi=new int[dn.length][];
		int[][] domn=new int[dn.length+1][dn.length];
		
		for (int i = 0; i < dn.length; i++) {
			domn[0][i]=dn[i];
			dom[i]=new int[dn[i]];
			domi[i]=new int[dn[i]];
			for (int j = 0; j < dn[i]; j++) {
				dom[i][j]=j;
				domi[i][j]=j;
			}
		}
		level=0;
		int sol=0;
		while(level>=0) {
			for (int i = 0; i < dn.length; i++)
				domn[level+1][i]=domn[level][i];
			varIdx=level;
			level++;
			boolean ok=true;
			if(domn[level][varIdx]>=1) {
				domn[level][varIdx]=1;
				ok=AC(dom,domi,domn[level],level);
			}
			if(ok&&varIdx==ovn-1) {
				sol++;
				ok=false;
			}
			// Keeping size 1 had chosen dom[varIdx][0]. On failure that value is swapped past the
			// shrunken parent-row size, so the next value sits at slot 0, and levels whose domains
			// have emptied keep popping.
			if(!ok) {
				level--;
				domn[level][varIdx]--;
				int first=dom[varIdx][0];
				int second=dom[varIdx][domn[level][varIdx]];
				dom[varIdx][0]=second;
				dom[varIdx][domn[level][varIdx]]=first;
				domi[varIdx][second]=0;
				domi[varIdx][first]=domn[level][varIdx];

				while(domn[level][varIdx]==0&&--level>=0) {
					varIdx=level;
					domn[level][varIdx]--;
					first=dom[varIdx][0];
					second=dom[varIdx][domn[level][varIdx]];
					dom[varIdx][0]=second;
					dom[varIdx][domn[level][varIdx]]=first;
					domi[varIdx][second]=0;
					domi[varIdx][first]=domn[level][varIdx];
				}
			}
		}
		System.out.println("sol= "+sol);
	}

	boolean AC(int[][] dom,int[][] domi,int[] domn,int level) {
		// The first sweep prunes pre[var] against var from the just-assigned position upward, and
		// the second sweep prunes each var against pre[var] back down. Positions below level-1 are
		// already assigned and are skipped.
		for (int var = level-1; var < vn-1; var++) {
			int[][] sup=sup2[var];
			int[] sn=sup2n[var];
			int other=pre[var];
			// Scanning downward means a removal swaps in a value from a higher slot that was
			// already checked: with size 3, removing slot 1 brings in the old slot 2.
			for (int valIdx = domn[other]-1; valIdx >=0; valIdx--) {
				int val=dom[other][valIdx];
				boolean ok=false;
				for (int j = 0; j < sn[val]; j++) {
					int supVal=sup[val][j];
					if(domi[var][supVal]<domn[var]) {
						ok=true;
						break;
					}
				}
				if(!ok) {
					if(domn[other]==1)return false;
					domn[other]--;
					int swapVal=dom[other][domn[other]];
					dom[other][domn[other]]=val;
					dom[other][valIdx]=swapVal;
					domi[other][val]=domn[other];
					domi[other][swapVal]=valIdx;
				}
			}
		}
		for (int var = vn-2; var >= level-1; var--) {
			int other=pre[var];
			int[][] sup=sup1[var];
			int[] sn=sup1n[var];
			for (int valIdx = domn[var]-1; valIdx >=0; valIdx--) {
				int val=dom[var][valIdx];
				boolean ok=false;
				for (int j = 0; j < sn[val]; j++) {
					int supVal=sup[val][j];
					if(domi[other][supVal]<domn[other]) {
						ok=true;
						break;
					}
				}
				if(!ok) {
					if(domn[var]==1)return false;
					domn[var]--;
					int swapVal=dom[var][domn[var]];
					dom[var][domn[var]]=val;
					dom[var][valIdx]=swapVal;
					domi[var][val]=domn[var];
					domi[var][swapVal]=valIdx;
				}
			}
		}
		return true;
	}
}
