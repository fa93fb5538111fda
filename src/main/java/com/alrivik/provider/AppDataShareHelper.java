/*
 * Reads a shared app token from a key-value store and drives a login round trip for an external
 * caller. handleLoginReturn clears any stored token, then asks the message bus to show the
 * personal login window; confirming there starts waitForLogin, which polls the store every 100 ms
 * on the UI thread until a token appears or ten reads have passed. A found token hands control to
 * LoginWaitCallback, which schedules LoginToastRunnable. consumeAppToken is the read the content
 * provider uses, sending a consumed notification when asked.
 */
package com.alrivik.provider;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;
import messaging.MessageBus;
import notification.AccountChangeRegistry;

public class AppDataShareHelper {

    /**
     * Read count shared by every poll chain and reset only by waitForLogin, so a chain started
     * through pollToken alone continues from whatever count the last chain left.
     */
    private static int retryCount = 0;

    static void pollToken(ValueCallback<Boolean> callback){
        pollAccountToken(callback);
    }

    static void waitForLogin(String backName, String backSchema) {
        retryCount = 0;
        pollAccountToken(new LoginWaitCallback(backName, backSchema));
    }

    /**
     * Each call counts one read and the callback fires once per chain: true on the first non-empty
     * read, false on the tenth empty read, about 900 ms after the first (nine 100 ms delays).
     */
    private static void pollAccountToken(@NonNull ValueCallback<Boolean> callback){
        retryCount++;
        String token = KeyValueStore.getString(AppContextHolder.getAppContext(), "b8ced6b966225a29", "account_app_token", "");
        if(!TextUtils.isEmpty(token)){
            callback.onReceiveValue(true);
        }else{
            if(retryCount < 10) {
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        pollToken(callback);
                    }
                }, 100);
            }else{
                callback.onReceiveValue(false);
            }
        }
    }

    /**
     * Returns the stored token whether or not consume is set; the token stays in the store, and
     * the notification goes out only when the token is non-empty and consume is true.
     */
    public static String consumeAppToken(boolean consume){
        String token = KeyValueStore.getString(AppContextHolder.getAppContext(), "b8ced6b966225a29", "account_app_token", "");
        if(!TextUtils.isEmpty(token) && consume) {
            // notify that the app token has been consumed
            AccountChangeRegistry.getInstance().sendNotification(NotificationDef.ACCOUNT_APP_TOKEN_CONSUMED);
        }
        return token;
    }

    public static void handleLoginReturn(@NonNull Intent intent) {
        // Clearing first means polling can only succeed on a token written after this point, not
        // one left from an earlier login.
        KeyValueStore.putString(AppContextHolder.getAppContext(), "b8ced6b966225a29", "account_app_token", "");

        String backSchema = intent.getStringExtra("back_schema");
        String backName = intent.getStringExtra("back_name");

        AccountPageConfig mainPageConfig = new AccountPageConfig();
        mainPageConfig.setReserved(false);
        mainPageConfig.setEntrySource("2");
        mainPageConfig.setOnConfirm(new Runnable() {
            @Override
            public void run() {
                waitForLogin(backName, backSchema);
            }
        });
        mainPageConfig.setOnCancel(new Runnable() {
            @Override
            public void run() {
                // login dialog closed
                LoginStatistics.reportLoginEnd(backName,false, false, "close_login_dialog");
            }
        });
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, mainPageConfig);
    }

    /**
     * Keeps the back name and schema so the toast and its click handler can read them later; a
     * false result does nothing.
     */
    static class LoginWaitCallback implements ValueCallback<Boolean> {
        final String backName;
        final String backSchema;

        LoginWaitCallback(String backName, String backSchema) {
            this.backName = backName;
            this.backSchema = backSchema;
        }

        @Override
        public void onReceiveValue(Boolean loginComplete) {
            // login complete, display toast
            if(loginComplete){
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new LoginToastRunnable(this), 200L);
            }
        }
    }
}
