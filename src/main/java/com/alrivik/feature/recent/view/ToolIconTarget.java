package com.alrivik.feature.recent.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts a tool icon that Glide loaded into the icon view of the recent tools grid's holder.
 */
class ToolIconTarget extends CustomTarget<Drawable> {

    private final RecentToolsView.RecentToolsAdapter adapter;
    private final RecentToolsView.ToolViewHolder holder;

    ToolIconTarget(RecentToolsView.RecentToolsAdapter adapter, RecentToolsView.ToolViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        RecentToolsView.ToolViewHolder.getIconView(holder).setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        RecentToolsView.ToolViewHolder.getIconView(holder).setImageDrawable(placeholder);
    }
}
