/*
 * Compresses a network of binary constraints over integer variables with finite domains and counts
 * its solutions. Each variable x has a domain size dn[x], neighbors v2v[x], table indexes v2s[x]
 * and back positions v2vi[x]; table sups[s][a], with count supn[s][a], lists the neighbor values
 * compatible with value a. The reduction entry points build this graph on first use, then remove
 * variables with one or two neighbors, fold a neighbor into a pair-valued variable, re-encode a
 * variable through its small neighbors and collapse values with equal support lists, rewriting
 * both sides of every touched table. Live variables form a sparse set in vdense/vsparse, scratch
 * arrays are shared by all steps, and tree and check peel leaves to order variables for counting.
 */
package CSP;

import java.util.Arrays;

public class AVE {
   /**
    * Domain size of each variable: indexes below ovn are the original variables, the rest are the
    * auxiliary ones taken from vd. Reduction steps rewrite entries in place.
    */
   public int dn[];
   int avn=0;
   int dvn=0;

   /**
    * Number of valid neighbors of each variable; only the first v2vn[x] entries of the three
    * arrays below are meaningful.
    */
   public int v2vn[];
   /**
    * v2v[x][j] is the j-th neighbor of x, v2s[x][j] the index in sups/supn of x's table toward it,
    * and v2vi[x][j] the position of x in that neighbor's lists, so v2s[v2v[x][j]][v2vi[x][j]] is
    * the reverse table of the same edge.
    */
   public int v2v[][];
   public int v2s[][];
   public int v2vi[][];

   /**
    * sups[s][a] holds the values of the other endpoint compatible with value a on the owning side
    * of table s; supn[s][a] says how many leading entries are valid, so a row may be longer than
    * its count.
    */
   public int[][][] sups;
   public int[][] supn;
   /**
    * Per value, nonzero when the value starts a new class in dense order; the number is a level
    * carried from one computeKey pass to the next, and key clears marks whose level reaches its
    * limit.
    */
   int difL[];
   /**
    * dense/sparse hold a permutation of the current variable's values and its inverse; the key
    * routines use dense as the current class order, reconstruct uses the pair as a sparse set.
    */
   int dense[] = null;
   int sparse[];
   /**
    * Class id of each value from the last computeKey or key call.
    */
   int keys[];
   /**
    * Last dense position at which a value of each class was met during computeKey's level pass.
    */
   int keyLast[];
   /**
    * General scratch rows; callers copy results out with Arrays.copyOf before the next routine
    * overwrites them.
    */
   int buff[] = null;
   int buff1[] = null;

   int keyn[];
   /**
    * Highest class id from the last computeKey or key call, so the class count is keyNum+1.
    */
   int keyNum=0;

   int cur=0;
   /**
    * levelDif[r] is the latest dense position at which an old boundary of level r-1 was passed
    * during computeKey's second walk.
    */
   int levelDif[];
   /**
    * valT[i]==T marks index i in the current pass; incrementing T drops every mark at once, so T
    * must stay above all stored stamps, which holds because it returns to 1 only when valT is
    * freshly allocated.
    */
   int valT[];
   int T=1;
   /**
    * Stack slot of the bucket created for a given support value in the segment computeKey is
    * splitting.
    */
   int valp[];

   /**
    * Stack of segments [start, end or bucket size, depth] for computeKey's iterative refinement;
    * parn is its height.
    */
   int par[][] = null;
   int parn=0;
   int maxL=0;


   /**
    * Number of original variables; any index at or above it is auxiliary.
    */
   public int ovn=0;
   /**
    * Scratch sized to the variable count: reduce keeps neighbor positions sorted by domain size in
    * order, and the merge routines assemble x's new neighbor, back-position and table lists in
    * order, orderi and orders before copying them.
    */
   int order[];
   int orderi[];
   int orders[];
   /**
    * During mergeTwoVar, slot of each neighbor of x in the new list, or -1 for variables not
    * adjacent to x.
    */
   int varT[];
   int TT=1;

   /**
    * Sparse set of live variables: vdense[0..vcur) are live and vsparse is the inverse, so
    * vsparse[i]>=vcur means i has been removed; removal swaps the variable with the last live one.
    */
   public int vdense[];
   public int vsparse[];

