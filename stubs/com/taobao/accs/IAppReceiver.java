package com.taobao.accs;

import java.util.Map;

/**
 * Stand-in for the ACCS push channel SDK (com.taobao.accs, not served by Maven Central): the app's
 * receiver of bind results and channel data, and the map of service ids to the classes handling
 * them.
 */
public interface IAppReceiver {

    void onBindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onUnbindApp(int errorCode);

    Map<String, String> getAllServices();

    String getService(String serviceId);

    void onData(String userId, String dataId, byte[] data);

    void onSendData(String dataId, int errorCode);
}
