// Stand-in for the live interaction SDK (business.playback.controller): the business side of a
// room's recorded playback. The stand-in reaches no live service: it keeps the detail it is handed.
package com.evvevel.interact.business.playback.controller;

import com.evvevel.interact.business.controller.EvveVelBaseBusinessController;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.framework.action.EvveVelParams;

public class EvveVelPlaybackBaseBusinessController extends EvveVelBaseBusinessController {

    protected boolean mEntered;

    protected void handleBusinessEnterLiveDetail(EvveVelDetailResponse detailResp, boolean needReportErrorCode,
            int networkErrorCode, int bizErrorCode) {
        mLiveDetailResp = detailResp;
        mEntered = true;
    }

    protected void handleBusinessExit(EvveVelParams args, EvveVelParams ret) {
        mEntered = false;
    }
}
