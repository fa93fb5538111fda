/*
 * Handles the result of a member-info refresh, and only success does anything. It reads the member
 * type and evaluates the condition. Next, if the user is a member and the action is non-null, it
 * dispatches the saved state action to the layout's item store. Last, it posts a
 * PaySuccessToastTask to the layout with the follow-up task, the condition result, both ids and
 * the member type. Cancel and failure post nothing.
 */
package com.alrivik.feature.player.clouddrvie;

import com.bririlin.kmp.base.kmp_base.mvi.Action;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.alrivik.feature.clouddrive.member.MemberModel;

import member.MemberRequestListener;

import kotlin.jvm.functions.Function0;

/**
 * 会员检查回调
 * <p/>
 * 会员信息刷新成功后，若用户为会员则派发保存的状态动作，
 * 随后在播放器布局上投递后续任务。
 */
public final class MemberCheckCallback implements MemberRequestListener {
    final Function0<Boolean> condition;
    final Action<CloudPlayerItemState> stateAction;
    final CDMediaPlayer.MediaPlayerItemLayout playerLayout;
    final Runnable followUpTask;
    final String sourceId;
    final String targetId;

    MemberCheckCallback(
            Function0<Boolean> condition,
            Action<CloudPlayerItemState> stateAction,
            CDMediaPlayer.MediaPlayerItemLayout playerLayout,
            Runnable followUpTask,
            String sourceId,
            String targetId) {
        this.condition = condition;
        this.stateAction = stateAction;
        this.playerLayout = playerLayout;
        this.followUpTask = followUpTask;
        this.sourceId = sourceId;
        this.targetId = targetId;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess() {
        String userType = MemberModel.getInstance().getMemberType();
        // Runs on every success, member or not; its result is only passed on to the posted task
        // and does not gate the dispatch.
        boolean willNotify = condition.invoke();
        if (MemberModel.getInstance().isMember()) {
            if (stateAction != null) {
                playerLayout.getItemStore().dispatch(stateAction);
            }
        }
        playerLayout.post(
                new PaySuccessToastTask(followUpTask, willNotify, sourceId, userType, playerLayout, targetId));
    }

    @Override
    public void onFail() {
    }
}
