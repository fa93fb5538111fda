package com.alrivik.feature.uninstallchannel;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import appconfig.AppConfig;
import messaging.MessageBus;

/**
 * The prize entry that the uninstall-tips start task puts in the main menu for some release
 * channels (it starts the menu animation with MSG_SHOW_OR_HIDE_MENU_ANIM). A click on the prizes
 * (MSG_UNINSTALL_CLICK_PRIZES) is remembered, stops the menu animation and, when the message
 * carries the prize page, opens it.
 */
public class UnInstallChannelController extends BaseController {

    /** Set once the user has clicked the prizes. */
    public static final String KEY_PRIZES_CLICKED = "uninstall_channel_prizes_clicked";

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_UNINSTALL_CLICK_PRIZES) {
            return;
        }
        AppConfig.getInstance().setBoolean(KEY_PRIZES_CLICKED, true);
        MessageBus.getInstance().sendMessageWithArgs(MessageDef.MSG_SHOW_OR_HIDE_MENU_ANIM, 0, 0, Boolean.FALSE);
        Object obj = msg == null ? null : msg.obj;
        if (obj instanceof WebWindowParams) {
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, obj);
        } else if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
            WebWindowParams params = new WebWindowParams();
            // LOAD_URL reads the address from tabId, as the home toolbar does.
            params.tabId = (String) obj;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
    }
}
