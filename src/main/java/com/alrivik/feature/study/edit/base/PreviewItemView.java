/*
 * FrameLayout holding one ImageView that shows the bitmap for a UIContext inside a RecyclerView
 * item. setUIContext drops the old bitmap and any pending load, sets a placeholder height, has the
 * SignDisplayState prepare the layout from the cached size, then starts an async load. Its
 * BitmapLoadCallback ignores results for a context that is no longer bound, applies a fresh
 * bitmap, and completes sourceLoadFuture after the next layout pass. Bitmaps go back through the
 * BitmapCache, and subclasses react through onContextChange, onSourceReady and onRecycle.
 */
package com.alrivik.feature.study.edit.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.recyclerview.widget.RecyclerView;

import preview.SignDisplayState;
import preview.UIContext;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public abstract class PreviewItemView<T extends UIContext> extends FrameLayout {

    /**
     * Completes sourceLoadFuture. Both are replaced together in setUIContext and cleared together
     * when a pending load is cancelled.
     */
    private CallbackToFutureAdapter.Completer<int[]> loadCompleter;
    protected final ImageView imageView;
    protected int requestWidth;
    protected int requestHeight;
    protected final BitmapCache bitmapCache;
    protected final SignDisplayState layoutRenderer;
    private ListenableFuture<int[]> sourceLoadFuture;
    /**
     * Set true only when a non-null bitmap has been applied for the current context; reset and
     * each context change clear it.
     */
    protected boolean sourceReady;

    protected T uiContext;

    public PreviewItemView(@NonNull Context context, BitmapCache bitmapCache, SignDisplayState layoutRenderer) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.bitmapCache = bitmapCache;
        this.layoutRenderer = layoutRenderer;
    }

    /**
     * onRecycle and clearBitmap run while uiContext is still set, so the bitmap returns to the
     * cache under its source instead of being recycled directly.
     */
    public void reset() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        sourceReady = false;
        onRecycle();
        // Cancelling lets anyone waiting on the future stop. The old load's callback will then see
        // no matching context and release its bitmap.
        if (sourceLoadFuture != null && !sourceLoadFuture.isDone()) {
            loadCompleter.setCancelled();
            loadCompleter = null;
            sourceLoadFuture = null;
        }
        clearBitmap();
        uiContext = null;
    }

    protected void clearBitmap() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // 清楚多余资源
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        // Only bitmap drawables are handed back. With no context to name a source, the bitmap is
        // recycled directly.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                if (uiContext != null) {
                    bitmapCache.releaseBitmap(uiContext.getSource(), bitmap);
                } else {
                    bitmap.recycle();
                }
            }
        }
    }

    public ImageView getImageView() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (ImageView) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        return imageView;
    }

    public ListenableFuture<int[]> getSourceLoadFuture() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (ListenableFuture) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        return sourceLoadFuture;
    }

    public T getUIContext() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (T) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        return uiContext;
    }

    /**
     * Rebinding the same context returns early, so an item bound again to the same data does not
     * reload.
     */
    public void setUIContext(T newUIContext, int requestWidth, int requestHeight) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, newUIContext, Integer.valueOf(requestWidth), Integer.valueOf(requestHeight)});
            return;
        }
        if (uiContext == newUIContext) {
            return;
        }
        sourceReady = false;
        // Runs before uiContext is replaced, so the old bitmap is released against the old source.
        clearBitmap();
        if (sourceLoadFuture != null && !sourceLoadFuture.isDone()) {
            loadCompleter.setCancelled();
            loadCompleter = null;
            sourceLoadFuture = null;
        }
        this.requestWidth = requestWidth;
        this.requestHeight = requestHeight;
        T oldUIContext = uiContext;
        uiContext = newUIContext;
        onContextChange(oldUIContext, uiContext);
        if (uiContext != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
            // With sourceReady cleared just above, this in practice installs new parameters: full
            // width and a 300dp placeholder height.
            if (layoutParams == null || !sourceReady) {
                int resourceUtil = ResourceUtil.screenWidth;
                int height = DimenUtil.dpToPx(300.0F);
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                setLayoutParams(layoutParams);
            }

            // A context with a positive recorded size replaces the placeholder with its own
            // height. For example, 1080x1440 gives a height of 1440. Otherwise the 300dp
            // placeholder stays.
            if (uiContext.getWidth() <= 0 || uiContext.getHeight() <= 0) {
            } else {
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                layoutParams.height = uiContext.getHeight();
            }
            // The future is created before the load starts so the callback can complete it; the
            // completer is captured synchronously here.
            sourceLoadFuture = CallbackToFutureAdapter.getFuture(completer -> {
                loadCompleter = completer;
                return null;
            });
            // A null size from the cache is passed on as 0 by 0.
            int[] realSize = bitmapCache.getSize(uiContext.getSource());
            layoutRenderer.prepareLayout(
                    uiContext.getSource(), this, imageView,
                    realSize != null ? realSize[0] : 0, realSize != null ? realSize[1] : 0,
                    uiContext.getWidth(), uiContext.getHeight(),
                    requestWidth, requestHeight
            );
            // The callback keeps newUIContext so it can tell whether the result is stale.
            bitmapCache.loadBitmapAsync(uiContext.getSource(), new BitmapLoadCallback(newUIContext));
        }
    }

    public boolean isSourceReady() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        Drawable drawable = imageView.getDrawable();
        // All four conditions must hold, so the view counts as ready only after a bitmap is
        // applied and the view has been measured with a non-zero size.
        return drawable != null && imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0 && sourceReady;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a ready view reports its size back, so the 300dp placeholder is never stored in the
        // context.
        if (isSourceReady() && uiContext != null) {
            uiContext.setMeasured(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public abstract void onRecycle();

    protected abstract void onSourceReady();

    private static transient ISurgeon $surgeonFlag;

    public abstract void onContextChange(@Nullable T uIContext, @Nullable T uIContext2);

    public class BitmapLoadCallback extends BitmapCache.LoadCallback {

        private static transient ISurgeon $surgeonFlag;

        private final T requested;

        public BitmapLoadCallback(T requested) {
            this.requested = requested;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this, bitmap});
            } else if (uiContext == null || requested != uiContext) {
                bitmapCache.releaseBitmap(requested.getSource(), bitmap);
            } else {
                if (bitmap != null) {
                    // Records the natural size on the context; for example, an 800x600 bitmap
                    // stores 800 and 600. The height then switches to WRAP_CONTENT and the
                    // renderer updates the layout before the view is marked ready.
                    requested.setSize(bitmap.getWidth(), bitmap.getHeight());
                    getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    layoutRenderer.updateLayout(
                            uiContext.getSource(), PreviewItemView.this, imageView,
                            bitmap.getWidth(), bitmap.getHeight(),
                            requestWidth, requestHeight
                    );
                    sourceReady = true;
                    onSourceReady();
                } else {
                    // A failed load leaves the view not ready with a 0 by 0 size, and
                    // setImageBitmap(null) below empties the image.
                    sourceReady = false;
                    requested.setSize(0, 0);
                }
                imageView.setImageBitmap(bitmap);
                imageView.requestLayout();
                // The future is completed after the next layout change rather than now, so whoever
                // waits on it sees the view already laid out with the new bitmap.
                if (loadCompleter != null && !sourceLoadFuture.isDone()) {
                    final CallbackToFutureAdapter.Completer<int[]> completer = loadCompleter;
                    imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (!InstrumentAPI.support($surgeonFlag, "1")) {
                                BitmapLoadCallback bitmapLoadCallback = BitmapLoadCallback.this;
                                // If a newer binding has installed another completer, this
                                // listener leaves that future alone. It completes only its own
                                // future, with an empty array rather than a size, then removes
                                // itself.
                                if (loadCompleter == completer) {
                                    loadCompleter.set(new int[0]);
                                }
                                bitmapLoadCallback.outer().imageView.removeOnLayoutChangeListener(this);
                                return;
                            }
                            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, v, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom), Integer.valueOf(oldLeft), Integer.valueOf(oldTop), Integer.valueOf(oldRight), Integer.valueOf(oldBottom)});
                        }
                    });
                }
            }
        }

        /**
         * Gives the anonymous layout listener a way to reach the enclosing view's imageView.
         */
        final PreviewItemView outer() {
            return PreviewItemView.this;
        }
    }
}
