/*
 * Runnable that first gives the stored index to the player's syncIndex and then calls updateLocks
 * with the binder's isPlaying result. Because isPlaying is read after the sync, the lock update
 * sees the state that follows it.
 */
package com.norveza.support.audio.service;

public final class IndexSyncTask implements Runnable {

    public final AudioService.ServiceBinder outer;

    public final int index;

    public IndexSyncTask(AudioService.ServiceBinder outer, int index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public final void run() {
        AudioService.ServiceBinder binder = outer;
        AudioService tmp = binder.outer;
        tmp.player.syncIndex(index);
        boolean playing = binder.isPlaying();
        tmp.updateLocks(playing);
    }

}
