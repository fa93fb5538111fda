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
}
