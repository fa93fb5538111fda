package com.alrivik.feature.study.edit.welsavio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.cropview.CropImageView;

import overlay.CropOverlayHost;
import touch.TouchPointSource;

/**
 * The study edit pages' crop view: a CropImageView seen through the CropView contract. Frame drags
 * reach the CropView callback (a move also as a scroll by the distance moved), and the maxi
 * listener hears whether the frame spans the whole picture.
 */
public class StudyWelsaVioView extends CropImageView implements CropView {

    /** Told whether the crop frame spans the whole picture (true) or only a part of it. */
    public interface ImageMaxiListener {
        void onImageMaxi(boolean maxi);
    }

    @Nullable
    private CropView.CropFrameCallback frameCallback;
    @Nullable
    private ShadowRectDrawer shadowRectDrawer;
    @Nullable
    private ImageMaxiListener imageMaxiListener;
    private float touchX;
    private float touchY;

    private final TouchPointSource touchPointSource = new TouchPointSource() {
        @Override
        public float getTouchX() {
            return touchX;
        }

        @Override
        public float getTouchY() {
            return touchY;
        }
    };

    public StudyWelsaVioView(Context context) {
        super(context);
        super.setCropFrameCallback(new cropcallback.CropFrameCallback() {
            @Override
            public void onDragStart(float x, float y) {
                touchX = x;
                touchY = y;
                if (frameCallback != null) {
                    frameCallback.onCropDown(x, y);
                }
            }

            @Override
            public void onDragMove(float x, float y) {
                float dx = x - touchX;
                float dy = y - touchY;
                touchX = x;
                touchY = y;
                if (frameCallback != null) {
                    frameCallback.onCropMove(x, y);
                    frameCallback.onCropScroll(dx, dy);
                }
            }

            @Override
            public void onDragFinish(float x, float y) {
                touchX = x;
                touchY = y;
                if (frameCallback != null) {
                    frameCallback.onCropUp();
                }
                notifyImageMaxi();
            }

            @Override
            public void onDragCancel() {
                if (frameCallback != null) {
                    frameCallback.onCropUp();
                }
                notifyImageMaxi();
            }
        });
    }

    public void setImageMaxiListener(@Nullable ImageMaxiListener listener) {
        this.imageMaxiListener = listener;
    }

    /**
     * Shows the bitmap with the frame around all of it; the callback hears whether there was a
     * bitmap to show.
     */
    public void setCropBitmap(@Nullable Bitmap bitmap, @Nullable ValueCallback<Boolean> callback) {
        setImageBitmap(bitmap);
        notifyImageMaxi();
        if (callback != null) {
            callback.onReceiveValue(bitmap != null);
        }
    }

    @Override
    public void setCropRect(@NonNull RectF rect) {
        super.setCropRect(rect);
        notifyImageMaxi();
    }

    private void notifyImageMaxi() {
        ImageMaxiListener listener = imageMaxiListener;
        Bitmap bitmap = getImageBitmap();
        if (listener == null || bitmap == null) {
            return;
        }
        RectF rect = getShownCropRect();
        boolean sideways = getImageRotation() % 180 != 0;
        float width = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float height = sideways ? bitmap.getWidth() : bitmap.getHeight();
        // An empty rect means no layout yet: the frame is then reset around the whole picture.
        boolean maxi = rect.isEmpty() || (rect.width() >= width - 1 && rect.height() >= height - 1);
        listener.onImageMaxi(maxi);
    }

    @Override
    public void setShadowRectDrawer(ShadowRectDrawer shadowRectDrawer) {
        this.shadowRectDrawer = shadowRectDrawer;
    }

    @Override
    public void setCropFrameCallback(CropView.CropFrameCallback cropFrameCallback) {
        this.frameCallback = cropFrameCallback;
    }

    @Override
    public void showCropFrame() {
        setHandleShowMode(ShowMode.SHOW_ALWAYS);
        setGuideShowMode(ShowMode.SHOW_ALWAYS);
        setOverlayShowMode(ShowMode.SHOW_ALWAYS);
    }

    @Override
    public void hideCropFrame() {
        setHandleShowMode(ShowMode.NOT_SHOW);
        setGuideShowMode(ShowMode.NOT_SHOW);
        setOverlayShowMode(ShowMode.NOT_SHOW);
    }

    @Override
    public View getView() {
        return this;
    }

    /** The frame in the pixels of the bitmap as shown (turned with the picture). */
    @Override
    public Rect getCropRectAccordingToBimapCoordinate() {
        RectF rect = getShownCropRect();
        return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }

    @Override
    public int getImageRotation() {
        return Math.round(getAngle());
    }

    @Override
    public CropOverlayHost getViewDrawListener() {
        return this::draw;
    }

    @Override
    public TouchPointSource getTouchHelper() {
        return touchPointSource;
    }
}
