/*
 * Handles the answer to triggering the current task. On success, state 2 means a prize was
 * granted: the code broadcasts an achievement when autoSave is "1" and shows the prize name as a
 * toast. Any nonzero state removes the current task from the list and clears it. Afterwards an
 * empty list broadcasts a status change; otherwise a preload is requested for the next task.
 */
package com.alrivik.feature.operations.saveto;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.operations.coral.CoralTask;
import com.alrivik.feature.operations.coral.CoralTaskPrize;
import com.alrivik.feature.operations.coral.CoralTaskTriggerResponse;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.MessageManager;
import util.StringUtils2;

import java.util.List;

class VideoSaveToRewardManager$2 implements ValueCallback<CoralTaskTriggerResponse> {

    final RewardTaskManager this$0;

    VideoSaveToRewardManager$2(RewardTaskManager rewardTaskManager) {
        this.this$0 = rewardTaskManager;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(CoralTaskTriggerResponse coralTaskTriggerResponse) {
        CoralTaskTriggerResponse coralTaskTriggerResponse2 = coralTaskTriggerResponse;
        boolean z = false;
        if (coralTaskTriggerResponse2 != null && coralTaskTriggerResponse2.getSuccess()) {
            // With state 0 the task stays in the list and stays current.
            int state = coralTaskTriggerResponse2.getData().getCurTask().getState();
            if (state == 2) {
                // Only the first prize is read, so this expects at least one prize.
                CoralTaskPrize coralTaskPrize = (CoralTaskPrize) coralTaskTriggerResponse2.getData().getPrizes().get(0);
                final String name = coralTaskPrize.getRewardItem().getName();
                // Config is read without a null check, so this relies on it having been set before
                // a task was started.
                if (StringUtils2.isEqual(RewardTaskManager.getConfig(this.this$0).autoSave, "1")) {
                    MessageManager.getInstance().sendMessage(MessageDef.MSG_ON_WEB_VIDEO_REWARD_ACHIEVED);
                }
                // The toast is posted 300 ms later; name is final so the lambda can capture it.
                ThreadManager.postDelayed(2, () -> ToastManager.getInstance().showToast(name, 0), 300L);
                z = true;
            }
            if (state != 0) {
                List taskList = RewardTaskManager.getTaskList(this.this$0);
                CoralTask currentTask = RewardTaskManager.getCurrentTask(this.this$0);
                // Removes the task set by startTask; a null current task leaves the list
                // unchanged.
                taskList.remove(currentTask);
                RewardTaskManager.setCurrentTask(this.this$0, null);
            }
        }
        ULog.d("SaveToRewardManager", "completeTask success = " + z + " code = " + (coralTaskTriggerResponse2 != null ? coralTaskTriggerResponse2.getCode() : null) + " taskCount = " + RewardTaskManager.getTaskList(this.this$0).size());
        // This also runs for null or failed responses, so every response ends with either a status
        // broadcast or a preload request.
        if (RewardTaskManager.getTaskList(this.this$0).isEmpty()) {
            MessageManager.getInstance().sendMessage(MessageDef.MSG_ON_WEB_VIDEO_REWARD_AD_STATUS_CHANGED);
        } else {
            RewardTaskManager.requestPreload(this.this$0);
        }
    }
}
