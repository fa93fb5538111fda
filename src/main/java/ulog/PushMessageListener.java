package ulog;

import com.uc.push.data.PushMsg;
import com.uc.push.export.a_2;

public class PushMessageListener implements a_2 {
    @Override
    public void a(PushMsg msg) {
    }
}
