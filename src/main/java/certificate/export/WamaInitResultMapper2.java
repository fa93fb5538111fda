package certificate.export;

import com.uc.sdk.ulog.ULog;

public final class WamaInitResultMapper2 implements zx2.h_2 {
    @Override
    public final Object apply(Object o) {
        boolean success = ((Boolean) o).booleanValue();
        // A false result is treated as a timeout and turned into an error.
        if (!success) {
            return xx2.l_2.h(new Throwable("wama_timeout"));
        }
        ULog.i("CertNOnlineTask", "wama初始化完成");
        return xx2.l_2.m(Boolean.valueOf(success));
    }
}
