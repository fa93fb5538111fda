/*
 * Hosts a WebViewResultLayout in a pop-up panel that has a drag strip and a checked-all row, and
 * decides for each touch gesture whether the panel keeps it. interceptTouch measures each touch's
 * y from the panel's top, which is translationY plus the top margin. Touches on the web content or
 * the checked-all row are kept for the rest of the gesture, while a down touch anywhere else is
 * passed on and calls scheduleDismiss. scheduleDismiss raises isDismissPending, and the next up or
 * cancel clears it, resizes the web view from the current translation and notifies the touch
 * handler if one is set. The constructor also queues one scheduleDismiss call 100 ms after
 * creation. Most methods first ask InstrumentAPI.support with their own key and, when it returns
 * true, hand the call to surgeon$dispatch instead of running their own body.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.universal.result.ResultWebViewContainer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.popwebview.PopWebViewContent;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.popwebview.PopWebViewTouchHandler;
import com.ucweb.common.util.thread.ThreadManager;

import drag.DragHelper;

import dimen.DimenUtils;

import ia2.OutlineArgs;

public class OutlinePopWebViewLayout extends FrameLayout implements PopWebViewContent, ResultWebViewContainer {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Created in the constructor; getJSDispatcherID, isWebViewReady, onDestroy and both web view
     * height updates delegate to it.
     */
    private WebViewResultLayout resultLayout;
    /**
     * The heights of this view and allCheckedView bound the touch bands in interceptTouch and
     * enter the end height computed there.
     */
    private View topDragView;
    private View allCheckedView;
    /**
     * Optional; set through setTouchHandler and told onTouchEnd only when an up or cancel consumes
     * a pending dismiss.
     */
    private PopWebViewTouchHandler touchHandler;
    /**
     * Raised by scheduleDismiss and cleared by the next up or cancel in interceptTouch, so several
     * calls before that gesture ends produce a single resize.
     */
    private boolean isDismissPending;
    // set when a gesture starts outside the content area; the rest of that gesture is not intercepted
    private boolean isTouchDown;
    // set when a gesture hits the content area; the rest of that gesture is intercepted
    private boolean isTouchConsumed;

    public OutlinePopWebViewLayout(Activity window, TranslateOutlineResultWindow translateOutlineResultWindow, OutlineArgs captureCallback) {
        super(window);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, translateOutlineResultWindow, captureCallback});
        } else {
            View contentView = inflate(getContext(), R.layout.layout_common_pop_webview, null);
            contentView.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout webviewLayout = contentView.findViewById(R.id.webview_layout);
            View container = contentView.findViewById(R.id.container);
            topDragView = contentView.findViewById(R.id.ll_top_drag);
            allCheckedView = contentView.findViewById(R.id.ll_all_checked);
            TextView allChecked = contentView.findViewById(R.id.tv_all_checked);
            // Passing this::getTopOffset lets the result layout read the panel's current top
            // whenever it needs it, rather than a value fixed at construction.
            resultLayout = new WebViewResultLayout(getContext(), captureCallback.getPageUrl(), translateOutlineResultWindow.getLayerContainer(), false, -1, 0, this::getTopOffset);
            resultLayout.setDisableWebMenu(false);
            webviewLayout.addView(resultLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtils.dpToPx(24), DimenUtils.dpToPx(24), 0, 0, Color.WHITE));
            addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // This line runs after either constructor branch, so a dismiss is always pending about 100
        // ms after creation, and the first gesture end after that resizes the web view.
        ThreadManager.postDelayed(2, this::scheduleDismiss, 100);
    }

    @Override
    public int getJSDispatcherID() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Integer) surgeon.surgeon$dispatch("3", new Object[]{this})).intValue();
        }
        return resultLayout.getJSDispatcherID();
    }

    @Override
    public void getHitRect(Rect outRect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, outRect});
            return;
        }
        super.getHitRect(outRect);
    }

    /**
     * Returns the panel's top within its parent, in pixels, as translationY plus topMargin, or
     * translationY alone when there are no layout params. The sum is cut to an int before it is
     * returned as a float, so translationY 400.7 with topMargin 20 gives 420.
     */
    public float getTopOffset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Float) surgeon.surgeon$dispatch("2", new Object[]{this})).floatValue();
        }
        LayoutParams lp = (LayoutParams) getLayoutParams();
        int top = (int) (lp != null ? getTranslationY() + lp.topMargin : getTranslationY());
        return top;
    }

    /**
     * Returns null here; callers that need the web content go through getWebViewLayout.
     */
    @Override
    public WebViewWrapper getWebView() {
        return null;
    }

    public WebViewResultLayout getWebViewLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (WebViewResultLayout) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return resultLayout;
    }

    public void setPopWebViewLayer(PopWebViewLayer popWebViewLayer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, popWebViewLayer});
            return;
        }
        resultLayout.setPopWebViewLayer(popWebViewLayer);
    }

    @Override
    public boolean onPreTouch(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean isDisableDrag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return ((Boolean) surgeon.surgeon$dispatch("5", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public int getDragMode(MotionEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return ((Integer) surgeon.surgeon$dispatch("7", new Object[]{this, event})).intValue();
        }
        return 0;
    }

    /**
     * The panel itself, not the inflated child view, is reported as the content.
     */
    @Override
    @NonNull
    public View getContentView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (View) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this;
    }

    @Override
    public boolean isWebViewReady() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return ((Boolean) surgeon.surgeon$dispatch("9", new Object[]{this})).booleanValue();
        }
        return resultLayout.isWebViewReady();
    }

    @Override
    public boolean interceptTouch(MotionEvent ev) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return ((Boolean) surgeon.surgeon$dispatch("4", new Object[]{this, ev})).booleanValue();
        }
        // Down, up and cancel reset both gesture flags, so every gesture is classified afresh by
        // its position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchDown = false;
            isTouchConsumed = false;
        }
        // An up or cancel consumes a pending dismiss before the gesture is classified: it sets the
        // new web view height and then tells the touch handler.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            ISurgeon surgeon16 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon16, "16")) {
                surgeon16.surgeon$dispatch("16", new Object[]{this});
            } else if (isDismissPending) {
                isDismissPending = false;
                ISurgeon surgeon15 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon15, "15")) {
                    surgeon15.surgeon$dispatch("15", new Object[]{this});
                } else {
                    float translationY = getTranslationY();
                    int endY;
                    ISurgeon surgeon14 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon14, "14")) {
                        endY = (int) ((Float) surgeon14.surgeon$dispatch("14", new Object[]{this, Float.valueOf(translationY)})).floatValue();
                    } else {
                        // The end height is the panel height minus translationY, plus the drag
                        // strip, minus the checked-all row and 62 dp. For example, height 2000,
                        // translationY 600, drag strip 60, checked-all row 120 and 62 dp = 186 px
                        // give 2000 - 600 + 60 - 120 - 186 = 1154.
                        endY = (int) (getHeight() - translationY + topDragView.getHeight() - allCheckedView.getHeight() - DimenUtils.dpToPx(62));
                    }
                    resultLayout.setWebViewHeight(endY);
                }
                if (touchHandler != null) {
                    touchHandler.onTouchEnd();
                }
            }
        }
        // Later events in a gesture reuse the answer set by its down event; up and cancel cleared
        // the flags above, so they are classified again by position.
        if (isTouchDown) {
            return false;
        }
        if (isTouchConsumed) {
            return true;
        }
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (lp != null) {
            // Converts the touch to panel coordinates by removing the translation and the top
            // margin, the same offset that getTopOffset reports.
            float y = ev.getY() - getTranslationY() - lp.topMargin;
            // 300 dp stands in for the web content height while the result layout has no web view.
            float webHeight = DimenUtils.dpToPx(300);
            View view = resultLayout.getWebView();
            if (view != null) {
                webHeight = view.getHeight();
            }
            // Two bands are kept: the web content, strictly between the combined height of the two
            // rows and that height plus webHeight, and the band from 0 up to the checked-all row
            // height. With rows of 60 and 120 and a web height of 900, y 500 and y 50 are kept,
            // but y 180 and y 1100 are not.
            if (y > topDragView.getHeight() + allCheckedView.getHeight() && y < topDragView.getHeight() + allCheckedView.getHeight() + webHeight
                        || y >= 0 && y < allCheckedView.getHeight()) {
                isTouchConsumed = true;
                return true;
            }
            // Only a down outside both bands marks the gesture and schedules a dismiss; a move
            // outside the bands returns false and changes no state.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                isTouchDown = true;
                scheduleDismiss();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        resultLayout.destroy();
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
    }

    public void setTouchHandler(PopWebViewTouchHandler touchHandler) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, touchHandler});
            return;
        }
        this.touchHandler = touchHandler;
    }

    @Override
    public float getTranslationY() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return ((Float) surgeon.surgeon$dispatch("17", new Object[]{this})).floatValue();
        }
        return super.getTranslationY();
    }

    /**
     * Has no effect while a dismiss is already pending. When dragging is off, it also sets the web
     * view height to -1 at once, in addition to the resize on the next up or cancel.
     */
    public void scheduleDismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        if (!isDismissPending) {
            isDismissPending = true;
            if (!DragHelper.isDragEnabled()) {
                resultLayout.setWebViewHeight(-1);
            }
        }
    }
}
