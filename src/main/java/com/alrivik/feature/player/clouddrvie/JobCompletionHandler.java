/*
 * A completion callback bound to one Job. When invoked, it clears the layout's pendingJob only if
 * that field still holds this same Job.
 */
package com.alrivik.feature.player.clouddrvie;

import kotlin.Unit;

import kotlinx.coroutines.Job;

import functional.Callback2;

/**
 * 任务完成回调处理器
 * <p/>
 * 用于在协程任务完成时清除对应的任务引用。
 * 当捕获的任务与播放器布局中当前等待的任务相同时，将其清空。
 */
public final class JobCompletionHandler implements Callback2 {
    public final CDMediaPlayer.MediaPlayerItemLayout playerLayout;
    public final Job pendingJob;

    public JobCompletionHandler(final CDMediaPlayer.MediaPlayerItemLayout playerLayout, final Job pendingJob) {
        this.playerLayout = playerLayout;
        this.pendingJob = pendingJob;
    }

    @Override
    public final Object invoke(Object p1) {
        CDMediaPlayer.MediaPlayerItemLayout playerLayout = this.playerLayout;
        Job pendingJob = playerLayout.pendingJob;
        // Identity comparison: if a newer job has replaced the field before this one completes,
        // the newer job is kept; p1 is ignored.
        if (pendingJob != null && pendingJob == this.pendingJob) {
            playerLayout.pendingJob = null;
        }

        return Unit.INSTANCE;
    }
}
