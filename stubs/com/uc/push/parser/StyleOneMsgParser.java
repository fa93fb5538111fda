/*
 * Stand-in for the push SDK's parser of style-one messages (com.uc.push.parser), which no public
 * registry serves: shows a plain notification (title, text, open URL) for the message.
 */
package com.uc.push.parser;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.uc.push.data.PushMsg;
import com.uc.push.export.PushMsgParser;

public class StyleOneMsgParser implements PushMsgParser {
    private static final String CHANNEL_ID = "push_style_one";

    private final Context mContext;
    private final String mAppKey;
    private final int mChannel;

    public StyleOneMsgParser(Context context, String appKey, int channel) {
        mContext = context == null ? null : context.getApplicationContext();
        mAppKey = appKey;
        mChannel = channel;
    }

    @Override
    public void parse(PushMsg msg) {
        show(msg);
    }

    @Override
    public void handleMsg(PushMsg msg) {
        show(msg);
    }

    private void show(PushMsg msg) {
        if (mContext == null || msg == null || TextUtils.isEmpty(msg.title)) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true)
                .setSmallIcon(mContext.getApplicationInfo().icon);
        if (!TextUtils.isEmpty(msg.openUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.openUrl)).setPackage(mContext.getPackageName());
            builder.setContentIntent(PendingIntent.getActivity(mContext, msg.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        int id = msg.msgId == null ? msg.hashCode() : msg.msgId.hashCode();
        manager.notify(id, builder.build());
    }
}
