/*
 * Holds one API call's log values and turns them into a map keyed by short report names. Values
 * are collected on the mutable ApiLogEntryBuilder, and build() copies them into an immutable
 * ApiLogEntry through the builder's static getters. Setter calls made after build() therefore do
 * not change an entry already built. Fields never set stay null, or zero for resultTime.
 */
package flutter.report;

import java.util.HashMap;
import java.util.Map;

public class ApiLogEntry {
    private final String result;
    private final String resultCode;
    private final long resultTime;
    private final String method;
    private final String message;

    ApiLogEntry(ApiLogEntryBuilder builder) {
        this.result = ApiLogEntryBuilder.getResult(builder);
        this.resultCode = ApiLogEntryBuilder.getResultCode(builder);
        this.resultTime = ApiLogEntryBuilder.getResultTime(builder);
        this.method = ApiLogEntryBuilder.getMethod(builder);
        this.message = ApiLogEntryBuilder.getMessage(builder);
    }

    /**
     * Builds a new HashMap on each call, so callers may add keys to it without touching the entry;
     * unset string fields are stored as null values.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("w_res", this.result);
        map.put("w_rc", this.resultCode);
        // resultTime is boxed to a Long in the map.
        map.put("w_rt", this.resultTime);
        map.put("w_method", this.method);
        map.put("w_msg", this.message);
        return map;
    }

    /**
     * Setters return the builder itself so calls can be chained, for example new
     * ApiLogEntryBuilder().setMethod(m).setResultCode(rc).build().
     */
    public static class ApiLogEntryBuilder {
        private String result;
        private String resultCode;
        private long resultTime;
        private String method;
        private String message;

        public ApiLogEntryBuilder() {
        }

        static String getMethod(ApiLogEntryBuilder builder) {
            return builder.method;
        }

        static String getMessage(ApiLogEntryBuilder builder) {
            return builder.message;
        }

        static String getResultCode(ApiLogEntryBuilder builder) {
            return builder.resultCode;
        }

        static String getResult(ApiLogEntryBuilder builder) {
            return builder.result;
        }

        static long getResultTime(ApiLogEntryBuilder builder) {
            return builder.resultTime;
        }

        public ApiLogEntry build() {
            return new ApiLogEntry(this);
        }

        public ApiLogEntryBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public ApiLogEntryBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ApiLogEntryBuilder setResultCode(String resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public ApiLogEntryBuilder setResult(String result) {
            this.result = result;
            return this;
        }

        public ApiLogEntryBuilder setResultTime(long resultTime) {
            this.resultTime = resultTime;
            return this;
        }
    }
}
