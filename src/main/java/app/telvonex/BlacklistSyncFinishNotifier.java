/*
 * Dispatches the PasswordBoxBlacklist_CloudSyncFinish event with an empty map; pushBlacklist posts
 * it after starting a push.
 */
package app.telvonex;

import java.util.HashMap;

import event.EventDispatcher;

public final class BlacklistSyncFinishNotifier implements Runnable {

  @Override
  public final void run() {
    EventDispatcher.getInstance().dispatch("PasswordBoxBlacklist_CloudSyncFinish", new HashMap<>(), null);
  }
}
