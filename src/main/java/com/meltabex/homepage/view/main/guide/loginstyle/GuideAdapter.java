/*
 * Feeds a list of LoginGuideState items to a single guide row. setData replaces the items and
 * notifies the load listener, onCreateViewHolder builds an SKLoginStyleGuideView wired to the
 * presenter, and onBindViewHolder hands that view the state at the bound position. The presenter
 * must be set through setPresenter2 before views are created, because it is copied into each new
 * view at creation. The most recently created view is kept so refresh can reach it. Every method
 * first offers the call to the static $surgeonFlag hook and returns early if the hook takes it.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.view.main.asset.AssetListAdapter;
import com.meltabex.homepage.view.main.asset.AssetLoadListener;

import app.account4.AssetCollection;
import app.account4.LoginStateHolder;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter implements AssetCollection<LoginGuideState> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Replaced wholesale by setData; getCount and onBindViewHolder read from it.
     */
    private final List<LoginGuideState> items = new ArrayList<>();
    @Nullable
    private AssetLoadListener listener;
    /**
     * Last view made by onCreateViewHolder; it stays null until then, and refresh does nothing
     * while it is null.
     */
    SKLoginStyleGuideView guideView;
    private GuidePresenter presenter;

    @Override
    public int getItemViewType(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Integer) surgeon.surgeon$dispatch("9", new Object[]{this, position});
        }
        // Every position reports type 1, the only type onCreateViewHolder builds a view for.
        return 1;
    }

    @Override
    public void setLoadListener(@Nullable AssetLoadListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("4", new Object[]{this, parent, viewType});
        }
        // Any other view type yields null.
        if (viewType == 1) {
            guideView = new SKLoginStyleGuideView(parent.getContext());
            guideView.setPresenter(presenter);
            guideView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new GuideViewHolder(guideView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, holder, position, payloads});
            return;
        }
        if (holder instanceof GuideViewHolder) {
            // position must be below getCount(), otherwise List.get throws
            // IndexOutOfBoundsException.
            LoginGuideState state = items.get(position);
            ((SKLoginStyleGuideView) ((GuideViewHolder) holder).itemView).bindState(state);
        }
    }

    @Override
    public int getCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Integer) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return items.size();
    }

    public void setPresenter2(GuidePresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, presenter});
            return;
        }
        this.presenter = presenter;
    }

    public void setData(LoginStateHolder<LoginGuideState> dataSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, dataSource});
            return;
        }
        // This is the size before clearing. For example, it is 1 if one item was held, even when
        // the new source brings 3.
        int count = items.size();
        items.clear();
        // A null source or a null item list leaves the adapter empty, so getCount() becomes 0.
        if (dataSource != null && dataSource.getItems() != null) {
            List<LoginGuideState> items = dataSource.getItems();
            this.items.addAll(items);
        }
        // The listener must be an AssetListAdapter, or this cast throws ClassCastException.
        if (listener != null) {
            ((AssetListAdapter) listener).updateInnerCount(count);
        }
    }

    private static class GuideViewHolder extends RecyclerView.ViewHolder {
        public GuideViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void refresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // Only the last created view is refreshed; nothing happens before the first
        // onCreateViewHolder.
        if (guideView != null) {
            guideView.refresh();
        }
    }
}
