/*
 * Handles the result of an AI resolution trial-rights request for a video presenter. A failure
 * shows a tip. Success, or failure with error code 46101, marks the first AI resolution as
 * SVIP-only if AiResolutionTipManager reports no remaining rights. Success also sends two messages
 * to the presenter's player.
 */
package com.alrivik.feature.video;

import androidx.annotation.Nullable;

import com.alrivik.feature.video.player.resolution.Resolution;

import app.clouddrive.aitip.AiResolutionTipManager;
import util.StringUtils2;

import java.util.List;

class AiRightsCallback implements AiResolutionTipManager.RightsCallback {
    final BaseVideoViewPresenter presenter;

    AiRightsCallback(BaseVideoViewPresenter p) { this.presenter = p; }

    @Override
    public void onFailure(int errCode, @Nullable String msg) {
        // A null or empty message falls back to a fixed default text, so the tip is never blank.
        if (StringUtils2.isEmpty(msg)) {
            msg = "至臻画质试用失败";
        }
        BaseVideoViewPresenter.showTips(presenter, msg, false);
        if (errCode == 46101) {
            applySvipTag();
        }
    }

    @Override
    public void onSuccess() {
        // The tag is set before messages 30003 and 310034 go to the player. It changes nothing
        // while trial rights remain.
        applySvipTag();
        BaseVideoViewPresenter p = this.presenter;
        p.player.handleMessage(30003, null, null);
        p.player.handleMessage(310034, null, null);
    }

    // Marks the first AI resolution as SVIP-only once no trial rights remain
    private void applySvipTag() {
        BaseVideoViewPresenter p = this.presenter;
        VideoPresenterApi playerApi = p.player;
        if (playerApi != null && playerApi.getPlayerCallBackData() != null) {
            if (!AiResolutionTipManager.INSTANCE.hasRemainingRights()) {
                List<Resolution> rl = p.player.getPlayerCallBackData().getResolutionList();
                for (Resolution r : rl) {
                    if (r != null && "ai".equals(r.getResolutionType())) {
                        r.setRightsTag("svip");
                        break;
                    }
                }
            }
        }
    }
}
