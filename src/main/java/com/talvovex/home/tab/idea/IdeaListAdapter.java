/*
 * RecyclerView adapter that gives each IdeaTabItem its own full-size ASHomeIdeaListWidget. Every
 * holder wraps a new widget built with the shared context, action handler and open params. Binding
 * passes the position and tab item into that widget. setItems replaces the whole list and rebinds
 * everything.
 */
package com.talvovex.home.tab.idea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.home.ASHomeOpenParams;

import app.lookup.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public class IdeaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Never reassigned, only cleared and refilled, so later changes to a list passed to setItems
     * do not reach the adapter.
     */
    private List<IdeaTabItem> items = new ArrayList<>();
    private ActionHandler callback;
    private ASHomeOpenParams openParams;

    public IdeaListAdapter(Context context, ActionHandler callback, ASHomeOpenParams params) {
        this.context = context;
        this.callback = callback;
        this.openParams = params;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null for an out-of-range position instead of throwing, so callers must check the
     * result.
     */
    public IdeaTabItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void setItems(List<IdeaTabItem> data) {
        items.clear();
        // A null argument leaves the adapter empty.
        if (data != null) {
            items.addAll(data);
        }
        // Rebinds every visible page because there is no per-item diff.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Holders from onCreateViewHolder always wrap this widget; other views are left untouched.
        if (view instanceof ASHomeIdeaListWidget) {
            ((ASHomeIdeaListWidget) view).updateTabData(position, getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored and every holder gets a freshly
        // constructed widget.
        ASHomeIdeaListWidget listWidget = new ASHomeIdeaListWidget(context, callback, this.openParams);
        listWidget.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        );
        return new IdeaListViewHolder(listWidget);
    }

    public static class IdeaListViewHolder extends RecyclerView.ViewHolder {

        public IdeaListViewHolder(View view) {
            super(view);
        }
    }
}
