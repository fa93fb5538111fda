/*
 * Runnable that gives the stored index to the player's updateIndex and only then reads isPlaying
 * for updateLocks, so the lock decision reflects the state after the update.
 */
package com.norveza.support.audio.service;

public final class IndexUpdateTask  implements Runnable {
    public final AudioService.ServiceBinder outer;

    public final int index;

    public IndexUpdateTask(AudioService.ServiceBinder outer, int index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public final void run() {
        AudioService.ServiceBinder binder = outer;
        AudioService tmp = binder.outer;
        tmp.player.updateIndex(index);
        tmp.updateLocks(binder.isPlaying());
    }
}
