/*
 * Turns the engine init result into a stream: true continues with a single TRUE, and false becomes
 * an error with the message "wama_timeout".
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class WamaInitResultMapper implements Function {
    public WamaInitResultMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            ULog.i("Certificate-Walle-Task", "wama初始化完成");
            return Observable.just(Boolean.TRUE);
        }
        return Observable.error(new Throwable("wama_timeout"));
    }
}
