/*
 * Creates and binds the view for one topic row. Each holder is a SimpleViewHolder around a new
 * ContentItemView with horizontal margins. Binding hands the ResultBean and its holder to that
 * view, which does the rest.
 */
package com.norveza.platform.community.quark.circle.manager.topic.page.widgets;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateContext;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;

import java.util.List;

import recycler.adapter.ItemBinder;

import app.model3.ResultBean;

/**
 * 话题内容
 */
public class ContentItemDelegate extends ItemBinder {

    private TemplateContext templateContext;
    private ContentItemView.ItemListener itemListener;

    public ContentItemDelegate(@NonNull TemplateContext templateContext,
                               @NonNull ContentItemView.ItemListener itemListener) {
        this.templateContext = templateContext;
        this.itemListener = itemListener;
    }

    @Override
    public void onBindItem(@NonNull RecyclerView.ViewHolder holder, int position, Object data) {
        // The casts rely on holders coming from onCreateViewHolder below and on data being a
        // ResultBean. Anything else throws ClassCastException.
        SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        ResultBean item = (ResultBean) data;
        ContentItemView itemView = (ContentItemView) viewHolder.itemView;
        itemView.bindData(viewHolder, item);
    }

    @Override
    public void onBindItemWithPayloads(@NonNull RecyclerView.ViewHolder holder,
                                       int position, Object data, @NonNull List payloads) {
        // Payloads are ignored, so a partial update rebinds the whole row exactly as onBindItem
        // does.
        SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        ResultBean item = (ResultBean) data;
        ContentItemView itemView = (ContentItemView) viewHolder.itemView;
        itemView.bindData(viewHolder, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not checked, because this delegate is registered only for item type 0.
        ContentItemView itemView = new ContentItemView(parent.getContext(), templateContext, itemListener);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 12dp margin is converted to pixels for the current display. The row fills the
        // parent's width and wraps its content in height.
        int margin = DensityUtils.dip2px(parent.getContext(), 12.0F);
        params.leftMargin = params.rightMargin = margin;
        itemView.setLayoutParams(params);
        return new SimpleViewHolder(itemView);
    }
}
