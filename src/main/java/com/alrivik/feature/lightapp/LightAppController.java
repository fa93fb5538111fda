/*
 * Handles MSG_OPEN_LIGHT_APP by asking in a dialog whether to remove the entry behind a URL. On
 * yes, it sends a bus message that deletes either a bookmark or a navigation widget. The URL in
 * the message object picks both the dialog text and which deletion runs. The yes click reaches the
 * action through DialogClickRunnableListener.
 */
package com.alrivik.feature.lightapp;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public class LightAppController extends BaseController {

    @Override
    protected void onCreate(WindowEnvironment env) {
        super.onCreate(env);
    }

    @Override
    public void onNotification(int id, Message param) {

    }

    @Override
    public void onMessage(int id, Message param) {
        if (MessageDef.MSG_OPEN_LIGHT_APP == id) {
            // The cast throws ClassCastException if obj is not a String; a null obj passes as a
            // null URL.
            final String url = (String) param.obj;
            // An article URL is non-empty, starts with ext:navifunc:lightapp and contains
            // articleId anywhere; e.g. ext:navifunc:lightapp?articleId=5 deletes a bookmark, while
            // a null or empty URL shows the other text and removes a widget with that same URL.
            boolean isArticle =  !TextUtils.isEmpty(url) && url.startsWith("ext:navifunc:lightapp") && url.contains("articleId");
            String msg = ResourceUtil.getString(isArticle?R.string.lightapp_offline_dlg_tip2:R.string.lightapp_offline_dlg_tip);
            final Context context = getContext();
            // Copied to a final local so the anonymous Runnable can capture it.
            final boolean finalIsArticle = isArticle;
            final Runnable action = new Runnable() {
                @Override
                public void run() {
                    if (finalIsArticle) {
                        deleteBookmark(url);
                    } else {
                        deleteWidget(url);
                    }
                }
            };
            BaseProDialog dialog = new BaseProDialog(context);

            TextView tv = new TextView(context);
            // 23 dp of side padding and 34 dp of top padding, converted to pixels; there is no
            // bottom padding.
            int dp = (int) ResourceUtil.convertDipToPixels(context, 23);
            int dp1 = (int) ResourceUtil.convertDipToPixels(context, 34);
            tv.setPadding(dp, dp1, dp, 0);
            tv.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            tv.setText(msg);
            tv.setLineSpacing(0, 1.3f);
            tv.setTextSize(14);

            // The no button and dismissing the dialog run nothing; only yes runs the action.
            dialog.setOnClickListener(new DialogClickRunnableListener(action));
            dialog.addNewRow().addView(tv);
            dialog.addNewRow().addYesNoButton();
            dialog.getYesButton().setText(ResourceUtil.getString(R.string.lightapp_offline_dlg_yesbutton_text));
            dialog.getNoButton().setText(ResourceUtil.getString(R.string.lightapp_offline_dlg_nobutton_text));
            dialog.show();
        }

    }

    private void deleteBookmark(String url) {
        // Both deletions only post a bus message with zero args and the URL as object; the work
        // happens wherever that message is handled.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DELETE_BOOKMARK_BY_URL, 0, 0, url);
    }

    private void deleteWidget(String url) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_REMOVE_NAVIGATION_WIDGET, 0, 0, url);
    }

}
