package com.alrivik.feature.entitymigration;

import android.os.Message;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.migration.EntityMigrationConfig;
import fv2.PreferenceStore;
import quark.notify.net.NotifyRequester;
import quark.notify.net.NotifyResponse;
import quark.notify.net.ResponseCallback;

/**
 * Pulls the account's entity migration notice from the notify service and acknowledges it. A pull
 * runs when the homepage shows (N_ON_HOMEPAGE_DISPLAY, N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE) for a
 * logged-in account, at most once per request interval of the CMS config (in hours), and at once
 * after a login. A pull that is still running when the account logs out is dropped; after the
 * logout the next account pulls afresh.
 */
public class EntityMigrationController extends BaseController {

    private static final String KEY_LAST_PULL_TIME = "entity_migration_last_pull_time";
    private static final long HOUR_MS = 60L * 60L * 1000L;

    /** Counts the account changes, so that an answer for an earlier account is not used. */
    private int mGeneration;
    private boolean mPulling;

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            mGeneration++;
            mPulling = false;
            pullIfNeeded(true);
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_BEFORE) {
            mGeneration++;
            mPulling = false;
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            mGeneration++;
            mPulling = false;
            PreferenceStore.putLong(KEY_LAST_PULL_TIME, 0L);
        } else if (what == NotificationDef.N_ON_HOMEPAGE_DISPLAY
                || what == NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE) {
            pullIfNeeded(false);
        }
    }

    private void pullIfNeeded(boolean force) {
        if (mPulling || !AccountManager.getInstance().isLogin()) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = PreferenceStore.getLong(KEY_LAST_PULL_TIME, 0L);
        long interval = EntityMigrationConfig.getInstance().getRequestInterval() * HOUR_MS;
        if (!force && last > 0 && now - last < interval && now >= last) {
            return;
        }
        mPulling = true;
        PreferenceStore.putLong(KEY_LAST_PULL_TIME, now);
        final int generation = mGeneration;
        NotifyRequester.sendPull(new ResponseCallback() {
            @Override
            protected void onRequestError(int netError, String description) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> onPullFinished(generation, null));
            }

            @Override
            protected void onBodyParsed(NotifyResponse notifyResponse) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> onPullFinished(generation, notifyResponse));
            }
        });
    }

    private void onPullFinished(int generation, NotifyResponse response) {
        if (generation != mGeneration) {
            return;
        }
        mPulling = false;
        if (response == null) {
            // A failed pull is tried again on the next homepage display.
            PreferenceStore.putLong(KEY_LAST_PULL_TIME, 0L);
            return;
        }
        MigrationLogger.log(response.toString());
        if (response.getCode() == 0) {
            NotifyRequester.sendAck(new ResponseCallback() {
                @Override
                protected void onRequestError(int netError, String description) {
                    MigrationLogger.log("ack error " + netError + " " + description);
                }

                @Override
                protected void onBodyParsed(NotifyResponse ackResponse) {
                    MigrationLogger.log("ack " + ackResponse);
                }
            });
        }
    }
}
