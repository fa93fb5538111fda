/*
 * Maps a Boolean status to a UI state for the wrapped callback: SVIP for true, NOT_PAY otherwise.
 */
package study.pay;

import com.bririlin.kmp.base.utils.ResultCallback;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostUiState;

public final class SvipStatusCallback implements ResultCallback {
    public final ResultCallback callback;

    public SvipStatusCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean it = (Boolean) value;
        // This is a reference comparison with Boolean.TRUE; null and FALSE both lead to NOT_PAY.
        // The callback must be non-null.
        if (it == Boolean.TRUE) {
            callback.onReceiveValue(new SvipFreeCostUiState(SvipFreeCostCommonLayout.State.SVIP));
        } else {
            callback.onReceiveValue(new SvipFreeCostUiState(SvipFreeCostCommonLayout.State.NOT_PAY));
        }
    }
}
