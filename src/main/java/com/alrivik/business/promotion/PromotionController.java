/*
 * Turns an MSG_GOTO_BIZ_WEB_PAGE message whose payload is a String address into a VIEW intent that
 * only this app's own package may take, and starts it.
 */
package com.alrivik.business.promotion;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.util.AppContextProvider;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Opens the pages of promotions: MSG_GOTO_BIZ_WEB_PAGE carries the page address (a String) and
 * the app is asked to open it.
 */
public class PromotionController extends AbstractController {

    @Override
    public void onMessage(int what, Message msg) {
        // Other messages, a null message or a payload that is not a String are ignored, and the
        // result of openPage is dropped, so a failed open gives no sign.
        if (what == MessageDef.MSG_GOTO_BIZ_WEB_PAGE && msg != null && msg.obj instanceof String) {
            openPage((String) msg.obj);
        }
    }

    static boolean openPage(String url) {
        Context context = getContextOrApp();
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        // The context may not be an activity, and starting an activity from such a context needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No activity of this app handles the address, so nothing opens.
            return false;
        }
    }

    private static Context getContextOrApp() {
        return AppContextProvider.getContext();
    }
}
