/*
 * Binds a list of ToolItem to grid cells. Each holder wraps a new PdfToolsDocumentItemView.
 * Binding fills that view from the tool at its position and installs a click listener for that
 * tool.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter of a PDF tools grid: one PdfToolsDocumentItemView per tool; a tapped cell hands its tool
 * to the click callback.
 */
public class ToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as it was passed; it is read on every bind and count.
     */
    private final List<ToolItem> tools;
    /**
     * Null until setItemClickCallback is called; taps before then are ignored.
     */
    private ValueCallback<ToolItem> itemClickCallback;

    public ToolAdapter(List<ToolItem> tools) {
        this.tools = tools;
    }

    public void setItemClickCallback(ValueCallback<ToolItem> callback) {
        this.itemClickCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolViewHolder(new PdfToolsDocumentItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ToolItem tool = tools.get(position);
        // The cast holds because onCreateViewHolder only ever wraps a PdfToolsDocumentItemView.
        PdfToolsDocumentItemView itemView = (PdfToolsDocumentItemView) holder.itemView;
        itemView.bind(tool);
        // The listener captures this bind's tool. When a recycled view is rebound, its listener is
        // replaced, so a tap reports the tool the cell shows now.
        itemView.setOnClickListener(v -> {
            if (itemClickCallback != null) {
                itemClickCallback.onReceiveValue(tool);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        return tools == null ? 0 : tools.size();
    }

    private static class ToolViewHolder extends RecyclerView.ViewHolder {

        ToolViewHolder(PdfToolsDocumentItemView itemView) {
            super(itemView);
        }
    }
}
