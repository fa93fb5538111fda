/*
 * Sends tagged log lines through the LogApi service that ServiceLocator returns, and can prefix
 * each message with the caller's file, line and method. Every public level method funnels into
 * log(), which drops empty tags or messages. It then either dispatches at once or, on the main
 * thread at the middle safety level, records the stack on the calling thread and hands formatting
 * and dispatch to a single background thread. dispatch maps the level to the matching LogApi call,
 * and an error that carries a throwable goes to logException instead.
 */
package com.norveza.platform.framework.util;

import android.os.Looper;
import android.text.TextUtils;

import com.norveza.platform.framework.api.LogApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import locator.ServiceLocator;

public class Logger {

    /**
     * Source-retained holder of int constants running from V=1 to E=5. dispatch logs nothing for
     * any other value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
        int V = 1;
        int D = 2;
        int I = 3;
        int W = 4;
        int E = 5;
    }

    /**
     * In log(), HIGH never adds caller info, LOW adds it synchronously, and MIDDLE adds it
     * synchronously off the main thread but defers it on the main thread.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SafetyLevel {
        int SAFETY_LEVEL_LOW = 0;
        int SAFETY_LEVEL_MIDDLE = 1;
        int SAFETY_LEVEL_HIGH = 2;
    }

    private static final CallerStackFormatter callerFormatter = new CallerStackFormatter();
    /**
     * One worker thread runs deferred dispatches in the order they were queued, so main-thread log
     * lines keep their relative order.
     */
    private static final Executor logExecutor = Executors.newSingleThreadExecutor();
    private static int minLevel = SafetyLevel.SAFETY_LEVEL_MIDDLE;

    public static class CallerStackFormatter implements LogFormatter {
        /**
         * With depth 1 the output is a one-line caller prefix. A larger depth instead appends that
         * many raw stack frames after the message.
         */
        private int depth = 1;

        public String format(String msg) {
            return format(msg, null);
        }

        /**
         * Formats with the caller found in the given stack; a null stack is read from the current
         * thread. The stack is passed in, not kept, so threads formatting at once don't mix stacks.
         */
        public String format(String msg, StackTraceElement[] stackTrace) {
            if (TextUtils.isEmpty(msg)) {
                return msg;
            }
            if (stackTrace == null) {
                stackTrace = Thread.currentThread().getStackTrace();
            }

            if (stackTrace.length == 0) {
                return msg;
            }
            // 找出 Logger 调用
            int n = 0;
            // Walks past frames above the logger, such as the getStackTrace frames, to the first
            // frame from Logger.java. The formatter is nested in this file, so its own frames
            // count.
            for (; n < stackTrace.length; n++) {
                if ("Logger.java".equals(stackTrace[n].getFileName())) {
                    break;
                }
            }
            // 找出 Logger 调用的执行代码
            for (; n < stackTrace.length; n++) {
                // Then skips every Logger.java frame, leaving n on the first frame of the code
                // that called Logger.
                if (!"Logger.java".equals(stackTrace[n].getFileName())) {
                    break;
                }
            }
            // No frame outside Logger.java was found, so the message goes out unchanged.
            if (n >= stackTrace.length) {
                return msg;
            }

            StringBuilder sb = new StringBuilder();
            if (depth == 1) {
                StackTraceElement targetElement = stackTrace[n];

                // Yields, for example, (Main.java:42), (Main.java) when there is no line, (Unknown
                // Source:42), or (Unknown Source).
                if (targetElement.isNativeMethod()) {
                    sb.append("(Native Method)");
                } else if (targetElement.getFileName() != null) {
                    if (targetElement.getLineNumber() >= 0) {
                        sb.append("(");
                        sb.append(targetElement.getFileName());
                        sb.append(":");
                        sb.append(targetElement.getLineNumber());
                        sb.append(")");
                    } else {
                        sb.append("(");
                        sb.append(targetElement.getFileName());
                        sb.append(")");
                    }
                } else {
                    if (targetElement.getLineNumber() >= 0) {
                        sb.append("(Unknown Source:");
                        sb.append(targetElement.getLineNumber());
                        sb.append(")");
                    } else {
                        sb.append("(Unknown Source)");
                    }
                }
                // Takes the name between the first two '$' signs, so lambda$onCreate$0 gives
                // onCreate. access$000 has only one '$' and a$$b has an empty middle, so both keep
                // the full name.
                int d1 = targetElement.getMethodName().indexOf('$');
                int d2 = targetElement.getMethodName().indexOf('$', d1 + 1);
                String methodName;
                if (d1 == -1 || d2 == -1 || d2 - d1 <= 1) {
                    methodName = targetElement.getMethodName();
                } else {
                    methodName = targetElement.getMethodName().substring(d1 + 1, d2);
                }

                // The result looks like (Main.java:42)#onCreate: msg.
                sb.append("#");
                sb.append(methodName);
                sb.append(": ");
                sb.append(msg);
            } else {
                sb.append(msg);
                for (int i = n; i < n + depth; i++) {
                    sb.append('\n');
                    sb.append(stackTrace[i]);
                }
            }
            return sb.toString();
        }
    }

