package jshelper;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.JSValue;

/** Java values to script values of a worker's context. */
public final class JSValueConverter {
    private JSValueConverter() {
    }

    /**
     * The script value of a Java value: a JSValue passes as it is; other values are made by the
     * engine of the context, which this build does not carry, so they give null (undefined).
     */
    public static JSValue toJSValue(JSValue owner, Object value, JSContext context) {
        if (value instanceof JSValue) {
            return (JSValue) value;
        }
        return null;
    }
}
