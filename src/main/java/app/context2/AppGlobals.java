/*
 * Holds process-wide static references and finds the running Application through reflection. The
 * static initializer runs once, on first use of the class, and sets reporter to a DefaultReporter;
 * stateManager stays null until other code assigns it. getCurrentApplication reads the current
 * ActivityThread's mInitialApplication and returns null if any reflective step throws.
 */
package app.context2;

import android.app.Application;
import android.content.Context;

import b6.Reporter;
import c6.DefaultReporter;
import d6.StateManager;
import e6.LifecycleHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.locks.ReentrantLock;

public class AppGlobals {
    public static StateManager stateManager;
    public static volatile Reporter reporter;

    static {
        new ReentrantLock();
        reporter = new DefaultReporter();
        new LifecycleHelper();
    }

    // 应用上下文（反射获取 Application）
    public static synchronized Context getCurrentApplication() {
        Application app = null;
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Method currentAT = atClass.getDeclaredMethod("currentActivityThread");
            Field mInitialApplication = atClass.getDeclaredField("mInitialApplication");
            // The field isn't public, so access checks must be turned off before get can read it.
            mInitialApplication.setAccessible(true);
            Object at = currentAT.invoke(null);
            app = (Application) mInitialApplication.get(at);
        } catch (Exception e) {
            // 异常时可降级为 null（极端情况）
        }
        return app;
    }
}
