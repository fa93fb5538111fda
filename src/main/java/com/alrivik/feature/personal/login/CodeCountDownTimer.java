/*
 * Runs the countdown on a PersonalLoginWindow's verification-code button. Each tick rewrites the
 * label as the base text plus the whole seconds left in brackets. The finish callback restores the
 * colour and the base text and enables the button again.
 */
package com.alrivik.feature.personal.login;

import com.alrivik.ui.resource.ResourceUtil;

import countdown.CountDownHelper;

class CodeCountDownTimer extends CountDownHelper {
    final PersonalLoginWindow window;

    /**
     * Both timings go straight to CountDownHelper. The window is kept so both callbacks can reach
     * its button and base text.
     */
    CodeCountDownTimer(PersonalLoginWindow personalLoginWindow, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.window = personalLoginWindow;
    }

    @Override
    public void onFinish() {
        PersonalLoginWindow.getCodeButton(this.window).setTextColor(ResourceUtil.getColor("default_purpleblue"));
        PersonalLoginWindow.getCodeButton(this.window).setText(PersonalLoginWindow.getCodeButtonText(this.window));
        PersonalLoginWindow.getCodeButton(this.window).setEnabled(true);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,999 ms left shows as base text plus "(59)" and 999 ms
        // shows "(0)".
        PersonalLoginWindow.getCodeButton(this.window)
                .setText(PersonalLoginWindow.getCodeButtonText(this.window) + "(" + (millisUntilFinished / 1000) + ")");
    }
}
