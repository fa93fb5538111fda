// Stand-in for the live interaction SDK (business.live.controller): the business side of a live room
// (entering and leaving it, its detail, its streams and interactions, its player). The stand-in
// reaches no live service: it keeps what it is handed, and the room stays idle.
package com.evvevel.interact.business.live.controller;

import com.evvevel.interact.business.controller.EvveVelBaseBusinessController;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.live.response.EvveVelInteractQueryResponse;
import com.evvevel.interact.business.live.response.EvveVelPullStreamResponse;
import com.evvevel.interact.framework.action.EvveVelParams;

public class EvveVelOnlineBusinessController extends EvveVelBaseBusinessController {

    protected EvveVelPullStreamResponse mPullStreamResponse;
    protected EvveVelInteractQueryResponse mInteractResponse;
    protected boolean mEntered;
    protected boolean mPlaying;

    protected void handleBusinessEnter(EvveVelParams args, EvveVelParams ret) {
        mEntered = true;
    }

    protected void handleBusinessExit(EvveVelParams args, EvveVelParams ret) {
        mEntered = false;
        mPlaying = false;
    }

    protected void handleBusinessInitLiveDetail(EvveVelDetailResponse detailResp, boolean notify,
            boolean needReportErrorCode, int networkErrorCode, int bizErrorCode) {
        mLiveDetailResp = detailResp;
    }

    protected void handlePullInteract(EvveVelInteractQueryResponse resp) {
        mInteractResponse = resp;
    }

    /** The streams were pulled (into mPullStreamResponse). */
    protected void handlePullStreamSuccess(boolean needReportErrorCode) {
    }

    /** Pulls the barrage and the interactions; there is no service to pull from here. */
    protected void livePullInteract(int pullBarrage, int pullInteract) {
    }

    protected void startLivePlay() {
        mPlaying = true;
    }

    /** Warms the player up before play; the stand-in has no player to warm. */
    protected void startLivePreload() {
    }
}
