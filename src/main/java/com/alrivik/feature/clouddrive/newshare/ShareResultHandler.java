/*
 * Routes the result of a share-link lookup to one of three outcomes. A null result does nothing,
 * and so does a joined link when preferOpen is set. A joined or enterable link sends a message to
 * open the Flutter app, with parameters built from the album id, the album name and the joined
 * flag. Any other link has its share panel shown later through ThreadManager.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import com.alrivik.feature.clouddrive.CloudDriveConfig;

import callback.ResultCallback;

import share.ShareAlbumData;
import sharelink.ShareLinkInfo;

import kotlin.Unit;

import messaging.MessageBus;

public final class ShareResultHandler implements ResultCallback {
    public final boolean preferOpen;
    public final String pageSource;

    public ShareResultHandler(boolean z, String str) {
        this.preferOpen = z;
        this.pageSource = str;
    }

    @Override
    public final Object invoke(Object obj) {
        ShareLinkInfo shareLinkInfo = (ShareLinkInfo) obj;
        if (shareLinkInfo != null) {
            // This check comes first, so a joined link with preferOpen true never reaches the
            // branch that opens the app.
            if (shareLinkInfo.isJoined() && this.preferOpen) {
                return Unit.INSTANCE;
            } else if (shareLinkInfo.isJoined() || shareLinkInfo.canEnter()) {
                MessageBus messageBus = MessageBus.getInstance();
                ShareAlbumData albumData = shareLinkInfo.getAlbumData();
                String albumName = "";
                String albumId;
                // If the album data or its id is missing, the id falls back to "". The name
                // likewise stays "" when missing, so null is never passed to the parameter
                // builder.
                if (albumData == null || (albumId = albumData.getId()) == null) {
                    albumId = "";
                }
                ShareAlbumData nameData = shareLinkInfo.getAlbumData();
                if (nameData != null) {
                    String name = nameData.getName();
                    if (name != null) {
                        albumName = name;
                    }
                }
                messageBus.sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, CloudDriveConfig.buildFlutterParams(albumId, albumName, shareLinkInfo.isJoined()));
                return Unit.INSTANCE;
            } else {
                String str = this.pageSource;
                // The panel is posted for later instead of being shown inside this call.
                // pageSource is copied into a local that the lambda captures.
                ThreadManager.post(2, () -> CloudShareDialogs.showSharePanel(shareLinkInfo, str));
                return Unit.INSTANCE;
            }
        } else {
            return Unit.INSTANCE;
        }
    }
}
