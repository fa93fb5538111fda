/*
 * Adapts a WamaResultCallback to an RxJava ObservableEmitter. A result is turned into a
 * face-detected Boolean by OnlineCertificateProcessor.isFaceDetected and emitted with onNext. An
 * error becomes an RxCustomException and ends the stream through onError. The task name and extra
 * map are never read, and onComplete is not called here.
 */
package certificate.export;

import android.os.RemoteException;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.Map;

import io.reactivex.ObservableEmitter;

public class CertRxCallback implements WamaResultCallback {
    private static transient ISurgeon $surgeonFlag;
    final OnlineCertificateProcessor owner;
    final ObservableEmitter emitter;

    CertRxCallback(OnlineCertificateProcessor owner, ObservableEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onResult(String taskName, Map<String, Object> result, Map<String, String> extra) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "1");
        if (isSupport) {
            surgeon.surgeon$dispatch("1", new Object[]{this, taskName, result, extra});
            return;
        }
        Boolean hasFaceResult = OnlineCertificateProcessor.isFaceDetected(owner, result);
        emitter.onNext(hasFaceResult);
    }

    @Override
    public void onError(String taskName, int code, String message) throws RemoteException {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "2");
        if (isSupport) {
            surgeon.surgeon$dispatch("2", new Object[]{this, taskName, Integer.valueOf(code), message});
            return;
        }
        // Every error maps to the same code -299; only the message carries what went wrong.
        RxCustomException customException = new RxCustomException(-299, message);
        emitter.onError(customException);
    }
}
