/*
 * An abstract item frame that holds a FileData and installs its own click handler. Listeners set
 * through setOnClickListener are stored and called from that handler. Each click disables the
 * view's clickability and posts a ReenableClickTask after one second. It forwards the click only
 * when the data is selectable. setData stores the data and then calls the subclass's
 * onDataChanged.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.filepicker.model.FileData;
import com.ucweb.common.util.thread.ThreadManager;

abstract public class SelectableItemView extends FrameLayout {
    protected FileData fileData;
    protected OnClickListener externalClickListener;

    public ImageView getImageView() {
        // The base returns null; subclasses may override it.
        return null;
    }

    public SelectableItemView(@NonNull Context context) {
        super(context);
        // super is used because this class's own setOnClickListener only stores the listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setClickable(false);
                // Clickability is turned off before any check, so even clicks on unselectable
                // items pass through the one-second delay.
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new ReenableClickTask(view), 1000L);
                // fileData must be set via setData before the first click.
                if (!fileData.isSelectable()) {
                    return;
                }
                if (externalClickListener != null) {
                    externalClickListener.onClick(view);
                }
            }
        });
    }

    public FileData getData() {
        return fileData;
    }

    public void setData(FileData data) {
        this.fileData = data;
        onDataChanged();
    }

    abstract public void onDataChanged();

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the listener without installing it, so the constructor's handler stays in place.
        externalClickListener = l;
    }

    public abstract boolean isSelectItemView();

}
