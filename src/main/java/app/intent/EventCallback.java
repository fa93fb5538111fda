/*
 * Listener with two signals: an integer progress, and an event carrying three nullable payloads
 * plus a non-null extras map.
 */
package app.intent;

import java.util.Map;

import sharedata.ShareFileItem;
import sharedata.ShareUpdateInfo;
import sharemodel.SaveFileListData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EventCallback {
    void onProgress(int progress);

    void onEvent(@Nullable SaveFileListData saveFileList, @Nullable ShareUpdateInfo updateInfo, @Nullable ShareFileItem fileItem, @NotNull Map<String, ? extends Object> extras);

}
