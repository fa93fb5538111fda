package com.alrivik.filepicker.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A plain view holder of the file pickers' lists that finds its child views by id, once each. */
public class FileConvertViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final SparseArray<View> views = new SparseArray<>();

    public FileConvertViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /** A holder for a new view inflated from that layout into the parent. */
    public static FileConvertViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new FileConvertViewHolder(context, view);
    }

    public Context getContext() {
        return context;
    }

    /** The child view with that id, or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }
}
