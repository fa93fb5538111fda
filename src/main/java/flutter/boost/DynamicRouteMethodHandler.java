/*
 * Connects the dynamic-thread method channel to the route barrier. prepareRoute opens a route and
 * replies with its id. finishRoute closes the id passed as the call's argument. Any other method
 * is reported as not implemented.
 */
package flutter.boost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class DynamicRouteMethodHandler implements MethodChannel.MethodCallHandler {
    public final PlatformUiRouteBarrier barrier;
    public DynamicRouteMethodHandler(PlatformUiRouteBarrier barrier) {
        this.barrier = barrier;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            switch (call.method) {
                case "prepareRoute":
                    long routeId = barrier.beginRoute();
                    result.success(routeId);
                    break;
                case "finishRoute":
                    // The argument is read through Number so either boxed integer type works; a
                    // non-numeric argument throws ClassCastException, which the catch below
                    // reports.
                    barrier.endRoute(((Number) call.arguments).longValue());
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (RuntimeException throwable) {
            result.error("dynamic-route-barrier", throwable.toString(), null);
        }
    }
}
