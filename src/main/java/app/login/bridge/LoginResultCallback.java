/*
 * Login listener that reports the outcome of one login attempt to a ValueCallback<Boolean>: TRUE
 * when authorisation is accepted, FALSE on failure or cancel. After reporting, it removes itself
 * from the LoginManager singleton, so it acts on the first of these three events. Start, retry,
 * success and exit events are ignored.
 */
package app.login.bridge;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import account.LoginListener;
import login.LoginManager;

public final class LoginResultCallback
    implements LoginListener {

    private static transient ISurgeon $surgeonFlag;

    LoginResultCallback(ValueCallback<Boolean> valueCallback) {

        this.callback = valueCallback;
    }

    @Override
    public void onAuthAccepted() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }

        // A null callback is allowed; the listener still unregisters.
        if (callback != null) {
            callback.onReceiveValue(Boolean.TRUE);
        }

        // Removing the listener keeps later login events from reporting again to the same
        // callback.
        LoginManager.getInstance()
            .removeListener(this);
    }

    @Override
    public void onAuthExit() {

    }

    @Override
    public void onAuthFailed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }

        if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }

        LoginManager.getInstance()
            .removeListener(this);
    }

    @Override
    public void onAuthRetry() {

    }

    @Override
    public void onAuthStart() {

    }

    /**
     * onAuthSuccess does nothing; only onAuthAccepted reports TRUE.
     */
    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onLoginCancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }

        if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }

        LoginManager.getInstance()
            .removeListener(this);
    }

    final ValueCallback<Boolean> callback;

}
