/*
 * A Runnable that logs the layout's buffering info and hands that same field to onBufferingStart.
 */
package com.alrivik.feature.player.clouddrvie;

import logging.LogLevel2;
import logging.Logger2;

/**
 * 缓冲开始事件处理任务
 * <p/>
 * 记录日志并将缓冲信息交给播放器布局处理。
 */
public final class BufferingStartRunnable implements Runnable {
    public final CDMediaPlayer.MediaPlayerItemLayout playerLayout;

    public BufferingStartRunnable(CDMediaPlayer.MediaPlayerItemLayout playerLayout) {
        this.playerLayout = playerLayout;
    }

    @Override
    public final void run() {
        // bufferingInfo is read when the task runs, not when it is built, so a posted task reports
        // whatever the field holds at run time.
        Logger2.DefaultImpls.log(LogLevel2.DEFAULT, "CDMediaPlayer", "MEDIA_INFO_BUFFERING_START-250: " + this.playerLayout.bufferingInfo, null, 4, null);
        this.playerLayout.onBufferingStart(this.playerLayout.bufferingInfo);
    }
}
