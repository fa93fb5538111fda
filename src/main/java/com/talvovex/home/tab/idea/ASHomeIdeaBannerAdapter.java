/*
 * Feeds a RecyclerView with active-banner entries, one ASHomeActiveBannerSubCard per entry.
 * setItems replaces the whole backing list and redraws every row. onBindViewHolder then hands each
 * card its position and the entry at that position. Every card gets the context and action handler
 * given to the constructor.
 */
package com.talvovex.home.tab.idea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.cms.AiIdeaFeedActiveBannerData;
import com.talvovex.home.tab.idea.card.ASHomeActiveBannerSubCard;
import app.lookup.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public class ASHomeIdeaBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ActionHandler callback;

    /**
     * The adapter keeps its own list. setItems clears and refills it instead of holding the
     * caller's list, so later changes to that list only show up after setItems is called again.
     */
    private List<AiIdeaFeedActiveBannerData> items = new ArrayList<>();

    public ASHomeIdeaBannerAdapter(Context context, ActionHandler callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<AiIdeaFeedActiveBannerData> aiDataList) {
        this.items.clear();
        if (aiDataList != null) {
            this.items.addAll(aiDataList);
        }

        // A full redraw is needed because the whole list is replaced. A null argument leaves the
        // adapter empty, with a count of 0.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new ASHomeActiveBannerSubCard(context, callback);
        // Each card fills the RecyclerView in both directions, so one entry takes up the whole
        // visible area.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int realPosition) {
        if (holder.itemView instanceof ASHomeActiveBannerSubCard) {
            ASHomeActiveBannerSubCard view = ((ASHomeActiveBannerSubCard) holder.itemView);
            view.bind(realPosition, getItem(realPosition));
        }
    }

    private AiIdeaFeedActiveBannerData getItem(int realPosition) {
        // An out-of-range position gives null instead of throwing, and bind then receives null.
        // For example, position 3 with two entries.
        return realPosition >= 0 && realPosition < items.size() ? items.get(realPosition) : null;
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View view) {
            super(view);
        }
    }
}
