/*
 * Tracks the first and last visible item positions of a RecyclerView on each scroll and calls
 * onReachStart or onReachEnd when they come within threshold items of either end; subclasses
 * override these hooks. Every method first asks InstrumentAPI whether $surgeonFlag supports its
 * key and, if so, hands the call to surgeon$dispatch. The hooks fire on every scroll event while
 * their condition holds, since no state records that they already fired.
 */
package com.talvovex.xlist.base;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static transient ISurgeon $surgeonFlag;

    private int threshold=2;
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private int[] firstVisiblePositions;
    private int[] lastVisiblePositions;

    /**
     * @param threshold maximum allowed remaining items before next request, default is 2.
     * @return self
     */
    public EndlessScrollListener setThreshold(int threshold){
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"1")){
            return (EndlessScrollListener)surgeon.surgeon$dispatch("1",new Object[]{this,threshold});
        }
        this.threshold=threshold;
        return this;
    }

    /**
     * do request data in here.
     */
    protected void onReachEnd(){
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"7")){
            surgeon.surgeon$dispatch("7",new Object[]{this});
        }
    }

    /**
     * reach first item. do some else.
     */
    protected void onReachStart(){
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"6")){
            surgeon.surgeon$dispatch("6",new Object[]{this});
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView,int dx,int dy){
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"2")){
            surgeon.surgeon$dispatch("2",new Object[]{this,recyclerView,dx,dy});
            return;
        }
        RecyclerView.LayoutManager layoutManager=recyclerView.getLayoutManager();
        // Staggered grids report one position per span; the smallest first and the largest last
        // cover all spans.
        if(layoutManager instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager mgr=(StaggeredGridLayoutManager)layoutManager;
            // The array is reused on later scrolls while the span count stays the same.
            if(firstVisiblePositions==null || firstVisiblePositions.length!=mgr.getSpanCount()) firstVisiblePositions=new int[mgr.getSpanCount()];
            mgr.findFirstVisibleItemPositions(firstVisiblePositions);
            firstVisiblePosition=min(firstVisiblePositions);

            if(lastVisiblePositions==null || lastVisiblePositions.length!=mgr.getSpanCount()) lastVisiblePositions=new int[mgr.getSpanCount()];
            // Only completely visible items count for the end check, so a partly shown last row
            // does not trigger it.
            mgr.findLastCompletelyVisibleItemPositions(lastVisiblePositions);
            lastVisiblePosition=max(lastVisiblePositions);
        }else if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mgr=(GridLayoutManager)layoutManager;
            firstVisiblePosition=mgr.findFirstVisibleItemPosition();
            lastVisiblePosition=mgr.findLastCompletelyVisibleItemPosition();
        }else if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mgr=(LinearLayoutManager)layoutManager;
            firstVisiblePosition=mgr.findFirstVisibleItemPosition();
            lastVisiblePosition=mgr.findLastCompletelyVisibleItemPosition();
        }

        // Dispatch under key 5 replaces only the edge checks; the positions above are already
        // updated by then.
        surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"5")){
            surgeon.surgeon$dispatch("5",new Object[]{this,recyclerView});
        }else if(recyclerView.getLayoutManager()!=null){
            RecyclerView.LayoutManager mgr=recyclerView.getLayoutManager();
            int visibleItemCount=mgr.getChildCount();
            int totalItemCount=mgr.getItemCount();
            // firstVisiblePosition>=0 skips RecyclerView.NO_POSITION (-1), and at least two
            // children must be laid out before either hook fires.
            if(visibleItemCount>=2 && firstVisiblePosition>=0 && firstVisiblePosition<threshold){
                onReachStart();
            }
            // e.g. 20 items with threshold 2 fire onReachEnd once the last completely visible
            // position is 17 or more.
            if(visibleItemCount>=2 && lastVisiblePosition>=(totalItemCount-1-threshold)){
                onReachEnd();
            }
        }
    }

    private int max(int[] values){
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"4")){
            return (Integer)surgeon.surgeon$dispatch("4",new Object[]{this,values});
        }
        // Reads values[0] before looping, so an empty array would throw.
        int m=values[0];
        for(int i=1,len=values.length;i<len;i++){
            if(values[i]>m) m=values[i];
        }
        return m;
    }

    private int min(int[] values){
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"3")){
            return (Integer)surgeon.surgeon$dispatch("3",new Object[]{this,values});
        }
        int m=values[0];
        for(int i=1,len=values.length;i<len;i++){
            if(values[i]<m) m=values[i];
        }
        return m;
    }
}
