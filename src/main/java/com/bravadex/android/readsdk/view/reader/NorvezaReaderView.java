/*
 * Hosts one inner reader view and forwards nearly every IReaderView call to it, so callers keep
 * one view while the page-turn style changes underneath. init stores the reader and controller,
 * creates the resize helper and registers this view with the reader. setTurnType then builds or
 * reuses a vertical or horizontal inner view, so init must run first. While no inner view exists,
 * calls do nothing and queries return null, false or defaults. Size changes pass through the
 * resize helper before they reach the inner view, and onDestroy undoes the registration and
 * destroys the inner view.
 */
package com.bravadex.android.readsdk.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.ApiConstants;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderEvent;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.SdkConfig;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.extension.anim.PageAnimation;
import com.bravadex.android.readsdk.view.reader.horizontal.NorvezaHorizonReaderView;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bravadex.android.readsdk.view.reader.vertical.NorvezaVerticalReaderView;
import com.bravadex.android.readsdk.view.resize.ResizeScreenHelper;
import com.bririlin.browser.R;

import java.util.List;

import readutil.Logger2;
import util.TaskRunner2;

import readview.ClickStrategy;
import readview.IReaderView;
import app.reader.core.ReaderController;
import autoturn.AutoTurnCallback;
import resize.ResizeListener;

public class NorvezaReaderView extends FrameLayout implements IReaderView, com.bravadex.android.readsdk.api.ReaderParamsHolder {

    /**
     * Kept so it can be applied again to an inner view that is created after the callback was set;
     * see getPageAnimation.
     */
    private AutoTurnCallback autoTurnCallback;
    private Reader reader;
    /**
     * The delegate for nearly all calls: null until setTurnType first runs, and replaced when the
     * turn type needs a different view class.
     */
    private IReaderView innerView;
    private ResizeScreenHelper resizeHelper;
    /**
     * Passed, with reader, to the init of each inner view that setTurnType creates.
     */
    private ReaderController readerConfig;
    @ApiConstants.PageTurn.Type
    private int turnType = 0;
    /**
     * Returned by getReaderClickStrategy only while there is no inner view.
     */
    public ClickStrategy clickStrategy = new ClickStrategy();

    public NorvezaReaderView(@NonNull Context context) {
        super(context);
    }

    public NorvezaReaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NorvezaReaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onReaderEvent(@NonNull String level, ReaderEvent event) {
        if (innerView != null) {
            innerView.onReaderEvent(level, event);
        }
    }

    @Override
    public void updatePageSize(int width, int height) {
        // re-post onto the main thread when called from elsewhere
        if (!TaskRunner2.isMainThread()) {
            // This call returns at once; the update runs later on the main thread with the same
            // width and height.
            TaskRunner2.runOnMainThread(() -> updatePageSize(width, height));
            return;
        }
        if (innerView != null) {
            innerView.updatePageSize(width, height);
        }
    }

    @Override
    public PageAnimation getPageAnimation() {
        if (innerView != null) {
            // The stored callback is pushed first because setTurnType creates inner views without
            // passing it on.
            innerView.setAutoTurnCallback(autoTurnCallback);
            return innerView.getPageAnimation();
        }
        return null;
    }

    @Override
    public void refresh() {
        if (innerView != null) {
            innerView.refresh();
        }
    }

    @Override
    public void dispatchTouch(final MotionEvent event) {
        if (innerView != null) {
            innerView.dispatchTouch(event);
        }
    }

    @Override
    public void onNextTap(MotionEvent event) {
        if (innerView != null) {
            innerView.onNextTap(event);
        }
    }

    @Override
    public void onPrevTap(MotionEvent event) {
        if (innerView != null) {
            innerView.onPrevTap(event);
        }
    }

    @Override
    public void prepareTurn() {
        if (innerView != null) {
            innerView.prepareTurn();
        }
    }

    @Override
    public void release() {
        if (innerView != null) {
            innerView.release();
        }
    }

    @Override
    public int handleTouchDown(MotionEvent event) {
        if (innerView != null) {
            // The inner view's result is discarded; this method always returns 0.
            innerView.handleTouchDown(event);
        }
        return 0;
    }

