/*
 * Builds a confirmation sheet for turning off the floating answer feature, shown as its own window
 * over a translucent black backdrop. Callers construct it, call initViews to build the content and
 * report the show, and may register an Integer callback. The keep button passes 0 and the close
 * button passes 1 to that callback, and both then remove the window. Closing also shuts down the
 * screen-capture service, reports the choice and disables AnswerCache. The back key removes the
 * window without calling the callback.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.xfw.windowmanager.WindowManagerHelper;

import screencapture.ScreenCaptureManager;

import util.DimenUtil;

/**
 * Holds no content until initViews runs; the constructor only stores the context.
 */
public class FlowGuideDialog extends FrameLayout {
    private LinearLayout layoutContainer;
    /**
     * Optional listener for the user's choice; when it is null a button only dismisses the sheet
     * and reports the choice.
     */
    private ValueCallback<Integer> valueCallback;

    public FlowGuideDialog(Context context) {
        super(context);
    }

    public void initViews() {
        Context context = getContext();
        // An alpha of 0x64 is 100 of 255, so the backdrop is about 39 percent opaque black over
        // whatever lies below the window.
        setBackgroundColor(Color.parseColor("#64000000"));
        this.layoutContainer = new LinearLayout(getContext());
        this.layoutContainer.setOrientation(LinearLayout.VERTICAL);
        // The sheet has its own click listener, so taps on it are handled there and do not reach
        // the backdrop listener set at the end of this method.
        this.layoutContainer.setOnClickListener(new FlowGuideContainerClickListener());
        int cachedValue = ResourceUtil.sCachedValue;
        int radius = DimenUtil.dpToPx(24.0f);
        this.layoutContainer.setBackground(new RoundRectDrawable(radius, radius, 0, 0, -1));
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The sheet spans the full width and sits at the bottom edge.
        containerLayoutParams.gravity = Gravity.BOTTOM;
        addView(this.layoutContainer, containerLayoutParams);
        TextView titleView = new TextView(context);
        titleView.setText("确认关闭悬浮窗搜题吗？");
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = DimenUtil.dpToPx(24.0f);
        titleParams.rightMargin = DimenUtil.dpToPx(24.0f);
        titleParams.topMargin = DimenUtil.dpToPx(24.0f);
        this.layoutContainer.addView(titleView, titleParams);
        TextView tipTV = new TextView(context);
        tipTV.setText("下次可以在【星图相机】-【搜题】底栏打开悬浮窗搜题功能");
        tipTV.setTextColor(Color.parseColor("#DB000000"));
        tipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipLayoutParams.leftMargin = DimenUtil.dpToPx(24.0f);
        tipLayoutParams.rightMargin = DimenUtil.dpToPx(24.0f);
        tipLayoutParams.topMargin = DimenUtil.dpToPx(10.0f);
        this.layoutContainer.addView(tipTV, tipLayoutParams);
        RoundedImageView cornerImageView = new RoundedImageView(context);
        cornerImageView.setCornerRadius(DimenUtil.dpToPx(20.0f));
        cornerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cornerImageView.setImageResource(R.drawable.img_screen_capture_guide);
        LinearLayout.LayoutParams cornerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cornerLayoutParams.leftMargin = DimenUtil.dpToPx(24.0f);
        cornerLayoutParams.rightMargin = DimenUtil.dpToPx(24.0f);
        cornerLayoutParams.topMargin = DimenUtil.dpToPx(12.0f);
        this.layoutContainer.addView(cornerImageView, cornerLayoutParams);
        // Title, tip and image each keep 24dp side margins. The button row keeps the same sides
        // plus 20dp above and below, and the bottom 20dp serves as the sheet's bottom padding.
        LinearLayout.LayoutParams bottomBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomBtnLayoutParams.leftMargin = DimenUtil.dpToPx(24.0f);
        bottomBtnLayoutParams.rightMargin = DimenUtil.dpToPx(24.0f);
        bottomBtnLayoutParams.topMargin = DimenUtil.dpToPx(20.0f);
        bottomBtnLayoutParams.bottomMargin = DimenUtil.dpToPx(20.0f);
        LinearLayout btnLayout = new LinearLayout(getContext());
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.layoutContainer.addView(btnLayout, bottomBtnLayoutParams);
        TextView keepServiceBtn = new TextView(getContext());
        keepServiceBtn.setText(ResourceUtil.getString(R.string.FlowGuideDialog_0828029a));
        keepServiceBtn.setTypeface(Typeface.DEFAULT_BOLD);
        keepServiceBtn.setGravity(Gravity.CENTER);
        keepServiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        keepServiceBtn.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), Color.parseColor("#FFF4F4F4")));
        keepServiceBtn.setTextColor(Color.BLACK);
        keepServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FlowGuideDialog.this.onKeepServiceClick(view);
            }
        });
        // Both buttons are MATCH_PARENT with weight 1, so the row splits evenly. In a 312dp row
        // the children ask for 312+312+10=634dp, and the 322dp overflow is taken back half from
        // each. That leaves 151dp per button with a 10dp gap between them.
        LinearLayout.LayoutParams keepServiceBtnValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0f));
        keepServiceBtnValue.weight = 1.0f;
        btnLayout.addView(keepServiceBtn, keepServiceBtnValue);
        TextView closeServiceBtn = new TextView(getContext());
        closeServiceBtn.setText(ResourceUtil.getString(R.string.FlowGuideDialog_a06aafe1));
        closeServiceBtn.setGravity(Gravity.CENTER);
        closeServiceBtn.setTypeface(Typeface.DEFAULT_BOLD);
        closeServiceBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        closeServiceBtn.setTextColor(Color.parseColor("#FFFF5745"));
        closeServiceBtn.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), Color.parseColor("#FFFFECEA")));
        closeServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FlowGuideDialog.this.onCloseServiceClick(view);
            }
        });
        LinearLayout.LayoutParams closeServiceBtnValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0f));
        closeServiceBtnValue.weight = 1.0f;
        closeServiceBtnValue.setMarginStart(DimenUtil.dpToPx(10.0f));
        btnLayout.addView(closeServiceBtn, closeServiceBtnValue);
        // Set last, after all children exist; taps that land outside the sheet reach this
        // listener.
        setOnClickListener(new FlowGuideBackgroundClickListener());
        // Each call of initViews adds another sheet and reports again, so call it once per dialog
        // instance.
        AnswerStatHelper.reportConfirmShow();
    }

    public static void handleEmptyClick(View view) {
        onEmptyClick(view);
    }

    // Intentionally does nothing; the click is only consumed.
    private static void onEmptyClick(View view) {
    }

    /**
     * The callback sees 0 while the sheet is still attached, because the window is removed only
     * afterwards.
     */
    private void onKeepServiceClick(View v) {
        ValueCallback<Integer> valueCallback = this.valueCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(0);
        }
        WindowManagerHelper.removeWindow(this);
        AnswerStatHelper.reportConfirmCancel();
    }

    /**
     * The callback receives 1 first. Then the window is removed, the capture service is closed,
     * the off choice is reported, and AnswerCache is disabled last of all.
     */
    private void onCloseServiceClick(View v) {
        ValueCallback<Integer> valueCallback = this.valueCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(1);
        }
        WindowManagerHelper.removeWindow(this);
        ScreenCaptureManager.getInstance().closeService();
        AnswerStatHelper.reportConfirmOff();
        AnswerCache.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back only dismisses: there is no callback value and no stat, unlike either button. Only
        // the key-down is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            WindowManagerHelper.removeWindow(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces any earlier callback; it has to be set before a button is tapped for that choice to
     * reach it.
     */
    public void setValueCallBack(ValueCallback<Integer> valueCallback) {
        this.valueCallback = valueCallback;
    }
}
