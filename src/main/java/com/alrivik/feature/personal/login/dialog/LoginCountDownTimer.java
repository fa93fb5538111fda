/*
 * Drives LoginDialog's retrieve button during a resend countdown: each tick rewrites its text to
 * the again text followed by the whole seconds left, so 59500 ms left shows (59) because the
 * division truncates, and the finish callback restores a 12dp rounded purple-blue background, the
 * plain again text and the enabled state.
 */
package com.alrivik.feature.personal.login.dialog;

import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import countdown.CountDownHelper;

/**
 * 登录倒计时计时器
 * 
 * 用于管理登录对话框中重新发送验证码的倒计时功能
 */
class LoginCountDownTimer extends CountDownHelper {

    /**
     * Dialog whose retrieve button and again text are read through LoginDialog's static accessors
     * on every callback.
     */
    final LoginDialog dialog;

    /**
     * 构造函数
     * 
     * @param dialog 登录对话框
     * @param millisInFuture 总倒计时时间
     * @param countDownInterval 倒计时间隔
     */
    LoginCountDownTimer(LoginDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    /**
     * 倒计时结束时执行
     */
    @Override
    public void onCountDownFinish() {
        // 恢复按钮状态
        View retrieveButton = LoginDialog.getRetrieveButton(dialog);
        int radius = dimen.DimenUtils.dpToPx(12.0f);
        RoundRectDrawable background = new RoundRectDrawable(
                radius, 
                ResourceUtil.getColor("default_purpleblue")
        );
        retrieveButton.setBackground(background);
        
        LoginDialog.getRetrieveButton(dialog).setText(LoginDialog.getAgainText(dialog));
        LoginDialog.getRetrieveButton(dialog).setEnabled(true);
        cancel();
    }

    /**
     * 倒计时过程中执行
     * 
     * @param millisUntilFinished 剩余时间（毫秒）
     */
    @Override
    public void onCountDownTick(long millisUntilFinished) {
        // 更新按钮文本，显示倒计时
        LoginDialog.getRetrieveButton(dialog).setText(
                LoginDialog.getAgainText(dialog) + "(" + millisUntilFinished / 1000 + ")"
        );
    }
}
