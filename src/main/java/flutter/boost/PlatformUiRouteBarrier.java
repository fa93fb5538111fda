/*
 * Wraps optional engine hooks, found by reflection, that keep the platform and UI threads merged
 * while a route is open. When the engine has and enables them, a method channel lets Dart open and
 * close routes through DynamicRouteMethodHandler; otherwise every operation returns at once.
 * beginRoute records each accepted id, and endRoute forwards only ids it finds recorded, so each
 * route is ended at most once. dispose forces a merge and then ends any routes still open.
 */
package flutter.boost;

import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

final class PlatformUiRouteBarrier {
    private final FlutterEngine engine;
    private final MethodChannel channel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids the engine accepted for routes not yet ended; endRoute consults it so an unknown or
     * repeated id is ignored.
     */
    private final Set<Long> activeRouteIds = new HashSet<>();
    private Method ensureMergedMethod;
    private Method mergedStateMethod;
    private Method beginRouteMethod;
    private Method endRouteMethod;
    private Method installProtectionMethod;
    /**
     * Set only after the enable check and every hook lookup succeed; while false each operation
     * returns early without touching the method fields.
     */
    private boolean dynamicEnabled;

    PlatformUiRouteBarrier(FlutterEngine engine, BinaryMessenger messenger) {
        this.engine = engine;
        // Engine hooks are looked up reflectively; engines without them leave the barrier disabled.
        try {
            Method enabled = engine.getClass().getMethod("isDynamicPlatformUiThreadEnabled");
            if (Boolean.TRUE.equals(enabled.invoke(engine))) {
                ensureMergedMethod = engine.getClass().getMethod("ensurePlatformUiThreadsMerged");
                mergedStateMethod = engine.getClass().getMethod("arePlatformUiThreadsMerged");
                beginRouteMethod = engine.getClass().getMethod("beginPlatformUiRoute");
                endRouteMethod = engine.getClass().getMethod("endPlatformUiRoute", long.class);
                installProtectionMethod = engine.getClass().getMethod("installDynamicDartRouteProtection");
                dynamicEnabled = true;
            }
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException | InvocationTargetException throwable) {
            // An engine whose hook lookup or enable check fails while running aborts construction,
            // whereas a missing hook only leaves the barrier disabled.
            throw new IllegalStateException("Cannot initialize platform/UI route barrier", throwable);
        }
        // A disabled barrier registers no channel, which is why dispose checks channel for null.
        if (!dynamicEnabled) {
            channel = null;
            return;
        }
        channel = new MethodChannel(messenger, "flutter_boost/dynamic_thread");
        channel.setMethodCallHandler(new DynamicRouteMethodHandler(this));
    }

    /**
     * Reflection failures, including exceptions thrown inside the engine hook, are rethrown
     * unchecked so callers and the channel handler see a RuntimeException.
     */
    private Object invokeReflective(Method method, Object... args) {
        try {
            return method.invoke(engine, args);
        } catch (IllegalAccessException | InvocationTargetException throwable) {
            throw new IllegalStateException("Platform/UI route barrier failed", throwable);
        }
    }

    long beginRoute() {
        if (!dynamicEnabled) return 0L;
        final long routeId = ((Number) invokeReflective(beginRouteMethod)).longValue();
        // An id of 0, or threads still not merged after the call, both count as rejection; 0 is
        // also what a disabled barrier returns, and runInRoute reads it as no route to end.
        if (routeId == 0L || !isMerged()) {
            throw new IllegalStateException("Platform/UI route barrier was rejected");
        }
        activeRouteIds.add(routeId);
        return routeId;
    }

    void endRoute(long routeId) {
        // Set.remove returning false means the id was never opened here or was already ended, so
        // the engine is not asked to end one route twice.
        if (!dynamicEnabled || !activeRouteIds.remove(routeId)) return;
        invokeReflective(endRouteMethod, routeId);
    }

    void dispose() {
        ensureMerged();
        // Iterates a copy because endRoute removes from the set; the merge runs first, and if it
        // throws, no open route is ended.
        for (long routeId : new HashSet<>(activeRouteIds)) endRoute(routeId);
        if (channel != null) channel.setMethodCallHandler(null);
    }

    void ensureMerged() {
        if (!dynamicEnabled) return;
        if (!Boolean.TRUE.equals(invokeReflective(ensureMergedMethod))) {
            throw new IllegalStateException("Platform/UI merge did not complete");
        }
    }

    void installProtection() {
        if (dynamicEnabled) invokeReflective(installProtectionMethod);
    }

    boolean isDynamicEnabled() {
        return dynamicEnabled;
    }

    boolean isMerged() {
        // A disabled barrier always counts as merged.
        return !dynamicEnabled || Boolean.TRUE.equals(invokeReflective(mergedStateMethod));
    }

    /**
     * Runs the action inside a route; if beginRoute throws, the action never runs. The finally
     * block posts the route's end to the main looper even when the action throws, so the route
     * closes after the current main-thread message rather than immediately.
     */
    void runInRoute(Runnable action) {
        final Handler handler = mainHandler;
        final long routeId = beginRoute();
        try {
            action.run();
        } finally {
            if (routeId != 0L) handler.post(() -> endRoute(routeId));
        }
    }
}
