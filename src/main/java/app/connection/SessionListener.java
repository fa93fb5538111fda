/*
 * Callback interface that receives a session, an integer event code and an endpoint.
 */
package app.connection;

import anet.channel.Session;

public interface SessionListener {
    // 连接事件
    void onSessionEvent(Session session, int event, Endpoint endpoint);
}
