/*
 * Shows diamond config items as a fixed four-column grid of icon-and-label cells inside a vertical
 * LinearLayout. setData wraps the list in a new DiamondAdapter. The adapter builds an
 * SKFashionItemView for each cell and binds each item's image and name. A tap on a cell passes
 * that item to the listener set through setListener.
 */
package com.meltabex.homepage.view.main.diamond;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;
import com.meltabex.homepage.view.main.headnavi.fashion.SKFashionItemView;

import java.util.List;

import dimen.DimenUtil;

import app.home.main.DiamondItemListener;

public class DiamondNaviView extends LinearLayout implements diamond.DiamondNaviView {
    private final RecyclerView recyclerView;
    private DiamondItemListener listener;

    public DiamondNaviView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(recyclerView, listParams);
        // Scrolling is turned off in both directions, so the grid does not scroll by itself. For
        // example, 10 items fill rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
    }

    @Override
    public void setListener(DiamondItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(List<SKHomeDiamondConfig.Item> items) {
        // Each call builds a fresh adapter over the given list rather than updating the previous
        // one.
        DiamondAdapter adapter = new DiamondAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return this;
    }

    private static class DiamondViewHolder extends RecyclerView.ViewHolder {
        public DiamondViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A non-static inner class, so click handlers can read the outer view's listener field.
     */
    public class DiamondAdapter extends RecyclerView.Adapter {
        private final List<SKHomeDiamondConfig.Item> items;

        public DiamondAdapter(List<SKHomeDiamondConfig.Item> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SKFashionItemView itemView = new SKFashionItemView(parent.getContext());
            // Each cell fills its grid column's width and wraps its content height, with 10dp
            // above and below.
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DimenUtil.dpToPx(10.0f);
            layoutParams.bottomMargin = DimenUtil.dpToPx(10.0f);
            itemView.setLayoutParams(layoutParams);
            return new DiamondViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always creates an SKFashionItemView.
            SKFashionItemView itemView = (SKFashionItemView) holder.itemView;
            SKHomeDiamondConfig.Item item = items.get(position);
            itemView.setImage(item.image);
            itemView.setText(item.name);
            // The listener is read at tap time, not at bind time, so a listener set after setData
            // still receives clicks. With no listener, a tap does nothing.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onDiamondItemClick(item);
                }
            });
        }
    }
}
