/*
 * Shows a captured page image inside a rounded preview, with a loading spinner stacked on top.
 * setBitmap waits until the inner view has a measured width, then runs a three-step pipeline.
 * First, BitmapPreprocessor works out on the main thread a fit-to-width size and whether the image
 * must be cut to the 450dp cap. Next, scaleBitmap cuts and scales on a ThreadManager executor.
 * Last, the main thread stores the expected height and bitmap and hides the spinner. onMeasure
 * then sizes the view to that height, and onDraw masks the bitmap to a rounded rectangle.
 */
package com.alrivik.feature.share.sharepreview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import util.DimenUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import reactive.Observer2;

class Preview extends FrameLayout {
    private BitmapPreview bitmapPreview;
    private ShareLoadingView loadingView;
    private int margin = DimenUtil.dpToPx(20.0f);
    /**
     * Height cap in pixels; an image whose fit-to-width height exceeds it is cut and shown at
     * exactly this height.
     */
    private final int maxHeight;

    public Preview(@NonNull Context context) {
        super(context);
        setWillNotDraw(false);
        this.bitmapPreview = new BitmapPreview(context);
        this.maxHeight = DimenUtil.dpToPx(450.0f);
        addView(this.bitmapPreview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.bitmapPreview.applyTheme();
        this.loadingView = new ShareLoadingView(context);
        // Added after the bitmap view so the spinner is drawn above it.
        addView(this.loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmapPreview.setBitmap(bitmap);
    }

    class BitmapPreview extends FrameLayout {
        public static final int ZERO_INDEX = 0;
        private Bitmap bitmap;
        private Rect dstRect;
        private TextView hintView;
        /**
         * Set from the preprocessing result; while it is 0, onMeasure falls back to 200dp.
         */
        private int mExpectedHeight;
        private RoundRectDrawable roundDrawable;
        private Rect srcRect;
        /**
         * SRC_IN keeps bitmap pixels only where the rounded rectangle drawn first is opaque, which
         * gives the rounded corners.
         */
        private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        private Paint paint = new Paint();

        public BitmapPreview(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; this enables the masked drawing below.
            setWillNotDraw(false);
            // -1 is opaque white as an ARGB int; under SRC_IN only its alpha matters, so the color
            // itself never shows.
            this.roundDrawable = new RoundRectDrawable(Preview.this.margin, -1);
            this.dstRect = new Rect();
            this.srcRect = new Rect();
            this.hintView = new TextView(context);
            this.hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
            this.hintView.setGravity(Gravity.CENTER);
            // Stays hidden until a result needs cutting.
            this.hintView.setVisibility(View.INVISIBLE);
            this.hintView.setText(R.string.share_preview_long_pic);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(60.0f), DimenUtil.dpToPx(30.0f));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = DimenUtil.dpToPx(25.0f);
            addView(this.hintView, params);
        }

        private void processBitmap(final Bitmap bitmap) {
            // The preprocessor runs on the main thread because it reads the view's measured width;
            // the bitmap work then moves to the executor, and the result returns to the main
            // thread to update views.
            Observable.fromArray(new Bitmap[]{bitmap}).subscribeOn(AndroidSchedulers.mainThread())
                    .map(new BitmapPreprocessor(this))
                    .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).map(result -> scaleBitmap(result))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer2<PreprocessResult>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(PreprocessResult result) {
                    if (result != null && result.resultBitmap != null && result.resultBitmap.getHeight() >= 0 && result.resultBitmap.getWidth() >= 0) {
                        // 0 and 4 are View.VISIBLE and View.INVISIBLE.
                        BitmapPreview.this.hintView.setVisibility(result.needsCrop ? 0 : 4);
                        // Expected height is stored before the bitmap so the layout requested by
                        // setPreViewBitmap measures with the new height; if the same bitmap object
                        // arrives again, no new layout is requested.
                        Preview.this.bitmapPreview.setExpectedHeight(result.targetHeight);
                        Preview.this.bitmapPreview.setPreViewBitmap(result.resultBitmap);
                    } else {
                        ToastManager.getInstance().showToast(R.string.share_preview_show_share_pic_fail, 5000);
                    }
                    Preview.this.hideLoading();
                }

                @Override
                public void onError(Throwable throwable) {
                    // A null from scaleBitmap also lands here, since RxJava 2 operators may not
                    // emit null and map turns it into an error.
                    ToastManager.getInstance().showToast(R.string.share_preview_show_share_pic_fail, 5000);
                    Preview.this.hideLoading();
                }

                @Override
                public void onComplete() {
                }
            });
        }

        // Crops the top of the original bitmap when needed and scales it to the target size.
        private PreprocessResult scaleBitmap(PreprocessResult result) throws Exception {
            if (result == null) {
                return null;
            }
            if (result.needsCrop) {
                Bitmap source = result.originalBitmap;
                int cropTop = result.cropTop;
                int targetWidth = result.targetWidth;
                int targetHeight = result.targetHeight;
                // The cut keeps rows from cropTop to the bottom; a cropTop outside 0..height skips
                // the cut and scales the whole image. Passing false for filter scales without
                // bilinear smoothing.
                result.resultBitmap = Bitmap.createScaledBitmap(cropTop >= 0 && cropTop <= source.getHeight()
                        ? Bitmap.createBitmap(source, 0, cropTop, source.getWidth(), source.getHeight() - cropTop) : source, targetWidth, targetHeight, false);
            } else {
                // Uncut images are not resized here; onDraw stretches them to the measured size,
                // whose height came from the same aspect ratio.
                result.resultBitmap = result.originalBitmap;
            }
            if (result.resultBitmap == null) {
                return null;
            }
            return result;
        }

        private void setPreViewBitmap(Bitmap bitmap) {
            if (this.bitmap != bitmap) {
                this.bitmap = bitmap;
                requestLayout();
            }
        }

        public void applyTheme() {
            this.hintView.setBackgroundDrawable(new RoundRectDrawable(Preview.this.margin, ResourceUtil.getColor("default_purpleblue")));
            this.hintView.setTextColor(ResourceUtil.getColor("default_white"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (this.bitmap == null) {
                return;
            }
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            int bw = this.bitmap.getWidth();
            int bh = this.bitmap.getHeight();
            Rect rect = this.srcRect;
            rect.set(0, 0, bw, bh);
            Rect rect2 = this.dstRect;
            rect2.set(0, 0, w, h);
            // The offscreen layer makes SRC_IN combine only with the rounded rectangle, not with
            // whatever is drawn behind this view; 31 is Canvas.ALL_SAVE_FLAG.
            int sc = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null, 31);
            this.roundDrawable.setBounds(0, 0, w, h);
            this.roundDrawable.draw(canvas);
            this.paint.setXfermode(this.xfermode);
            // The whole bitmap is stretched into the view's bounds; e.g. a 1000x2000 image in an
            // 800px-wide view was given an expected height of 1600, so the scale is uniform.
            canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, this.paint);
            this.paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width follows the parent's spec; height is forced to the expected height once a
            // bitmap is set, and to 200dp before that.
            if (this.bitmap != null && this.mExpectedHeight > 0) {
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.mExpectedHeight, View.MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(DimenUtil.dpToPx(200.0f), View.MeasureSpec.EXACTLY));
            }
        }

        public void setBitmap(final Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            int w = getMeasuredWidth();
            Preview.this.showLoading();
            // Preprocessing needs a positive width. Before the first layout, the code waits for a
            // layout pass that gives one, then the one-shot listener removes itself and starts
            // processing. The spinner is shown at once either way.
            if (w <= 0) {
                requestLayout();
                addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        int w2 = right - left;
                        if (w2 > 0) {
                            BitmapPreview.this.removeOnLayoutChangeListener(this);
                            BitmapPreview.this.processBitmap(bitmap);
                        }
                    }
                });
            } else {
                processBitmap(bitmap);
            }
        }

        public void setExpectedHeight(int expectedHeight) {
            this.mExpectedHeight = expectedHeight;
        }

        /**
         * Works out how the bitmap fits the preview: scaled to the preview's width, and when that
         * is taller than the preview's maximum height, cut from the top to the part that fills it.
         */
        class BitmapPreprocessor implements Function<Bitmap, PreprocessResult> {
            private final BitmapPreview view;

            BitmapPreprocessor(BitmapPreview view) {
                this.view = view;
            }

            @Override
            public PreprocessResult apply(Bitmap bitmap) {
                PreprocessResult result = new PreprocessResult();
                result.originalBitmap = bitmap;
                int bw = bitmap.getWidth();
                int bh = bitmap.getHeight();
                int targetWidth = view.getMeasuredWidth();
                result.targetWidth = targetWidth;
                // Degenerate sizes skip the fit: no cut, the target height equals the image's own
                // height, and scaleBitmap passes the original through.
                if (bw <= 0 || bh <= 0 || targetWidth <= 0) {
                    result.targetHeight = bh;
                    return result;
                }
                // Multiplied in long so bh * targetWidth cannot overflow int before the division.
                int scaledHeight = (int) ((long) bh * targetWidth / bw);
                int maxHeight = Preview.this.maxHeight;
                if (scaledHeight > maxHeight) {
                    result.needsCrop = true;
                    result.targetHeight = maxHeight;
                    // cropTop is the source row where the kept part begins. E.g. for a 1000x4000
                    // image, width 800 and maxHeight 1350, the scaled height 3200 exceeds 1350. So
                    // 1350 * 1000 / 800 = 1687 source rows are kept and cropTop = 4000 - 1687 =
                    // 2313, keeping the bottom of the image.
                    result.cropTop = bh - (int) ((long) maxHeight * bw / targetWidth);
                } else {
                    result.targetHeight = scaledHeight;
                }
                return result;
            }
        }

        /**
         * Passed along the pipeline: the preprocessor fills the size fields and the flag, and
         * scaleBitmap fills resultBitmap.
         */
        class PreprocessResult {
            public Bitmap originalBitmap;
            public int cropTop = 0;
            public int targetWidth;
            public int targetHeight = 0;
            public Bitmap resultBitmap = null;
            public boolean needsCrop = false;

            public PreprocessResult() {
            }
        }
    }
}
