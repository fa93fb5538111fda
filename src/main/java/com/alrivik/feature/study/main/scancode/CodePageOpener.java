package com.alrivik.feature.study.main.scancode;

import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.MessageBus;

/**
 * Opens the page of a scanned code: a code that is a web address opens itself; any other code
 * opens the lookup page of the address template given. Without a template the code cannot be
 * handled.
 */
final class CodePageOpener {

    private CodePageOpener() {
    }

    /** Whether a page was opened for the code. */
    static boolean open(ScanCodeRequest request, String urlTemplate) {
        if (request == null || TextUtils.isEmpty(request.getText())) {
            return false;
        }
        String url;
        if (request.isUrl()) {
            url = request.getText();
        } else {
            url = request.buildUrl(urlTemplate);
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String target = url;
        ThreadManager.post(2, () -> MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, target));
        return true;
    }
}
