/*
 * Represents one method call whose name and arguments sit in a plain map, with the name under the
 * "method" key. Its outcome is kept in a ResultCollector instead of being sent anywhere. After the
 * call runs, the owner either sends a stored error to a Flutter result with sendError, or appends
 * the outcome to a shared list with collectResult or collectError. The noResult flag given at
 * construction makes both collect methods add nothing.
 */
package app.channel.method;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMethodCall extends MethodCallBase {

    final Map<String, Object> arguments;
    final ResultCollector resultCollector = new ResultCollector();
    final boolean noResult;

    public MapMethodCall(Map<String, Object> arguments, boolean noResult) {
        this.arguments = arguments;
        this.noResult = noResult;
    }

    @Override
    public <T> T argument(String key) {
        // The cast is unchecked, so a value of the wrong type fails only where the caller assigns
        // it, and a missing key gives null.
        return (T) arguments.get(key);
    }

    @Override
    public String method() {
        return (String) arguments.get("method");
    }

    /**
     * Uses the constructor flag instead of the inherited lookup of a "noResult" argument.
     */
    @Override
    public boolean isNoResult() {
        return noResult;
    }

    @Override
    public MethodResultSink resultSink() {
        return resultCollector;
    }

    @Override
    public boolean hasArgument(String key) {
        return arguments.containsKey(key);
    }

    public void sendError(MethodChannel.Result result) {
        result.error(resultCollector.errorCode, resultCollector.errorMessage, resultCollector.errorDetails);
    }

    public void collectError(List<Map<String, Object>> resultMap) {
        if (!noResult) {
            Map<String, Object> result = new HashMap<String, Object>();
            // Produces one entry shaped as {"error": {"code", "message", "data"}}, holding nulls
            // if error was never called.
            Map<String, Object> error = new HashMap<>();
            error.put("code", resultCollector.errorCode);
            error.put("message", resultCollector.errorMessage);
            error.put("data", resultCollector.errorDetails);
            result.put("error", error);
            resultMap.add(result);
        }
    }

    public void collectResult(List<Map<String, Object>> resultMap) {
        if (!noResult) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("result", resultCollector.result);
            resultMap.add(result);
        }
    }

    /**
     * Keeps only the latest success value and the latest error; both may be set at once, and
     * nothing records which came last.
     */
    public class ResultCollector implements MethodResultSink {
        Object result;
        String errorCode;
        String errorMessage;
        Object errorDetails;

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public void success(Object result) {
            this.result = result;
        }

    }
}
