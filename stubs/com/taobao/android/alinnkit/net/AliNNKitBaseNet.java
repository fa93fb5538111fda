/*
 * Stand-in for the on-device neural-network kit's base net, which no public registry serves.
 */
package com.taobao.android.alinnkit.net;

public abstract class AliNNKitBaseNet {
    /** Frees the native net. */
    public void release() {
    }
}
