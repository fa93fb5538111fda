/*
 * Adapts a Flutter MethodCall and its MethodChannel.Result to MethodCallBase, so arguments and the
 * method name come straight from the call and every success or error goes straight back over the
 * channel through a ResultForwarder.
 */
package app.channel.method;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ChannelMethodCall extends MethodCallBase {

    final MethodCall call;
    final private ResultForwarder sink;

    public ChannelMethodCall(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.sink = new ResultForwarder(result);
    }

    @Override
    public <T> T argument(String key) {
        return call.argument(key);
    }

    @Override
    public String method() {
        return call.method;
    }

    @Override
    public MethodResultSink resultSink() {
        return sink;
    }

    @Override
    public boolean hasArgument(String key) {
        return call.hasArgument(key);
    }

    /**
     * Keeps no state of its own; each error or success is passed at once to the wrapped Flutter
     * result.
     */
    static class ResultForwarder implements MethodResultSink {
        final MethodChannel.Result result;

        ResultForwarder(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            result.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void success(Object result) {
            // this.result names the field, because the parameter shadows it.
            this.result.success(result);
        }
    }
}
