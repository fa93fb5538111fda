/*
 * Config callback whose b method parses a non-empty value as an integer and ignores any parse
 * failure.
 */
package analytics.ipv6;

import android.text.TextUtils;

class SampleRateListener implements com.alibaba.analytics.core.config.d_2.a_2 {
    public SampleRateListener() {
    }
    @Override
    public void b(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                int n = Integer.parseInt(value);
            } catch (Exception ignore) {}
        }
    }
}
