/*
 * Runnable that, when run, passes the stored name to applyName on the player of the service the
 * binder's outer field refers to.
 */
package com.norveza.support.audio.service;

public final class NameCallTask  implements Runnable {

    public final AudioService.ServiceBinder outer;

    public final String name;

    public NameCallTask(AudioService.ServiceBinder outer, String name) {
        this.outer = outer;
        this.name = name;
    }

    @Override
    public final void run() {
        outer.outer.player.applyName(name);
    }
}