   /**
    * Adopts caller-built adjacency and table arrays by reference, so every later rewrite lands in
    * the caller's arrays. Scratch length m is the largest domain plus the original count and
    * arity; for example domains up to 10 with 8 originals and arity 2 give m=20.
    */
   public void init(int dn[], int vd[], int v2v[][], int v2vi[][], int v2s[][], int v2vn[], int[][][] sups, int[][] supn, int arity) {
      int vn = dn.length + vd.length;

      this.dn = new int[vn];
      this.v2s=v2s;
      this.v2vn = v2vn;
      this.v2v=v2v;
      this.v2vi = v2vi;

      varT=new int[vn];
      order = new int[vn];
      orderi = new int[vn];
      orders = new int[vn];
      for(int i=0;i<dn.length;i++) this.dn[i]=dn[i];
      for(int i=0;i<vd.length;i++) this.dn[i+dn.length] = vd[i];

      this.supn = supn;
      this.sups = sups;
      ovn=dn.length;
   
      int maxD=0;
      for(int i=0;i<this.dn.length;i++) if(this.dn[i]>maxD) maxD=this.dn[i];
      int m=maxD + dn.length + arity;
      // Scratch survives between calls and is reallocated only when too short; T is reset to 1
      // only then, since fresh valT is all zero and a reset T could otherwise equal stale stamps.
      if(dense==null || dense.length<m) {
         dense = new int[m];
         sparse = new int[m];
         buff = new int[m];
         buff1 = new int[m];
         par = new int[m][3];
         keyn = new int[m];
         keys = new int[m];
         difL = new int[m];
         levelDif = new int[m];
         keyLast = new int[m];
         valT = new int[m];
         valp = new int[m];
         T=1;
      }
      vdense = new int[this.dn.length]; 
      vsparse = new int[this.dn.length]; 
      vcur=this.dn.length;
      // Every variable, original or auxiliary, starts live in identity order.
      for(int i=0;i<this.dn.length;i++) {
         vdense[i]=i;
         vsparse[i]=i;
      }
   }
   /**
    * Builds a fixed graph over the originals plus one auxiliary per pair: variable i belongs to
    * pair x=i>>1, pair x owns tables 6x..6x+5, and auxiliary x hangs off odd variable 2x+1. With 5
    * originals, edges 0–1 use tables 0/3, 1–2 use 4/1, 2–3 use 6/9, 3–4 use 10/7, and auxiliaries
    * 5 and 6 join 1 and 3 through tables 2/5 and 8/11. The remaining setup matches the other init.
    */
   public void init(int dn[], int vd[], int[][][] sups, int[][] supn, int arity) {
      int vn = dn.length + vd.length;

      this.dn = new int[vn];
      this.v2s=new int[vn][];
      this.v2vn = new int[vn];
      this.v2v=new int[vn][];
      this.v2vi = new int[vn][];

      varT=new int[vn];
      order = new int[vn];
      orderi = new int[vn];
      orders = new int[vn];
      for(int i=0;i<dn.length;i++) {
         this.dn[i]=dn[i];
         int x=i>>1;
         if(i==0) {
            v2vn[i]=1;
            v2v[i] = new int[1];
            v2s[i] = new int[1];
            v2vi[i] = new int[1];
            v2v[i][0]=i+1;
            v2s[i][0]=6*x;
            v2vi[i][0]=0;
         } else 
         if(i==dn.length-1){
            v2vn[i]=1;
            v2v[i] = new int[1];
            v2s[i] = new int[1];
            v2vi[i] = new int[1];
            v2v[i][0]=i-1;
            v2s[i][0]=6*(x-1)+1;
            v2vi[i][0]=1;
         } else 
         if(i==x<<1) {
            v2vn[i]=2;
            v2v[i] = new int[2];
            v2s[i] = new int[2];
            v2vi[i] = new int[2];
            v2s[i][0]=6*x;
            v2s[i][1]=6*(x-1)+1;
            v2v[i][0]=i+1;
            v2v[i][1]=i-1;
            v2vi[i][0]=0;
            v2vi[i][1]=1;


         } else {
            v2vn[i]=3;
            v2v[i] = new int[3];
            v2s[i] = new int[3];
            v2vi[i] = new int[3];
            v2s[i][0]=6*x+3;
            v2s[i][1]=6*x+4;
            v2s[i][2]=6*x+5;
            v2v[i][0]=i-1;
            v2v[i][1]=i+1;
            v2v[i][2]=x+dn.length;
            v2vi[i][0]=0;
            // The odd variable just before the last sits at position 0 of the last variable's
            // single-entry list, not at position 1.
            if(i==dn.length-2) v2vi[i][1]=0; else v2vi[i][1]=1;
            v2vi[i][2]=0;
         }
      }
      // Auxiliary variable i is a leaf whose only neighbor is original 2i+1, where it occupies
      // slot 2.
      for(int i=0;i<vd.length;i++) {
         this.dn[i+dn.length] = vd[i];
         v2vn[i+dn.length]=1;
         v2v[i+dn.length] = new int[1];
         v2s[i+dn.length] = new int[1];
         v2vi[i+dn.length] = new int[1];
         v2v[i+dn.length][0]=(i<<1)+1;
         v2s[i+dn.length][0]=6*i+2;
         v2vi[i+dn.length][0]=2;
      }

      this.supn = supn;
      this.sups = sups;
      ovn=dn.length;
   
      int maxD=0;
      for(int i=0;i<this.dn.length;i++) if(this.dn[i]>maxD) maxD=this.dn[i];
      int m=maxD + dn.length + arity;
      if(dense==null || dense.length<m) {
         dense = new int[m];
         sparse = new int[m];
         buff = new int[m];
         buff1 = new int[m];
         par = new int[m][3];
         keyn = new int[m];
         keys = new int[m];
         difL = new int[m];
         levelDif = new int[m];
         keyLast = new int[m];
         valT = new int[m];
         valp = new int[m];
         T=1;
      }
      vdense = new int[this.dn.length]; 
      vsparse = new int[this.dn.length]; 
      vcur=this.dn.length;
      for(int i=0;i<this.dn.length;i++) {
         vdense[i]=i;
         vsparse[i]=i;
      }
   }
   public int vcur=0;
   public int vsize[];
   /**
    * Stores, for each live variable from the last index down to 1, the sum of its neighbors'
    * domain sizes; variable 0 and removed variables keep 0. The array is allocated once and zeroed
    * on every call.
    */
   void initVSize() {
      if(vsize==null) vsize = new int[vdense.length];
      Arrays.fill(vsize,0);
      for(int i=dn.length-1;i>0;i--) {
         if(vsparse[i]>=vcur) continue;
         int d1=0;
         for(int j=0;j<v2vn[i];j++) {
            d1 += dn[v2v[i][j]];
         }
         vsize[i]=d1;
      }
   }
   /**
    * Returns the smaller argument when both are below 64, otherwise their product in long
    * arithmetic; size(10,5) is 5 and size(100,3) is 300.
    */
   long size(int x, int y) {
      long size=1;
      if(x<64 && y<64) {
         size=x;
         if(y<x) size=y;
      } else size=1L*x*y;
      return size;
   }
   /**
    * Bypasses each live variable with exactly two neighbors when the summed support counts over
    * its values are at least the summed per-value products; a value with 2 and 3 supports adds 5
    * to size1 and 6 to size2.
    */
   void apply_Rule2() {
      for(int i=dn.length-1;i>0;i--) {
         if(vsparse[i]>=vcur || v2vn[i]!=2) continue;
         int ys=v2s[i][0], zs=v2s[i][1];
         long size1=0, size2=0;
         for(int val=0;val<dn[i];val++) {
            size1 += (supn[ys][val]+supn[zs][val]);
            size2 += (supn[ys][val]*supn[zs][val]);
         }
         if(size1>=size2) removeTwoVar(i);
      }
   }

