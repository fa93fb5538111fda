/*
 * Listens for the outcome of the login window that the presenter opens and turns it into a Boolean
 * for the stored callback. A login success gives TRUE and a cancel gives FALSE. Both of these also
 * remove the listener from LoginManager, so it reports only once. Start, bind and auth events
 * deliver nothing. A failure is passed only to a supporting ISurgeon handler and leaves the
 * listener registered.
 */
package paint.removal;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;

import login.LoginListener;
import login.LoginManager;

public class LoginResultCallback
implements LoginListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * This may be null; the result is then dropped, but the listener is still removed.
     */
    final ValueCallback2<Boolean> callback;

    LoginResultCallback(PaintRemovePresenter presenter, ValueCallback2<Boolean> valueCallback2) {
        this.callback = valueCallback2;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onBindSuccess() {
    }

    @Override
    public void onBindFail() {
    }

    @Override
    public void onLoginFail() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
    }

    @Override
    public void onLoginSuccess() {
        ISurgeon iSurgeon = $surgeonFlag;
        // When the hook handles success, the callback is not called and the listener is not
        // removed by this method.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ValueCallback2<Boolean> valueCallback2 = this.callback;
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(Boolean.TRUE);
        }
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onAuthSuccess() {
    }

    @Override
    public void onLoginCancel() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            // As with success, a handled cancel returns before the callback and the listener
            // removal.
            iSurgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        ValueCallback2<Boolean> valueCallback2 = this.callback;
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(Boolean.FALSE);
        }
        LoginManager.getInstance().removeListener(this);
    }
}
