/*
 * Observer that receives a list of cache entries, copies their URLs into a new ExportParams
 * together with the stored params map, and reports the URL count. A logged-in user gets the page
 * event message sent at once with those ExportParams. Otherwise the login window is shown, and a
 * PendingLoginRedirect holding the same ExportParams is registered with LoginManager. Unlike
 * ToolPanelNavigator, it passes URL strings rather than the entries themselves.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;

import login.LoginManager;
import app.notification.PageEventIds;
import messaging.MessageBus;
import ye1.ExportParams;
import ye1.ResultStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ToolPanelCallback implements Observer {
    public final Map params;

    public ToolPanelCallback(Map params) {
        this.params = params;
    }

    @Override
    public final void onChanged(Object endTop) {
        // The list and every element must be non-null, since the loop iterates the list and calls
        // getUrl on each element.
        final List<CacheEntry2.CacheEntry> cacheImages = (List<CacheEntry2.CacheEntry>) endTop;
        ArrayList<String> mList = new ArrayList<>();
        for (final CacheEntry2.CacheEntry mIM : cacheImages) {
            mList.add(mIM.getUrl());
        }

        // The count is reported before the login check, so it is sent whether or not the user is
        // logged in.
        ResultStat.reportCount(mList.size());

        final ExportParams mParams = new ExportParams();
        mParams.urls = mList;
        mParams.params = params;

        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            MessageBus.getInstance().sendMessage(PageEventIds.MSG_PAGE_EVENT, 0, 0, mParams);
            return;
        }
        // Same three-item login payload as the other handlers here, with the camera album login
        // source.
        List<Object> objects = new ArrayList<>();
        objects.add(false);
        objects.add(new AccountDefine(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource.CAMERA_ALBUM,
                AccountDefine.BindSource.OTHERS));
        objects.add("2");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, objects);

        LoginManager.getInstance().addListener(new PendingLoginRedirect(mParams));
    }
}
