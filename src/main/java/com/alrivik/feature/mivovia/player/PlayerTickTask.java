/*
 * When run, takes the MivoViaPreviewPlayer from its owner's this$0 field and calls the static
 * MivoViaPreviewPlayer.onTick with it.
 */
package com.alrivik.feature.mivovia.player;

public final class PlayerTickTask implements Runnable {
    public final MivoViaPreviewPlayer$4 owner;

    public PlayerTickTask(MivoViaPreviewPlayer$4 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MivoViaPreviewPlayer player = owner.this$0;
        MivoViaPreviewPlayer.onTick(player);
    }
}
