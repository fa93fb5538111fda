/*
 * Handles a JS API result that carries picked images. On an OK status it parses the payload into
 * cache entries, wraps them in a ClickThrottle, and runs that task either at once or after login.
 * When the user is not logged in, it sends the message that shows the login window and registers a
 * PendingLoginRunner holding the same task, so the work is deferred rather than dropped. Non-OK
 * results and null parse results end with no action.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;

import login.LoginManager;
import jsapi.JsApiCallback;
import messaging.MessageBus;

import java.util.ArrayList;
import java.util.List;

class ChatEntryManager implements JsApiCallback {
    /**
     * Cache key and page entry pass unchanged through ClickThrottle into CompleteTask and end up
     * in the preview context.
     */
    final String cacheKey;

    final String pageEntry;

    /**
     * CompleteTask reads this handler through the manager to show and dismiss the loading
     * indicator.
     */
    final CameraAlbumPicPickHandler handler;

    ChatEntryManager(CameraAlbumPicPickHandler handler, String cacheKey, String pageEntry) {
        this.handler = handler;
        this.cacheKey = cacheKey;
        this.pageEntry = pageEntry;
    }

    @Override
    public void onResult(JSApiResult result) {
        if (result.getStatus() == JSApiResult.JsResultStatus.OK) {
            final List<CacheEntry2.CacheEntry> mCacheEntries = CameraAlbumPicPickHandler.parseImages(result.getResult());
            // Only null stops the flow here; an empty list still proceeds, and ClickThrottle then
            // collects no URLs and starts nothing.
            if (mCacheEntries == null) {
                return;
            }
            ClickThrottle mCompleteTask = new ClickThrottle(this, mCacheEntries, cacheKey, pageEntry);
            CameraAlbumPicPickHandler pickHandler = handler;
            // 检查登录状态，未登录时先弹登录框，登录后再执行
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                // Login window payload, in this order: a false flag, the account descriptor with
                // the album pic pick login source, and the string "2".
                ArrayList loginParams = new ArrayList<>();
                loginParams.add(Boolean.FALSE);
                loginParams.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                        AccountDefine.LoginSource.ALBUM_PIC_PICK, AccountDefine.BindSource.OTHERS));
                loginParams.add("2");
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, loginParams);
                LoginManager.getInstance().addListener(new PendingLoginRunner(pickHandler, mCompleteTask));
            } else {
                mCompleteTask.run();
            }
        }
    }
}
