// Stand-in for the live interaction SDK (business.controller): the business side of a room. It keeps
// the room detail it was given; the stand-in asks no service for one.
package com.evvevel.interact.business.controller;

import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.framework.control.EvveVelBaseController;
import com.evvevel.interact.framework.request.EvveVelErrorReason;

public class EvveVelBaseBusinessController extends EvveVelBaseController {

    protected EvveVelDetailResponse mLiveDetailResp;
    protected EvveVelErrorReason mDetailError;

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
