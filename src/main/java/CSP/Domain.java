/*
 * Keeps a variable's sorted values and tracks live value indices as a sparse set: the first size
 * entries of dom are live, and domPos gives each index's slot.
 */
package CSP;

import java.util.Arrays;

public class Domain {
	public int[] vals;
	public int domSize=0;
	public String type;// for identifying same domains
	public int[] dom;
	public int[] domPos;
	public int size=0;
	

	/**
	 * Values joined with dashes: Domain(1,3) gives "-1-2-3".
	 */
	void getType() {
		type="";
		for (int i = 0; i < domSize; i++) {
			type+="-"+vals[i];
		}
	}

	void initDom() {
		size=domSize;
		dom=new int[size];
		domPos=new int[size];
		for (int i = 0; i < size; i++) {
			dom[i]=i;
			domPos[i]=i;
		}
	}

	/**
	 * Swaps val with the last live index and does nothing if val is already removed: dom [0,1,2]
	 * with remove(0) becomes [2,1,0] with size 2.
	 */
	public void remove(int val) {
		int p=domPos[val];
		if(p<size) {
			size--;
			int moved=dom[size];
			dom[p]=moved;
			dom[size]=val;
			domPos[moved]=p;
			domPos[val]=size;
		}
	}
	
	/**
	 * Moves val to slot 0 as the only live index; an already removed val changes nothing.
	 */
	public void assign(int val) {
		int p=domPos[val];
		if(p<size) {
			size=1;
			int moved=dom[0];
			dom[p]=moved;
			dom[0]=val;
			domPos[moved]=p;
			domPos[val]=0;
		}
	}
	
	public boolean isVal(int val) {
		if(domPos[val]<size)return true;
		return false;
	}

	public Domain(int min, int max) {
		domSize=max-min+1;
		vals=new int[domSize];
		for (int i = 0; i < domSize; i++) {
			vals[i]=min+i;
		}
		initDom();
		getType();
	}
	
	public Domain(int size,int[] values) {
		domSize=size;
		vals=new int[domSize];
		for (int i = 0; i < domSize; i++) {
			vals[i]=values[i];
		}
		Arrays.sort(vals);
		initDom();
		getType();
	}

	/**
	 * Follows Arrays.binarySearch, so it is negative when val is absent.
	 */
	public int toIdx(int val) {
		return Arrays.binarySearch(vals, val);
	}
	
	public int toVal(int id) {
		return vals[id];
	}
	
	public int initSize() {
		return domSize;
	}
}
