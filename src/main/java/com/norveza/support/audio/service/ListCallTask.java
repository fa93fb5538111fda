/*
 * Runnable that, when run, passes the stored list reference to applyList on the player of the
 * service the binder's outer field refers to.
 */
package com.norveza.support.audio.service;

import java.util.List;

public final class ListCallTask  implements Runnable {

    public final AudioService.ServiceBinder outer;

    public final List items;

    public ListCallTask(AudioService.ServiceBinder outer, List items) {
        this.outer = outer;
        this.items = items;
    }

    @Override
    public final void run() {
        outer.outer.player.applyList(items);
    }
}
