/*
 * Receives a sign image path, resolves its cache file path with CyleRioHelper, and answers false
 * at once when that path is empty. Otherwise it posts SignEditPresenter.validateSignImage through
 * ThreadManager with the same callback, so the answer then arrives later from the posted task.
 */
package app.signedit.handlers;

import android.text.TextUtils;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.sign.edit.SignEditPresenter;
import com.ucweb.common.util.thread.ThreadManager;

public final class TextReceiveCallback implements ValueCallback2 {
    public final SignEditPresenter signEditor;
    public final ValueCallback2 callback;

    public TextReceiveCallback(SignEditPresenter signEditPresenter, ValueCallback2 valueCallback) {
        this.signEditor = signEditPresenter;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String signImagePath = (String) obj;
        SignEditPresenter signEditPresenter = this.signEditor;
        // getClass fails fast if the presenter is null.
        signEditPresenter.getClass();
        String signCacheFile = CyleRioHelper.getCacheFilePath(signImagePath);
        boolean isEmpty = TextUtils.isEmpty(signCacheFile);
        ValueCallback2 valueCallback = this.callback;
        if (isEmpty) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        } else {
            // The result reaches the callback from the posted task, not during this call.
            ThreadManager.post(() -> SignEditPresenter.validateSignImage(signEditPresenter, signCacheFile, valueCallback));
        }
    }
}
