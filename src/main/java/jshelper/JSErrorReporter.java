package jshelper;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.JSException;

import workerlog.WorkerLogger;

/**
 * Takes the pending exception of a worker's context (if any), logs it with the worker's business,
 * source, bundle and what ran, and releases it.
 */
public final class JSErrorReporter {
    private JSErrorReporter() {
    }

    public static void report(JSContext context, String bizName, String sourceUrl, String message, String bundleRel) {
        if (context == null || !context.hasException()) {
            return;
        }
        JSException e = context.getException();
        if (e == null) {
            return;
        }
        WorkerLogger.log("PLWEngine", bizName + " " + bundleRel + " " + sourceUrl + " " + message
                + " exception " + e.toString(context));
        e.delete();
    }
}
