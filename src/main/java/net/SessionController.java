/*
 * Contract for work tied to a Session: start it with the session, stop it, or reschedule it.
 */
package net;

import anet.channel.Session;

public interface SessionController {
    void start(Session session);

    void stop();

    void reSchedule();
}
