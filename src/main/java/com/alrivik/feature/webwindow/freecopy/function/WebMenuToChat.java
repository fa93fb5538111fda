package com.alrivik.feature.webwindow.freecopy.function;

import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;

import chat.bridge.ChatOpenParams;
import chat.bridge.ImageSource;
import messaging.MessageBus;

/**
 * Takes text or a page from the web window's menus into the AI chat: the chat window opens with
 * the text (or the page url) as its prompt, and the source names the menu for statistics.
 */
public final class WebMenuToChat {

    private static final String CHAT_BIZ = "ai_chat_v2";

    private WebMenuToChat() {
    }

    /** Opens the chat about the page at that url (e.g. to summarise it). */
    public static void openChat(String url, String source) {
        open(url, source, true);
    }

    /** Opens the chat with the selected text as the prompt, sent at once. */
    public static void startChat(String text, String source) {
        open(text, source, true);
    }

    /** Opens the chat with the text in the input, for the user to send. */
    public static void sendToChat(String text, String source) {
        open(text, source, false);
    }

    private static void open(String prompt, String source, boolean autoSend) {
        if (TextUtils.isEmpty(prompt)) {
            return;
        }
        ChatOpenParams params = new ChatOpenParams(CHAT_BIZ, null);
        params.setSource(source);
        params.setEntry(source);
        params.setImageSource(new ImageSource(prompt));
        params.setAutoSend(autoSend);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, params);
    }
}
