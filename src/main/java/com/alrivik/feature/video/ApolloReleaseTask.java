/*
 * Runnable that releases the shared ApolloSoManager instance when run.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.player.apolloso.ApolloSoManager;

public final class ApolloReleaseTask implements Runnable {
    @Override
    public final void run() {
        ApolloSoManager.getInstance().release();
    }
}
