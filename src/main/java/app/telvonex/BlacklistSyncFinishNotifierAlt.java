/*
 * Dispatches the same PasswordBoxBlacklist_CloudSyncFinish event; it is posted when remote data
 * overwrites the local blacklist.
 */
package app.telvonex;

import java.util.HashMap;

import event.EventDispatcher;

public final class BlacklistSyncFinishNotifierAlt implements Runnable {

  @Override
  public final void run() {
    EventDispatcher.getInstance().dispatch("PasswordBoxBlacklist_CloudSyncFinish", new HashMap<>(), null);
  }
}
