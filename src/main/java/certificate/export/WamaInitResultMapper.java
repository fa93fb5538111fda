package certificate.export;

import com.uc.sdk.ulog.ULog;

import xx2.l_2;
import zx2.h_2;

/**
 * Turns the init result into the stream. true passes TRUE on, and false becomes a "wama_timeout"
 * error.
 */
public final class WamaInitResultMapper implements h_2 {
    public WamaInitResultMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            ULog.i("Certificate-Walle-Task", "wama初始化完成");
            return l_2.m(Boolean.TRUE);
        }
        return l_2.h(new Throwable("wama_timeout"));
    }
}
