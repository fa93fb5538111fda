/*
 * Maps each CloudDriveItem to its card model by casting it and delegating to
 * CloudDriveSearchResultCardHolder.toCardModel.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder;

import functional.Callback2;
import l51.CloudDriveItem;

public final class CloudDriveCardMapper implements Callback2 {
    @Override
    public final Object invoke(Object p0) {
        CloudDriveItem item = (CloudDriveItem) p0;
        return CloudDriveSearchResultCardHolder.toCardModel(item);
    }
}
