/*
 * Receives a result, casts it to AudioBinderInterface, and posts a Runnable to ThreadManager with
 * 2 as its first argument; that Runnable passes the result with the stored user, refresh flag and
 * outer callback to NovelUserImpl.showAgreementDialog.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.phone.AudioBinderInterface;
import com.alrivik.feature.novel.NovelUserImpl;
import com.ucweb.common.util.thread.ThreadManager;

public final class PhoneLoginHandler implements ValueCallback {
    public final boolean refreshOnSuccess;
    public final ValueCallback callback;
    public final NovelUserImpl user;

    public PhoneLoginHandler(NovelUserImpl novelUserImpl, boolean refresh, ValueCallback valueCallback) {
        this.user = novelUserImpl;
        this.refreshOnSuccess = refresh;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast runs on the calling thread, so a value of another type throws here and nothing
        // is posted; null passes the cast.
        AudioBinderInterface result = (AudioBinderInterface) obj;
        final NovelUserImpl novelUserImpl = this.user;
        final boolean refresh = this.refreshOnSuccess;
        final ValueCallback valueCallback = this.callback;
        ThreadManager.post(2, new Runnable() {
            @Override
            public final void run() {
                NovelUserImpl.showAgreementDialog(novelUserImpl, result, refresh, valueCallback);
            }
        });
    }
}
