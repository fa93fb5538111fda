/*
 * Turns a list of cached image entries into their file paths, records the count, and sends the
 * paths with the stored params as a MSG_HANDLE_IMAGES message. When the user is signed out, it
 * opens the login window instead and hands the payload to a MessageResumeListener registered with
 * AccountLoginHelper.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.brivanix.cache.CacheEntry;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import messagecode.MessageCodes;
import login.AccountLoginHelper;
import message.MessageCenter;
import payload.MessagePayload;
import payload.MessageStats;

public final class ImageNamesObserver implements Observer {
    public final Map params;

    public ImageNamesObserver(Map map) {
        this.params = map;
    }

    @Override
    public final void onChanged(Object obj) {
        List<CacheEntry.CacheImageEntry> list = (List) obj;
        // Paths keep the order of the incoming list; three entries yield three paths and a stat
        // count of 3.
        ArrayList<String> arrayList = new ArrayList<>();
        for (CacheEntry.CacheImageEntry entry : list) {
            arrayList.add(entry.getPath());
        }
        MessageStats.statImageCount(arrayList.size());
        MessagePayload messagePayload = new MessagePayload();
        messagePayload.imageNames = arrayList;
        messagePayload.params = this.params;
        // Any state other than UNLOGGED counts as logged in, and the message is sent immediately.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            MessageCenter.getInstance().sendMessage(MessageCodes.MSG_HANDLE_IMAGES, 0, 0, messagePayload);
            return;
        }
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(Boolean.FALSE);
        arrayList2.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.CAMERA_OPEN_IMAGES, AccountDefine.SourceInfo.DEEP_LINK));
        arrayList2.add("2");
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList2);
        AccountLoginHelper.getInstance().addLoginListener(new MessageResumeListener(messagePayload));
    }
}
