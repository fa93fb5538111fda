package com.alrivik.feature.study.edit.welsavio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.EditPathUtil;
import com.ucweb.common.util.thread.ThreadManager;

import imageload.ImageLoadRequest;
import topicmodel.PageCacheInfo;
import welsavio.WelsaVioPresenter;

/**
 * The image side of the edit crop views: a picture decoded for showing (CropData) and the loader
 * that decodes it from a file. An instance is the crop view of the topic crop window: it shows the
 * page's picture with the frame on the current topic box, and hands the frame the user draws to
 * the presenter.
 */
public class WelsaVioImageView {

    /** Told where the frame has to stand, in the pixels of the page's picture. */
    public interface CropListener {
        void onCropRectChanged(Rect rect);
    }

    private final StudyWelsaVioView cropView;
    private final BitmapLoader bitmapLoader = new DefaultBitmapLoader();
    @Nullable
    private WelsaVioPresenter presenter;
    @Nullable
    private WelsaVioViewModel viewModel;
    @Nullable
    private CropData picture;
    @Nullable
    private Rect pendingRect;
    private boolean destroyed;

    /** The window's lifecycle owner ends the view through {@link #destroy()}. */
    public WelsaVioImageView(Context context, LifecycleOwner lifecycleOwner) {
        cropView = new StudyWelsaVioView(context);
        cropView.showCropFrame();
        cropView.setCropFrameCallback(new CropView.CropFrameCallback() {
            // Only the end of a drag hands the frame on.
            @Override
            public void onCropScroll(float dx, float dy) {
            }

            @Override
            public void onCropMove(float x, float y) {
            }

            @Override
            public void onCropDown(float x, float y) {
            }

            @Override
            public void onCropUp() {
                onFrameDrawn();
            }
        });
    }

    public View getView() {
        return cropView.getView();
    }

    public void setModel(WelsaVioPresenter presenter) {
        this.presenter = presenter;
    }

    /** Shows the page of the crop: its picture, with the frame where the crop model puts it. */
    public void bindViewModel(@Nullable WelsaVioViewModel model) {
        if (model == viewModel || destroyed) {
            return;
        }
        viewModel = model;
        picture = null;
        pendingRect = null;
        if (model == null) {
            return;
        }
        model.setCropListener(this::showFrame);
        ImageLoadRequest request = new ImageLoadRequest();
        request.setPath(picturePath(model.getCropStateLiveData().getValue()));
        bitmapLoader.loadBitmap(request, new DecodeOptions(), data -> {
            if (destroyed || viewModel != model) {
                return;
            }
            picture = data;
            cropView.setCropBitmap(data != null ? data.getBitmap() : null, null);
            if (pendingRect != null) {
                showFrame(pendingRect);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        viewModel = null;
        presenter = null;
        cropView.setImageBitmap(null);
    }

    private void showFrame(Rect rect) {
        CropData shown = picture;
        if (shown == null || shown.getBitmap() == null) {
            pendingRect = new Rect(rect);
            return;
        }
        pendingRect = null;
        float scale = shown.getScale();
        cropView.setCropRect(new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale));
    }

    private void onFrameDrawn() {
        CropData shown = picture;
        if (presenter == null || shown == null || shown.getScale() <= 0) {
            return;
        }
        Rect frame = cropView.getCropRectAccordingToBimapCoordinate();
        float scale = shown.getScale();
        presenter.setCropRect(new Rect(Math.round(frame.left / scale), Math.round(frame.top / scale),
                Math.round(frame.right / scale), Math.round(frame.bottom / scale)));
    }

    /** The page picture's file: the cached image of the page, else its url as a file path. */
    @Nullable
    private static String picturePath(@Nullable PageCacheInfo info) {
        if (info == null) {
            return null;
        }
        if (!TextUtils.isEmpty(info.getCacheId())) {
            String path = CacheEntry2.getFilePath(info.getCacheId());
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        return EditPathUtil.normalizePath(info.getUrl());
    }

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
