package brivanix.ocr;

import android.webkit.ValueCallback;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.rxhelper.ModelDownloaderRxHelper.ModelDownloadError;

import io.reactivex.disposables.Disposable;

import xx2.p_2;

class OcrResultObserver implements p_2 {
    final ValueCallback callback;

    OcrResultObserver(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // xx2.p_2
    public void onComplete() {
    }

    @Override // xx2.p_2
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

    @Override // xx2.p_2
    public void onNext(Object obj) {
        this.callback.onReceiveValue((OcrEngine.OcrResult) obj);
    }

    @Override // xx2.p_2
    public void onSubscribe(Disposable disposable) {
    }
}
