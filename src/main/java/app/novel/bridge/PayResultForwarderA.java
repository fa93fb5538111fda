/*
 * Relays a payment SDK result to the member payment callback given at construction, as a success
 * flag, the result code as text, and the message.
 */
package app.novel.bridge;

import com.uc.browser.paysdk.PayResult;

import pay.PayCallback;
import memberpay.MemberPayHost;
import app.member.order.MemberOpenController;

public final class PayResultForwarderA implements PayCallback {
    public final MemberPayHost.Callback payListener;

    public PayResultForwarderA(MemberPayHost.Callback callback) {
        this.payListener = callback;
    }

    @Override
    public final void onResult(PayResult payResult) {
        // A null listener drops the result; a non-null one must be a MemberOpenController, or the
        // cast throws ClassCastException.
        if (this.payListener != null) {
            ((MemberOpenController) this.payListener).onPayResult(payResult.getPayResult().equals(PayResult.PAY_RESULT.PAY_SUCCESS), String.valueOf(payResult.getPayResult().value()), payResult.getMessage());
        }
    }
}