    public interface LogFormatter {

    }

    /**
     * v, i, w and the two-argument e always request caller info; d and e only when printCaller is true.
     */
    public static void v(String tag, String msg) {
        log(LogLevel.V, tag, msg, null, callerFormatter);
    }

    public static void d(String tag, String msg, boolean printCaller) {
        log(LogLevel.D, tag, msg, null, printCaller ? callerFormatter : null);
    }

    public static void i(String tag, String msg) {
        log(LogLevel.I, tag, msg, null, callerFormatter);
    }

    public static void w(String tag, String msg) {
        log(LogLevel.W, tag, msg, null, callerFormatter);
    }

    public static void e(String tag, String msg) {
        log(LogLevel.E, tag, msg, null, callerFormatter);
    }

    public static void e(String tag, String msg, Throwable t, boolean printCaller) {
        log(LogLevel.E, tag, msg, t, printCaller ? callerFormatter : null);
    }

    /**
     * Long-named aliases that forward to the one-letter methods with the same arguments.
     */
    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg, boolean printCaller) {
        d(tag, msg, printCaller);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t, boolean printCaller) {
        e(tag, msg, t, printCaller);
    }

    /**
     * 实际打印日志操作
     *
     * @param level
     * @param tag
     * @param msg
     * @param throwable
     */
    private static void dispatch(int level, String tag, String msg, Throwable throwable) {
        // LogApi is looked up again on each call. Only E forwards a throwable; the other levels
        // are always given null by their callers.
        if (level == LogLevel.V) {
            ServiceLocator.get(LogApi.class).v(tag, msg);
        } else if (level == LogLevel.D) {
            ServiceLocator.get(LogApi.class).d(tag, msg);
        } else if (level == LogLevel.I) {
            ServiceLocator.get(LogApi.class).i(tag, msg);
        } else if (level == LogLevel.W) {
            ServiceLocator.get(LogApi.class).w(tag, msg);
        } else if (level == LogLevel.E) {
            if (throwable == null) {
                ServiceLocator.get(LogApi.class).e(tag, msg);
            } else {
                ServiceLocator.get(LogApi.class).logException(tag, throwable, msg);
            }
        }
    }

    private static void log(int level, String tag, String msg, Throwable throwable, LogFormatter formatter) {
        // This guard applies at every level, so an empty tag or message is never logged.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        // A null formatter (from d or e with printCaller false) or the HIGH level sends the plain
        // message without caller info.
        if (formatter != null && minLevel != SafetyLevel.SAFETY_LEVEL_HIGH) {
            // Off the main thread, or at LOW, format(msg, null) reads the stack right here on the
            // calling thread.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()
                    || minLevel == SafetyLevel.SAFETY_LEVEL_LOW) {
                // 不在主线程或安全级别低时，立刻打印
                dispatch(level, tag, ((CallerStackFormatter) formatter).format(msg, null), throwable);
            } else {
                // 主线程日志延后打印，调用栈在当前线程采集
                final Throwable updatedThrowable = new Throwable();
                // The Throwable created just before this captures the stack on the calling thread.
                // Reading the stack on the worker would show the worker thread's frames, not the
                // real caller.
                logExecutor.execute(() -> {
                    dispatch(level, tag, ((CallerStackFormatter) formatter).format(msg, updatedThrowable.getStackTrace()), throwable);
                });
            }
        } else {
            // 不打印方法名，等同普通log打印
            dispatch(level, tag, msg, throwable);
        }
    }
}
