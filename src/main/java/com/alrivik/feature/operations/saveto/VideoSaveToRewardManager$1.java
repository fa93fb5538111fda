/*
 * Handles the answer to a task query. A successful, non-empty response appends its state-0 tasks
 * to the manager's list, preloads when the strategy allows, and broadcasts a reward status change.
 * Every response, including a failed one, ends with a log of the outcome and the list size.
 */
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
        Objects.toString(coralTaskQueryResponse);
        boolean tasksAdded = false;
        // A null, failed or empty response leaves the list unchanged and sends no message. Tasks
        // are appended rather than merged.
        if (coralTaskQueryResponse != null && coralTaskQueryResponse.getSuccess() && !coralTaskQueryResponse.getTasks().isEmpty()) {
            // Keep only tasks that have not been started yet
            for (CoralTask t : coralTaskQueryResponse.getTasks()) {
                if (t.getState() == 0) {
                    RewardTaskManager.getTaskList(this.this$0).add(t);
                }
            }
            // Skipped for strategies "2" and "3", which preload on play events.
            if (RewardTaskManager.isPreloadAllowed(this.this$0)) {
                RewardTaskManager.requestPreload(this.this$0);
            }
            MessageManager.getInstance().sendMessage(MessageDef.MSG_ON_WEB_VIDEO_REWARD_AD_STATUS_CHANGED);
            // Set even when no returned task had state 0.
            tasksAdded = true;
        } else if (coralTaskQueryResponse != null) {
            coralTaskQueryResponse.getCode();
        }
        ULog.i("SaveToRewardManager", "queryTaskList " + tasksAdded + " taskCount: " + RewardTaskManager.getTaskList(this.this$0).size());
    }
}
