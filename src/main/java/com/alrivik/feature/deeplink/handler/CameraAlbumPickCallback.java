/*
 * Receives the result of a JS album-pick call, turns the returned data into cached image entries
 * and runs an ImageCollectRunnable for them. When the user is signed out, it first asks for login
 * and holds the runnable until then.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.brivanix.cache.CacheEntry;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import jsapi.JsApiCallback;
import account.AccountLoginHelper;
import message.MessageCenter;

class CameraAlbumPickCallback implements JsApiCallback {
    final CameraAlbumPicPickHandler pickHandler;
    final String source;
    final String target;

    CameraAlbumPickCallback(CameraAlbumPicPickHandler cameraAlbumPicPickHandler, String source, String target) {
        this.pickHandler = cameraAlbumPicPickHandler;
        this.source = source;
        this.target = target;
    }

    @Override
    public void onResult(JSApiResult jSApiResult) {
        // Non-OK results, and results that parse to null, end here silently with nothing
        // collected.
        if (jSApiResult.getStatus() == JSApiResult.JsResultStatus.OK) {
            List<CacheEntry.CacheImageEntry> parseCachedImages = CameraAlbumPicPickHandler.parseCachedImages(jSApiResult.getResult());
            if (parseCachedImages == null) {
                return;
            }
            ImageCollectRunnable collectRunnable = new ImageCollectRunnable(this, parseCachedImages, this.source, this.target);
            CameraAlbumPicPickHandler imageNamesObserver = this.pickHandler;
            // When signed out, the login window is requested through MessageCenter and the
            // prepared runnable is parked in a LoginCallbackListener instead of running; the
            // method then returns without collecting.
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(Boolean.FALSE);
                arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.ALBUM_PIC_PICK, AccountDefine.SourceInfo.DEEP_LINK));
                arrayList.add("2");
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
                AccountLoginHelper.getInstance().addListener(new LoginCallbackListener(imageNamesObserver, collectRunnable));
                return;
            }
            // Already logged in, so collection runs synchronously on the caller's thread.
            collectRunnable.run();
        }
    }
}
