/*
 * RecyclerView adapter that turns a list of home categories into full-size tab pages. Each
 * category's type is its view type. onCreateViewHolder asks ASHomeUtil for a matching tab
 * container, and onBindViewHolder hands the category and the shared open parameters to views that
 * extend ASHomeTabWidgetBase.
 */
package com.talvovex.home.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.ASHomeUtil;

import app.lookup.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public class TabWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ActionHandler listener;

    /**
     * The adapter owns this list and fills it by copying in setItems.
     */
    private List<HomeCategory> items = new ArrayList<>();

    private ASHomeOpenParams openParams;

    public TabWidgetAdapter(Context context, ActionHandler tabActionHandler, ASHomeOpenParams openParams) {
        this.context = context;
        this.listener = tabActionHandler;
        this.openParams = openParams;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A category's type is the viewType passed to ASHomeUtil.createTabContainer. Categories
        // with the same type share recycled views.
        return items.get(position).getType();
    }

    /**
     * Passing null clears all tabs. The copy keeps later edits to the caller's list from reaching
     * the adapter unannounced.
     */
    public void setItems(List<HomeCategory> tabs) {
        items.clear();
        if (tabs != null) {
            items.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
            layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        HomeCategory tabItem = null;
        // A position outside the list binds a null category instead of throwing.
        if (position >= 0 && position < items.size()) {
            tabItem = items.get(position);
        }
        // The plain View used as a fallback is never bound.
        if (holder.itemView instanceof ASHomeTabWidgetBase) {
            ((ASHomeTabWidgetBase) holder.itemView).bindTabItem(position, tabItem);
            ((ASHomeTabWidgetBase) holder.itemView).setOpenParams(openParams);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ASHomeUtil.createTabContainer(context, listener, openParams, viewType);
        // A placeholder view for an unknown type keeps RecyclerView from receiving a null item
        // view.
        if (view == null) {
            view = new View(context);
        }
        // Every page fills the RecyclerView in both directions, so one tab occupies the whole
        // viewport.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TabViewHolder(view);
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {

        public TabViewHolder(View itemView) {
            super(itemView);

        }
    }
}
