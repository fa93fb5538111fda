/*
 * Stand-in for the on-device neural-network kit's listener of a net being prepared, which no
 * public registry serves.
 */
package com.taobao.android.alinnkit.intf;

import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

public interface NetPreparedListener {
    void onFailed(Throwable error);

    void onProgressUpdate(int progress);

    void onSucceeded(AliNNKitBaseNet net);
}
