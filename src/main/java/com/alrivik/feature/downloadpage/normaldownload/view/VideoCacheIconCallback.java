/*
 * Applies a loaded icon to the video cache row that asked for it. The icon is used only if that
 * row's position still maps to a task whose wrapped message equals the loaded URL. A row with no
 * task at its position gets the generic icon from FileType.getDrawable("").
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.graphics.drawable.Drawable;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.model.FileType;
import com.alrivik.feature.downloadpage.videocache.VideoCacheItemView;
import com.alrivik.ui.resource.ResourceUtil;
import image.DrawableCallback;

class VideoCacheIconCallback implements DrawableCallback {

    final DownloadListViewAdapter owner;

    VideoCacheIconCallback(DownloadListViewAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onDrawableReady(String url, Drawable drawable, Object obj) {
        if (obj instanceof VideoCacheItemView) {
            VideoCacheItemView iconView = (VideoCacheItemView) obj;
            DownloadTask2 task;
            // The list may have shrunk since the load started. An out-of-range position falls back
            // to the generic icon.
            try {
                task = (DownloadTask2) DownloadListViewAdapter.getItems(this.owner).get(iconView.getPosition());
            } catch (IndexOutOfBoundsException exception) {
                iconView.setImageIcon(FileType.getDrawable(""));
                return;
            }
            if (task == null) {
                iconView.setImageIcon(FileType.getDrawable(""));
                return;
            }
            app.downloader.DownloadTask2 realTask = task.getWrappedTask(app.downloader.DownloadTask2.class);
            // A mismatch means the row now shows another task, so the result is dropped. A null
            // drawable falls back to the icon for the task's format.
            if (realTask != null && url != null && url.equals(realTask.getMessage())) {
                if (drawable == null) {
                    iconView.setImageIcon(FileType.getDrawable(task.getFormat()));
                } else {
                    iconView.setImageIcon(ResourceUtil.transformDrawable(drawable));
                }
            }
        }
    }
}
