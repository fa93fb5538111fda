package com.alrivik.feature.study.edit.export;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a downloaded image file in its image view; ImageDownloadTask posts it to the main thread
 * once the file is written.
 */
public final class BackClickListener implements Runnable {
    public final ImageView imageView;
    public final String imagePath;

    public BackClickListener(ImageView imageView, String imagePath) {
        this.imageView = imageView;
        this.imagePath = imagePath;
    }

    @Override
    public final void run() {
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }
}
