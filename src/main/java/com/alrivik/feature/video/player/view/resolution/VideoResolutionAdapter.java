/*
 * Lists resolutions as rows. Each entry whose f() equals 2 becomes a footer row and every other
 * entry a content row; the view type picks both the holder class and the item view. Both views are
 * bound through VideoResolutionBaseItemView.setResolution. Every tap goes through
 * dispatchItemClick, which calls onFooterClick or onResolutionClick. No row is highlighted until
 * setSelectedPosition is called, and that call rebinds just the old and new rows.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.ViewClickWrapper;
import com.alrivik.feature.video.player.resolution.Resolution;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class VideoResolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and read in onCreateViewHolder.
     */
    @IntDef({DisplayTye.CONTENT, DisplayTye.FOOTER})
    public @interface DisplayTye {
        int CONTENT = 1;
        int FOOTER = 2;
    }

    public interface ResolutionClickListener {

        void onFooterClick();

        void onResolutionClick(int index, @NonNull Resolution resolution, boolean isChanged);

    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * -1 means no row is highlighted; taps never change it.
     */
    private int selectedPosition = -1;

    @NonNull
    private final List<Resolution> resolutions = new ArrayList<>();

    private ResolutionClickListener listener;

    /**
     * The view type of the position, not the holder class, decides the callback. isChanged
     * compares the tapped position with selectedPosition, which this method leaves unchanged.
     */
    private void dispatchItemClick(int position) {
        if (getItemViewType(position) == DisplayTye.FOOTER) {
            if (listener != null) {
                listener.onFooterClick();
            }
        } else {
            boolean isChanged = selectedPosition != position;
            Resolution resolution = getResolution(position);
            Objects.toString(resolution);
            if (resolution != null && listener != null) {
                listener.onResolutionClick(position, resolution, isChanged);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setResolutions(@NonNull List<Resolution> resolutions) {
        this.resolutions.clear();
        this.resolutions.addAll(resolutions);
        notifyDataSetChanged();
    }

    /**
     * Returns null for an empty list or a position at or past the end; callers treat null as
     * nothing to bind or report.
     */
    @Nullable
    private Resolution getResolution(int position) {
        if (resolutions.isEmpty()) {
            return null;
        }
        if (position >= resolutions.size()) {
            return null;
        }
        return resolutions.get(position);
    }

    public void setListener(@NonNull ResolutionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores a position at or past getItemCount, and the current position. Otherwise the old and
     * new rows are refreshed; moving from 1 to 3 rebinds only rows 1 and 3.
     */
    public void setSelectedPosition(int selectPosition) {
        if (selectPosition >= getItemCount()) {
            return;
        }
        if (this.selectedPosition == selectPosition) {
            return;
        }
        int temp = this.selectedPosition;
        this.selectedPosition = selectPosition;
        notifyItemChanged(temp);
        notifyItemChanged(this.selectedPosition);
    }

    @Override
    public int getItemCount() {
        return resolutions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list is treated as content.
        Resolution resolution = getResolution(position);

        if (resolution != null && resolution.f() == 2) {
            return DisplayTye.FOOTER;
        }

        return DisplayTye.CONTENT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Resolution resolution = getResolution(position);
        if (resolution != null) {
            VideoResolutionBaseItemView itemView = (VideoResolutionBaseItemView) holder.itemView;
            itemView.setResolution(resolution);
        }

        // Footer rows get the click listener but never setSelected, so they are never highlighted.
        if (holder instanceof ContentViewHolder) {
            holder.itemView.setOnClickListener(new ViewClickWrapper(
                view -> dispatchItemClick(position)));
            holder.itemView.setSelected(position == selectedPosition);
        } else if (holder instanceof FooterViewHolder) {
            holder.itemView.setOnClickListener(new ViewClickWrapper(
                view -> dispatchItemClick(position)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == DisplayTye.FOOTER) {
            return new FooterViewHolder(new VideoResolutionFooterItemView(parent.getContext()));
        } else {
            return new ContentViewHolder(new VideoResolutionContentItemView(parent.getContext()));
        }
    }
}
