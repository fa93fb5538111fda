/*
 * Hosts a web result page inside a pop layer, below a top drag row and a check-all row, and keeps
 * the web view's height matched to the space left as the layer moves. All height changes go
 * through updateWebViewOffset, which sizes the web view from computeAvailableHeight at the current
 * translation; it runs on drag start and end, on index and title changes, and when setTranslationY
 * moves the layer. interceptTouchEvent hit-tests the DOWN position once per gesture and either
 * keeps the gesture for the content or marks it for drag handling. The drag helper gets its start
 * point from touchDownY, which dispatchTouchEvent records. The check-all row toggles the first
 * flag of the view model's pair, and an observer turns that flag back into the row's label.
 */
package com.alrivik.feature.study.main.universal.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.tranlate.TranslateTabType;
import com.alrivik.feature.study.main.universal.common.CommonWordResultWindow;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.popwebview.PopLayerContent;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;
import drag.DragHelper;
import ui.drawable.ShapeDrawables;
import camera.jsapi.BasePagePresenter;
import camera.jsapi.PageArguments;
import app.study.translate.SyneToReporter;
import app.translation.BilingualConfig;
import app.study.StudyViewModel;

@SuppressLint("ViewConstructor")
public class CommonPopWebViewLayout extends FrameLayout implements PopLayerContent, DragTouchHandler {
    // Hot-patch hook: when a patch is installed, methods dispatch to it instead of running their own body.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Page options read throughout: drag enablement, translate mode, the web-menu and check-all
     * switches, and the source and scene sent with drag-end reports.
     */
    private final PageArguments config;
    /**
     * Delegate for the web view's height, pause, readiness, dispatcher id and teardown; it is
     * built in the constructor's normal branch.
     */
    private WebViewResultLayout webViewResultLayout;
    private View checkAllLayout;
    private View topDragLayout;
    private TextView checkAllText;
    private final StudyViewModel viewModel;
    private final DragHelper dragHelper;
    /**
     * Translation that last triggered a resize; it stays 0 until one happens, and setTranslationY
     * skips its downward guard while it is 0.
     */
    private float lastTranslationY;
    /**
     * Set when a DOWN lands outside the content in interceptTouchEvent, and cleared on UP or
     * CANCEL there or by the helper's onDragEnd; while it is set and DragHelper is off,
     * setTranslationY skips resizing.
     */
    private boolean isDragging;
    /**
     * Raw screen Y of the latest DOWN, written by dispatchTouchEvent and handed to DragHelper
     * through getDragOffset.
     */
    public float touchDownY;
    // Set when the current gesture started outside the content area; the gesture is then left to the drag handling.
    private boolean touchConsumed;
    // Set when the current gesture started inside the content area; the gesture is then kept by the content.
    private boolean touchInContent;

