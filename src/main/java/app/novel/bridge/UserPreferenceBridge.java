package app.novel.bridge;

import auth.sms.UserDataListener;
import com.uc.application.novel.user.UserPreferenceCallback;
import com.ucweb.common.util.thread.ThreadManager;

public class UserPreferenceBridge implements UserDataListener {
   @Override
   public void onUserUpdated(String bookId, UserPreferenceCallback callback) {
      // Moves the request off the calling thread. The callback fires later from the request
      // listener.
      ThreadManager.runInBackground(new BookChannelTask(this, bookId, callback));
   }
}
