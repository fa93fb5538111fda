package crashlog;

import com.uc.crashsdk.export.CustomLogInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a custom crash log record ({@link CustomLogInfo}) of one log type: its fields in the order
 * they are put, an optional throwable and whether it is uploaded at once. The stack function and
 * stack hash are kept as the fields "stackFunc" and "stackHash".
 */
public class CustomLogBuilder {

    private final String logType;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private Throwable throwable;
    private boolean uploadNow;

    public CustomLogBuilder(String logType) {
        this.logType = logType;
    }

    public CustomLogBuilder put(String key, String value) {
        if (key != null) {
            fields.put(key, value);
        }
        return this;
    }

    public CustomLogBuilder setStackFunc(String stackFunc) {
        return put("stackFunc", stackFunc);
    }

    public CustomLogBuilder setStackHash(String stackHash) {
        return put("stackHash", stackHash);
    }

    public CustomLogBuilder setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public CustomLogBuilder setMessage(String message) {
        return put("message", message);
    }

    /** Whether the crash SDK puts its header (device and build) at the top of the log. */
    public CustomLogBuilder setAddHeader(boolean addHeader) {
        return put("addHeader", String.valueOf(addHeader));
    }

    public CustomLogBuilder setUploadNow(boolean uploadNow) {
        this.uploadNow = uploadNow;
        return this;
    }

    public CustomLogInfo build() {
        return new CustomLogInfo(logType, fields, throwable, uploadNow);
    }
}
