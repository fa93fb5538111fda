/*
 * Tells the base adapter how to build rows. Every position has item type 0, and type 0 is built by
 * a ContentItemDelegate that carries the template context and item listener given here.
 */
package com.norveza.platform.community.quark.circle.manager.topic.page.widgets;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import recycler.adapter.ItemBinder;
import recycler.adapter.ItemLayoutProvider;

import app.model3.ResultBean;

public class ContentAdapterDelegate implements ItemLayoutProvider<ResultBean> {

    private TemplateContext templateContext;
    private ContentItemView.ItemListener contentItemListener;

    public ContentAdapterDelegate(@NonNull TemplateContext templateContext,
                                  @NonNull ContentItemView.ItemListener contentItemListener) {
        this.templateContext = templateContext;
        this.contentItemListener = contentItemListener;
    }

    @Override
    public int getItemType(int position, List<ResultBean> dataList) {
        return 0;
    }

    @NonNull
    @Override
    public Map<Integer, ? extends ItemBinder.ItemBinderFactory> getCreators() {
        // A new map is built on each call, and each factory call creates a new ContentItemDelegate
        // with the same context and listener.
        Map<Integer, ItemBinder.ItemBinderFactory<Object, RecyclerView.ViewHolder>> map = new HashMap<>();
        map.put(0, () -> new ContentItemDelegate(templateContext, contentItemListener));
        return map;
    }

    @Override
    public int getSpanSize(int itemType, int spanCount) {
        return 0;
    }
}
