package livehandler;

import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.action.IULiveAction;

import com.ucweb.common.util.network.NetworkUtil;

/**
 * Registered with the live room controller under action 1000: the room's web service asks
 * whether it can reach the network before it loads. The answer goes into the output params' Arg:
 * true when a network is connected. Nothing is sent; the service itself is created by the room
 * only once it is needed.
 */
public class QcWebServiceLazyImpl implements IULiveAction {

    @Override
    public boolean handleAction(int action, EvveVelParams args, EvveVelParams ret) {
        if (ret != null) {
            ret.put(EvveVelParamsKey.Arg, NetworkUtil.isNetworkConnected());
        }
        return true;
    }
}
