/*
 * Process-wide handler for uncaught exceptions. It first notifies each registered listener, then
 * passes the throwable to the handler that was the default before install. It has no effect until
 * install runs; install stores the previous default and puts this instance in its place. A
 * listener that throws ends notification of the rest, but the previous handler still runs.
 */
package app.monitor2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UncaughtExceptionDispatcher implements Thread.UncaughtExceptionHandler {
    private static UncaughtExceptionDispatcher Dispatcher;
    private List<UncaughtExceptionListener> handlers;
    private Thread.UncaughtExceptionHandler defaultHandler;

    static {
        UncaughtExceptionDispatcher dispatcher = new UncaughtExceptionDispatcher();
        dispatcher.handlers = Collections.synchronizedList(new ArrayList<UncaughtExceptionListener>());
        UncaughtExceptionDispatcher.Dispatcher = dispatcher;
    }

    public static UncaughtExceptionDispatcher getInstance() {
        return UncaughtExceptionDispatcher.Dispatcher;
    }

    public void addHandler(UncaughtExceptionListener uncaughtExceptionListener) {
        this.handlers.add(uncaughtExceptionListener);
    }

    public void install() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler)this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable t) {
        try {
            for (int i = 0; i < this.handlers.size(); ++i) {
                this.handlers.get(i).onUncaughtException(thread, t);
            }
        } catch (Throwable ignored) {
            // 监听器异常时直接交给默认处理器
        }
        // With no default handler before install, nothing further handles the throwable here.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, t);
        }
    }
}
