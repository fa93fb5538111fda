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
        // A tap asks the item's listener (the reorder view) to delete the item at its bound
        // position.
        if (PhotoReorderItemView.getListener(itemView) != null) {
            PhotoReorderItemListener listener = PhotoReorderItemView.getListener(itemView);
            int index = PhotoReorderItemView.getPosition(itemView);
            FileData fileData = PhotoReorderItemView.getFileData(itemView);
            listener.showDeleteDialog(index, fileData);
        }
    }
}
