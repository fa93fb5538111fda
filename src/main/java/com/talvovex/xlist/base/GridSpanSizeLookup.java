/*
 * Gives header and footer positions, as the adapter reports them, a span size of spanCount and
 * every other item a size of 1. Headers and footers therefore fill a whole row when spanCount
 * equals the grid's span count. The surgeon check can take over the call under key 1.
 */
package com.talvovex.xlist.base;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private static transient ISurgeon $surgeonFlag;
    private HeaderFooterAdapter adapter;
    private int spanCount;
    
    public GridSpanSizeLookup(HeaderFooterAdapter adapter, int spanCount){
        this.adapter=adapter;
        this.spanCount=spanCount;
    }
    @Override
    public int getSpanSize(int position) {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"1")){
            return (Integer)surgeon.surgeon$dispatch("1",new Object[]{this,position});
        }
        return (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position)) ? spanCount : 1;
    }
}
