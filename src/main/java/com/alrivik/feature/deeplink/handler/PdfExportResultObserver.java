/*
 * Sends a list of export results with the stored params as a MSG_HANDLE_IMAGES message, recording
 * the count first. When the user is signed out, it opens the login window instead, and the payload
 * waits in an ImagesResumeListener registered with AccountLoginHelper.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import messagecode.MessageCodes;
import login.AccountLoginHelper;
import message.MessageCenter;
import payload.MessagePayload;
import payload.MessageStats;

public final class PdfExportResultObserver implements Observer {
    public final Map params;

    public PdfExportResultObserver(Map map) {
        this.params = map;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        MessagePayload messagePayload = new MessagePayload();
        messagePayload.images = list;
        messagePayload.params = this.params;
        // A null list is still sent, just without the count stat.
        if (list != null) {
            MessageStats.statImageCount(list.size());
        }
        // Any state other than UNLOGGED sends the message immediately and skips the login prompt.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            MessageCenter.getInstance().sendMessage(MessageCodes.MSG_HANDLE_IMAGES, 0, 0, messagePayload);
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(Boolean.FALSE);
        arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.CAMERA_OPEN_IMAGES, AccountDefine.SourceInfo.DEEP_LINK));
        arrayList.add("2");
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
        AccountLoginHelper.getInstance().addLoginListener(new ImagesResumeListener(messagePayload));
    }
}
