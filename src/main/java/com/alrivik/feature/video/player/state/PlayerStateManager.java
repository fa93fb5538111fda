package com.alrivik.feature.video.player.state;

/**
 * A player that owns the statuses of its state classes; read them through
 * {@link PlayerStateHolder#getState(Class)}.
 */
public interface PlayerStateManager extends PlayerStateHolder {
}
