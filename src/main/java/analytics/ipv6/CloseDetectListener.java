/*
 * Config callback; b reads a non-empty value as a flag that is true only for "1", ignoring case.
 */
package analytics.ipv6;

import android.text.TextUtils;

class CloseDetectListener implements com.alibaba.analytics.core.config.d_2.a_2 {
    public CloseDetectListener() {
    }
    @Override
    public void b(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            boolean newValue = "1".equalsIgnoreCase(value);
        }
    }
}
