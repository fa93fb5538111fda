/*
 * Turns the Rx result of a file fetch into one callback value: the fetched file's absolute path
 * when the result succeeds, and null on an error or an unsuccessful result.
 */
package camera.assetexport;

import android.webkit.ValueCallback;

import async.AsyncResult;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.io.File;

class ExportPathSubscriber implements Observer {
    /**
     * Receives the path or null; in this package it is a LocalPathCallback.
     */
    final ValueCallback callback;

    @Override
    public void onComplete() {
    }

    ExportPathSubscriber(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onError(Throwable th) {
        th.getMessage();
        this.callback.onReceiveValue(null);
    }

    @Override
    public void onNext(Object obj) {
        AsyncResult asyncResult = (AsyncResult) obj;
        if (asyncResult.isSuccess()) {
            this.callback.onReceiveValue(((File) asyncResult.getValue()).getAbsolutePath());
        } else {
            // An unsuccessful result goes through onError, so both failure kinds end as a null
            // callback value.
            onError(new Throwable("2"));
        }
    }
}
