/*
 * Bridges the agreement check to the agreement dialog. The check hands over its
 * AudioBinderInterface result, and the dialog is then built on another thread with the stored
 * plugin, the mask-phone flag and the answer callback.
 */
package login;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.phone.AudioBinderInterface;
import com.ucweb.common.util.thread.ThreadManager;

public final class AgreementCheckCallback implements ValueCallback {
    public final ValueCallback callback;
    public final boolean maskPhone;
    public final LoginPlugin loginPlugin;

    public AgreementCheckCallback(LoginPlugin loginPlugin, boolean maskPhone, ValueCallback valueCallback) {
        this.loginPlugin = loginPlugin;
        this.maskPhone = maskPhone;
        this.callback = valueCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        final AudioBinderInterface audioBinderInterface = (AudioBinderInterface) obj;
        final LoginPlugin loginPlugin = this.loginPlugin;
        final boolean maskPhone = this.maskPhone;
        final ValueCallback valueCallback = this.callback;
        // The dialog is not built inside the check's callback. It is posted to ThreadManager
        // thread 2, with every field copied into a final local so the Runnable can capture it.
        ThreadManager.post(2, new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                LoginPlugin.showAgreementDialog(loginPlugin, audioBinderInterface, maskPhone, valueCallback);
            }
        });
    }
}
