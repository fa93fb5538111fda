package com.alrivik.feature.video.web;

/**
 * Posted when a web video asks to play: only one web video plays at a time, so every other web
 * player that is playing is paused.
 */
final class WebMediaPlayerManagerTask implements Runnable {
    private final int playerId;

    WebMediaPlayerManagerTask(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public void run() {
        for (WebMediaPlayer player : WebPlayerManager.PlayerRegistry.getInstance().getPlayers()) {
            if (player != null && player.getPlayerId() != playerId && player.isPlayingNow()) {
                player.pausePlayback();
            }
        }
    }
}
