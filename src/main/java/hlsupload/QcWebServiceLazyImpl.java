package hlsupload;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The stat of the cloud drive's HLS play-resource upload: patch results and retries, with the
 * values the play resource manager collects (url, parse mode, upload entry, retry error ...).
 */
public final class QcWebServiceLazyImpl {

    private QcWebServiceLazyImpl() {
    }

    /** Sends the values; null values are sent as "". */
    public static void report(Map<String, String> values) {
        HashMap<String, String> args = new HashMap<>();
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                args.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        StatAgent.onEvent("cloud_hls_upload", args);
    }
}
