package util;

import java.util.Arrays;

/**
 * Trie of int sequences, any int values, that gives each stored sequence a number. On the box a
 * caller holds, value is the last number add gave (-1 while empty); id is the number of the
 * sequence that ends at a box, -1 if none. Children are kept in keys order.
 */
public class Nodebox {
	public int value=-1;
	public boolean color=false;
	int id=-1;
	int[] keys;
	Nodebox[] next;
	int n=0;

	/**
	 * The child under k; with make set a missing one is inserted, the arrays doubling when full.
	 */
	Nodebox child(int k,boolean make) {
		int p=n==0?-1:Arrays.binarySearch(keys,0,n,k);
		if(p>=0) return next[p];
		if(!make) return null;
		p=-p-1;
		if(n==0) {
			keys=new int[2];
			next=new Nodebox[2];
		}else if(n==keys.length) {
			keys=Arrays.copyOf(keys,n<<1);
			next=Arrays.copyOf(next,n<<1);
		}
		System.arraycopy(keys,p,keys,p+1,n-p);
		System.arraycopy(next,p,next,p+1,n-p);
		keys[p]=k;
		next[p]=new Nodebox();
		n++;
		return next[p];
	}

	/**
	 * Box of t, made on the way when make is set; path, if given, gets the box of each prefix.
	 */
	Nodebox walk(int[] t,boolean make,Nodebox[] path) {
		Nodebox b=this;
		for(int i=0;i<t.length&&b!=null;i++) {
			b=b.child(t[i],make);
			if(path!=null) path[i]=b;
		}
		return b;
	}

	/**
	 * t's number; a sequence not yet stored gets the next one, from 0 on.
	 */
	public int add(int[] t) {
		Nodebox b=walk(t,true,null);
		if(b.id==-1) {
			value++;
			b.id=value;
		}
		return b.id;
	}

	/**
	 * t's number, or -1 when t is not stored.
	 */
	public int getValue(int[] t) {
		Nodebox b=walk(t,false,null);
		return b==null?-1:b.id;
	}

	/**
	 * t's number when t is stored; else t is stored under v and -1 comes back.
	 */
	public int MDDadd(int[] t,int v) {
		return MDDadd(t,v,null);
	}

	public int MDDadd(int[] t,int v,Nodebox[] path) {
		Nodebox b=walk(t,true,path);
		if(b.id!=-1) return b.id;
		b.id=v;
		return -1;
	}

	/**
	 * Every stored sequence, row i holding the one numbered i; the rows start n long and double.
	 */
	public int[][] getKeys(int n) {
		int[][] rows=collect(new int[Math.max(n,1)][],new int[8],0);
		int k=rows.length;
		while(k>0&&rows[k-1]==null) k--;
		return Arrays.copyOf(rows,k);
	}

	int[][] collect(int[][] rows,int[] t,int d) {
		if(id!=-1) {
			while(id>=rows.length) rows=Arrays.copyOf(rows,rows.length<<1);
			rows[id]=Arrays.copyOf(t,d);
		}
		if(d==t.length) t=Arrays.copyOf(t,d<<1);
		for(int i=0;i<n;i++) {
			t[d]=keys[i];
			rows=next[i].collect(rows,t,d+1);
		}
		return rows;
	}
}
