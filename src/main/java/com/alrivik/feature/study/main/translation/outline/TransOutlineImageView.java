/*
 * Shows a bitmap scaled to fit the view and centred in it. An OutlineBackgroundView draws the
 * image underneath an OutlineForegroundView that handles the selection. Both child views and the
 * BackupStats gesture helper hold the same QcWebServiceLazyImpl transform, and renderBitmap writes
 * the fit's scale and translation into it. Every touch goes to the gesture helper, which reports
 * back through onGestureUpdate; that call forwards the update to the foreground and triggers
 * redraws. setOriginBitmap posts the render to the UI thread. The fit is computed only if the view
 * already has a nonzero width when the posted task runs.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import functional.Callback2;

import imagegesture.BackupStats;
import imagegesture.QcWebServiceLazyImpl;

import outlineimage.OutlineViewCallback;

import transoutline.ConflictSelectListener;

public class TransOutlineImageView extends FrameLayout implements OutlineViewCallback, BackupStats.GestureCallback {
    private static transient ISurgeon $surgeonFlag;

    private final Executor executor = Executors.newSingleThreadExecutor();

    private BackupStats gestureHelper;

    /**
     * The last bitmap passed to renderBitmap; it is replaced on every render.
     */
    private Bitmap originBitmap;

    /**
     * One instance shared by gestureHelper and both child views, so all of them read the same
     * scale and translation.
     */
    private QcWebServiceLazyImpl imageTransform;

    private OutlineForegroundView foregroundView;
    private OutlineBackgroundView backgroundView;
    /**
     * The fitted image size in view pixels, written by renderBitmap and returned by getCenterWidth
     * and getCenterHeight; both stay 0 until the first fit.
     */
    private float centerWidth = 0;
    private float centerHeight = 0;

    public TransOutlineImageView(@NonNull Context context, ConflictSelectListener viewModel) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context});
            return;
        }
        // Lets this FrameLayout's own drawing run, which a ViewGroup skips by default.
        setWillNotDraw(false);
        gestureHelper = new BackupStats(getContext(), this);
        gestureHelper.setGestureCallback(this);
        imageTransform = new QcWebServiceLazyImpl();
        gestureHelper.setTransform(imageTransform);
        foregroundView = new OutlineForegroundView(context, viewModel);
        backgroundView = new OutlineBackgroundView(context);
        backgroundView.setTransform(imageTransform);
        // The background is added first, so the foreground draws on top of it.
        addView(backgroundView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(foregroundView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        foregroundView.setTransform(imageTransform);
    }

    public void setOriginBitmap(Bitmap originBitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, originBitmap});
            return;
        }
        // The render runs later on the UI thread, by which time a first layout may have given the
        // view its size.
        this.post(() -> renderBitmap(originBitmap, false));
    }

    private void renderBitmap(Bitmap bitmap, boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, bitmap, Boolean.valueOf(z)});
            return;
        }
        // bitmap must not be null: this size check and the child view calls below all read its
        // width and height.
        boolean sameSize = originBitmap != null && !originBitmap.isRecycled()
                && originBitmap.getWidth() == bitmap.getWidth() && originBitmap.getHeight() == bitmap.getHeight();
        originBitmap = bitmap;
        // With a width of 0, the transform and the centre size keep their old values, but the
        // bitmap still goes to both child views.
        if (this.getWidth() != 0) {
            ISurgeon surgeon5 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon5, "5")) {
                surgeon5.surgeon$dispatch("5", new Object[]{this});
            } else if (originBitmap != null && this.getWidth() != 0) {
                // fit the bitmap into the view and center it
                int originWidth = originBitmap.getWidth();
                int originHeight = originBitmap.getHeight();
                // These are the image-to-view ratios on each axis, and the larger one decides the
                // scale. A 4000x3000 image in a 1000x1500 view gives ratios of 4 and 2, so the
                // scale is 0.25. The centre size becomes 1000x750, with margins of 0 horizontally
                // and 375 vertically.
                float val = originWidth * 1.0f / this.getViewWidth();
                float var2 = originHeight * 1.0f / this.getViewHeight();
                boolean fit = val > var2;

                float scale;
                if (fit) {
                    scale = 1F / val;
                    this.centerWidth = this.getViewWidth();
                    // The fitted side is cut to whole pixels before the centring margins are
                    // computed.
                    this.centerHeight = (int) (originHeight * scale);
                } else {
                    scale = 1F / var2;
                    this.centerWidth = (int) (originWidth * scale);
                    this.centerHeight = this.getViewHeight();
                }
                float centerMarginH = (this.getWidth() - this.centerWidth) / 2.0f;
                float centerMarginV = (this.getHeight() - this.centerHeight) / 2.0f;
                // The fit overwrites any scale or translation a previous gesture left in the
                // shared transform.
                QcWebServiceLazyImpl matrix = this.imageTransform;
                matrix.scale = scale;
                matrix.translateX = centerMarginH;
                matrix.translateY = centerMarginV;
            }
        }
        backgroundView.clear();
        backgroundView.setBitmap(bitmap);

        backgroundView.invalidate();
        // The foreground gets the bitmap's own pixel size, not the fitted centre size.
        foregroundView.setImageSize(bitmap.getWidth(), bitmap.getHeight());

    }

    /**
     * Looks up path in the shared CacheManager cache; any exception is passed to the caller.
     */
    private static CacheEntry loadCacheEntry(String path) throws Exception {
        return CacheManager.getInstance().getCache().getEntry(path);
    }

    /**
     * Renders the bitmap with top as renderBitmap's second argument, then passes the bitmap to
     * callback if one is given.
     */
    private void applyLoadedBitmap(boolean top, Callback2 callback, Bitmap bitmap) throws Exception {
        renderBitmap(bitmap, top);
        if (callback != null) {
            callback.invoke(bitmap);
        }
    }

    @Override
    public void onCenterSizeChanged(float width, float centerHeight) {
    }

    @Override
    public void onTopCut(final boolean topCut) {
    }

    /**
     * The update goes to the foreground first. This view and the foreground are then redrawn, and
     * the background only when conIsDisplay is true. A supported key "12" skips all of these
     * redraws after the forward.
     */
    @Override
    public void onGestureUpdate(boolean conIsDisplay, boolean isSwitchSelection, @Nullable MotionEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, Boolean.valueOf(conIsDisplay), Boolean.valueOf(isSwitchSelection), event});
            return;
        }
        foregroundView.onGestureUpdate(conIsDisplay, isSwitchSelection, event);
        ISurgeon surgeon12 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon12, "12")) {
            surgeon12.surgeon$dispatch("12", new Object[]{this, Boolean.valueOf(conIsDisplay)});
            return;
        }
        super.invalidate();
        foregroundView.invalidate();
        if (conIsDisplay) {
            backgroundView.invalidate();
        }
    }

    /**
     * Clears only the foreground selection and redraws it; the shared transform and the image are
     * left as they are.
     */
    public void resetSelection() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        foregroundView.resetSelection();
        foregroundView.invalidate();
    }

    @Override
    public void onSelectionUpdated(Path selection) {

    }

    @Override
    public void onSelectionFinished(Path selection) {

    }

    @Override
    public float getCenterHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return ((Float) surgeon.surgeon$dispatch("7", new Object[]{this})).floatValue();
        }
        return centerHeight;
    }

    @Override
    public float getCenterWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return ((Float) surgeon.surgeon$dispatch("6", new Object[]{this})).floatValue();
        }
        return centerWidth;
    }

    @Override
    public float getViewHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return ((Float) surgeon.surgeon$dispatch("9", new Object[]{this})).floatValue();
        }
        return getHeight();
    }

    /**
     * getViewWidth and getViewHeight return the current layout size as floats. They are the
     * divisors of the fit in renderBitmap, so both are 0 before layout.
     */
    @Override
    public float getViewWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return ((Float) surgeon.surgeon$dispatch("8", new Object[]{this})).floatValue();
        }
        return getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestureHelper's result is this view's answer for every event, so it decides whether the
        // later events of a gesture reach this view.
        return gestureHelper.onTouchEvent(event);
    }

}