    /**
     * Inflates the layout, embeds a WebViewResultLayout for the page URL, creates the DragHelper
     * and then subscribes to the view model; the presenter supplies the lifecycle owner for the
     * observers and the drag listener that the callbacks notify.
     */
    public CommonPopWebViewLayout(@NonNull final Activity activity, final StudyViewModel studyViewModel, CommonWordResultWindow commonWordResultWindow, BasePagePresenter basePagePresenter, PageArguments pageArguments) {
        super(activity);
        this.viewModel = studyViewModel;
        this.config = pageArguments;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, commonWordResultWindow, pageArguments});
        } else {
            View view = View.inflate(getContext(), R.layout.layout_common_pop_webview, null);
            view.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.webview_layout);
            View containerView = view.findViewById(R.id.container);
            this.checkAllLayout = view.findViewById(R.id.ll_all_checked);
            this.checkAllText = (TextView) view.findViewById(R.id.tv_all_checked);
            this.topDragLayout = view.findViewById(R.id.ll_top_drag);
            // The result layout gets the window's layer container and getTopOffset as a callback,
            // so it can read this layer's current top position whenever it needs it.
            WebViewResultLayout webviewResultLayout = new WebViewResultLayout(getContext(), pageArguments.getUrl(), commonWordResultWindow.getLayerContainer(), true, -1, 0, this::getTopOffset);
            this.webViewResultLayout = webviewResultLayout;
            webviewResultLayout.setDisableWebMenu(pageArguments.isWebMenuDisabled());
            this.checkAllText.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#CCF8F8F8"), Color.parseColor("#EEEEEE"), 1.0f, 6.0f));
            frameLayout.addView(this.webViewResultLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerView.setBackground(WebViewResultViewPager.createRoundedDrawable(DimenUtil.dpToPx(24.0f)));
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // INVISIBLE, so a hidden check-all row still takes its height;
            // computeAvailableHeight and the touch hit test keep counting it.
            this.checkAllLayout.setVisibility(pageArguments.isShowCheckAll() ? View.VISIBLE : View.INVISIBLE);
            this.checkAllText.setOnClickListener(this::onCheckAllClick);
        }
        // DragHelper reads the touch-down Y and moves this view through this callback; its
        // setTranslationY calls FrameLayout's version directly, so moves driven by the helper skip
        // this class's 80 dp guard and per-move resize, and the web view is resized on drag start
        // and end instead.
        this.dragHelper = new DragHelper(activity, this, new DragHelper.DragCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public float getDragOffset() {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "4")) {
                    return ((Float) iSurgeon.surgeon$dispatch("4", new Object[]{this})).floatValue();
                }
                return CommonPopWebViewLayout.this.touchDownY;
            }

            @Override
            public void onDragStart() {
                ISurgeon iSurgeon = $surgeonFlag;
                if (!InstrumentAPI.support(iSurgeon, "1")) {
                    basePagePresenter.getDragListener().onDragStarted();
                    // Resizes at once so the web view matches the layout at the moment dragging
                    // begins.
                    CommonPopWebViewLayout.this.updateWebViewOffset();
                    return;
                }
                iSurgeon.surgeon$dispatch("1", new Object[]{this});
            }

            @Override
            public void onDragEnd() {
                ISurgeon iSurgeon = $surgeonFlag;
                if (!InstrumentAPI.support(iSurgeon, "2")) {
                    basePagePresenter.getDragListener().onDragFinished();
                    CommonPopWebViewLayout.webViewLayoutOf(CommonPopWebViewLayout.this).onDragFinished();
                    // Cleared so that later setTranslationY calls resize again when DragHelper is
                    // off; the final height is then set from the resting translation.
                    CommonPopWebViewLayout.this.isDragging = false;
                    CommonPopWebViewLayout.this.updateWebViewOffset();
                    return;
                }
                iSurgeon.surgeon$dispatch("2", new Object[]{this});
            }

            @Override
            public void setTranslationY(float f) {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "3")) {
                    iSurgeon.surgeon$dispatch("3", new Object[]{this, Float.valueOf(f)});
                    return;
                }
                CommonPopWebViewLayout.super.setTranslationY(f);
            }
        });
        // Registered once the views and the drag helper exist, because a current value can be
        // delivered at once and the callbacks use them.
        studyViewModel.getPairFlagLiveData().observe(basePagePresenter.getLifecycleOwner(), this::onPairFlagChanged);
        studyViewModel.getIndexLiveData().observe(basePagePresenter.getLifecycleOwner(), this::onIndexChanged);
        studyViewModel.getTitleLiveData().observe(basePagePresenter.getLifecycleOwner(), this::onTitleChanged);
    }

    /**
     * Flips the first flag of the pair and always sets the second to true; a missing pair, or a
     * first flag that is not TRUE, becomes true, so the first tap selects all, and
     * onPairFlagChanged then relabels the button.
     */
    private void onCheckAllClick(View view) {
        StudyViewModel studyViewModel = this.viewModel;
        Pair<Boolean, Boolean> value = studyViewModel.getPairFlagLiveData().getValue();
        studyViewModel.getPairFlagLiveData().setValue(new Pair<>(value == null || value.first != Boolean.TRUE, Boolean.TRUE));
    }

    /**
     * Resizes the web view on each index change; the index value itself is not used here.
     */
    private void onIndexChanged(Integer index) {
        updateWebViewOffset();
    }

    /**
     * Acts only when bilingual mode is on and the title is non-empty; the title decides whether
     * computeAvailableHeight subtracts the translate-mode inset.
     */
    private void onTitleChanged(String title) {
        if (!BilingualConfig.isEnabled()) {
            return;
        }
        if (title != null && !TextUtils.isEmpty(title)) {
            updateWebViewOffset();
        }
    }

    /**
     * Shows the cancel-all label while the first flag is TRUE and the select-all label otherwise,
     * including when that flag is null.
     */
    private void onPairFlagChanged(Pair<Boolean, Boolean> pair) {
        this.checkAllText.setText(ResourceUtil.getString(pair.first == Boolean.TRUE ? R.string.sk_cancel_all_select : R.string.sk_all_select));
    }

    /**
     * Static accessors to the private state; the drag callback reaches the web layout through
     * webViewLayoutOf.
     */
    static WebViewResultLayout webViewLayoutOf(CommonPopWebViewLayout commonPopWebViewLayout) {
        return commonPopWebViewLayout.webViewResultLayout;
    }

    static void setDragging(CommonPopWebViewLayout commonPopWebViewLayout, boolean dragging) {
        commonPopWebViewLayout.isDragging = dragging;
    }

    static void refreshWebViewOffset(CommonPopWebViewLayout commonPopWebViewLayout) {
        commonPopWebViewLayout.updateWebViewOffset();
    }

    /**
     * Space left for the web view when the layer is translated by f: the view's own height, minus
     * f, minus the helper's top offset when DragHelper is enabled, minus both header rows, minus a
     * 68 dp inset in translate mode when a title is set and differs from the FULL tab value.
     * Example: height 2000, f 300, helper off, rows of 40 and 60 and no inset give 2000 - 300 - 40
     * - 60 = 1600. A large f can make the result negative.
     */
    private float computeAvailableHeight(float f) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            return ((Float) iSurgeon.surgeon$dispatch("14", new Object[]{this, Float.valueOf(f)})).floatValue();
        }
        String str = null;
        LiveData<String> titleLiveData = this.viewModel.getTitleLiveData();
        if (titleLiveData != null) {
            str = titleLiveData.getValue();
        }
        int bottomInset;
        // A null title never adds the inset, even in translate mode.
        if (this.config.isTranslateMode() && str != null && !TextUtils.equals(str, TranslateTabType.FULL.getValue())) {
            bottomInset = DimenUtil.dpToPx(68.0f);
        } else {
            bottomInset = 0;
        }
        return getHeight() - f - (DragHelper.isDragEnabled() ? this.dragHelper.getDragTopOffset() : 0) - this.topDragLayout.getHeight() - this.checkAllLayout.getHeight() - bottomInset;
    }

    /**
     * Resizing the web view happens in this method; the float result is truncated to int, so
     * 1600.7 becomes 1600.
     */
    private void updateWebViewOffset() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            iSurgeon.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        this.webViewResultLayout.setWebViewHeight((int) computeAvailableHeight(getTranslationY()));
    }

    public int getTouchMode(MotionEvent motionEvent) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return ((Integer) iSurgeon.surgeon$dispatch("7", new Object[]{this, motionEvent})).intValue();
        }
        return 0;
    }

    /**
     * Decides for each event whether the gesture stays with the content (true) or is left to drag
     * handling (false). The steps run in order: the gesture flags are reset, a finished drag is
     * closed, the early exits are checked, and only a gesture with neither flag set is hit-tested.
     */
    @Override
    public boolean interceptTouchEvent(MotionEvent motionEvent) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("5", new Object[]{this, motionEvent})).booleanValue();
        }
        // With dragging turned off for the page, the content keeps every event and no flag is
        // touched.
        if (!this.config.isDragEnabled()) {
            return true;
        }
        // Action 0 is DOWN, 1 is UP and 3 is CANCEL; resetting on DOWN starts each gesture
        // undecided, and resetting on UP and CANCEL leaves nothing behind for the next gesture.
        if (motionEvent.getAction() == 0 || motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            this.touchConsumed = false;
            this.touchInContent = false;
        }
        if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            ISurgeon endSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(endSurgeon, "12")) {
                endSurgeon.surgeon$dispatch("12", new Object[]{this});
            } else if (this.isDragging) {
                this.isDragging = false;
                updateWebViewOffset();
                if (this.viewModel.getTitleLiveData() != null) {
                    SyneToReporter.reportDragEnd(this.config.getSource(), this.viewModel.getTitleLiveData().getValue(), this.config.getScene());
                }
            }
        }
        // With bilingual mode off, an unset index or index 0 returns false before any hit test,
        // without setting either flag.
        if (!BilingualConfig.isEnabled()) {
            Integer value = this.viewModel.getIndexLiveData().getValue();
            if (value == null || value.intValue() == 0) {
                return false;
            }
        }
        // A decision made on DOWN holds for the rest of the gesture: a consumed gesture stays with
        // drag handling and an in-content gesture stays with the content.
        if (this.touchConsumed) {
            return false;
        }
        if (this.touchInContent) {
            return true;
        }
        // Without layout params no hit test is done and the event falls through to false.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            // This gives Y relative to the layer's own top: the event Y minus the current
            // translation and the top margin. Example: Y 900, translation 300 and margin 210 give
            // 390.
            float translationY = (motionEvent.getY() - getTranslationY()) - layoutParams.topMargin;
            // The content band uses the web view's height, or 300 dp when no web view exists yet.
            float height = DimenUtil.dpToPx(300.0f);
            View webView = this.webViewResultLayout.getWebView();
            if (webView != null) {
                height = webView.getHeight();
            }
            float headerHeight = this.topDragLayout.getHeight() + this.checkAllLayout.getHeight();
            float contentBottom = headerHeight + height;
            // Content is the band strictly between the bottom of the two header rows and that
            // point plus the web height, or the first check-all-row height from the top. Example:
            // with rows of 40 and 60 and a web height of 1000, y 390 and y 30 are content, while y
            // 80 and y 1200 are not.
            if ((translationY > headerHeight && translationY < contentBottom) || (translationY >= 0.0f && translationY < this.checkAllLayout.getHeight())) {
                this.touchInContent = true;
                return true;
            }
            // Only a DOWN outside the content marks the gesture consumed and opens a drag; other
            // actions outside it just return false.
            if (motionEvent.getAction() == 0) {
                this.touchConsumed = true;
                ISurgeon startSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(startSurgeon, "11")) {
                    startSurgeon.surgeon$dispatch("11", new Object[]{this});
                } else if (!this.isDragging) {
                    this.isDragging = true;
                    // When DragHelper is off, the web view is given height -1 for the drag, and
                    // the UP handler above sets a computed height again.
                    if (!DragHelper.isDragEnabled()) {
                        this.webViewResultLayout.setWebViewHeight(-1);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean consumeTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Releases the embedded web layout; PopWebViewController.release calls this.
     */
    @Override
    public void destroy() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        this.webViewResultLayout.destroy();
    }

    @Override
    @NonNull
    public View getContentView() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            return (View) iSurgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return this;
    }

    @Override
    public void getHitRect(Rect rect) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, rect});
            return;
        }
        super.getHitRect(rect);
    }

    /**
     * Reports the embedded web layout's dispatcher id as this layer's own.
     */
    @Override
    public int getJSDispatcherID() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            return ((Integer) iSurgeon.surgeon$dispatch("16", new Object[]{this})).intValue();
        }
        return this.webViewResultLayout.getJSDispatcherID();
    }

    /**
     * The layer's top in its parent is the top margin plus the translation, truncated to int
     * though returned as a float; without layout params only the translation counts. Example:
     * margin 210 and translation 12.7 give 222.0. WebViewResultLayout reads this through the
     * callback passed at construction.
     */
    public float getTopOffset() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Float) iSurgeon.surgeon$dispatch("2", new Object[]{this})).floatValue();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        return (int) (layoutParams != null ? layoutParams.topMargin + getTranslationY() : getTranslationY());
    }

    @Override
    public float getTranslationY() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return ((Float) iSurgeon.surgeon$dispatch("15", new Object[]{this})).floatValue();
        }
        return super.getTranslationY();
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return null;
    }

    public WebViewResultLayout getWebViewLayout() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            return (WebViewResultLayout) iSurgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return this.webViewResultLayout;
    }

    /**
     * Inverse of the page's drag setting; interceptTouchEvent uses the same setting to keep all
     * touches in the content.
     */
    @Override
    public boolean isDisableDrag() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("6", new Object[]{this})).booleanValue();
        }
        return !this.config.isDragEnabled();
    }

    @Override
    public boolean isWebViewReady() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("8", new Object[]{this})).booleanValue();
        }
        return this.webViewResultLayout.isWebViewReady();
    }

    public void onPause() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            iSurgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        this.webViewResultLayout.onPause();
    }

    /**
     * Handles moves not made through the DragHelper callback; a refused move leaves the
     * translation, lastTranslationY and the web height unchanged.
     */
    @Override
    public void setTranslationY(float f) {
        if (DragHelper.isDragEnabled()) {
            // The guard applies only with DragHelper on and after a first recorded move, and
            // upward moves are never refused. Example: last 400 and f 450 leave 150 px available,
            // while 80 dp at density 3 is 240 px, so the move is dropped.
            float f2 = this.lastTranslationY;
            // Moving down is blocked once too little height would be left for the content.
            if (f2 != 0.0f && f > f2 && computeAvailableHeight(f) < DimenUtil.dpToPx(80.0f)) {
                return;
            }
        }
        super.setTranslationY(f);
        // Resizes only for changes over 1 px, and not during a drag opened by the hit test while
        // DragHelper is off; lastTranslationY is updated only together with the resize. Example:
        // last 100 and f 100.6 leave both unchanged.
        if ((DragHelper.isDragEnabled() || !this.isDragging) && Math.abs(this.lastTranslationY - f) > 1.0f) {
            this.lastTranslationY = f;
            updateWebViewOffset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Records the raw DOWN Y before children see the event, so getDragOffset in the drag
        // callback gives the start of the current gesture.
        if (motionEvent.getAction() == 0) {
            this.touchDownY = motionEvent.getRawY();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setPopWebViewLayer(PopWebViewLayer popWebViewLayer) {
        // Passes the host layer to the web layout; PopWebViewController calls this right after
        // construction.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, popWebViewLayer});
            return;
        }
        this.webViewResultLayout.setPopWebViewLayer(popWebViewLayer);
    }
}
