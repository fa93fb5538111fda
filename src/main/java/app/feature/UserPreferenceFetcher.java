/*
 * Implements UserNotifier by scheduling a BookChannelTask, so notifyUser returns before the lookup
 * is done and the listener hears later. When the static ISurgeon hook supports key "1",
 * surgeon$dispatch handles the call and nothing is scheduled.
 */
package app.feature;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.user.UserPreferenceListener;
import com.ucweb.common.util.thread.ThreadManager;

import app.auth.UserNotifier;

public class UserPreferenceFetcher implements UserNotifier {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void notifyUser(String bookId, UserPreferenceListener callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, bookId, callback});
            return;
        }
        // The channel lookup runs inside BookChannelTask, handed to ThreadManager.execute. Results reach
        // the listener through UserPreferenceCallback.
        ThreadManager.execute(new BookChannelTask(this, bookId, callback));
    }
}
