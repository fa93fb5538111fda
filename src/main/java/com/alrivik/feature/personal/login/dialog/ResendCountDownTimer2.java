/*
 * Updates PhoneBindDialog's retrieve button during a resend countdown through the dialog's static
 * accessors: each tick shows the again text with the whole seconds left, for example (59) at 59500
 * ms, and on finish it sets a purple-blue text color, the plain again text and the enabled state.
 */
package com.alrivik.feature.personal.login.dialog;

import com.alrivik.ui.resource.ResourceUtil;

import countdown.CountDownHelper;

/**
 * 重发验证码倒计时计时器（另一个版本）
 * 
 * 用于管理手机号绑定对话框中重新发送验证码的倒计时功能
 */
class ResendCountDownTimer2 extends CountDownHelper {

    final PhoneBindDialog dialog;

    /**
     * 构造函数
     * 
     * @param dialog 手机号绑定对话框
     * @param millisInFuture 总倒计时时间
     * @param countDownInterval 倒计时间隔
     */
    ResendCountDownTimer2(PhoneBindDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    /**
     * 倒计时结束时执行
     */
    @Override
    public void onCountDownFinish() {
        // 恢复按钮状态
        PhoneBindDialog.getRetrieveButton(dialog).setTextColor(ResourceUtil.getColor("default_purpleblue"));
        // The background is not touched here, so the button keeps whatever drawable it had when
        // the countdown started.
        PhoneBindDialog.getRetrieveButton(dialog).setText(PhoneBindDialog.getAgainText(dialog));
        PhoneBindDialog.getRetrieveButton(dialog).setEnabled(true);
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
        PhoneBindDialog.getRetrieveButton(dialog).setText(
                PhoneBindDialog.getAgainText(dialog) + "(" + millisUntilFinished / 1000 + ")"
        );
    }
}
