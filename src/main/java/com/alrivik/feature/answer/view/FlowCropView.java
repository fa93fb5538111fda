/*
 * Specialises the camera crop screen for the floating answer flow. The constructor adds a small
 * pill in the top-right corner, made of an icon and a label. A click on the pill goes to
 * FlowGuideDialogHelper, and the constructor reports that the pill was shown. Toasts go through
 * AnswerAssistManager. The back key cancels the crop: it pauses the view, resets the assist
 * manager and records a cancelled crop in AnswerCache, and the key is not passed on.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.crop.CameraCropView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import util.DimenUtil;

/**
 * A crop view with no state of its own; everything it adds is set up once in the constructor.
 */
public class FlowCropView extends CameraCropView {
    public FlowCropView(@NonNull Context context, @NonNull CameraCropPresenter presenter) {
        super(context, presenter);
        // The pill is a horizontal row centred inside its background: a 16dp icon, then the label
        // 4dp after it.
        LinearLayout switchLayout = new LinearLayout(getContext());
        switchLayout.setGravity(Gravity.CENTER);
        switchLayout.setOrientation(LinearLayout.HORIZONTAL);
        switchLayout.setBackgroundResource(R.drawable.bg_btn_close_screen_capture);
        ImageView iconImage = new ImageView(getContext());
        iconImage.setImageResource(R.drawable.ic_close_screen_capture);
        int cachedValue = ResourceUtil.sCachedValue;
        switchLayout.addView(iconImage, new FrameLayout.LayoutParams(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f)));
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setText(ResourceUtil.getString(R.string.FlowCropView_2b7e88bb));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMarginStart(DimenUtil.dpToPx(4.0f));
        switchLayout.addView(textView, textParams);
        switchLayout.setOnClickListener(new FlowGuideDialogHelper());
        // The pill is 96x32dp. The status bar height is added to the 27dp
        // margin so the pill clears the status bar, e.g. 27dp at 3x (81px) plus a 72px bar gives
        // 153px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(96.0f), DimenUtil.dpToPx(32.0f));
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.topMargin = DimenUtil.dpToPx(27.0f) + BarHeightUtils.getStatusBarHeight();
        layoutParams.setMarginEnd(DimenUtil.dpToPx(20.0f));
        addView(switchLayout, layoutParams);
        // Reported once for each constructed view, right after the pill is added.
        AnswerStatHelper.reportSwitchShow();
    }

    @Override
    protected void showToast10(String text) {
        AnswerAssistManager.showToast(text);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is taken here, and the matching key-up still reaches
        // super.dispatchKeyEvent. Returning true keeps the crop view's default back handling from
        // running. The cache timestamp is set to the moment of cancelling, and the crop result is
        // recorded as failed with reason cancel.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onPause();
            AnswerAssistManager.getInstance().reset();
            AnswerAssistManager.getInstance().setStatus(1);
            ULog.d("ScreenCaptureManager", "onCropCancel");
            AnswerCache.getCache().put("crop_start_ts", System.currentTimeMillis());
            AnswerCache.recordResult("crop_fail", "cancel");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getJSDispatcherID() {
        // Returns the fixed value -1 for every instance; nothing is computed.
        return -1;
    }
}
