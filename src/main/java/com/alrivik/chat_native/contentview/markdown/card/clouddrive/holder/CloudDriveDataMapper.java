/*
 * ItemMapper that casts each item to CloudDriveFileModel and converts it with
 * CloudDriveMelvoNorCardHolder2.toCardData. An item of another type throws ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder;

import app.clouddrive.album.CloudDriveFileModel;
import function.ItemMapper;

public final class CloudDriveDataMapper implements ItemMapper {
    @Override
    public final Object invoke(Object obj) {
        return CloudDriveMelvoNorCardHolder2.toCardData((CloudDriveFileModel) obj);
    }
}
