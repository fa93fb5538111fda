/*
 * Turns a pay response for a commodity into a UI state. onFinish, if set, first gets false. Then
 * onResult gets FREE_COUNT with one fewer free use on SUCCESS, or ERROR for any other code.
 */
package study.pay;

import com.bririlin.kmp.base.utils.ResultCallback;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostUiState;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

public final class FreeCountPayCallback implements ResultCallback {
    public final Commodity commodity;
    public final ResultCallback onFinish;
    public final ResultCallback onResult;

    public FreeCountPayCallback(ResultCallback onFinish, ResultCallback onResult, Commodity commodity) {
        this.onFinish = onFinish;
        this.onResult = onResult;
        this.commodity = commodity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        PayResponse payResponse = (PayResponse) value;
        if (onFinish != null) {
            onFinish.onReceiveValue(false);
        }
        if (payResponse.getCode() == PayResponse.Code.SUCCESS) {
            // Remaining count after this use: for example, freeCount 3 shows 2, while freeCount 0
            // gives -1, since nothing clamps it. onResult is called without a null check, unlike
            // onFinish.
            int i = commodity.freeCount - 1;
            onResult.onReceiveValue(new SvipFreeCostUiState(SvipFreeCostCommonLayout.State.FREE_COUNT, i));
        } else {
            onResult.onReceiveValue(new SvipFreeCostUiState(SvipFreeCostCommonLayout.State.ERROR));
        }
    }
}
