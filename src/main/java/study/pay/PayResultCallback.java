/*
 * Captures a SvipPayHelper, success and failure callbacks, a show-result flag, four dialog strings
 * and an extras map at construction. On each pay response, it passes all of them, together with
 * the response, to the static SvipPayHelper.handlePayResponse. It holds no logic of its own beyond
 * casting the value to PayResponse.
 */
package study.pay;

import com.bririlin.kmp.base.utils.ResultCallback;
import com.alrivik.feature.study.main.paint.widget.SvipPayHelper;
import com.alrivik.feature.study.pay.PayResponse;

import java.util.Map;

public final class PayResultCallback implements ResultCallback {
    public final SvipPayHelper widget;
    public final ResultCallback onSuccess;
    public final ResultCallback onFailure;
    public final boolean showResult;
    public final String title;
    public final String message;
    public final String cancelText;
    public final String confirmText;
    public final Map extras;

    public PayResultCallback(SvipPayHelper widget, ResultCallback onSuccess, ResultCallback onFailure, boolean showResult, String title, String message, String cancelText, String confirmText, Map extras) {
        this.widget = widget;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.showResult = showResult;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.extras = extras;
    }

    @Override
    public final void onReceiveValue(Object value) {
        PayResponse payResponse = (PayResponse) value;
        // Argument order must match handlePayResponse exactly; if reordered, the adjacent String
        // parameters would be swapped without any compile error.
        SvipPayHelper.handlePayResponse(widget, onSuccess, onFailure, showResult, title, message, cancelText, confirmText, extras, payResponse);
    }
}
