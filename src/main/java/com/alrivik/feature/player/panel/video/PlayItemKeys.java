package com.alrivik.feature.player.panel.video;

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayItemKeys {
    @NotNull
    public static final String buildDataKey(@Nullable PlayItem playItem) {
        return buildUniqueKey("data", playItem);
    }

    public static final String buildPrefixedKey(String str, PlayItem playItem) {
        return buildUniqueKey(str, playItem);
    }

    /**
     * Returns the prefix, an underscore, then the file's unique id, e.g. "data_" plus the id. A
     * null item, file model or id yields the bare prefix, so all such items share one key.
     */
    private static final String buildUniqueKey(String str, PlayItem playItem) {
        String uniqueId;
        String str2 = str + "_";
        if (playItem == null) {
            return str2;
        }
        FileModel fileModel = playItem.getFileModel();
        if (fileModel == null) {
            uniqueId = null;
        } else {
            uniqueId = fileModel.getUniqueId();
        }
        if (uniqueId == null) {
            uniqueId = "";
        }
        return str2 + uniqueId;
    }
}
