package com.meltabex.homepage.view.main.asset;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

/**
 * The asset list's RecyclerView adapter: an optional header row (the main page's sections above
 * the list), then the rows of the list's current content adapter (assets, login guide or
 * incognito title; setInnerAdapter), whose change notices it passes on to the RecyclerView
 * shifted by the header. While the list settles after a fling, image loading is paused.
 */
public class AssetListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AssetLoadListener {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    @Nullable
    private AssetRecyclerAdapter inner;
    @Nullable
    private View headerView;
    private int headerType = TYPE_HEADER;

    public void setHeaderView(@Nullable View headerView) {
        if (headerView != this.headerView) {
            headerType++;
        }
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setInnerAdapter(@Nullable AssetRecyclerAdapter inner) {
        this.inner = inner;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return headerView != null ? 1 : 0;
    }

    /** The content changed as a whole; oldCount is its row count before the change. */
    public void updateInnerCount(int oldCount) {
        int newCount = inner != null ? inner.getCount() : 0;
        int offset = getHeaderCount();
        int common = Math.min(oldCount, newCount);
        if (common > 0) {
            notifyItemRangeChanged(offset, common);
        }
        if (newCount > oldCount) {
            notifyItemRangeInserted(offset + oldCount, newCount - oldCount);
        } else if (oldCount > newCount) {
            notifyItemRangeRemoved(offset + newCount, oldCount - newCount);
        }
    }

    public void notifyInnerItemChanged(int position) {
        notifyItemChanged(position + getHeaderCount());
    }

    public void notifyInnerRangeInserted(int start, int count) {
        notifyItemRangeInserted(start + getHeaderCount(), count);
    }

    public void notifyInnerRangeRemoved(int start, int count) {
        notifyItemRangeRemoved(start + getHeaderCount(), count);
    }

    /** Pauses image requests while the list settles after a fling, resumes them otherwise. */
    public RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(recyclerView).pauseRequests();
                } else {
                    Glide.with(recyclerView).resumeRequests();
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + (inner != null ? inner.getCount() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return headerType;
        }
        return inner != null ? inner.getItemViewType(position - getHeaderCount()) : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == headerType && headerView != null) {
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (position >= getHeaderCount() && inner != null) {
            inner.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        }
    }
}
