/*
 * Stand-in for the pay SDK (com.uc.browser.paysdk), a billing service that no public registry
 * serves. This build has no pay channel: no pay service is registered, no pay info is made, and
 * every payment ends unpaid.
 */
package com.uc.browser.paysdk;

/** The SDK's entry: the host's adapters and the pay services by type. */
public class PaySdk {
    private static final PaySdk sInstance = new PaySdk();

    private Object threadAdapter;
    private Object logAdapter;
    private Object envAdapter;
    private Object networkAdapter;
    private Object statAdapter;
    private Object uiAdapter;

    public static PaySdk getInstance() {
        return sInstance;
    }

    public void setThreadAdapter(Object adapter) {
        threadAdapter = adapter;
    }

    public void setLogAdapter(Object adapter) {
        logAdapter = adapter;
    }

    public void setEnvAdapter(Object adapter) {
        envAdapter = adapter;
    }

    public void setNetworkAdapter(Object adapter) {
        networkAdapter = adapter;
    }

    public void setStatAdapter(Object adapter) {
        statAdapter = adapter;
    }

    public void setUiAdapter(Object adapter) {
        uiAdapter = adapter;
    }

    /** The pay service of this type; none is available in this build. */
    public <T> T getService(Class<T> type) {
        return PayServiceRegistry.getInstance().getService(type);
    }
}
