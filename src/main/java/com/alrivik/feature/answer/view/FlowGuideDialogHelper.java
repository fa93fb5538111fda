/*
 * Handles a click by showing the flow guide as a full-screen overlay window. The click handler
 * builds layout params sized to the whole screen and anchored bottom-left at offset 0,0, with the
 * window type chosen by platform level. It then creates and initialises a FlowGuideDialog on the
 * application context, adds it through WindowManagerHelper and reports the switch click.
 */
package com.alrivik.feature.answer.view;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alrivik.base.system.DeviceInfo;
import com.alrivik.base.system.SystemUtil;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.xfw.windowmanager.WindowManagerHelper;

import appcontext.AppContextHolder;

import listener.SafeClickListener;

class FlowGuideDialogHelper extends SafeClickListener {
    @Override
    protected void onSafeClick(View v) {
        int value = AnswerAssistManager.sState;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Android O and later no longer allow apps to use TYPE_SYSTEM_ALERT, so
        // TYPE_APPLICATION_OVERLAY is used there; both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        lp.x = 0;
        lp.y = 0;
        DeviceInfo deviceInfo = SystemUtil.sDeviceInfo;
        lp.height = deviceInfo.getScreenHeight();
        lp.width = deviceInfo.getScreenWidth();
        lp.format = -3;
        lp.windowAnimations = android.R.style.Animation_InputMethod;
        FlowGuideDialog dialog = new FlowGuideDialog(AppContextHolder.get());
        dialog.initViews();
        WindowManagerHelper.addView(dialog, lp);
        AnswerStatHelper.reportSwitchClick();
    }

    public FlowGuideDialogHelper() {}
}