   /**
    * Builds the chain graph on the first call, then runs reduce on each live original in a forward
    * sweep and again backward; the loops stop at the caller's dn.length, so auxiliary variables
    * are not reduced.
    */
   public void nfaReduction(int dn[], int vd[], int[][][] sups, int[][] supn, int arity) {
      if(v2v==null) init(dn, vd, sups, supn, arity);
      for(int i=0;i<dn.length;i++) {
         if(vsparse[i]>=vcur) continue;
         reduce(i);
      }
      for(int i=dn.length-1;i>=0;i--) {
         if(vsparse[i]>=vcur) continue;
         reduce(i);
      }
   }
   /**
    * Runs fixed passes over the live originals: drop one-neighbor variables other than 0, bypass
    * cheap two-neighbor variables, reduce all, bypass again, merge neighboring originals while it
    * pays, reduce again and bypass once more. Each pass reads the graph left by the previous ones.
    */
   public void mddReduction(int dn[], int vd[], int[][][] sups, int[][] supn, int arity) {
      if(v2v==null) init(dn, vd, sups, supn, arity);
      for(int i=dn.length-1;i>0;i--) {
         if(vsparse[i]>=vcur || v2vn[i]!=1) continue;
         removeSingleVar(i);
      }
      for(int i=dn.length-1;i>0;i--) {
         if(vsparse[i]>=vcur || v2vn[i]!=2) continue;
         int y=v2v[i][0], z=v2v[i][1];
         // Bypassing i swaps tables of about dn[i]*(dn[y]+dn[z]) entries for one of up to
         // dn[y]*dn[z]; with dn[i]=4, dn[y]=3, dn[z]=5 that is 32 against 15, so i is removed.
         long size1 = 1L*this.dn[i]*(this.dn[y]+this.dn[z]);
         long size2 = 1L*this.dn[y]*this.dn[z];
         if(size1>=size2) removeTwoVar(i);
      }
      for(int i=dn.length-1;i>=0;i--) {
         if(vsparse[i]>=vcur) continue;
         reduce(i);
      }
      for(int i=dn.length-1;i>0;i--) {
         if(vsparse[i]>=vcur || v2vn[i]!=2) continue;
         int y=v2v[i][0], z=v2v[i][1];
         long size1 = 1L*this.dn[i]*(this.dn[y]+this.dn[z]);
         long size2 = 1L*this.dn[y]*this.dn[z];
         if(size1>=size2) removeTwoVar(i);
      }
      // Repeats both sweeps while either performed a merge; after a merge the scan of that
      // variable stops because its neighbor lists were rebuilt.
      boolean f=true;
      while(f) {
         f=false;
         for(int i=dn.length-1;i>0;i--) {
            if(vsparse[i]>=vcur) continue;
            // d1 sums the domain sizes of i's neighbors, a measure of how many table rows i's
            // tables span.
            int d1=0;
            for(int j=0;j<v2vn[i];j++) {
               d1 += this.dn[v2v[i][j]];
            }
            for(int j=0;j<v2vn[i];j++) {
               int y = v2v[i][j];
               int ys = v2s[i][j];
               int s1n[]=supn[ys];
               int d2=0;
               int d=0;
               // Only original variables are folded into i; auxiliary neighbors are skipped.
               if(y<dn.length) {
                  for(int k=0;k<v2vn[y];k++) d2 += this.dn[v2v[y][k]];
                  for(int a=0;a<this.dn[i];a++) d += s1n[a];
                  // size1 estimates the table entries touching i and y now and size2 those of the
                  // merged variable, whose domain is d, the number of compatible pairs on the
                  // edge. With dn[i]=3, dn[y]=4, d1=9, d2=5: size1=15+8+12=35, so d=5 gives
                  // size2=35 and merges, while d=6 gives 42 and does not.
                  long size1 = 1L*(d1-this.dn[y])*this.dn[i]+1L*(d2-this.dn[i])*this.dn[y]+1L*this.dn[i]*this.dn[y];
                  long size2 = 1L*(d1+d2-this.dn[y]-this.dn[i])*d;
                  if(size2<=size1) {
                     mergeTwoVar1(i,j);
                     f=true;
                     break;
                  }
               }
            }
         }
         // Same test sweeping upward, so low-index variables also get to absorb a neighbor.
         for(int i=0;i<dn.length;i++) {
            if(vsparse[i]>=vcur) continue;
            int d1=0;
            for(int j=0;j<v2vn[i];j++) d1 += this.dn[v2v[i][j]];
            for(int j=0;j<v2vn[i];j++) {
               int y=v2v[i][j];
               int ys=v2s[i][j];
               int s1n[]=supn[ys];
               int d2=0;
               int d=0;
               if(y<dn.length) {
                  for(int k=0;k<v2vn[y];k++) d2 += this.dn[v2v[y][k]];
                  for(int a=0;a<this.dn[i];a++) d += s1n[a];
                  long size1 = 1L*(d1-this.dn[y])*this.dn[i]+1L*(d2-this.dn[i])*this.dn[y]+1L*this.dn[i]*this.dn[y];
                  long size2 = 1L*(d1+d2-this.dn[y]-this.dn[i])*d;
                  if(size2<=size1) {
                     f=true;
                     mergeTwoVar1(i,j);
                     break;
                  }
               }
            }
         }
      }

      for(int i=dn.length-1;i>=0;i--) {
         if(vsparse[i]>=vcur) continue;
         reduce(i);
      }
      for(int i=dn.length-1;i>0;i--) {
         if(vsparse[i]>=vcur || v2vn[i]!=2) continue;
         int y=v2v[i][0], z=v2v[i][1];
         long size1 = 1L*this.dn[i]*(this.dn[y]+this.dn[z]);
         long size2 = 1L*this.dn[y]*this.dn[z];
         if(size1>=size2) removeTwoVar(i);
      }
   }
   /**
    * Shrinks x's domain in two ways. When the product of all but its largest neighbor's domains is
    * below dn[x], reconstruct2 re-encodes x as tuples over those neighbors. Then values are
    * partitioned by their support lists table by table through computeKey and key, and whenever
    * fewer classes than values result, merge rewrites every table of x over class ids.
    */
   void reduce(int x) {
      int n= v2vn[x], m=0;
      // Selection sort of neighbor positions by ascending neighbor domain into order[0..n); the
      // strict comparison keeps the earlier position on ties.
      for(int i=0;i<v2vn[x];i++) order[i]=i;
      while(m<n) {
         int min=Integer.MAX_VALUE, vi=-1;
         for(int i=m;i<n;i++) {
            int j=order[i];
            int v=v2v[x][j];
            if(dn[v]<min) {
               min=dn[v]; vi=i;
            }
         }
         int j=order[vi];
         order[vi]=order[m];
         order[m]=j;
         m++;
      }
      // Product of the n-1 smallest neighbor domains, stopping once it exceeds dn[x]; sorted
      // domains 2, 3, 7 with dn[x]=10 give prod 6, which triggers re-encoding.
      long prod=1;
      for(int i=0;i<n-1;i++) {
         int j=order[i];
         int y=v2v[x][j];
         int d=dn[y];
         prod*=d;
         if(prod>dn[x]) break;
      }
      // Reached only when the small neighbors admit fewer tuples than x has values, and the new
      // domain never exceeds prod, so dn[x] strictly drops.
      if(prod<dn[x]) {
         reconstruct2(x,order,(int)prod);
      }
      // Start from identity order with all values in one class: only value 0 carries a boundary
      // mark.
      for(int j=0; j<dn[x]; j++) {
         dense[j]=j;
         difL[j]=0;
      }
      difL[0]=1;
      // Refines by the tables toward order[n-2] down to order[0], leaving out the largest
      // neighbor; the level limit grows from 1 to n-1.
      for(int i=n-2;i>=0;i--) {
         int j=order[i];
         int s=v2s[x][j];
         computeKey(x, dn[x], sups[s], supn[s], n-1-i);
      }
      key(dn[x],n-1);
      // If some values share a class, each table of x is rebuilt over classes and dn[x] becomes
      // the class count.
      if(dn[x]!=keyNum+1) {
         for(int i=0;i<v2vn[x];i++) {
            int y=v2v[x][i];
            int xs=v2s[x][i];
            int yi=v2vi[x][i];
            int ys=v2s[y][yi];
            merge(dn[y],sups[xs],sups[ys],supn[xs], supn[ys]);
         }
         dn[x]=keyNum+1;
      }
      // Further passes feed the tables toward order[n-1] down to order[1], each with level limit
      // n-1 and another collapse when classes coincide.
      for(int k=n-2;k>=0;k--) {
         int j=order[k+1];
         int s=v2s[x][j];
         computeKey(x, dn[x], sups[s], supn[s], n-1);
         key(dn[x],n-1);
         if(dn[x]!=keyNum+1) {
            for(int i=0;i<v2vn[x];i++) {
               int y=v2v[x][i];
               int xs=v2s[x][i];
               int yi=v2vi[x][i];
               int ys=v2s[y][yi];
               merge(dn[y],sups[xs],sups[ys],supn[xs], supn[ys]);
            }
            dn[x]=keyNum+1;
         }
      }
   }
   /**
    * Performs only the neighbor sort and tuple re-encoding of reduce, with no value merging.
    */
   void reduce1(int x) {
      int n= v2vn[x], m=0;
      for(int i=0;i<v2vn[x];i++) order[i]=i;
      while(m<n) {
         int min=Integer.MAX_VALUE, vi=-1;
         for(int i=m;i<n;i++) {
            int j=order[i];
            int v=v2v[x][j];
            if(dn[v]<min) {
               min=dn[v]; vi=i;
            }
         }
         int j=order[vi];
         order[vi]=order[m];
         order[m]=j;
         m++;
      }
      long prod=1;
      for(int i=0;i<n-1;i++) {
         int j=order[i];
         int y=v2v[x][j];
         int d=dn[y];
         prod*=d;
         if(prod>dn[x]) break;
      }
      if(prod<dn[x]) {
         reconstruct2(x,order,(int)prod);
      }
   }
   /**
    * Re-encodes x by enumerating tuples t over its first rn sorted neighbors with an odometer. For
    * each tuple, dense/sparse keep the x values supported by all digits so far, with cur[i+1] the
    * count after digit i, and their supports toward the last neighbor are unioned; a tuple with a
    * nonempty union becomes a new value whose table toward small neighbor i holds just t[i]. Both
    * sides of each table are then rebuilt and dn[x] becomes the number of kept tuples.
    */
   void reconstruct(int x, int order[], int prod) {
      int j=order[v2vn[x]-1];
      int rn=v2vn[x]-1;
      int xs=v2s[x][j];
      int cur[]=new int[rn+1];
      int d[]=new int[rn+1];
      int nsn[]=new int[prod];
      int ns[][]=new int[prod][];
      int a=0;
      int t[]=new int[rn];
      int os[][][]=new int[rn+1][][];
      int osn[][]=new int[rn+1][];
      int os1[][][]=new int[rn+1][][];
      int os1n[][]=new int[rn+1][];
      Arrays.fill(t,0);
      for(int i=0;i<dn[x];i++) { dense[i]=i; sparse[i]=i;}
      cur[0]=dn[x];
      for(int i=0;i<rn;i++) {
         int k=order[i];
         int z=v2v[x][k];
         int zi=v2vi[x][k];
         int zs=v2s[z][zi];
         int n=0;
         os[i]=sups[zs]; osn[i]=supn[zs];
         os1[i]=new int[prod][1];
         os1n[i] = new int[prod];
         d[i]=dn[z];
         // Intersection for the all-zero tuple: each value supported by digit 0 of neighbor i is
         // swapped into the front part, giving the prefix counts cur[1..rn].
         for(int r=0;r<osn[i][0];r++) {
            int b=os[i][0][r];
            int bi=sparse[b];
            if(bi<cur[i]) {
               int c=dense[n];
               dense[n]=b;
               dense[bi]=c;
               sparse[b]=n;
               sparse[c]=bi;
               n++;
            }
         }
         cur[i+1]=n;
      }
      os[rn]=sups[xs]; osn[rn]=supn[xs]; os1[rn]=ns; os1n[rn]=nsn;
      int xd=0;
      while(xd<prod) {
         int r=rn-1;
         int n=0;
         // Fresh mark so the union of last-neighbor supports keeps each value once.
         T++;
         for(int i=0;i<cur[rn];i++) {
            int b=dense[i];
            int[] sup=sups[xs][b];
            int sn=supn[xs][b];
            for(int k=0;k<sn;k++) {
               int c=sup[k];
               if(valT[c]!=T) {
                  buff[n]=c;
                  valT[c]=T;
                  n++;
               }
            }
         }
         if(n!=0) {
            ns[a]=Arrays.copyOf(buff,n);
            nsn[a]=n;
            for(int i=0;i<rn;i++) {
               os1[i][a][0]=t[i];
               os1n[i][a]=1;
            }
            a++;
         }
         xd++;
         if(xd==prod) break;
         // Odometer step: trailing digits at their maximum reset to 0 and the first lower digit is
         // incremented.
         while(t[r]==d[r]-1) {
            t[r]=0; r--;
         }
         t[r]++;

         // Recomputes the intersections from the changed digit r onward, each limited to the
         // values left by the earlier digits.
         for(int i=r;i<rn;i++) {
            int val=t[i];
            n=0;
            for(int k=0;k<osn[i][val];k++) {
               int b=os[i][val][k];
               int bi=sparse[b];
               if(bi<cur[i]) {
                  int c=dense[n];
                  dense[n]=b;
                  dense[bi]=c;
                  sparse[b]=n;
                  sparse[c]=bi;
                  n++;
               }
            }
            cur[i+1]=n;
         }
      }
      xd=a;
      // For each neighbor, counts then fills its side from the new x-side rows, then installs
      // those rows as x's table.
      for(int i=0;i<=rn;i++) {
         int k=order[i];
         int z=v2v[x][k];
         int zi=v2vi[x][k];
         int zs=v2s[z][zi];
         int zd=dn[z];
         int ks=v2s[x][k];
         int s[][]=sups[zs];
         int sn[]=supn[zs];
         int s1[][]=os1[i];
         int s1n[]=os1n[i];
         for(a=0;a<zd;a++) sn[a]=0;
         for(a=0;a<xd;a++) {
            for(k=0;k<s1n[a];k++) {
               int b=s1[a][k];
               sn[b]++;
            }
         }
         for(a=0;a<zd;a++) { s[a]=new int[sn[a]];  sn[a]=0;}
         for(a=0;a<xd;a++) {
            for(k=0;k<s1n[a];k++) {
               int b=s1[a][k];
               s[b][sn[b]]=a; sn[b]++;
            }
         }
         sups[ks]=os1[i];
         supn[ks]=os1n[i];
      }
      dn[x]=xd;
   }
   /**
    * Re-encodes x through its rn smallest neighbors using mixed-radix codes, digit i having weight
    * cur[i], the product of the earlier domains. Each old value maps to every code built from its
    * supports; codes reached by some value become the new values, numbered in code order. Each new
    * value then supports exactly its digit in each small neighbor, while the largest neighbor's
    * supports are the union over old values that produced the code.
    */
   void reconstruct2(int x, int order[], int prod) {
      int j=order[v2vn[x]-1];
      int rn=v2vn[x]-1;
      int xs=v2s[x][j]; int jx=v2v[x][j];
      int cur[]=new int[rn+1];
      int d[]=new int[rn+1];
      int t[]=new int[rn];
      int os[][][]=new int[rn+1][][];
      int osn[][]=new int[rn+1][];
      int os1[][][]=new int[rn+1][][];
      int osn1[][]=new int[rn+1][];
      Arrays.fill(t,0);
      int p=1;
      for(int i=0;i<rn;i++) {
         int k=order[i];
         int s=v2s[x][k];
         int z=v2v[x][k];
         os[i]=sups[s];osn[i]=supn[s];
         d[i]=dn[z];
         cur[i]=p;
         p*=d[i];
         os1[i]=new int[dn[z]][];
         osn1[i]=new int[dn[z]];
      }
      int set[]=buff; int setn=0;
      int x2j[][]=new int[dn[x]][];
      int x2jn[]=new int[dn[x]];
      T++;
      // Expands val's supports into codes: starting from code 0, each extra support of digit i
      // appends a shifted copy and the first support shifts the originals in place; with weights 1
      // and 2, supports {0,1} then {2} give {0,1} and then {4,5}.
      for(int val=0;val<dn[x];val++) {
         setn=1; set[0]=0;
         for(int i=0;i<rn;i++) {
            int s[]=os[i][val];
            int sn=osn[i][val];
            int c=cur[i];
            int n=setn;
            // A value without support in some small neighbor yields no code and vanishes.
            if(sn==0) { setn=0; break;}
            for(int k=1;k<sn;k++) {
               int b=s[k];
               int bc=c*b;
               for(int r=0;r<n;r++) {
                  int a = set[r] + bc;
                  set[setn]=a;
                  setn++;
               }
            }
            int b = s[0];
            int bc=c*b;
            for(int r=0;r<n;r++) {
               int a = set[r] + bc;
               set[r]=a;
            }
         }
         for(int i=0;i<setn;i++) {
            valT[set[i]]=T;
         }
         x2j[val]=Arrays.copyOf(set,setn);
         x2jn[val]=setn;
      }
      // buff1 maps each code below prod to its new value or -1 if no old value reached it; nn is
      // the new domain size.
      int nn=0;
      for(int i=0;i<prod;i++) {
         if(valT[i]==T) {
            buff1[i]=nn; nn++;
         } else buff1[i]=-1;
      }
      int js[][]=new int[dn[jx]][];
      int jsn[]=new int[dn[jx]];

      int ji=v2vi[x][j];
      int josi=v2s[jx][ji];
      int jos[][]=sups[josi];
      int josn[]=supn[josi];

      // For each value of the largest neighbor, gathers the new values coded from the old x values
      // it supported, kept once each by a fresh mark.
      for(int i=0;i<dn[jx];i++) {
         T++;
         int n=0;
         for(int k=0;k<josn[i];k++) {
            int xa=jos[i][k];
            int s[]=x2j[xa];
            int sn=x2jn[xa];
            for(int ai=0;ai<sn;ai++) {
               int a=s[ai];
               if(valT[a]!=T) {
                  valT[a]=T;
                  buff[n]=buff1[a];
                  n++;
               }
            }
         }
         js[i]=Arrays.copyOf(buff,n);
         jsn[i]=n;
      }
      os1[rn]=js;
      osn1[rn]=jsn;
      // Lists, for value k of small neighbor i, the new values whose digit i is k by reading runs
      // of an codes and skipping the na codes between runs; with weights 1 and 2 and prod 6, digit
      // 1 value 1 covers codes 2 and 3, digit 0 value 1 covers codes 1, 3 and 5.
      for(int i=0;i<rn;i++) {
         int an=cur[i];
         int na=an*(d[i]-1);
         for(int k=0;k<d[i];k++) {
            int b=0;
            int n=0;
            for(int a=an*k; a<prod; a++) {
               int aa=buff1[a];
               if(aa!=-1) {buff[n]=aa; n++;}
               b++;
               if(b==an) {b=0;a+=na;}
            }
            os1[i][k]=Arrays.copyOf(buff,n);
            osn1[i][k]=n;
         }
      }

      int k,z,zi,zs,zd,ks,a;

      int s[];
      int sn;
      int aai;

      // Installs the small-neighbor tables: x's side gets one support per new value, filled from
      // the neighbor side just computed.
      for(int i=0;i<rn;i++) {
         k=order[i]; z=v2v[x][k];
         zi=v2vi[x][k];
         zs=v2s[z][zi];
         zd=dn[z];
         ks=v2s[x][k];
         sups[ks] = new int[nn][1];
         supn[ks] = new int[nn];
         Arrays.fill(supn[ks], 1);
         sups[zs] = os1[i];
         supn[zs] = osn1[i];

         for(a=0;a<zd;a++) {
            s=sups[zs][a];
            sn=supn[zs][a];
            for(aai=0;aai<sn;aai++) {
               int aa=s[aai];
               sups[ks][aa][0]=a;
            }
         }
      }
      // For the largest neighbor, x's side is counted then filled from js, after which the
      // neighbor side is cleared and refilled from x's side so its lists end up in ascending
      // order.
      k=order[rn]; z=v2v[x][k];
      zi=v2vi[x][k];
      zs=v2s[z][zi];
      zd=dn[z];
      ks=v2s[x][k];
      sups[ks] = new int[nn][];
      supn[ks] = new int[nn];
      sups[zs] = os1[rn];
      supn[zs] = osn1[rn];
      for(a=0;a<zd;a++) {
         s=sups[zs][a];
         sn=supn[zs][a];
         for(aai=0;aai<sn;aai++) {
            int aa=s[aai];
            supn[ks][aa]++;
         }
      }

      for(a=0;a<nn;a++) {
         sups[ks][a] = new int[supn[ks][a]];
         supn[ks][a]=0;
      }
      for(a=0;a<zd;a++) {
         s=sups[zs][a];
         sn=supn[zs][a];
         for(aai=0;aai<sn;aai++) {
            int aa=s[aai];
            sups[ks][aa][supn[ks][aa]]=a;
            supn[ks][aa]++;
         }
         supn[zs][a]=0;
      }
      for(a=0;a<nn;a++) {
         s=sups[ks][a];
         sn=supn[ks][a];
         for(aai=0;aai<sn;aai++) {
            int aa=s[aai];
            sups[zs][aa][supn[zs][aa]]=a;
            supn[zs][aa]++;
         }
      }
      dn[x]=nn;
   }
   /**
    * Groups the values in dense[0..d) so those with identical support lists in table sup become
    * adjacent, giving keys[a] a class id in the new order, then updates boundary levels in difL.
    * It pops segments off a stack: at depth l, values whose list ends there, or a lone value, stay
    * in front as one class, and the rest are bucketed by their l-th support in first-seen order
    * and pushed one level deeper.
    */
   void computeKey(int x,int d, int sup[][], int sn[], int max) {
      parn=1;
      par[0][0]=0;
      par[0][1]=d;
      par[0][2]=0;
      int key=-1;
      for(int i=0;i<d;i++) buff[i]=dense[i];
      while(parn>0) {
         parn--;
         int i0=par[parn][0];
         int i1=par[parn][1];
         int l=par[parn][2];
         int oldp=parn;
         int n=0;
         T++;
         for(int i=i0;i<i1;i++) {
            int a=buff[i];
            buff1[i]=a;
            // A segment of one value needs no further split, so it becomes its own class.
            if(sn[a]>l && i1-i0!=1) {
               int s=sup[a][l];
               if(valT[s]!=T) {
                  valT[s]=T;
                  valp[s]=parn;
                  // While counting, par[slot][1] holds the bucket size; it is turned into a start
                  // offset after the walk.
                  par[parn][1]=1;
                  par[parn][2]=l+1;
                  parn++;
               } else {
                  par[valp[s]][1]++;
               }
            } else n++;
         }
         // Buckets follow the ended values in first-seen order; par[i][1] is reset to the bucket
         // start and then serves as its fill cursor.
         int nn=n+i0;
         n=i0;
         for(int i=oldp;i<parn;i++) {
            par[i][0]=nn; nn += par[i][1];
            par[i][1]=par[i][0];
         }
         for(int i=i0;i<i1;i++) {
            int a=buff1[i];
            if(sn[a]>l && i1-i0!=1) {
               int s=sup[a][l];
               int p=valp[s];
               buff[par[p][1]]=a;
               par[p][1]++;
            } else {
               // The ended values of one segment share a single new key, taken when the first of
               // them is placed.
               if(n==i0) key++;
               keys[a]=key;
               keyn[key]++;
               buff[n]=a;
               n++;
            }
         }
      }
      keyNum=key;
      T++;
      // Second walk over old and new orders: an old boundary of level l is recorded in
      // levelDif[l+1] at its position, a value whose class already appeared gets the smallest
      // level r with a recorded position after that earlier value, and the first value of each
      // class gets level 1.
      for(int r=0;r<=max;r++) levelDif[r]=-1;
      for(int i=0;i<d;i++) {
         int a=dense[i];
         dense[i]=buff[i];
         int k=keys[a];
         int l=difL[a];
         if(l!=0) levelDif[l+1]=i;
         if(valT[k]==T) {
            difL[a]=0;
            int last=keyLast[k];
            keyLast[k]=i;
            for(int r=1;r<=max;r++) if(levelDif[r]>last) {difL[a]=r; break;}
         } else {
            valT[k]=T;
            keyLast[k]=i;
            difL[a]=1;
         }
      }
   }
   long map[] = new long[4];
   int keyT[] = new int[1<<16];
   int kT=1;
   /**
    * Numbers classes in dense order: each value with nonzero difL starts a class and keys[a] is
    * its class. A boundary whose level equals max still starts its class but loses its mark. With
    * max 3 and levels 1,0,2,3 by position, the keys are 0,0,1,2 and the compacted class levels are
    * 1,2,0.
    */
   void key(int d, int max) {
      int cur=-1;
      for(int i=0;i<d;i++) {
         int a=dense[i];
         int l = difL[a];
         if(l!=0) {
            cur++;
            if(l==max) {
               buff[cur]=0;
               difL[a]=0;
            } else buff[cur]=l;
         }
         keys[a]=cur;
      }
      // With fewer classes than values, class ids become the new values in identity order and
      // inherit the kept levels, class 0 always marked.
      if(d>cur+1) {
         for(int i=0;i<=cur;i++) { dense[i]=i; difL[i]=buff[i];}
         difL[0]=1;
      }
      keyNum=cur;
   }
   /**
    * Rebuilds one edge of x after its values were grouped by keys: sup/supn is x's side, indexed
    * by class on exit, and sup1/sup1n the neighbor side with d1 values. Each neighbor value adds
    * itself once to every class holding one of its supports, then the neighbor side is regenerated
    * from the class rows and so comes out sorted by class.
    */
   void merge(int d1, int sup[][], int sup1[][], int supn[], int sup1n[]) {
      for(int i=0;i<=keyNum;i++) supn[i]=0;
      for(int i=0;i<d1;i++) {
         T++;
         for(int j=0;j<sup1n[i];j++) {
            int b=sup1[i][j];
            int k=keys[b];
            if(valT[k]!=T) {
               valT[k]=T;
               // A full row is resized to (supn[k]+1)<<1, since + binds tighter than <<.
               if(sup[k].length<=supn[k]) sup[k] = Arrays.copyOf(sup[k], supn[k]+1<<1);
               sup[k][supn[k]]=i;
               supn[k]++;
            }
         }
         // The neighbor row is cleared once read and refilled below; it receives at most one entry
         // per distinct class among its old supports, so its array has room.
         sup1n[i]=0;
      }
      for(int i=0;i<=keyNum;i++) {
         for(int j=0;j<supn[i];j++) {
            int b=sup[i][j];
            sup1[b][sup1n[b]]=i;
            sup1n[b]++;
         }
      }
   }
   /**
    * Folds neighbor y into x: each new value of x is a compatible pair (a, b) from x's table
    * toward y, numbered in row order, so n is the total support count. Tables of x's other
    * neighbors copy row a per pair, tables of y's neighbors copy row b and are repointed to x, and
    * a neighbor of both keeps one edge with intersected rows. Then y leaves the live set, scratch
    * grows to n+1 and each neighbor's side is rebuilt from x's.
    */
   void mergeTwoVar(int x, int xi) {
      int y=v2v[x][xi];
      int xs=v2s[x][xi];
      int i,k,n=0,s,j,a,b,bi;
      int sn[]=supn[xs];
      int sup[][]=sups[xs];
      int vn=0;
      for(a=0;a<dn[x];a++) n+=sn[a];
      // varT records which variables already border x and at what new slot.
      Arrays.fill(varT,-1);
      for(i=0;i<v2vn[x];i++) {
         int v=v2v[x][i];
         if(v==y) continue;
         int s1[][]=new int[n][];
         int s1n[]=new int[n];
         s=v2s[x][i];
         int sv[][]=sups[s];
         int svn[]=supn[s];
         j=0;
         for(a=0;a<dn[x];a++) {
            for(bi=0;bi<sn[a];bi++) {
               s1[j]=Arrays.copyOf(sv[a],svn[a]);
               s1n[j]=svn[a];
               j++;
            }
         }
         order[vn]=v;
         orderi[vn]=v2vi[x][i];
         orders[vn]=s;
         // Each kept neighbor now finds x at slot vn of the rebuilt list.
         v2vi[v][v2vi[x][i]]=vn;
         sups[s]=s1;
         supn[s]=s1n;
         varT[v]=vn;
         vn++;
      }
      for(i=v2vn[y]-1;i>=0;i--) {
         int v=v2v[y][i];
         if(v==x) continue;
         if(varT[v]==-1) {
            int s1[][]=new int[n][];
            int s1n[]=new int[n];
            s=v2s[y][i];
            int sv[][]=sups[s];
            int svn[]=supn[s];
            j=0;
            for(a=0;a<dn[x];a++) {
               for(bi=0;bi<sn[a];bi++) {
                  b = sup[a][bi];
                  s1[j]=Arrays.copyOf(sv[b],svn[b]);
                  s1n[j]=svn[b];
                  j++;
               }
            }
            order[vn]=v;
            orders[vn]=s;
            orderi[vn]=v2vi[y][i];
            v2v[v][v2vi[y][i]]=x;
            v2vi[v][v2vi[y][i]]=vn;
            sups[s]=s1;
            supn[s]=s1n;
            vn++;
         } else {
            int vi=varT[v];
            j=0;
            int s1[][]=sups[orders[vi]];
            int s1n[]=supn[orders[vi]];
            s=v2s[y][i];
            int sv[][]=sups[s];
            int svn[]=supn[s];
            for(a=0;a<dn[x];a++) {
               for(bi=0;bi<sn[a];bi++) {
                  b = sup[a][bi];
                  T++;
                  for(k=0;k<s1n[j];k++) {
                     valT[s1[j][k]]=T;
                  }
                  s1n[j]=0;
                  for(k=0;k<svn[b];k++) {
                     int c=sv[b][k];
                     if(valT[c]==T) {
                        s1[j][s1n[j]]=c;
                        s1n[j]++;
                     }
                  }
                  j++;
               }
            }


            // The shared neighbor's edge to y is dropped by moving its last entry into that slot
            // and updating the moved edge's back position.
            v2vn[v]--;
            int z=v2v[v][v2vn[v]];
            int zi = v2vi[v][v2vn[v]];
            int zs=v2s[v][v2vn[v]];
            int wi = v2vi[y][i];
            v2v[v][wi]=z;
            v2vi[v][wi]=zi;
            v2s[v][wi]=zs;
            v2vi[z][zi]=wi;
            // If the moved entry is the edge to x, the back position recorded for x's new list
            // must follow it.
            if(z==x) orderi[zi]=wi;
         }
      }
      v2v[x]=Arrays.copyOf(order,vn);
      v2vi[x]=Arrays.copyOf(orderi,vn);
      v2s[x]=Arrays.copyOf(orders,vn);
      v2vn[x]=vn;
      dn[x]=n;
      // Removes y from the live set by swapping it with the last live variable.
      vcur--;
      int z=vdense[vcur];
      int zi=vsparse[y];
      vdense[zi]=z;
      vdense[vcur]=y;
      vsparse[z]=zi;
      vsparse[y]=vcur;

      int nn=n+1;
      // The merged domain may exceed the scratch length, which must give one slot per value.
      if(nn>buff.length) {
      dense = new int[nn];
         sparse = new int[nn];
         buff = new int[nn];
         buff1 = new int[nn];
         par = new int[nn][3];
         keyn = new int[nn];
         keys = new int[nn];
         difL = new int[nn];
         levelDif = new int[nn];
         keyLast = new int[nn];
         valT = new int[nn];
         valp = new int[nn];
      }
      // Regenerates each neighbor's side of its edge to x by counting then filling from x's new
      // rows.
      for(i=0;i<v2vn[x];i++) {
         int v= v2v[x][i];
         int vi= v2vi[x][i];
         int s1[][],s2[][];
         int s1n[], s2n[];
         s=v2s[x][i];
         s1=sups[s];
         s1n=supn[s];
         int vs = v2s[v][vi];
         s2=sups[vs];
         s2n=supn[vs];
         for(a=0;a<dn[v];a++) s2n[a]=0;
         for(a=0;a<dn[x];a++) {
            for(bi=0;bi<s1n[a];bi++) s2n[s1[a][bi]]++;
         }
         for(a=0;a<dn[v];a++) {
            s2[a]=new int[s2n[a]]; s2n[a]=0;
         }
         for(a=0;a<dn[x];a++) {
            for(bi=0;bi<s1n[a];bi++) {
               b=s1[a][bi];
               s2[b][s2n[b]]=a;
               s2n[b]++;
            }
         }
      }
   }
   /**
    * Same folding of y into x as mergeTwoVar but with no shared-neighbor check: a variable
    * adjacent to both ends up with two separate edges to x, one copied from each side.
    */
   void mergeTwoVar1(int x, int xi) {
      int y=v2v[x][xi];
      int xs=v2s[x][xi];
      int i,k,n=0,s,j,a,b,bi;
      int sn[]=supn[xs];
      int sup[][]=sups[xs];
      int vn=0;
      for(a=0;a<dn[x];a++) n+=sn[a];
      Arrays.fill(varT,-1);
      for(i=0;i<v2vn[x];i++) {
         int v=v2v[x][i];
         if(v==y) continue;
         int s1[][]=new int[n][];
         int s1n[]=new int[n];
         s=v2s[x][i];
         int sv[][]=sups[s];
         int svn[]=supn[s];
         j=0;
         for(a=0;a<dn[x];a++) {
            for(bi=0;bi<sn[a];bi++) {
               s1[j]=Arrays.copyOf(sv[a],svn[a]);
               s1n[j]=svn[a];
               j++;
            }
         }
         order[vn]=v;
         orderi[vn]=v2vi[x][i];
         orders[vn]=s;
         v2vi[v][v2vi[x][i]]=vn;
         sups[s]=s1;
         supn[s]=s1n;
         vn++;
      }
      for(i=v2vn[y]-1;i>=0;i--) {
         int v=v2v[y][i];
         if(v==x) continue;
         int s1[][]=new int[n][];
         int s1n[]=new int[n];
         s=v2s[y][i];
         int sv[][]=sups[s];
         int svn[]=supn[s];
         j=0;
         for(a=0;a<dn[x];a++) {
            for(bi=0;bi<sn[a];bi++) {
               b = sup[a][bi];
               s1[j]=Arrays.copyOf(sv[b],svn[b]);
               s1n[j]=svn[b];
               j++;
            }
         }
         order[vn]=v;
         orders[vn]=s;
         orderi[vn]=v2vi[y][i];
         v2v[v][v2vi[y][i]]=x;
         v2vi[v][v2vi[y][i]]=vn;
         sups[s]=s1;
         supn[s]=s1n;
         vn++;

      }
      v2v[x]=Arrays.copyOf(order,vn);
      v2vi[x]=Arrays.copyOf(orderi,vn);
      v2s[x]=Arrays.copyOf(orders,vn);
      v2vn[x]=vn;
      dn[x]=n;
      vcur--;
      int z=vdense[vcur];
      int zi=vsparse[y];
      vdense[zi]=z;
      vdense[vcur]=y;
      vsparse[z]=zi;
      vsparse[y]=vcur;

      int nn=n+1;
      if(nn>buff.length) {
      dense = new int[nn];
         sparse = new int[nn];
         buff = new int[nn];
         buff1 = new int[nn];
         par = new int[nn][3];
         keyn = new int[nn];
         keys = new int[nn];
         difL = new int[nn];
         levelDif = new int[nn];
         keyLast = new int[nn];
         valT = new int[nn];
         valp = new int[nn];
      }
      for(i=0;i<v2vn[x];i++) {
         int v= v2v[x][i];
         int vi= v2vi[x][i];
         int s1[][],s2[][];
         int s1n[], s2n[];
         s=v2s[x][i];
         s1=sups[s];
         s1n=supn[s];
         int vs = v2s[v][vi];
         s2=sups[vs];
         s2n=supn[vs];
         for(a=0;a<dn[v];a++) s2n[a]=0;
         for(a=0;a<dn[x];a++) {
            for(bi=0;bi<s1n[a];bi++) s2n[s1[a][bi]]++;
         }
         for(a=0;a<dn[v];a++) {
            s2[a]=new int[s2n[a]]; s2n[a]=0;
         }
         for(a=0;a<dn[x];a++) {
            for(bi=0;bi<s1n[a];bi++) {
               b=s1[a][bi];
               s2[b][s2n[b]]=a;
               s2n[b]++;
            }
         }
      }
   }
   /**
    * Bypasses x with neighbors y and z: the slots y and z kept for x now point to each other and
    * reuse their table indexes. Value a of y then supports every z value reached through some x
    * value compatible with a, and likewise for z, each row built once with a fresh mark; x then
    * leaves the live set while its own tables and dn[x] stay as they were.
    */
   void removeTwoVar(int x) {
      int y=v2v[x][0], z=v2v[x][1];
      int yi=v2vi[x][0], zi=v2vi[x][1];
      int ys=v2s[y][yi], zs=v2s[z][zi];
      // x0 and x1 are x's own tables toward y and z, read to compose the two-step paths.
      int x0=v2s[x][0], x1=v2s[x][1];
      v2v[y][yi]=z; v2v[z][zi]=y;
      v2vi[y][yi]=zi; v2vi[z][zi]=yi;

      // If a supports x values {0,2} and these support z values {1} and {1,3}, a's new row is
      // {1,3}.
      for(int a=0;a<dn[y];a++) {
         int sup[]=sups[ys][a];
         int sup1[];
         int n=0;
         T++;
         for(int i=0;i<supn[ys][a];i++) {
            int b=sup[i];
            sup1=sups[x1][b];
            for(int j=0;j<supn[x1][b];j++) {
               int c=sup1[j];
               if(valT[c]!=T) {
                  valT[c]=T;
                  dense[n]=c;
                  n++;
               }
            }
         }
         sups[ys][a]=Arrays.copyOf(dense,n);
         supn[ys][a]=n;
      }
      for(int a=0;a<dn[z];a++) {
         int sup[]=sups[zs][a];
         int sup1[];
         int n=0;
         T++;
         for(int i=0;i<supn[zs][a];i++) {
            int b=sup[i];
            sup1=sups[x0][b];
            for(int j=0;j<supn[x0][b];j++) {
               int c=sup1[j];
               if(valT[c]!=T) {
                  valT[c]=T;
                  dense[n]=c;
                  n++;
               }
            }
         }
         sups[zs][a]=Arrays.copyOf(dense,n);
         supn[zs][a]=n;
      }
      vcur--;
      int xi=vsparse[x];
      int last=vdense[vcur];
      vdense[xi]=last;
      vdense[vcur]=x;
      vsparse[x]=vcur;
      vsparse[last]=xi;
   }
   /**
    * Deletes leaf x whose sole neighbor is y: x leaves the live set, y's lists are compacted
    * without x, and y loses every value without support in x. Kept values are renumbered in order
    * through dense, with -1 for removed ones, y's rows shift down, and each remaining neighbor's
    * table toward y is rewritten with the new numbers; nothing is rewritten when no value is lost.
    */
   void removeSingleVar(int x) {
      int n=0;
      int[] vs=null;
      int y=v2v[x][0];

      vcur--;
      int xi=vsparse[x];
      int last=vdense[vcur];
      vdense[xi]=last;
      vdense[vcur]=x;
      vsparse[x]=vcur;
      vsparse[last]=xi;


      // vs keeps y's support counts toward x before the slot is overwritten; other entries shift
      // left and their back positions in the neighbor are updated.
      for(int i=0;i<v2vn[y];i++) {
         int v=v2v[y][i];
         if(v==x) vs=supn[v2s[y][i]];
         else {
            v2s[y][n] = v2s[y][i];
            v2v[y][n] = v;
            int vi=v2vi[y][i];
            v2vi[y][n]=vi;
            v2vi[v][vi]=n;
            n++;
         }
      }
      v2vn[y]=n;
      n=0;
      // Counts vs=[2,0,1] give dense=[0,-1,1] and dn[y]=2.
      for(int a=0;a<dn[y];a++) {
         if(vs[a]==0) dense[a]=-1;
         else {
            dense[a]=n;
            if(n!=a) {
               for(int i=0;i<v2vn[y];i++) {
                  int s=v2s[y][i];
                  sups[s][n]=sups[s][a];
                  supn[s][n]=supn[s][a];
               }
            }
            n++;
         }
      }
      if(dn[y]==n) return;
      dn[y]=n;
      for(int i=0; i<v2vn[y];i++) {
         int vi=v2vi[y][i];
         int v=v2v[y][i];
         int s=v2s[v][vi];
         for(int a=0;a<dn[v];a++) {
            n=0;
            for(int j=0;j<supn[s][a];j++) {
               int b=sups[s][a][j];
               if(dense[b]!=-1) {
                  sups[s][a][n]=dense[b];n++;
               }
            }
            supn[s][a]=n;
         }
      }
   }
   void rank(int next[], int pre[], int head, int sup1[][], int sup1n[], int sup2[][], int sup2n[], int last[], int max, int k) {
      int h=head;
      while(h!=-1) {
         for(int j=0; j<sup1n[h];j++) {
            int t=sup1[h][j];
            sup2[t][sup2n[t]]=h;
         }
      }
   } 
   // Orders the variables by repeatedly taking leaves of the constraint graph
   public int[] tree() {
      // Seeds a queue with every auxiliary variable that has one neighbor, without a liveness
      // check, then live originals from the highest index down; popping a variable appends it and
      // decrements its neighbors' counts, queueing any that reach one. Variables whose count never
      // falls to one are left out and the unused tail of order stays 0.
      int order[]=new int[vcur], n, i, v, y;
      int buff[]=new int[dn.length];
      int vn[]=new int[dn.length];
      int k1=0, k2=0;
      n=0;
      for(i=ovn;i<dn.length;i++) {
         if(i<ovn && vsparse[i]>=vcur) continue;
         vn[i]=v2vn[i];
         if(v2vn[i]==1) {
            buff[k2]=i; k2++;
         }
      }
      for(i=ovn-1;i>=0;i--) {
         if(i<ovn && vsparse[i]>=vcur) continue;
         vn[i]=v2vn[i];
         if(v2vn[i]==1) {
            buff[k2]=i; k2++;
         }
      }
      while(k1!=k2) {
         v=buff[k1]; k1++;
         order[n]=v; n++;
         for(i=0;i<v2vn[v];i++) {
            y=v2v[v][i];
            vn[y]--;
            if(vn[y]==1) { buff[k2]=y; k2++;}
         }
      }
      return(order);
   }

