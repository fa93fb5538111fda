/*
 * Supplies a RecyclerView with one ScreenConfigItemView row per ScreenPageConfig in the list given
 * to the constructor, and sets each row's title and icon from its config. RecyclerView calls
 * getItemCount to size the list, onCreateViewHolder to build a holder whose itemView field points
 * at a fresh row view, and onBindViewHolder to fill that row for a position. Each method first
 * checks the static $surgeonFlag with InstrumentAPI.support under its own key. When that returns
 * true, the call and its arguments go to surgeon$dispatch instead of running the method body.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

public class ScreenConfigAdapter extends RecyclerView.Adapter {
    private static transient ISurgeon $surgeonFlag;
    private List<ScreenPageConfig> pages;

    static class ScreenConfigViewHolder extends RecyclerView.ViewHolder {
        /**
         * Typed reference to the row view, set by onCreateViewHolder right after construction; it
         * hides RecyclerView.ViewHolder's own itemView field, which holds the same object.
         */
        ScreenConfigItemView itemView;

        public ScreenConfigViewHolder(View view) {
            super(view);
        }
    }

    public ScreenConfigAdapter(List<ScreenPageConfig> list, AppBarOffsetListener appBarOffsetListener, BookCaptureProcessor bookCaptureProcessor) {
        // The list is kept by reference, so getItemCount and onBindViewHolder read its current
        // contents; a change to it needs a notify call on this adapter before it shows.
        this.pages = list;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "3") ? ((Integer) surgeon.surgeon$dispatch("3", new Object[]{this})).intValue() : this.pages.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, viewHolder, Integer.valueOf(i)});
        } else if (!(viewHolder instanceof ScreenConfigViewHolder)) {
        } else {
            ScreenConfigViewHolder screenConfigViewHolder = (ScreenConfigViewHolder) viewHolder;
            ScreenConfigItemView screenConfigItemView = screenConfigViewHolder.itemView;
            // Position i indexes straight into pages; RecyclerView only binds positions below
            // getItemCount, which is pages.size().
            ScreenPageConfig screenPageConfig = this.pages.get(i);
            ISurgeon surgeon2 = $surgeonFlag;
            // A second dispatch point, key "4", can take over just the title-and-icon binding once
            // the holder and its config are resolved.
            if (InstrumentAPI.support(surgeon2, "4")) {
                surgeon2.surgeon$dispatch("4", new Object[]{this, screenConfigItemView, screenPageConfig, Integer.valueOf(i)});
                return;
            }
            screenConfigItemView.setTitleAndIcon(screenPageConfig.getTitle(), screenPageConfig.getIconName());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("1", new Object[]{this, viewGroup, Integer.valueOf(i)});
        }
        ScreenConfigItemView screenConfigItemView = new ScreenConfigItemView(viewGroup.getContext());
        ScreenConfigViewHolder screenConfigViewHolder = new ScreenConfigViewHolder(screenConfigItemView);
        screenConfigViewHolder.itemView = screenConfigItemView;
        return screenConfigViewHolder;
    }
}
