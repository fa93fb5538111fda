/*
 * Logging sink with debug, info, warning and error levels, plus exception reports that carry extra
 * key-value data.
 */
package auth.sms;

import java.util.Map;

public interface Logger2 {

    void logException(String domain, String message, Map<String, String> extraData, Throwable throwable);
    void d(String debugTag, String debugMsg);
    void e(String errTag, String errMsg);
    void i(String tag, String msg);

    void w(String tag, String msg);
}
