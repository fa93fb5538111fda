package com.alrivik.feature.filepicker.camera.sort;

import android.view.View;

import com.alrivik.filepicker.model.FileData;

import listener.SafeClickListener;

class PhotoReorderItemClickListener extends SafeClickListener {
    final PhotoReorderItemView itemView;

    PhotoReorderItemClickListener(PhotoReorderItemView itemview) {
        super();
        itemView = itemview;
    }

    @Override
    protected void onSafeClick(View view) {
        // The listener is cast to PhotoReorderView, so an item's listener must be one. A tap asks
        // to delete the item at its bound position.
        if (PhotoReorderItemView.getListener(itemView) != null) {
            PhotoReorderItemListener listener = PhotoReorderItemView.getListener(itemView);
            int index = PhotoReorderItemView.getPosition(itemView);
            FileData fileData = PhotoReorderItemView.getFileData(itemView);
            ((PhotoReorderView) listener).showDeleteDialog(index, fileData);
        }
    }
}
