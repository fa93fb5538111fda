/*
 * Opens a local file path that came from an external intent. An empty path is only logged.
 * Otherwise DefaultOpenInterceptHelper gets the first chance to handle the file. Only when it
 * declines is the path checked for an html or htm ending and sent as MSG_OPEN_LOCAL_HTML with a
 * file URL, file name and thirdOpen flag.
 */
package com.alrivik.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.defaultopen.DefaultOpenInterceptHelper;

import messages.CardMessages;

import messaging.MessageCenter;

import appcontext.AppContextHolder;

public final class OpenHtmlFileTask implements Runnable {
    public final String filePath;
    public final Intent intent;

    public OpenHtmlFileTask(String filePath, Intent intent) {
        this.filePath = filePath;
        this.intent = intent;
    }

    @Override
    public final void run() {
        String str = this.filePath;
        if (TextUtils.isEmpty(str)) {
            ULog.w("Intent", "handleOpenHtmlFile filePath is empty");
        } else if (!DefaultOpenInterceptHelper.handleSampleOpen(DefaultOpenInterceptHelper.getAliveActivity(AppContextHolder.getContext()), this.intent, str, false)) {
            String lowerCase = str.toLowerCase();
            // 只允许打开 html 文件
            if (!lowerCase.endsWith(".html") && !lowerCase.endsWith(".htm")) {
                ULog.w("Intent", "handleOpenHtmlFile blocked non-html file: " + str);
                return;
            }
            int lastIndexOf = str.lastIndexOf(47);
            // The file name is the text after the last match of lastIndexOf, or empty when there
            // is none.
            String substring = lastIndexOf >= 0 ? str.substring(lastIndexOf + 1) : "";
            String str2 = "file://" + str;
            ULog.i("Intent", "handleOpenHtmlFile localPath=" + str2 + ", fileName=" + substring);
            Bundle bundle = new Bundle();
            bundle.putString("localPath", str2);
            bundle.putString("fileName", substring);
            bundle.putBoolean("thirdOpen", true);
            Message obtain = Message.obtain();
            obtain.what = CardMessages.MSG_OPEN_LOCAL_HTML;
            obtain.setData(bundle);
            MessageCenter.getInstance().sendMessage(obtain);
        }
    }
}
