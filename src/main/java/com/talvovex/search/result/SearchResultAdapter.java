/*
 * RecyclerView adapter that gives each SearchResultItem its own page, an ASSearchResultListWidget
 * that fills its parent in both directions. setItems copies the given list into the adapter's own
 * list and redraws everything. onBindViewHolder then binds each page with its position and item.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.search.SearchExtras;
import app.lookup.ActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果分页 adapter
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list; setItems refills it instead of keeping the caller's list, so
     * later changes to that list are not seen until setItems is called again.
     */
    private List<SearchResultItem> items = new ArrayList<>();
    private Context context;
    private ActionHandler actionHandler;

    private SearchExtras searchListener;

    public SearchResultAdapter(Context context, ActionHandler actionHandler, SearchExtras searchListener) {
        this.context = context;
        this.actionHandler = actionHandler;
        this.searchListener = searchListener;
    }

    public SearchResultItem getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setItems(List<SearchResultItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Every view type creates the same widget class with the shared handler and listener.
        View view = new ASSearchResultListWidget(context, actionHandler, searchListener);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        // Views that are not an ASSearchResultListWidget are left unbound.
        if (view instanceof ASSearchResultListWidget) {
            ASSearchResultListWidget itemView = ((ASSearchResultListWidget) view);
            itemView.bindTab(position,getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        public ResultViewHolder(View itemView) {
            super(itemView);
        }
    }


}
