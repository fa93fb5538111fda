package com.bravadex.android.template.core;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The item view of a TemplateAdapter row: bound with its holder, its data, its position and the
 * payloads of a partial refresh (empty for a full bind).
 */
public interface AccountSwitchAction<T> {

    void setData(RecyclerView.ViewHolder viewHolder, T data, int dataIndex, @NonNull List<Object> payloads);
}
