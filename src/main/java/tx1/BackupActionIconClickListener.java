package tx1;

import java.util.HashMap;

import event.EventDispatcher;

/**
 * Run on the UI thread once cloud sync of saved logins has been switched off: tells the password
 * box that its data changed, so an open page reloads its list.
 */
public final class BackupActionIconClickListener implements Runnable {

    @Override
    public void run() {
        EventDispatcher.getInstance().dispatch("PasswordBoxBlacklist_CloudSyncFinish", new HashMap<>(), null);
    }
}
