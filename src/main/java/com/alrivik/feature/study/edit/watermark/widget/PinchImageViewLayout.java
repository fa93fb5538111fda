/*
 * Shows one zoomable page image with a loading overlay and a select toggle, all driven by an
 * EditTaskViewState. The pager calls show() when it instantiates the page and release() when it
 * destroys it. The private State enum records which of these came last, so loadBitmap() only
 * starts work, and only applies its result, while the page is meant to be visible. The bitmap is
 * built off the main thread by a chain of three map steps over the display name. It is then
 * delivered on the main thread, where the toggle is moved to the image's bottom edge. Most methods
 * first offer the call to the Surgeon hook and skip their own body when the hook accepts it.
 */
package com.alrivik.feature.study.edit.watermark.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.result.imagebg.PinchImageView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.study.edit2.EditTaskViewState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import io.reactivex.Observable;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class PinchImageViewLayout extends FrameLayout {
    // Hot-patch hook set by the Surgeon framework.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fills the whole layout and is added first, so the loading overlay and the toggle are drawn
     * above it.
     */
    private final PinchImageView pinchImageView;
    /**
     * Full-size overlay that stays hidden until the view model's loading value becomes TRUE.
     */
    private final CameraLoadingView loadingView;
    /**
     * Set on the overlay each time loading starts and cleared when it stops.
     */
    private final String loadingText;
    /**
     * Supplies the display name, the loading, name and finish-event values, and the lifecycle
     * owner that every observer here is registered with.
     */
    private final EditTaskViewState viewModel;
    /**
     * Built in the constructor unless hook "3" handles that step; dealLoadBitmap() rewrites its
     * top margin once an image is shown.
     */
    private LinearLayout selectLayout;
    /**
     * Mirrors the finish event: icon_select when it is TRUE, icon_unselect for any other value,
     * including null.
     */
    private ImageView selectIcon;

    /**
     * The load currently in flight. A new load and release() both dispose it first, so an older
     * load cannot overwrite a newer image.
     */
    private Disposable loadDisposable;

    /**
     * Starts at IDEAL, in which loadBitmap() does nothing until show() moves the state to
     * WILL_SHOW_SOON.
     */
    private State state = State.IDEAL;

    public interface BitmapBoundListener {
    }

    public void setBitmapBoundListener(BitmapBoundListener bitmapBoundListener) {
        // Only a hot patch can handle the listener.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, bitmapBoundListener});
        }
    }

    /**
     * Builds the children in drawing order (image, overlay, toggle) and then wires the observers.
     * pageCount is the number of pages in the pager; it only decides whether the toggle stays
     * visible.
     */
    public PinchImageViewLayout(@NonNull Context context, EditTaskViewState viewModel, int pageCount, String loadingText) {
        super(context);
        this.loadingText = loadingText;
        this.viewModel = viewModel;
        pinchImageView = new PinchImageView(context);
        addView(pinchImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        loadingView = new CameraLoadingView(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, context, viewModel});
        } else {
            selectLayout = new LinearLayout(context);
            selectLayout.setOrientation(LinearLayout.HORIZONTAL);

            selectIcon = new ImageView(context);
            // The initial icon comes from the current value; later changes arrive through the
            // observeValue callback registered below.
            selectIcon.setImageResource(viewModel.getFinishEvent().getCurrentValue() == Boolean.TRUE ? R.drawable.icon_select : R.drawable.icon_unselect);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(16.0f), DimenUtil.dpToPxI(16.0f));
            params.gravity = Gravity.CENTER_VERTICAL;
            selectLayout.addView(selectIcon, params);

            TextView selectText = new TextView(context);
            selectText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            selectText.setTextColor(Color.WHITE);
            selectText.setText(ResourceUtil.getString(R.string.PinchImageViewLayout_1b4c6a4a));
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = DimenUtil.dpToPxI(6.0f);
            params.gravity = Gravity.CENTER_VERTICAL;
            selectLayout.addView(selectText, params);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(selectLayout, layoutParams);
            selectLayout.setPadding(DimenUtil.dpToPxI(10.0f), DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(10.0f), DimenUtil.dpToPxI(8.0f));
            int radius = DimenUtil.dpToPxI(6.0f);
            // A 60% black rounded background with a 6dp radius behind the white 12dp text and the
            // 16dp icon.
            selectLayout.setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ColorUtils2.withAlpha(0.6f, Color.BLACK)));
        }
        // With a single page there is nothing to choose between, so the toggle is hidden.
        if (pageCount == 1) {
            selectLayout.setVisibility(GONE);
        }
        ISurgeon eventSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(eventSurgeon, "4")) {
            eventSurgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            // TRUE shows the overlay with loadingText and makes it clickable, so it consumes taps
            // meant for the image beneath. Any other value, null included, stops the overlay and
            // clears its text.
            viewModel.getLoading().observe(viewModel.getOwner(), aBoolean -> {
                if (aBoolean == Boolean.TRUE) {
                    loadingView.setLoadingText(loadingText);
                    loadingView.startLoading();
                    loadingView.setClickable(true);
                } else {
                    loadingView.stopLoading();
                    loadingView.setLoadingText(null);
                }
            });
            // A name change requests a reload, but loadBitmap() ignores it unless the page is
            // currently shown.
            viewModel.getNameData().observe(viewModel.getOwner(), s -> loadBitmap());
            viewModel.getFinishEvent().observeValue(viewModel.getOwner(),
                    aBoolean -> selectIcon.setImageResource(aBoolean == Boolean.TRUE ? R.drawable.icon_select : R.drawable.icon_unselect));
            // A tap only flips the finish event; the icon follows through the observer above
            // rather than being set here.
            selectLayout.setOnClickListener(v -> {
                boolean isSelect = viewModel.getFinishEvent().getCurrentValue() == Boolean.TRUE;
                viewModel.getFinishEvent().setCurrentValue(!isSelect);
            });
        }
    }

    /**
     * Looks up the cache entry by display name. RemoveViewPagerLayout uses it to read image sizes
     * before any bitmap is loaded. Unlike the other methods, it has no hook check.
     */
    public static CacheEntry2 loadCache(String displayName) {
        return CacheManager.getInstance().getCache().get(displayName);
    }

    private void loadBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        String cacheName = viewModel.getDisplayName();
        // Both conditions are required: a page that is not being shown must not load, and a null
        // name has nothing to look up.
        if (state == State.WILL_SHOW_SOON && cacheName != null) {
            if (loadDisposable != null && !loadDisposable.isDisposed()) {
                loadDisposable.dispose();
            }
            // The name becomes a bitmap through the three map steps on the shared ThreadManager
            // executor. Only the subscriber runs on the main thread, which is where the views may
            // be touched.
            loadDisposable = Observable.just(cacheName)
                    .map(new AccountExitAction())
                    .map(new WatermarkFilter())
                    .map(new WatermarkTransform())
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        // Re-checked on the main thread, so a page released while its bitmap was
                        // being built does not receive it.
                        if (state == State.WILL_SHOW_SOON) {
                            pinchImageView.setImageBitmap(bitmap);
                            RectF rectF = new RectF();
                            // The bound that the pinch view reports for the image is what
                            // positions the toggle.
                            pinchImageView.getImageBound(rectF);
                            dealLoadBitmap(rectF);
                        }
                    });
        }
    }

    private void dealLoadBitmap(RectF rectF) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, rectF});
        } else {
            // Place the select toggle just above the bottom edge of the shown image.
            LayoutParams params = (LayoutParams) selectLayout.getLayoutParams();
            // Example: a bound bottom of 900px and 45dp equal to 135px at density 3 give a top
            // margin of 765px, so the toggle sits inside the image near its lower edge.
            params.topMargin = (int) (rectF.bottom - DimenUtil.dpToPxI(45.0f));
            selectLayout.setLayoutParams(params);
        }
    }

    /**
     * Delegates to the pinch view, so a parent pager that asks its children whether they can
     * scroll leaves the drag to a zoomed image.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this, direction});
        }
        return pinchImageView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Boolean) surgeon.surgeon$dispatch("7", new Object[]{this, direction});
        }
        return pinchImageView.canScrollVertically(direction);
    }

    /**
     * Exposes the inner image view directly; the layout's overlay and toggle are not part of it.
     */
    @NonNull
    public PinchImageView getActualView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (PinchImageView) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return pinchImageView;
    }

    private enum State {
        IDEAL,
        WILL_SHOW_SOON,
        WILL_NOT_SHOW_FOR_A_WHILE
    }

    /**
     * Frees the image and cancels loading. It also marks the page so that any later load result or
     * name change is ignored until show() is called again.
     */
    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        // A second call returns at once, so a bitmap is never recycled twice.
        if (state == State.WILL_NOT_SHOW_FOR_A_WHILE) {
            return;
        }
        state = State.WILL_NOT_SHOW_FOR_A_WHILE;
        PinchImageView pinchImageView = this.pinchImageView;
        if (pinchImageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) pinchImageView.getDrawable();
            // The drawable is cleared before recycling, so the view never tries to draw a recycled
            // bitmap.
            pinchImageView.setImageDrawable(null);
            if (bitmapDrawable != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        // Disposing stops a load that is still in flight; the state set above also makes its
        // subscriber skip the result.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    public void show() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        // A repeated show() is ignored, so a page that is instantiated again while already shown
        // does not restart its load.
        if (state == State.WILL_SHOW_SOON) {
            return;
        }
        state = State.WILL_SHOW_SOON;
        // After release(), this reloads the bitmap from scratch, because the earlier one was
        // recycled.
        loadBitmap();
    }
}
