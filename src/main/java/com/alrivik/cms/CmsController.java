/*
 * Turns app notifications into homepage CMS requests. Homepage display or go-home, a visibility
 * change with arg1 of 0, and login each ask BackupStats for permission and then, while the
 * homepage-service switch is on (default true), make a non-immediate, non-startup request. A
 * permitted logout posts a LogoutCmsRequestTask to run 300 ms later instead. runHomepageCmsRequest
 * skips BackupStats and requests immediately, still subject to the switch.
 */
package com.alrivik.cms;

import homepagecms.LogoutCmsRequestTask;

import android.os.Message;

import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.KeyValueStore;

public class CmsController extends AbstractController {

    /**
     * Direct messages are ignored; only notifications drive requests.
     */
    @Override
    public void onMessage(int what, Message message) {
    }

    @Override
    public void onNotification(int what, Message message) {
        BackupStats stats = BackupStats.ActionRunner.instance;
        if (NotificationDef.N_ON_HOMEPAGE_DISPLAY == what || NotificationDef.N_PAGE_GO_TO_HOME == what) {
            if (stats.shouldRequestOnHomepage()) {
                // requestHomepageCms checks the same switch itself, so this check only avoids the
                // call.
                if (KeyValueStore.getBoolean("cms_use_homepage_service_switch", true)) {
                    CmsHomepageService.getInstance().requestHomepageCms(false, false);
                }
            }
        } else if (NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED == what) {
            // Only arg1 equal to 0 acts; any other visibility value is ignored.
            if (message.arg1 == 0 && stats.shouldRequestOnHomepage()) {
                if (KeyValueStore.getBoolean("cms_use_homepage_service_switch", true)) {
                    CmsHomepageService.getInstance().requestHomepageCms(false, false);
                }
            }
        } else if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            if (stats.shouldRequestOnLogin()) {
                if (KeyValueStore.getBoolean("cms_use_homepage_service_switch", true)) {
                    CmsHomepageService.getInstance().requestHomepageCms(false, false);
                }
            }
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            if (stats.shouldRequestOnLogout()) {
                ThreadManager.postDelayed(new LogoutCmsRequestTask(), 300);
            }
        }
    }

    public static void runHomepageCmsRequest() {
        requestHomepageCmsIfEnabled();
    }

    private static void requestHomepageCmsIfEnabled() {
        if (KeyValueStore.getBoolean("cms_use_homepage_service_switch", true)) {
            CmsHomepageService.getInstance().requestHomepageCms(true, false);
        }
    }
}
