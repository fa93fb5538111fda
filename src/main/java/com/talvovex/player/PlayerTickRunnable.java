/*
 * Each run cancels the outer player's progress timer once that player is destroyed, and otherwise
 * calls tickProgress on it.
 */
package com.talvovex.player;

public final class PlayerTickRunnable implements Runnable {
  public final ASMediaPlayer outer;

  @Override
  public final void run() {
    if (ASMediaPlayer.isPlayerDestroyed(this.outer)) {
      ASMediaPlayer.cancelProgressTimer(this.outer);
    } else {
      ASMediaPlayer.tickProgress(this.outer);
    }

  }

  public PlayerTickRunnable(ASMediaPlayer outer) {
    this.outer = outer;
  }
}