   // Counts the solutions by backtracking search with arc consistency and prints the count
   void check() {
      // dom[i] is a permutation of i's values whose first domn[level][i] entries are allowed at
      // that level, and domi is its inverse, so a value is live when its position is below the
      // count.
      int dom[][]=new int[dn.length][];
      int domi[][]=new int[dn.length][];
      int domn[][]=new int[dn.length+1][dn.length];
      int i,j;
      for(i=0;i<dn.length;i++) {
         domn[0][i]=dn[i];
         dom[i]=new int[dn[i]];
         domi[i]=new int[dn[i]];
         for(j=0;j<dn[i];j++) {
            dom[i][j]=j;
            domi[i][j]=j;
         }
      }

      int order[]=new int[(dn.length-ovn)+vcur], n, v, y;
      int buff[]=new int[dn.length];
      int orderi[]=new int[dn.length];
      int vn[]=new int[dn.length];
      int k1=0, k2=0;
      n=0;
      // Leaf peeling as in tree, scanning from the highest index with the liveness check applied
      // to originals only; orderi gives each variable's rank.
      for(i=dn.length-1;i>=0;i--) {
         if(i<ovn) {
            if(vsparse[i]>=vcur) continue;
         }
         vn[i]=v2vn[i];
         if(v2vn[i]==1) {
            buff[k2]=i; k2++;
         }
      }
      while(k1!=k2) {
         v=buff[k1]; k1++;
         order[n]=v;
         orderi[v]=n;
         n++;
         for(i=0;i<v2vn[v];i++) {
            y=v2v[v][i];
            vn[y]--;
            if(vn[y]==1) { buff[k2]=y; k2++;}
         }
      }
      int level=0, sol=0;
      boolean f;
      // Each level copies the parent's counts, assigns order[level] its first remaining value by
      // cutting its count to 1 and runs AC; when level+ovn equals dn.length a solution is counted
      // and backtracking looks for the next.
      while(level>=0) {
         for(i=0;i<dn.length;i++) domn[level+1][i]=domn[level][i];
         v=order[level];
         level++;
         f=true;
         if(domn[level][v]>=1) {
            domn[level][v]=1;
            f=AC(dom,domi,domn[level],order,orderi,level);
         }
         if(f && level+ovn == dn.length) {
            sol++;
            f=false;
         }
         // The tried value, at position 0, is swapped past the end of the parent level's count; if
         // values remain the next one is now at position 0, otherwise the search climbs another
         // level, ending when level drops below 0.
         if(!f) {
            for(level--;;) {
               domn[level][v]--;
               int a=dom[v][0];
               int b=dom[v][domn[level][v]];
               dom[v][0]=b;
               dom[v][domn[level][v]]=a;
               domi[v][b]=0;
               domi[v][a]=domn[level][v];
               if(domn[level][v]!=0) break;
               if(--level<0) break;
               v=order[level];
            }
         }
      }
      System.out.println("sol= "+sol);

   }
   
