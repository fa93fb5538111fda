/*
 * Builds a "{key=value, ...}" text from the params in key-set order.
 */
package pay.config;

import java.util.Map;
import java.util.Set;

import paysdk.EventLogger;

/**
 * 拼接参数字符串，不输出
 */
public class ParamsLogger implements EventLogger {

    @Override
    public void log(String action, Map<String, String> params) {
        StringBuilder logBuilder = new StringBuilder("{");
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            logBuilder.append(key + "=" + params.get(key) + ", ");
        }
        // 去掉末尾的 ", "
        if (!params.isEmpty()) {
            // Skipped for an empty map, whose builder holds only "{" and would throw; {a=1} gives
            // "{a=1, ", trimmed to "{a=1" before the "}".
            logBuilder.delete(logBuilder.length() - 2, logBuilder.length());
        }
        logBuilder.append("}");
    }
}
