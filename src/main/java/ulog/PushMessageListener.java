package ulog;

import com.uc.push.data.PushMsg;
import com.uc.push.export.PushHandler;
import com.uc.push.export.a_2;

public class PushMessageListener implements a_2, PushHandler {
    @Override
    public void a(PushMsg msg) {
    }

    /** As a receiver of PushRouter (registered for its bus), a routed message is taken as by a. */
    @Override
    public void handle(PushMsg msg) {
        a(msg);
    }
}
