package params;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

import java.util.Map;

/**
 * Extra tags of this run (such as the CMS test item received) that go with the crash reports as
 * custom info, next to the stat parameters.
 */
public final class ExtraParams {

    private ExtraParams() {
    }

    public static void add(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                CrashSDKWrapper.addCustomInfo(entry.getKey(), entry.getValue());
            }
        }
    }
}
