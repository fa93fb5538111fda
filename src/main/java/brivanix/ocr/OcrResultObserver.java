/*
 * Ends the OCR chain by forwarding each outcome to the ValueCallback as an OcrResult, so the
 * JavaScript caller gets a reply on errors as well as on success.
 */
package brivanix.ocr;

import android.webkit.ValueCallback;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.rxhelper.ModelDownloaderRxHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

class OcrResultObserver implements Observer {
    final ValueCallback callback;

    OcrResultObserver(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // Observer
    public void onComplete() {
    }

    @Override // Observer
    public void onError(Throwable error) {
        OcrEngine.OcrResult ocrResult = new OcrEngine.OcrResult();
        if (error instanceof RxCustomException) {
            ocrResult.code = ((RxCustomException) error).getCode();
        } else if (error instanceof ModelDownloaderRxHelper.ModelDownloadError) {
            ocrResult.code = -1;
        } else {
            ocrResult.code = -4;
        }
        this.callback.onReceiveValue(ocrResult);
    }

    @Override // Observer
    public void onNext(Object obj) {
        this.callback.onReceiveValue((OcrEngine.OcrResult) obj);
    }

    @Override // Observer
    public void onSubscribe(Disposable disposable) {
    }
}
