package tx1;

import java.util.HashMap;

import event.EventDispatcher;

/**
 * Run on the UI thread once the sync setting of saved logins has been switched: tells the password
 * box that its cloud data changed, so an open page reloads its list.
 */
public final class AccountExitAction implements Runnable {

    @Override
    public void run() {
        EventDispatcher.getInstance().dispatch("PasswordBoxBlacklist_CloudSyncFinish", new HashMap<>(), null);
    }
}