   /**
    * Filters domains in place: a forward pass from position level removes values of each variable
    * lacking a live support in a neighbor placed earlier, and a backward pass from the second-last
    * position down to level-1 does the same against neighbors placed later. Returns false as soon
    * as a domain would become empty.
    */
   boolean AC(int[][] dom, int[][] domi, int[] domn, int[] order, int[] orderi, int level) {
      int r,x,y,s;
      int[][] sup;
      int[] sn;
      int ai,a,f,b,i,j;
      for(i=level;i<order.length;i++) {
         x=order[i];
         for(r=0;r<v2vn[x];r++) {
            y=v2v[x][r];
            if(orderi[y]<i) {
               s=v2s[x][r]; sup=sups[s]; sn=supn[s];
               // Scanning from the end lets a removed value swap with the last live one, which was
               // already checked, so no value is skipped.
               for(ai=domn[x]-1;ai>=0;ai--) {
                  a=dom[x][ai];
                  f=-1;
                  for(j=0;j<sn[a];j++) {
                     b=sup[a][j];
                     // Support b is live when its position in dom[y] is below y's current count.
                     if(domi[y][b]<domn[y]) {
                        f=1;
                        break;
                     }
                  }
                  if(f==-1) {
                     if(domn[x]==1) return(false);
                     domn[x]--;
                     b=dom[x][domn[x]];
                     dom[x][domn[x]]=a;
                     dom[x][ai]=b;
                     domi[x][a]=domn[x];
                     domi[x][b]=ai;
                  }
               }
            }
         }
      }
      for(i=order.length-2;i>=level-1;i--) {
         x=order[i];
         for(r=0;r<v2vn[x];r++) {
            y=v2v[x][r];
            if(orderi[y]>i) {
               s=v2s[x][r]; sup=sups[s]; sn=supn[s];
               for(ai=domn[x]-1;ai>=0;ai--) {
                  a=dom[x][ai];
                  f=-1;
                  for(j=0;j<sn[a];j++) {
                     b=sup[a][j];
                     if(domi[y][b]<domn[y]) {
                        f=1;
                        break;
                     }
                  }
                  if(f==-1) {
                     if(domn[x]==1) return(false);
                     domn[x]--;
                     b=dom[x][domn[x]];
                     dom[x][domn[x]]=a;
                     dom[x][ai]=b;
                     domi[x][a]=domn[x];
                     domi[x][b]=ai;
                  }
               }
            }
         }
      }
      return(true);
   }

}
