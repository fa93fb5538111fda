package com.bravadex.android.template.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter of a {@link TemplateContainer}. Each item is a {@link TemplateContainerData}; its
 * view type is the index of the registered template whose type name equals the item's template
 * name, and that template creates the item's view. Items with no registered template get an
 * empty view.
 *
 * @param <T> the item type of the registered templates
 */
public class TemplateAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The view type of items whose template is not registered. */
    public static final int TYPE_UNKNOWN = -1;

    private final Context context;
    private final List<BaseTemplate<T>> templates;
    private final TemplateContainer container;
    private final List<TemplateContainerData> dataList = new ArrayList<>();

    public TemplateAdapter(Context context, List<BaseTemplate<T>> templates, TemplateContainer container) {
        this.context = context;
        this.templates = templates != null ? templates : Collections.emptyList();
        this.container = container;
    }

    /** The view type of items rendered by the template named {@code templateName}. */
    public int getViewType(String templateName) {
        if (TextUtils.isEmpty(templateName)) {
            return TYPE_UNKNOWN;
        }
        for (int i = 0; i < templates.size(); i++) {
            BaseTemplate<T> template = templates.get(i);
            if (template != null && templateName.equals(String.valueOf(template.getTypeName()))) {
                return i;
            }
        }
        return TYPE_UNKNOWN;
    }

    public int getItemType(String templateName) {
        return getViewType(templateName);
    }

    public int getTemplateViewType(String templateName) {
        return getViewType(templateName);
    }

    /** The items shown, in order; the list itself, so changes show after a notify. */
    @SuppressWarnings("unchecked")
    public <D> List<D> getDataList() {
        return (List<D>) dataList;
    }

    public TemplateContainerData getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    /** Replaces all items. */
    public void setData(List<? extends TemplateContainerData> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Appends items at the end. */
    public void addData(List<? extends TemplateContainerData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void insertItem(int index, TemplateContainerData item) {
        int at = Math.max(0, Math.min(index, dataList.size()));
        dataList.add(at, item);
        notifyItemInserted(at);
    }

    public void removeItem(int index) {
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        dataList.remove(index);
        notifyItemRemoved(index);
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        TemplateContainerData item = dataList.get(position);
        return item == null ? TYPE_UNKNOWN : getViewType(item.getTemplateName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType >= 0 && viewType < templates.size()) {
            view = templates.get(viewType).newTemplateView(LayoutInflater.from(context), parent, container);
        }
        if (view == null) {
            view = new View(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder.itemView instanceof TemplateView) {
            TemplateView view = (TemplateView) holder.itemView;
            view.setPosition(position);
            view.setData(holder, dataList.get(position), position, payloads);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof TemplateView) {
            ((TemplateView) holder.itemView).onRecycle();
        }
    }
}
