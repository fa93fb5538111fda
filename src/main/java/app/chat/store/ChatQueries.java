package app.chat.store;

import app.async2.SqlDriver;
import app.cash.sqldelight.TransacterImpl;

public final class ChatQueries extends TransacterImpl {
    /**
     * Each delete empties a whole table. It then notifies listeners under the same identifier
     * passed to execute, so queries reading that table rerun.
     */
    public final void deleteMessages() {
        SqlDriver.DefaultImpls.execute(getDriver(), 2056955615, "DELETE FROM chat_message", 0, null, 8, null);
        notifyQueries(2056955615, new ChatMessageTableNotifier());
    }

    public final void deleteRequests() {
        SqlDriver.DefaultImpls.execute(getDriver(), -2097243801, "DELETE FROM chat_request", 0, null, 8, null);
        notifyQueries(-2097243801, new ChatRequestTableNotifier());
    }

    public final void deleteSessions() {
        SqlDriver.DefaultImpls.execute(getDriver(), -1207948946, "DELETE FROM chat_session", 0, null, 8, null);
        notifyQueries(-1207948946, new ChatSessionTableNotifier());
    }

    public ChatQueries(SqlDriver driver) {
        super(driver);
    }
}
