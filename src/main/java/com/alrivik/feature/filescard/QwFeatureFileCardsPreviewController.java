package com.alrivik.feature.filescard;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import messaging.MessageBus;

/**
 * Previews a file card of the AI chat: MSG_AI_CHAT_FILE_CARD_OPEN (the card's data as a JSONObject,
 * sent by the chat host's openFileCard) opens the card's file page in a web window of the current
 * stack; MSG_AI_CHAT_FILE_CARD_CLOSE closes it again.
 */
public class QwFeatureFileCardsPreviewController extends BaseController {

    /** The keys the card may give its page under, in the order they are tried. */
    private static final String[] URL_KEYS = {"previewUrl", "preview_url", "url", "resourceUrl", "resource_url"};

    private AbsWindow mPreviewWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_AI_CHAT_FILE_CARD_OPEN) {
            if (msg != null && msg.obj instanceof JSONObject) {
                openPreview((JSONObject) msg.obj);
            }
        } else if (what == MessageDef.MSG_AI_CHAT_FILE_CARD_CLOSE) {
            closePreview();
        }
    }

    private void openPreview(JSONObject card) {
        String url = urlOf(card);
        WindowManager2 wm = getWindowManager();
        if (TextUtils.isEmpty(url) || wm == null) {
            return;
        }
        closePreview();
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        params.pageTitle = card.optString("title", card.optString("fileName", null));
        params.pageType = 1;
        AbsWindow before = wm.getCurrentWindow();
        MessageBus.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, params);
        AbsWindow after = wm.getCurrentWindow();
        mPreviewWindow = after != before ? after : null;
    }

    private void closePreview() {
        WindowManager2 wm = getWindowManager();
        AbsWindow window = mPreviewWindow;
        mPreviewWindow = null;
        if (window != null && wm != null && wm.isWindowInCurrentStack(window)) {
            wm.popWindowFromCurrentStack(window, true);
        }
    }

    private static String urlOf(JSONObject card) {
        for (String key : URL_KEYS) {
            String url = card.optString(key, null);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }
}
