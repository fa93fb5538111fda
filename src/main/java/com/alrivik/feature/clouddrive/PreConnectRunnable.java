/*
 * Opens early connections to each host listed in the pre-connect config. Nothing happens when the
 * config or its host list is missing or empty. Null entries are skipped, and an exception stops
 * the remaining hosts and is logged.
 */
package com.alrivik.feature.clouddrive;

import com.alrivik.feature.webwindow.data.PreConnectHostData;
import com.alrivik.feature.webwindow.webview.PlaybackBufferStats;

import java.util.List;

import preconnect.PreConnectConfig;
import logging.Logger2;

public final class PreConnectRunnable implements Runnable {
    @Override
    public final void run() {
        PreConnectHostData data = PreConnectConfig.getInstance().getHostData();
        if (data != null) {
            List<PreConnectHostData.PreConnectHost> list = data.hosts;
            if (list != null && !list.isEmpty()) {
                try {
                    for (PreConnectHostData.PreConnectHost preConnectHost : list) {
                        if (preConnectHost != null) {
                            PlaybackBufferStats.preConnect(preConnectHost.host, 507);
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError("preConnectError", e);
                }
            }
        }
    }
}
