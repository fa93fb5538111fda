/*
 * Observer that puts the observed list of entries, as given, into a new ExportParams with the
 * stored params map, and reports its size when it is non-null. A logged-in user gets the page
 * event message immediately. Otherwise the login window is shown and a PendingLoginRedirectCopy
 * holding the same ExportParams is registered with LoginManager.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.ucweb.common.util.msg.MessageDef;

import login.LoginManager;
import app.notification.PageEventIds;
import messaging.MessageBus;
import ye1.ExportParams;
import ye1.ResultStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ToolPanelNavigator implements Observer {
    public final Map params;

    public ToolPanelNavigator(Map params) {
        this.params = params;
    }

    @Override
    public final void onChanged(Object root) {
        final List cacheImages = (List) root;
        final ExportParams mParams = new ExportParams();
        // Entries are stored without copying or checking, so they may be null; only the count
        // report is guarded.
        mParams.entries = cacheImages;
        mParams.params = params;
        if (cacheImages != null) {
            ResultStat.reportCount(cacheImages.size());
        }

        // The logged-in path returns right after sending, so no login window or listener is
        // involved.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            MessageBus.getInstance().sendMessage(PageEventIds.MSG_PAGE_EVENT, 0, 0, mParams);
            return;
        }
        List<Object> objects = new ArrayList<>();
        objects.add(false);
        objects.add(new AccountDefine(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource.CAMERA_ALBUM,
                AccountDefine.BindSource.OTHERS));
        objects.add("2");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, objects);

        // The listener gets the same ExportParams instance that would have been sent directly.
        LoginManager.getInstance().addListener(new PendingLoginRedirectCopy(mParams));
    }
}
