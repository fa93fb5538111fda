package com.alrivik.feature.study.edit.welsavio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ucweb.common.util.thread.ThreadManager;

import imageload.ImageLoadRequest;

/**
 * The image side of the edit crop views: a picture decoded for showing (CropData) and the loader
 * that decodes it from a file. (The topic crop window's use of this class as its crop view is not
 * written here: WelsaVioController opens no window.)
 */
public class WelsaVioImageView {

    /**
     * A decoded picture: the bitmap, the size of the picture in the file ([width, height]) and
     * the bitmap's scale against that size (a picture decoded at half size has scale 0.5).
     */
    public static class CropData {
        @Nullable
        private final Bitmap bitmap;
        private final int[] size;
        private final float scale;

        public CropData(@Nullable Bitmap bitmap, int[] size, float scale) {
            this.bitmap = bitmap;
            this.size = size;
            this.scale = scale;
        }

        @Nullable
        public Bitmap getBitmap() {
            return bitmap;
        }

        public int[] getSize() {
            return size;
        }

        public float getScale() {
            return scale;
        }
    }

    /** How big a decoded bitmap may be; larger pictures are sampled down by powers of two. */
    public static class DecodeOptions {
        public int maxWidth = 2048;
        public int maxHeight = 2048;
    }

    /** Told of the decoded picture, or of null when the file could not be decoded. */
    public interface LoadCallback {
        void onLoaded(@Nullable CropData data);
    }

    public interface BitmapLoader {
        void loadBitmap(ImageLoadRequest request, DecodeOptions options, LoadCallback callback);
    }

    /** Decodes the request's file off the main thread and answers on the main thread. */
    public static class DefaultBitmapLoader implements BitmapLoader {

        @Override
        public void loadBitmap(ImageLoadRequest request, DecodeOptions options, LoadCallback callback) {
            final String path = request != null ? request.getPath() : null;
            final DecodeOptions decodeOptions = options != null ? options : new DecodeOptions();
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
                CropData data = decode(path, decodeOptions);
                ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                    if (callback != null) {
                        callback.onLoaded(data);
                    }
                });
            });
        }

        @Nullable
        private static CropData decode(String path, DecodeOptions options) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                    return null;
                }
                int sample = 1;
                while (bounds.outWidth / sample > options.maxWidth || bounds.outHeight / sample > options.maxHeight) {
                    sample *= 2;
                }
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
                if (bitmap == null) {
                    return null;
                }
                float scale = bitmap.getWidth() / (float) bounds.outWidth;
                return new CropData(bitmap, new int[]{bounds.outWidth, bounds.outHeight}, scale);
            } catch (Throwable e) {
                return null;
            }
        }
    }
}
