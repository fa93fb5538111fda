package com.alrivik.feature.clouddrive.reporter;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourceEntry;
import com.alrivik.feature.video.player.PlayerCallBackData;

/**
 * Receives the resource hint that {@link com.alrivik.feature.clouddrive.reporter.impl.HintTask}
 * requested for one waiting player and hands it to the manager, which caches and shows it.
 */
public class HintResultCallback {
    private final PlayResourceManager manager;
    private final PlayerCallBackData data;
    private final ResourceEntry entry;
    private final PlayResourceManager.PlayerRef playerRef;

    HintResultCallback(PlayResourceManager manager, PlayerCallBackData data, ResourceEntry entry,
                       PlayResourceManager.PlayerRef playerRef) {
        this.manager = manager;
        this.data = data;
        this.entry = entry;
        this.playerRef = playerRef;
    }

    /** The hint text, or null when the resource has none. */
    public void onResult(String hint) {
        manager.onHintResult(data, entry, playerRef, hint);
    }
}
