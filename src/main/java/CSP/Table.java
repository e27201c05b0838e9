package CSP;

import java.util.Arrays;

import util.Kit;

public class Table {
	/**
	 * The constraint that created the table; its scope gives the domains.
	 */
	public Constraint dcs;
	public String key;
	/**
	 * Supports as value indexes of the scope's domains.
	 */
	public int[][] tuples;

	/**
	 * Keeps the first n tuples turned into value indexes, dropping those with a value outside its
	 * domain. Conflicts (positive false) are turned into the index tuples over the scope's domains
	 * that are not among them.
	 */
	public void initTuples(int[][] tuples,int n,boolean positive) {
		Variable[] scp=dcs.scp;
		int r=scp.length,tn=0;
		int[][] ts=new int[n][];
		for(int i=0;i<n;i++) {
			int[] t=new int[r];
			boolean ok=true;
			for(int j=0;j<r&&ok;j++) {
				t[j]=scp[j].dom.toIdx(tuples[i][j]);
				ok=t[j]>=0;
			}
			if(ok) ts[tn++]=t;
		}
		ts=Arrays.copyOf(ts,tn);
		if(positive) {
			this.tuples=ts;
			return;
		}
		Arrays.sort(ts,Kit.lexComparatorInt);
		// odometer over the domains, from all zeros
		int[] t=new int[r];
		int[][] sup=new int[10][];
		int sn=0;
		while(true) {
			if(Arrays.binarySearch(ts,t,Kit.lexComparatorInt)<0) {
				if(sn==sup.length) sup=Arrays.copyOf(sup,sn<<1);
				sup[sn++]=t.clone();
			}
			int j=r-1;
			while(j>=0&&t[j]==scp[j].dom.domSize-1) t[j--]=0;
			if(j<0) break;
			t[j]++;
		}
		this.tuples=Arrays.copyOf(sup,sn);
	}
}
