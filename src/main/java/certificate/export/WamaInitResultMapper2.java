/*
 * Maps the engine initialisation flag to a stream: false becomes an error with the message
 * wama_timeout, and true is logged and passed on as a one-item Observable.
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;

public final class WamaInitResultMapper2 implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object o) {
        boolean success = ((Boolean) o).booleanValue();
        if (!success) {
            return io.reactivex.Observable.error(new Throwable("wama_timeout"));
        }
        ULog.i("CertNOnlineTask", "wama初始化完成");
        return io.reactivex.Observable.just(Boolean.valueOf(success));
    }
}
