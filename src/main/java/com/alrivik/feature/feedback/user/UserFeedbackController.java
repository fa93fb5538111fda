package com.alrivik.feature.feedback.user;

import android.os.Message;

import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.util.Map;

import messaging.MessageBus;
import urlsign.UrlSigner;

/**
 * Opens the online feedback page: OPEN_USER_FEEDBACK_WINDOW and OPEN_ONLINE_FEEDBACK_LINK_IN_CUR_STACK
 * open it in the current window stack, OPEN_ONLINE_FEEDBACK_LINK (from the settings, the app
 * comment dialog, the office viewer and deep links) opens it in a new window stack. A map in
 * msg.obj (the parameters of a deep link) goes along as URL parameters. The account's uid (when
 * logged in) and the sn are added and the URL is signed. The tree names no remote key for the
 * page's URL, so it stays the built-in one.
 */
public class UserFeedbackController extends BaseController {

    private static final String DEFAULT_FEEDBACK_URL = "https://feedback.example/wap/feedback/feedback/index";

    @Override
    public void onMessage(int what, Message msg) {
        Map<?, ?> params = msg != null && msg.obj instanceof Map ? (Map<?, ?>) msg.obj : null;
        if (what == MessageDef.OPEN_USER_FEEDBACK_WINDOW
                || what == MessageDef.OPEN_ONLINE_FEEDBACK_LINK_IN_CUR_STACK) {
            openFeedbackPage(params, false);
        } else if (what == MessageDef.OPEN_ONLINE_FEEDBACK_LINK) {
            openFeedbackPage(params, true);
        }
    }

    private void openFeedbackPage(Map<?, ?> extraParams, boolean newStack) {
        String url = DEFAULT_FEEDBACK_URL;
        if (extraParams != null) {
            for (Map.Entry<?, ?> entry : extraParams.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                url = URLUtil.addParam(url, String.valueOf(entry.getKey()),
                        URLUtil.encode(String.valueOf(entry.getValue())), true);
            }
        }
        if (AccountManager.getInstance().isLogin()) {
            url = URLUtil.addParam(url, "uid", AccountManager.getInstance().getUid(), true);
        }
        url = URLUtil.addParam(url, "sn", StatUtils.getSn(false), true);
        // Signed last, so the signature covers every parameter.
        url = UrlSigner.sign(url, false, false);

        if (newStack) {
            Message create = Message.obtain();
            create.what = MessageDef.CREATE_WEBWINDOW_IN_NEW_STACK;
            create.obj = true;
            MessageBus.getInstance().dispatchSync(create);
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
