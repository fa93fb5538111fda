package com.uc.application.pelvedor.connector;

import com.uc.webview.export.extension.INetworkDelegate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes the responses of requests a worker made through a web view (tagged with an exwv id) to
 * the connector waiting for them; connectors belong to a worker instance.
 */
public final class ConnectorManager {
    /** Takes the response of one tagged request; true when it handled it. */
    public interface Connector {
        boolean onResponse(INetworkDelegate.IResponseData responseData, String originUrl, int statusCode, String responseCode);
    }

    private static final ConnectorManager sInstance = new ConnectorManager();

    private final Map<String, Connector> connectors = new ConcurrentHashMap<>();
    private final Map<String, String> owners = new ConcurrentHashMap<>();

    public static ConnectorManager getInstance() {
        return sInstance;
    }

    /** The same as getInstance(). */
    public static ConnectorManager e() {
        return sInstance;
    }

    public void register(String instanceId, String exwvId, Connector connector) {
        if (exwvId == null || connector == null) {
            return;
        }
        connectors.put(exwvId, connector);
        if (instanceId != null) {
            owners.put(exwvId, instanceId);
        }
    }

    public boolean handleResponse(String exwvId, INetworkDelegate.IResponseData responseData, String originUrl,
                                  int statusCode, String responseCode) {
        Connector connector = exwvId != null ? connectors.get(exwvId) : null;
        return connector != null && connector.onResponse(responseData, originUrl, statusCode, responseCode);
    }

    /** Drops the connectors of a worker instance (it is being destroyed). */
    public void b(String instanceId) {
        if (instanceId == null) {
            return;
        }
        for (Map.Entry<String, String> e : owners.entrySet()) {
            if (instanceId.equals(e.getValue())) {
                owners.remove(e.getKey());
                connectors.remove(e.getKey());
            }
        }
    }
}
