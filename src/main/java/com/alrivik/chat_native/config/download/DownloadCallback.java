package com.alrivik.chat_native.config.download;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * A bitmap target that is told whether the image arrived: a loaded bitmap goes to
 * {@link #onLoadSuccess}, a load that gave nothing to {@link #onLoadFailed}. The image is wanted
 * at most {@link #getMaxWidth()} x {@link #getMaxHeight()} px; a bound of 0 or less means none.
 */
public abstract class DownloadCallback extends AbstractBitmapTarget {

    private boolean onlyImg;

    public DownloadCallback(int maxWidth, int maxHeight) {
        super(maxWidth, maxHeight);
    }

    public int getMaxWidth() {
        return getWidth();
    }

    public int getMaxHeight() {
        return getHeight();
    }

    /** Whether the image is shown alone, without a background color under it. */
    public boolean isOnlyImg() {
        return onlyImg;
    }

    public void setOnlyImg(boolean onlyImg) {
        this.onlyImg = onlyImg;
    }

    public abstract void onLoadSuccess(@NonNull Bitmap resource);

    public abstract void onLoadFailed();

    @Override
    public void onBitmap(@NonNull Bitmap bitmap) {
        onLoadSuccess(bitmap);
    }

    @Override
    public void onReset() {
        onLoadFailed();
    }

    /** Nothing is held for the bitmap here; the subclass keeps what it shows. */
    @Override
    public void onRecycle() {
    }
}
