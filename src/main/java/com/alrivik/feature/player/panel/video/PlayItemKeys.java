/*
 * Builds string keys of the form prefix, underscore, unique id for a play item, where the id comes
 * from the item's file model.
 */
package com.alrivik.feature.player.panel.video;

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayItemKeys {
    @NotNull
    public static final String buildDataKey(@Nullable PlayItem playItem) {
        // Uses the fixed prefix "data", so a null item yields "data_".
        return buildUniqueKey("data", playItem);
    }

    public static final String buildPrefixedKey(String prefix, PlayItem playItem) {
        return buildUniqueKey(prefix, playItem);
    }

    private static final String buildUniqueKey(String prefix, PlayItem playItem) {
        String uniqueId;
        String keyPrefix = prefix + "_";
        // A null item returns only the prefix and underscore. A missing file model or a missing id
        // falls through to an empty suffix, so all three cases give the same key.
        if (playItem == null) {
            return keyPrefix;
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
        return keyPrefix + uniqueId;
    }
}
