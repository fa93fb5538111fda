// Stand-in for the live interaction SDK (business.playback): the room's controller. Actions nobody
// registered for go to the app's handler given at construction.
package com.evvevel.interact.business.playback;

import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelPlaybackRoomController extends EvveVelBaseController {

    private final IULiveAction handler;

    public EvveVelPlaybackRoomController(IULiveAction handler) {
        this.handler = handler;
    }

    @Override
    protected boolean handleActionCommon(int action, EvveVelParams args, EvveVelParams ret) {
        return handler != null && handler.handleAction(action, args, ret);
    }
}
