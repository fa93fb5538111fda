package com.alrivik.feature.recent.tools;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts a tool icon that Glide loaded into the icon view of the tools detail list's holder.
 */
class ToolIconTarget extends CustomTarget<Drawable> {

    private final RecentToolsAdapter adapter;
    private final RecentToolsAdapter.ToolViewHolder holder;

    ToolIconTarget(RecentToolsAdapter adapter, RecentToolsAdapter.ToolViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        holder.getIconView().setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        holder.getIconView().setImageDrawable(placeholder);
    }
}
