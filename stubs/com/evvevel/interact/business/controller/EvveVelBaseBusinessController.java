// Stand-in for the live interaction SDK (business.controller): the business side of a room. It keeps
// the room detail it was given; the stand-in asks no service for one. Actions it does not handle
// itself go on to the room controller attached to it.
package com.evvevel.interact.business.controller;

import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.control.EvveVelBaseController;
import com.evvevel.interact.framework.request.EvveVelErrorReason;

public class EvveVelBaseBusinessController extends EvveVelBaseController {

    protected EvveVelDetailResponse mLiveDetailResp;
    protected EvveVelErrorReason mDetailError;
    protected EvveVelBaseController mRoomController;

    /** The room's own controller, which gets the actions this one leaves unhandled. */
    public void attachRoomController(EvveVelBaseController roomController) {
        mRoomController = roomController;
    }

    @Override
    protected boolean handleActionCommon(int action, EvveVelParams args, EvveVelParams ret) {
        EvveVelBaseController room = mRoomController;
        return room != null && room != this && room.handleAction(action, args, ret);
    }

    /** The room detail of roomId arrived. */
    protected void handleDetailResponse(String roomId, EvveVelDetailResponse detailResponse) {
        mLiveDetailResp = detailResponse;
        mDetailError = null;
    }

    /** Asking for the room detail of roomId failed. */
    protected void handleDetailError(String roomId, EvveVelErrorReason reason) {
        mDetailError = reason;
    }
}
