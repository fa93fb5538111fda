/*
 * Adds stats reporting to the playback business controller. After the superclass handles entry
 * with a detail, it reports the live id with the evvevel id, live status and record status. On
 * exit it stops playback with command 10002 and reports the exit. Unlike the online handler, it
 * does no account sync and no room reset.
 */
package live.room;

import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackBaseBusinessController;
import com.evvevel.interact.framework.action.EvveVelParams;

import livestats.LiveStatsReporter;

class PlaybackBusinessHandler extends EvveVelPlaybackBaseBusinessController {

    final LivePlaybackPresenter presenter;

    PlaybackBusinessHandler(LivePlaybackPresenter _this) {
        presenter = _this;
    }

    @Override
    protected void handleBusinessEnterLiveDetail(EvveVelDetailResponse detailResp, boolean needReportErrorCode, int networkErrorCode, int bizErrorCode) {
        super.handleBusinessEnterLiveDetail(detailResp, needReportErrorCode, networkErrorCode, bizErrorCode);
        // These "-1" and -1 defaults are reported when the superclass detail response or its data
        // is null.
        String evvevel = "-1";
        int live = -1;
        int record = -1;
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            evvevel = LivePlaybackPresenter.getLiveDetail(presenter).data.evvevel_id;
        }
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            live = LivePlaybackPresenter.getLiveDetail(presenter).data.live_status;
        }
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            record = LivePlaybackPresenter.getLiveDetail(presenter).data.record_status;
        }
        LiveStatsReporter.reportLiveDetail(LivePlaybackPresenter.getLiveId(presenter), evvevel, live, record);
    }

    @Override
    protected void handleBusinessExit(EvveVelParams args, EvveVelParams ret) {
        super.handleBusinessExit(args, ret);
        // Playback is stopped only when a room view has been attached. The exit report is sent in
        // either case.
        if (LivePlaybackPresenter.getRoomView(presenter) != null){
            // 10002: stop playback
            LivePlaybackPresenter.getRoomView(presenter).processCommand(10002, null, null);
        }
        LiveStatsReporter.reportExit(LivePlaybackPresenter.getLiveId(presenter));
    }
}
