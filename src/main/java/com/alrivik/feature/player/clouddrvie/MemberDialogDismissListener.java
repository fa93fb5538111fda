/*
 * Dialog dismiss listener that starts a member-info refresh each time the dialog closes. It hands
 * all six captured values unchanged to a new MemberCheckCallback, which dispatches the state
 * action and posts the follow-up work once the refresh succeeds. The dialog argument is not used.
 */
package com.alrivik.feature.player.clouddrvie;

import android.content.DialogInterface;

import com.bririlin.kmp.base.kmp_base.mvi.Action;
import com.alrivik.feature.clouddrive.member.MemberModel;

import kotlin.jvm.functions.Function0;

/**
 * 弹窗消失时刷新会员信息的监听器
 * <p/>
 * 弹窗关闭时刷新会员状态，并将结果交给 {@link MemberCheckCallback} 处理。
 */
public final class MemberDialogDismissListener implements DialogInterface.OnDismissListener {
    public final Function0 condition;
    public final Action stateAction;
    public final CDMediaPlayer.MediaPlayerItemLayout playerLayout;
    public final Runnable followUpTask;
    public final String sourceId;
    public final String targetId;

    public MemberDialogDismissListener(
            Function0 condition,
            Action stateAction,
            CDMediaPlayer.MediaPlayerItemLayout playerLayout,
            final Runnable followUpTask,
            final String sourceId,
            final String targetId) {
        this.condition = condition;
        this.stateAction = stateAction;
        this.playerLayout = playerLayout;
        this.followUpTask = followUpTask;
        this.sourceId = sourceId;
        this.targetId = targetId;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // A new callback is built on each dismissal, so each dismissal triggers its own refresh
        // and, on success, its own follow-up post.
        MemberModel.getInstance().refreshMemberInfo(
                false,
                new MemberCheckCallback(
                        condition,
                        stateAction,
                        playerLayout,
                        followUpTask,
                        sourceId,
                        targetId));
    }
}
