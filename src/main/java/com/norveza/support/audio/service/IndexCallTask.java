/*
 * Runnable that, when run, hands the stored index to applyIndex on the player of the service the
 * binder's outer field refers to.
 */
package com.norveza.support.audio.service;

public final class IndexCallTask  implements Runnable {

    public final AudioService.ServiceBinder outer;

    public final int index;

    public IndexCallTask(AudioService.ServiceBinder outer, int index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public final void run() {
        outer.outer.player.applyIndex(index);
    }
}
