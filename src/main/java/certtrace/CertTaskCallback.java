package certtrace;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * The trace of one certificate-photo task: the params of where it came from (album or camera, the
 * edit type, the photo size ...) and the results its steps report (bundle preload, model download,
 * export); commit sends them with the time since the trace began.
 */
public class CertTaskCallback implements ar.CertTaskCallback {

    private final HashMap<String, String> params = new HashMap<>();
    private final long startTime = SystemClock.uptimeMillis();

    public synchronized CertTaskCallback put(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public synchronized void onResult(boolean success, int code, String message) {
        params.put("success", success ? "1" : "0");
        params.put("code", String.valueOf(code));
        params.put("msg", message == null ? "" : message);
    }

    public void commit() {
        HashMap<String, String> snapshot;
        synchronized (this) {
            snapshot = new HashMap<>(params);
        }
        snapshot.put("cost", String.valueOf(SystemClock.uptimeMillis() - startTime));
        StatAgent.onEvent("certificate_task_trace", snapshot);
    }
}
