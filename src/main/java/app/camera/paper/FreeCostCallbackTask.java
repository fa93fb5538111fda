/*
 * Turns a completed free-quota consume result into a boolean for a ValueCallback; it runs as a
 * listener on the future, so the get call finds the future already done.
 */
package app.camera.paper;

import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;

public final class FreeCostCallbackTask implements Runnable {
    public final ListenableFuture future;
    public final ValueCallback callback;

    public FreeCostCallbackTask(ListenableFuture future, ValueCallback callback) {
        this.future = future;
        this.callback = callback;
    }

    // 消费成功回调 false，需要svip、出错或异常时回调 true
    @Override
    public final void run() {
        ListenableFuture futureCopy = this.future;
        ValueCallback callbackCopy = this.callback;

        try {
            // A failed or cancelled future throws here and a null result fails on the next line;
            // both land in the catch and report true.
            PaperSvipFreeCostManager.ConsumeResult checkResult = (PaperSvipFreeCostManager.ConsumeResult) futureCopy.get();

            if (checkResult.getConsumeCode() == PaperSvipFreeCostManager.ConsumeCode.SUCCESS) {
                callbackCopy.onReceiveValue(false);
            } else if (checkResult.getConsumeCode() == PaperSvipFreeCostManager.ConsumeCode.NEED_SVIP || checkResult.getConsumeCode() == PaperSvipFreeCostManager.ConsumeCode.ERROR) {
                callbackCopy.onReceiveValue(true);
            }
        } catch (Exception e) {
            callbackCopy.onReceiveValue(true);
        }
    }
}
