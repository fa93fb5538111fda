/*
 * Loads a mini thumbnail for one video when run, then posts a follow-up task that carries the
 * bitmap and this runnable, and with it the target ImageView.
 */
package com.alrivik.feature.filepicker.export;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

class VideoThumbnailLoader$1 implements Runnable {
    final ImageView val$imageView;
    final int val$position;

    VideoThumbnailLoader$1(int n, ImageView imageView) {
        this.val$position = n;
        this.val$imageView = imageView;
    }

    @Override
    public void run() {
        // The stored value is passed as the video's media id, and kind 1 selects the mini
        // thumbnail; the result, even null, is forwarded unchanged.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(AppContextHolder.getContentResolver(), this.val$position, 1, VideoThumbnailLoader.getThumbnailOptions());
        // Deliver the loaded thumbnail back on the UI thread
        ThreadManager.post(2, new VideoThumbnailLoader$1$1(this, bitmap));
    }
}
