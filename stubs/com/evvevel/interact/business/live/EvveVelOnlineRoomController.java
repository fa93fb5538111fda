// Stand-in for the live interaction SDK (business.live): the room's controller. Actions nobody
// registered for go to the app's handler given at construction.
package com.evvevel.interact.business.live;

import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelOnlineRoomController extends EvveVelBaseController {

    private final IULiveAction handler;

    public EvveVelOnlineRoomController(IULiveAction handler) {
        this.handler = handler;
    }

    @Override
    protected boolean handleActionCommon(int action, EvveVelParams args, EvveVelParams ret) {
        return handler != null && handler.handleAction(action, args, ret);
    }
}
