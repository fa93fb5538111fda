/*
 * Runnable that captures a scroll delta and an animate flag, then passes both with the layout to
 * the static applyLayoutUpdate when run, so the call can be deferred.
 */
package com.alrivik.feature.player.clouddrvie;

/**
 * 播放布局更新任务
 * <p/>
 * 以指定的数值和标志调用播放器布局的更新方法。
 */
public final class LayoutUpdateTask implements Runnable {
    public final CDMediaPlayer.MediaPlayerItemLayout playerLayout;
    public final float scrollDelta;
    public final boolean animate;

    public LayoutUpdateTask(
            final CDMediaPlayer.MediaPlayerItemLayout playerLayout,
            float scrollDelta,
            boolean animate) {
        this.playerLayout = playerLayout;
        this.scrollDelta = scrollDelta;
        this.animate = animate;
    }

    @Override
    public final void run() {
        CDMediaPlayer.MediaPlayerItemLayout.applyLayoutUpdate(this.playerLayout, scrollDelta, animate);
    }
}
