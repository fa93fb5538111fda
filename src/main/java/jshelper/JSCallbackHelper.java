/*
 * invoke converts the result inside a scope of the context's engine and calls the callback with it
 * as the one argument. It then frees the values it made and reports any exception the script left
 * pending. A null callback, a null context or a disposed context makes it return without calling.
 */
package jshelper;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSValue;

/** Calls a worker script's callback with a result, and reports what it threw. */
public final class JSCallbackHelper {
    private JSCallbackHelper() {
    }

    public static void invoke(Object result, JSFunction callback, JSContext context,
                              String bizName, String sourceUrl, String bundleRel) {
        if (callback == null || context == null || context.isDisposed()) {
            return;
        }
        EngineScope scope = new EngineScope(context.getJSEngine());
        try {
            JSValue value = JSValueConverter.toJSValue(null, result, context);
            JSValue ret = callback.call(context, null, new JSValue[]{value});
            if (ret != null) {
                ret.delete();
            }
            // Only a value that the conversion made is deleted here; a JSValue passed in as result
            // comes back unchanged and stays the caller's to free.
            if (value != null && value != result) {
                value.delete();
            }
            JSErrorReporter.report(context, bizName, sourceUrl, "callback " + callback.getName(context), bundleRel);
        } finally {
            // The scope is exited in finally, so it is left even when the call throws.
            scope.exit();
        }
    }
}
