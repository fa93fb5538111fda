/*
 * Extends the online business controller with stats reporting and presenter updates. Most
 * overrides call the superclass first and then report through LiveStatsReporter; livePullInteract
 * reports first. A loaded detail is reported and then triggers an account sync. A successful
 * stream pull reports the first stream's status and can start one preload. startLivePlay marks the
 * presenter as playing. Exit stops playback and resets the room.
 */
package live.room;

import com.evvevel.interact.business.live.controller.EvveVelOnlineBusinessController;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.live.response.EvveVelInteractQueryResponse;
import com.evvevel.interact.framework.action.EvveVelParams;

import livestats.LiveStatsReporter;

class OnlineBusinessHandler extends EvveVelOnlineBusinessController {

    final LiveRoomPresenter presenter;

    OnlineBusinessHandler(LiveRoomPresenter _this) {
        presenter = _this;
    }

    @Override
    public boolean handleAction(int action, EvveVelParams args, EvveVelParams ret) {
        // For action 1056 the count defaults to 1 when args hold no Integer. The action still goes
        // on to the superclass either way.
        if (action == 1056) {
            Integer count = EvveVelParams.get(args, Integer.class, 1);
            LiveStatsReporter.reportAction(LiveRoomPresenter.getLiveId(presenter), count);
        }
        return super.handleAction(action, args, ret);
    }

    @Override
    protected void handleBusinessEnter(EvveVelParams args, EvveVelParams ret) {
        super.handleBusinessEnter(args, ret);
        LiveStatsReporter.reportEnter(LiveRoomPresenter.getLiveId(presenter));
    }

    @Override
    protected void handleBusinessExit(EvveVelParams args, EvveVelParams ret) {
        super.handleBusinessExit(args, ret);
        if (LiveRoomPresenter.getRoomView(presenter) != null){
            // 10002: stop playback
            LiveRoomPresenter.getRoomView(presenter).processCommand(10002, null, null);
        }
        // After playback stops, action 1076 resets the room.
        LiveRoomPresenter.notifyRoomReset(presenter);
        LiveStatsReporter.reportExit(LiveRoomPresenter.getLiveId(presenter));
    }

    @Override
    protected void handleBusinessInitLiveDetail(EvveVelDetailResponse detailResp, boolean notify, boolean needReportErrorCode, int networkErrorCode, int bizErrorCode) {
        super.handleBusinessInitLiveDetail(detailResp, notify, needReportErrorCode, networkErrorCode, bizErrorCode);
        // The "-1" and -1 defaults are reported when the superclass detail response or its data is
        // null.
        String evvevel = "-1";
        int live = -1;
        int record = -1;
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            evvevel = LiveRoomPresenter.getLiveDetail(presenter).data.evvevel_id;
        }
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            live = LiveRoomPresenter.getLiveDetail(presenter).data.live_status;
        }
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            record = LiveRoomPresenter.getLiveDetail(presenter).data.record_status;
        }
        LiveStatsReporter.reportLiveDetail(LiveRoomPresenter.getLiveId(presenter), evvevel, live, record);
        // Account info is pushed only after a detail with data has arrived and a room view is
        // attached.
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            if (LiveRoomPresenter.getRoomView(presenter) != null) {
                LiveRoomPresenter.syncAccount(presenter);
            }
        }
    }

    @Override
    protected void handlePullInteract(EvveVelInteractQueryResponse resp) {
        super.handlePullInteract(resp);
        // A timestamp of 0 is reported when the response or its data is missing.
        long ts = 0;
        if (resp != null && resp.data != null) {
            ts = resp.data.ts;
        }
        LiveStatsReporter.reportInteract(LiveRoomPresenter.getLiveId(presenter), ts);
    }

    @Override
    protected void handlePullStreamSuccess(boolean needReportErrorCode) {
        super.handlePullStreamSuccess(needReportErrorCode);
        // Status stays -1 when there is no stream list or it is empty; otherwise the first
        // stream's status is used.
        int status = -1;
        if (this.mPullStreamResponse != null && this.mPullStreamResponse.data != null
                && this.mPullStreamResponse.data.stream_list != null
                && this.mPullStreamResponse.data.stream_list.size() > 0) {
            status = this.mPullStreamResponse.data.stream_list.get(0).stream_status;
        }
        LiveStatsReporter.reportStreamStatus(LiveRoomPresenter.getLiveId(presenter), status);
        // preload once when the stream is live and playback has not started yet
        if (!needReportErrorCode && status == 1
                && !LiveRoomPresenter.isLivePlayStarted(presenter)
                && !LiveRoomPresenter.isPreloaded(presenter)) {
            // The flag is set before preloading, so a second success with status 1 finds it true
            // and skips the preload.
            LiveRoomPresenter.setPreloaded(presenter, true);
            startLivePreload();
        }
    }

    @Override
    protected void livePullInteract(int pullBarrage, int pullInteract) {
        // Reported before the superclass runs, unlike the other overrides.
        LiveStatsReporter.reportLivePull(LiveRoomPresenter.getLiveId(presenter));
        super.livePullInteract(pullBarrage, pullInteract);
    }

    @Override
    protected void startLivePlay() {
        super.startLivePlay();
        // Set only after the superclass has started playback. The flag stops further preloads and
        // enables the 1044 check in syncNetworkState.
        LiveRoomPresenter.setLivePlayStarted(presenter, true);
    }
}
