/*
 * Deletes all rows from the chat tables through the SqlDriver inherited from TransacterImpl. After
 * each delete it calls notifyQueries with the same identifier, so queries listening on that table
 * can refresh. clearAllTables runs the deletes one after another in a fixed order.
 */
package app.chat.store;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.TransacterImpl;

public final class ChatQueries extends TransacterImpl {
    public final void deleteMessages() {
        getDriver().execute(2056955615, "DELETE FROM chat_message", 0, null);
        notifyQueries(2056955615, new ChatTableNotifier());
    }

    public final void deleteRequests() {
        getDriver().execute(-2097243801, "DELETE FROM chat_request", 0, null);
        notifyQueries(-2097243801, new RequestTableNotifier());
    }

    public final void deleteSessions() {
        getDriver().execute(-1207948946, "DELETE FROM chat_session", 0, null);
        notifyQueries(-1207948946, new SessionTableNotifier());
    }

    /**
     * Empties every chat table, children first: messages, requests, topics, then sessions.
     */
    public final void clearAllTables() {
        deleteMessages();
        deleteRequests();
        // The topic delete passes a null identifier, so no prepared statement is keyed to it. Its
        // notification still uses 1952703568, and the lambda emits only "chat_topic".
        getDriver().execute(null, "DELETE FROM chat_topic", 0, null);
        notifyQueries(1952703568, emit -> {
            emit.invoke("chat_topic");
            return kotlin.Unit.INSTANCE;
        });
        // The four deletes are not wrapped in a transaction here. If one fails partway, the
        // earlier tables stay emptied unless the caller wraps the call.
        deleteSessions();
    }

    /**
     * Every statement above runs on this driver, reached through getDriver().
     */
    public ChatQueries(SqlDriver driver) {
        super(driver);
    }
}
