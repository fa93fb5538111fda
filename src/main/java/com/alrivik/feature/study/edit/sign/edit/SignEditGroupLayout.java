/*
 * Hosts the sign operate view over a light grey background and loads the page image behind it,
 * scaled to this layout's size. The path set through setImageViewData is read only when the size
 * changes or the view is attached. The decode then runs on a worker thread, and the bitmap is
 * handed to the operate view on the main thread. Detaching cancels any pending load. A portrait
 * configuration change can snapshot the sign objects, and they are rebuilt once the next
 * background bitmap arrives.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;
import app.signedit.handlers.CropRect;
import app.signedit.handlers.SignPolygonHitTester;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.List;

import io.reactivex.Observable;

public class SignEditGroupLayout extends FrameLayout {

    /**
     * Tracks the pending background load, so that a new size or a detach can cancel it.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private String imagePath;

    private final SignEditOperateView operateView;
    /**
     * Set when a portrait change snapshots the signs. It is cleared when the next loaded bitmap
     * triggers the rebuild.
     */
    private boolean needsRelayout = false;

    public SignEditGroupLayout(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        operateView = new SignEditOperateView(getContext());
        addView(operateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size cannot be used to scale the bitmap, so loading waits for a real size.
        // Attaching calls this method again.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (imagePath != null) {
            // A newer size supersedes any load still pending for an older one.
            disposables.clear();
            Disposable subscribe = Observable.just(imagePath).map(path -> {
                        long viewHeight = getHeight();
                        Bitmap bitmap = null;
                        try {
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first decode reads only the image bounds, without allocating
                            // pixels, so that a sample size can be chosen.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            options.inJustDecodeBounds = false;
                            // RGB_565 uses two bytes per pixel and drops alpha, which halves
                            // memory compared with the default config.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            // Only images taller than the view are subsampled, by the integer
                            // height ratio. For example, 4000 px in a 1000 px view gives 4, while
                            // 1500 px gives 1 and decodes at full size. The decoder rounds other
                            // values down to a power of two, so 3 acts as 2.
                            if (options.outHeight > viewHeight) {
                                options.inSampleSize = (int) (options.outHeight / viewHeight);
                            }
                            bitmap = BitmapFactory.decodeFile(path, options);
                        } catch (Exception e) {
                            //将异常吞掉下游会返回一个null
                        }
                        return bitmap;
                    })
                    .map(sBitmap -> SignPolygonHitTester.scaleBitmap(sBitmap, getWidth(), getHeight(), true))
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onBackgroundBitmapLoaded, throwable -> {
                        // An undecodable image leaves the plain background in place.
                    });
            disposables.add(subscribe);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads dropped at detach start again once the view is back with a real size.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach keeps a late result from reaching a view that has left the window.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    private void onBackgroundBitmapLoaded(Bitmap bitmap) {
        operateView.setBackgroundBitmap(bitmap);
        // Signs snapshotted at a portrait change are rebuilt only here, against the newly loaded
        // background.
        if (needsRelayout) {
            needsRelayout = false;
            operateView.rebuildSignObjects();
        }
        invalidate();
    }

    @Override
    public void invalidate() {
        // Redrawing the group also redraws the operate view.
        super.invalidate();
        operateView.invalidate();
    }

    /**
     * Holds 1 after a landscape change. The next non-landscape change only resets it to 0, and a
     * portrait change while it is 0 takes the snapshot. For example, portrait, then landscape (1),
     * then portrait (0, no snapshot). A further portrait change then snapshots.
     */
    private int orientationState;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationState = 1;
        } else if (orientationState > 0) {
            orientationState = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            needsRelayout = true;
            operateView.snapshotSignObjects();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Debug checks that the operate view, added at MATCH_PARENT, fills this layout exactly.
        Logger2.assertTrue(getWidth() == operateView.getWidth());
        Logger2.assertTrue(getHeight() == operateView.getHeight());
    }


    public SignEditOperateView getOperaEditView() {
        return operateView;
    }

    public void setImageViewData(String imagePath) {
        // The argument is looked up in the cache and turned into an entry path. No load starts
        // here, only at the next size change or attach.
        this.imagePath = PaintingsGroupView.getEntryPath(CacheManager.getInstance().getCache().get(imagePath));
    }


    public void setSignListener(SignEditOperateView.SignListener listener) {
        operateView.setSignListener(listener);
    }

    public List<CropRect> getSignObjects() {
        return operateView.getSignObjects();
    }

    public void setSignBitmaps(List<CropRect> list) {
        operateView.setSignObjects(list);
    }

    public int getSourceInitDisplayWith() {
        return operateView.getSourceInitDisplayWith();
    }

    public int getSourceInitDisplayHeight() {
        return operateView.getSourceInitDisplayHeight();
    }


    public void resetOperateView() {
        operateView.resetUserMatrix();
    }
}
