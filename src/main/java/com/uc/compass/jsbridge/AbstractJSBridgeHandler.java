package com.uc.compass.jsbridge;

import java.util.List;

/**
 * Base of the bridge handlers. A handler that does not list its methods exports none to the
 * page's API list; it still serves calls routed to its namespace.
 */
public abstract class AbstractJSBridgeHandler implements IJSBridgeHandler {
    @Override
    public List<String> exports() {
        return null;
    }

    /** Answers a call to a method this handler does not serve with a failure naming the method. */
    protected void dtoForUnsupportedMethod(String method, IDataCallback<Object> callback) {
        callback.onFail("unsupported method: " + method);
    }

    /** The same answer as {@link #dtoForUnsupportedMethod}, under the name some handlers use. */
    protected void onMethodNotFound(String method, IDataCallback<Object> callback) {
        dtoForUnsupportedMethod(method, callback);
    }

    /** Answers a call whose parameters are missing or unusable with an "invalid params" failure. */
    protected void onInvalidParams(IDataCallback<Object> callback) {
        callback.onFail("invalid params");
    }
}
