/*
 * Runnable that delivers Boolean.FALSE to a ValueCallback when run; the failure path of
 * NovelListExistTask posts it.
 */
package app.novel.clouddrive;

import android.webkit.ValueCallback;

public final class FalseCallbackTask implements Runnable {
    public final ValueCallback callback;

    public FalseCallbackTask(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(Boolean.FALSE);
    }
}
