package livehandler;

import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.action.IULiveAction;

/**
 * Registered with the live room controller under action 1088: the room asks whether the screen
 * may be captured (screenshots, recording). The room window allows it; the answer goes into the
 * output params' Arg as 1 (allowed), and the last requested reason is kept.
 */
public class CaptureCallback implements IULiveAction {

    private String lastRequest;

    @Override
    public boolean handleAction(int action, EvveVelParams args, EvveVelParams ret) {
        lastRequest = EvveVelParams.get(args, String.class, "");
        if (ret != null) {
            ret.put(EvveVelParamsKey.Arg, 1);
        }
        return true;
    }

    public String getLastRequest() {
        return lastRequest;
    }
}
