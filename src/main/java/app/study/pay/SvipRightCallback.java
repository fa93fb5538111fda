/*
 * Relays the Boolean result of an SVIP right check. TRUE is passed to the wrapped callback as
 * RightState.OK and anything else as NOT_PAY. The pay manager's callbacks are then told the same
 * outcome.
 */
package app.study.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.pay.SvipPayManager;

// 检查SVIP权益回调
public final class SvipRightCallback implements ValueCallback2 {
    public final ValueCallback2 callback;
    public final SvipPayManager payManager;

    public SvipRightCallback(ValueCallback2 callback, SvipPayManager payManager) {
        this.callback = callback;
        this.payManager = payManager;
    }

    @Override
    public final void onReceiveValue(Object o) {
        Boolean res = (Boolean) o;
        // This is a reference comparison with Boolean.TRUE, so null or FALSE goes to the NOT_PAY
        // branch.
        if (res == Boolean.TRUE) {
            callback.onReceiveValue(new ExportSvipPayManager.RightResult(ExportSvipPayManager.RightState.OK));
            if (payManager.getResultCallback() != null) {
                payManager.getResultCallback().onReceiveValue(true);
            }
        } else {
            callback.onReceiveValue(new ExportSvipPayManager.RightResult(ExportSvipPayManager.RightState.NOT_PAY));
            // The pay callback is called with no null check, unlike the result callback, so it
            // must be set before a failed check arrives.
            payManager.getPayCallback().onReceiveValue(false);
            if (payManager.getResultCallback() != null) {
                payManager.getResultCallback().onReceiveValue(false);
            }
        }
    }
}
