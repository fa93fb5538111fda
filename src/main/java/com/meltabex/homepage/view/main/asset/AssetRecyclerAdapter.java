/*
 * Mirrors the RecyclerView adapter callbacks (item count, view type, view holder creation and
 * payload-aware binding) and adds a setter for a nullable AssetLoadListener.
 */
package com.meltabex.homepage.view.main.asset;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface AssetRecyclerAdapter {
    int getCount();

    int getItemViewType(int position);

    /**
     * payloads is never null; in RecyclerView an empty payload list asks for a full rebind of the
     * holder.
     */
    void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads);

    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    void setLoadListener(@Nullable AssetLoadListener assetLoadListener);
}
