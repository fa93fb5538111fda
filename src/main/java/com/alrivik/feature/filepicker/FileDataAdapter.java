/*
 * Binds each row to one FileData of the list passed in, which the adapter stores by reference; the
 * items' selected flags are the selection itself. A tap flips the flag in place, redraws the list
 * and then tells the listener, so an owner holding the same list reads the picks straight from it.
 */
package com.alrivik.feature.filepicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

/**
 * The rows of the plain file picker list (NormalItemView, 72dp high). A tap checks or unchecks
 * the row's file; without multi pick, checking a file unchecks the others. Each change is told
 * to the selection listener.
 */
public class FileDataAdapter extends BaseAdapter {
    private final List<FileData> dataList;
    private final boolean multiPick;
    private final SelectionListener selectionListener;

    public FileDataAdapter(List<FileData> dataList, boolean multiPick, SelectionListener selectionListener) {
        this.dataList = dataList;
        this.multiPick = multiPick;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public FileData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NormalItemView itemView;
        // A recycled view is reused only when it is already a NormalItemView; otherwise a new row
        // gets list layout params with its 72dp height.
        if (convertView instanceof NormalItemView) {
            itemView = (NormalItemView) convertView;
        } else {
            itemView = new NormalItemView(parent.getContext());
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) ResourceUtil.dpToPx(parent.getContext(), 72)));
        }
        final FileData data = getItem(position);
        itemView.setData(data);
        // The click listener is set on every bind, because a recycled row may still carry the
        // listener of the position it showed before.
        itemView.setOnClickListener(v -> toggle(data));
        return itemView;
    }

    private void toggle(FileData data) {
        boolean select = !data.isSelected();
        // With single pick, selecting clears every flag first, so at most one stays set;
        // unchecking a row only clears that row. Example: A checked, tap B, then A is cleared and
        // B is set.
        if (select && !multiPick) {
            for (FileData item : dataList) {
                item.setSelected(false);
            }
        }
        data.setSelected(select);
        // Every row is redrawn, because in single pick other rows' flags may have changed too.
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }
}
