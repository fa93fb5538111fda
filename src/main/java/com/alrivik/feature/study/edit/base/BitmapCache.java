/*
 * Describes how a preview gets a source's size, loads its bitmap asynchronously through a
 * LoadCallback, and hands the bitmap back when done.
 */
package com.alrivik.feature.study.edit.base;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import preview.ImageSource;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public interface BitmapCache {
    /**
     * PreviewItemView reads index 0 as width and index 1 as height, and passes zeros when this
     * returns null.
     */
    @Nullable
    int[] getSize(@NonNull ImageSource source);

    boolean loadBitmapAsync(@NonNull ImageSource source, @NonNull LoadCallback callback);

    void releaseBitmap(ImageSource source, Bitmap bitmap);

    abstract class LoadCallback {

        private static transient ISurgeon $surgeonFlag;

        public abstract void onBitmapLoaded(Bitmap bitmap);

        /**
         * Has no local body: it forwards to the hook only when key "1" is supported and otherwise
         * returns at once; notifyLoading does the same with key "2".
         */
        void notifyCompleted(boolean error) {
            if (!InstrumentAPI.support($surgeonFlag, "1")) {
                return;
            }
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(error)});
        }

        void notifyLoading(boolean loading) {
            if (!InstrumentAPI.support($surgeonFlag, "2")) {
                return;
            }
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(loading)});
        }
    }
}
