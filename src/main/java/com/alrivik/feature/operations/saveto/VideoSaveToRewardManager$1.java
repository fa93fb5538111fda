package com.alrivik.feature.operations.saveto;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.operations.coral.CoralTask;
import com.alrivik.feature.operations.coral.CoralTaskQueryResponse;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Objects;

import messaging.MessageManager;

class VideoSaveToRewardManager$1 implements ValueCallback<CoralTaskQueryResponse> {

    final RewardTaskManager this$0;

    VideoSaveToRewardManager$1(RewardTaskManager rewardTaskManager) {
        this.this$0 = rewardTaskManager;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(CoralTaskQueryResponse coralTaskQueryResponse) {
        CoralTaskQueryResponse coralTaskQueryResponse2 = coralTaskQueryResponse;
        // Takes no action on the response itself.
        Objects.toString(coralTaskQueryResponse2);
        boolean z = false;
        // Only a non-null, successful, non-empty response adds tasks. Otherwise the list keeps its
        // previous contents and the log reports false.
        if (coralTaskQueryResponse2 != null && coralTaskQueryResponse2.getSuccess() && !coralTaskQueryResponse2.getTasks().isEmpty()) {
            // Keep only tasks that have not been started yet
            for (CoralTask t : coralTaskQueryResponse2.getTasks()) {
                if (t.getState() == 0) {
                    RewardTaskManager.getTaskList(this.this$0).add(t);
                }
            }
            // An immediate preload happens only when the strategy is neither "2" nor "3". Those
            // strategies preload on play start or end instead.
            if (RewardTaskManager.isPreloadAllowed(this.this$0)) {
                RewardTaskManager.requestPreload(this.this$0);
            }
            MessageManager.getInstance().sendMessage(MessageDef.MSG_ON_WEB_VIDEO_REWARD_AD_STATUS_CHANGED);
            z = true;
        } else if (coralTaskQueryResponse2 != null) {
            coralTaskQueryResponse2.getCode();
        }
        // The count is the whole list, including tasks kept from earlier queries.
        ULog.i("SaveToRewardManager", "queryTaskList " + z + " taskCount: " + RewardTaskManager.getTaskList(this.this$0).size());
    }
}
