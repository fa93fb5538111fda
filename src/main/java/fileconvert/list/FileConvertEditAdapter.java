/*
 * Shows one edit-item view per file, with no headers and a single row type. setItems keeps the
 * caller's list itself rather than a copy, so later changes to that list appear after the next
 * notify. Each row's id is its position.
 */
package fileconvert.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.fileconvert.view.FileConvertEditItemView;
import com.alrivik.filepicker.view.FileConvertViewHolder;

import filemodel.FileItem;

import java.util.ArrayList;
import java.util.List;

public class FileConvertEditAdapter extends RecyclerView.Adapter {
    private List<FileItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<FileItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Views are reused, so each bind replaces the view's data with the file at this position.
        FileItem item = items.get(position);
        FileConvertEditItemView itemView = (FileConvertEditItemView) holder.itemView;
        itemView.setData(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FileConvertEditItemView itemView = new FileConvertEditItemView(parent.getContext());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FileConvertViewHolder(parent.getContext(),itemView);
    }
}
