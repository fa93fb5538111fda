package com.talvovex.xlist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.xlist.base.GridSpanSizeLookup;

import app.list.StatefulView2;

import java.util.List;

/**
 * Exposes the same constructors. Type 1 selects the home-tab refresh layout; any other value
 * selects the default one.
 */
public abstract class XListWidget<V extends View, M> extends XAbsListWidgetBase<V, M> {

    public XListWidget(Context context) {
        this(context, null);
    }

    public XListWidget(Context context, List<M> list) {
        this(context, list, 0);
    }

    public XListWidget(Context context, List<M> list, int type) {
        // Passes no empty view, so setEmptyView and theme changes get null.
        super(context, list, type);
    }

    public XListWidget(Context context, List<M> list, int type, StatefulView2 emptyView) {
        super(context, list, type, emptyView);
    }

    /**
     * The span count of a grid list. Only a GridLayoutManager takes it, and header and footer rows
     * then span the whole row; other layout managers keep their own columns.
     */
    public void setSpanCount(int spanCount) {
        RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();
        if (spanCount > 0 && manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanCount(spanCount);
            grid.setSpanSizeLookup(new GridSpanSizeLookup(wrapperAdapter, spanCount));
        }
    }
}
