/*
 * Returns the fid when preferFid is true and the fid is non-null; otherwise it returns the unique
 * id, for example when preferFid is true but the fid is null.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;

public final class FileIdUtil {
    public static final String resolveFileId(FileModel fileModel, boolean preferFid) {
        if (preferFid) {
            String fid = fileModel.getFid();
            if (fid != null) {
                return fid;
            }
        }
        return fileModel.getUniqueId();
    }
}
