/*
 * Handles a book preference request by scheduling a BookChannelTask in the background. The network
 * post therefore runs off the caller's thread, and the result arrives later through the given
 * callback.
 */
package app.novel.bridge;

import auth.sms.UserDataListener;
import com.ucweb.common.util.thread.ThreadManager;

public class UserPreferenceBridge implements UserDataListener {
   @Override
   public void onUserUpdated(String bookId, com.uc.application.novel.user.PreferenceCallback callback) {
      ThreadManager.runInBackground(new BookChannelTask(this, bookId, callback));
   }
}
