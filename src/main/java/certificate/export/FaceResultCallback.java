/*
 * Connects a face inference callback to an RxJava emitter. Outputs are turned into a has-face
 * Boolean by CertOnlineTask.hasFaceResult, and errors become an RxCustomException with code -299
 * and the callback's message.
 */
package certificate.export;

import android.os.RemoteException;

import com.alrivik.base.rxutils.RxCustomException;

import java.util.Map;

public class FaceResultCallback implements com.alrivik.feature.wama.callback.WamaResultCallback {

    final CertOnlineTask task;
    final io.reactivex.ObservableEmitter emitter;

    FaceResultCallback(CertOnlineTask task, io.reactivex.ObservableEmitter emitter) {
        this.task = task;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(String id, Map<String, Object> outputs, Map<String, String> feedback) {
        Boolean hasface = CertOnlineTask.hasFaceResult(task, outputs);
        // The emitter is not completed here, so each success adds another value to the stream.
        emitter.onNext(hasface);
    }

    @Override
    public void onError(String id, int code, String msg) throws RemoteException {
        emitter.onError(new RxCustomException(-299, msg));
    }
}