    @Override
    public void setTurnType(@ApiConstants.PageTurn.Type int type) {
        this.turnType = type;
        // Type 5 selects the vertical inner view. Every other type uses a horizontal one, which is
        // reused and only retyped if it is already present.
        if (type == 5) {
            // An existing vertical view is kept as it is, and the type is not forwarded to it.
            if (!(innerView instanceof NorvezaVerticalReaderView)) {
                if (innerView != null) {
                    // The old view is detached from the layout and destroyed before the new one
                    // takes its place.
                    removeView(innerView.getReaderView());
                    innerView.onDestroy();
                }
                innerView = new NorvezaVerticalReaderView(getContext());
                addView(innerView.getReaderView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Unlike the horizontal branch, init runs here after the view is attached.
                innerView.init(reader, readerConfig);
            }
        } else {
            // Any header or footer found by id is removed before switching to a horizontal type;
            // the vertical branch leaves them in place.
            View header = findViewById(R.id.header_view);
            if (header != null) {
                removeView(header);
            }
            View footer = findViewById(R.id.footer_view);
            if (footer != null) {
                removeView(footer);
            }
            if (innerView instanceof NorvezaHorizonReaderView) {
                ((NorvezaHorizonReaderView) innerView).setTurnType(type);
            } else {
                if (innerView != null) {
                    removeView(innerView.getReaderView());
                    innerView.onDestroy();
                }
                // createReaderView may be overridden, but the result is cast to
                // NorvezaHorizonReaderView. An override must return that type or this throws
                // ClassCastException. init must already have run, or the new view gets a null
                // reader and config.
                innerView = createReaderView();
                ((NorvezaHorizonReaderView) innerView).init(reader, readerConfig);
                // The horizontal view is initialised and typed before it is attached.
                innerView.setTurnType(type);
                addView(innerView.getReaderView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void addReaderListener(ReadController controller) {
        if (innerView != null) {
            innerView.addReaderListener(controller);
        }
    }

    @Override
    public void handleTouchMove(MotionEvent event) {
        if (innerView != null) {
            innerView.handleTouchMove(event);
        }
    }

    @Override
    public int handleTouchUp(MotionEvent event) {
        if (innerView != null) {
            // As with handleTouchDown, the inner result is dropped and 0 is returned.
            innerView.handleTouchUp(event);
        }
        return 0;
    }

    @Override
    public void onSizeChange(int width, int height) {
        if (SdkConfig.isDebug) {
            Logger2.log("NorvezaReaderView", "on size change to w:" + width + ", h:" + height);
        }
        if (resizeHelper != null) {
            // The inner view learns of the new size only when the helper calls onResized. Before
            // init there is no helper, so the change is dropped.
            resizeHelper.requestResize(width, height, new ResizeScreenHelper.ResizeCallback() {

                @Override
                public void onResized() {
                    if (innerView != null) {
                        innerView.onSizeChange(width, height);
                    }
                }
            });
        }
    }

    @NonNull
    protected IReaderView createReaderView() {
        // Subclasses may override this to supply their own horizontal view.
        return new NorvezaHorizonReaderView(getContext());
    }

    @Override
    public void reload() {
        if (innerView != null) {
            innerView.reload();
        }
    }

    @Override
    public IReaderView getIReaderView() {
        return innerView;
    }

    @NonNull
    @Override
    public ClickStrategy getReaderClickStrategy() {
        // Falls back to this container's own strategy, so the result is never null.
        return innerView != null ? innerView.getReaderClickStrategy() : clickStrategy;
    }

    @Override
    public ViewGroup getReaderView() {
        if (innerView != null) {
            return innerView.getReaderView();
        }
        return null;
    }

    @Override
    public ViewGroup getRootView() {
        // Returns this container, whereas getReaderView returns the inner view's view group.
        return this;
    }

    @Override
    public int getTurnType() {
        return turnType;
    }

    @Override
    public List<AbstractPageView> getVisiblePageViews() {
        if (innerView != null) {
            return innerView.getVisiblePageViews();
        }
        return null;
    }

    @Override
    public void addPageView(AbstractPageView pageView) {
        if (innerView != null) {
            innerView.addPageView(pageView);
        }
    }

    @Override
    public void invalidateView() {
        if (innerView != null) {
            innerView.invalidateView();
        }
    }

    @Override
    public boolean isAutoTurn() {
        if (innerView != null) {
            return innerView.isAutoTurn();
        }
        return false;
    }

    @Override
    public boolean isCreated() {
        if (innerView != null) {
            return innerView.isCreated();
        }
        return false;
    }

    @Override
    public boolean isPageTurning() {
        return innerView != null && innerView.isPageTurning();
    }

    @Override
    public boolean isTurningNext() {
        if (innerView != null) {
            return innerView.isTurningNext();
        }
        return false;
    }

    @Override
    public boolean isTurningPrev() {
        if (innerView != null) {
            return innerView.isTurningPrev();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (reader != null) {
            // Undoes the registration made in init.
            reader.unregisterParamObserver(this);
        }
        if (resizeHelper != null) {
            // Cancels a pending resize so its callback cannot reach a destroyed inner view.
            resizeHelper.cancelResize();
        }
        if (innerView != null) {
            // The inner view is destroyed but stays attached and referenced.
            innerView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (innerView != null) {
            innerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (innerView != null) {
            innerView.onResume();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // first layout, or the size really changed
        if (oldw == 0 && oldh == 0 || h != oldh || w != oldw) {
            onSizeChange(w, h);
        }
    }

    @Override
    public void onStart() {
        if (innerView != null) {
            innerView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (innerView != null) {
            innerView.onStop();
        }
    }

    @Override
    public void removePageView(AbstractPageView pageView) {
        if (innerView != null) {
            innerView.removePageView(pageView);
        }
    }

    @Override
    public void init(Reader reader, ReaderController readerConfig) {
        this.reader = reader;
        this.readerConfig = readerConfig;
        // Created even when reader is null; the null check below guards only the registration.
        resizeHelper = new ResizeScreenHelper(reader);
        if (this.reader != null) {
            // Registered once per init and released in onDestroy.
            this.reader.registerParamObserver(this);
        }
    }

    @Override
    public void setAutoTurnCallback(AutoTurnCallback callback) {
        autoTurnCallback = callback;
        if (innerView != null) {
            // The callback is also stored above, so an inner view created later still receives it
            // through getPageAnimation.
            innerView.setAutoTurnCallback(callback);
        }
    }

    @Override
    public void setAutoTurnDuration(long autoTurnDuration) {
        // Not stored: if there is no inner view yet, the duration is lost.
        if (innerView != null) {
            innerView.setAutoTurnDuration(autoTurnDuration);
        }
    }

    @Override
    public void setAutoTurnSpeed(float speed) {
        // Not stored either: a speed set before any inner view exists is dropped.
        if (innerView != null) {
            innerView.setAutoTurnSpeed(speed);
        }
    }

    @Override
    public void setResizeScreenHandler(ResizeListener resizeListener) {
        if (resizeHelper != null) {
            // Ignored before init, when no helper exists.
            resizeHelper.setSizeChangeListener(resizeListener);
        }
    }

    @Override
    public void updatePageView(AbstractPageView pageView) {
        if (innerView != null) {
            innerView.updatePageView(pageView);
        }
    }

    @Override
    public void updateParams(@NonNull ReaderParams params) {
        if (innerView != null) {
            // The inner view is updated first; then this container's own background follows the
            // params.
            innerView.updateParams(params);
        }
        if (params.hasBgColor()) {
            // Applies even when there is no inner view, and only when the params carry a
            // background colour.
            setBackgroundColor(params.getBgColor());
        }
    }

    @Override
    public void setTag(@NonNull String tag) {
        if (innerView != null) {
            innerView.setTag(tag);
        }
    }

    @Override
    public void setPageIndex(int pageIndex) {
        if (innerView != null) {
            innerView.setPageIndex(pageIndex);
        }
    }

    @Override
    public void postWhenReady(@Nullable Runnable action) {
        if (innerView != null) {
            // With no inner view, the action is dropped and never runs.
            innerView.postWhenReady(action);
        }
    }
}
