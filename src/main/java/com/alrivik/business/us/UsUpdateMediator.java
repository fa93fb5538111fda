package com.alrivik.business.us;

import android.os.Message;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.business.us.usitem.UsClient;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Starts the update-service checks: on MSG_INIT_US_REQUEST it checks, and once activation has
 * finished it applies what is stored.
 */
public class UsUpdateMediator extends AbstractController {

    /** Checks the update service, at most once per the client's interval. */
    public static void checkUpdate() {
        UsClient.getInstance().forceUpdate(false);
    }

    /** Brings the cloud-delivered parameters in line with what is stored. */
    public static void applyUpdate() {
        CDParamsService.getInstance().init();
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_INIT_US_REQUEST) {
            checkUpdate();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_ON_ACTIVATION_REQUEST_FINISH) {
            applyUpdate();
        }
    }
}
