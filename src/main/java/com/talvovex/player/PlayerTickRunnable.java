package com.talvovex.player;

public final class PlayerTickRunnable implements Runnable {
  public final ASMediaPlayer$3 outer;

  /**
   * Each tick stops the progress timer once the player is destroyed, and otherwise refreshes
   * progress.
   */
  @Override
  public final void run() {
    if (ASMediaPlayer.isDestroyedOf(this.outer.this$0)) {
      ASMediaPlayer.stopProgressTimerOf(this.outer.this$0);
    } else {
      ASMediaPlayer.updateProgressOf(this.outer.this$0);
    }

  }

  public PlayerTickRunnable(ASMediaPlayer$3 outer) {
    this.outer = outer;
  }
}
