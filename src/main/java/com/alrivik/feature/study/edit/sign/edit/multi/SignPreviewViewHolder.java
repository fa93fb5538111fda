package com.alrivik.feature.study.edit.sign.edit.multi;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Holder of one page of the multi-page sign preview list; its item view is the page's preview. */
public class SignPreviewViewHolder extends RecyclerView.ViewHolder {
    public SignPreviewViewHolder(@NonNull SignPreviewItemView itemView) {
        super(itemView);
    }
}
