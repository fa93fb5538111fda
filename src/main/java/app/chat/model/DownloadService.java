/*
 * Tracks a state per QcSendKey, which callers can set to active or inactive and later remove
 * entirely.
 */
package app.chat.model;

import com.bririlin.qc.service.QcSendKey;

import org.jetbrains.annotations.NotNull;

public interface DownloadService extends MsgShareFileService {
    void removeState(@NotNull QcSendKey qcSendKey);
    void updateState(@NotNull QcSendKey qcSendKey, boolean active);
}
