package com.alrivik.util;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * Clears what is left of the login flow once the user has been sent elsewhere: the personal login
 * dialog is dismissed.
 */
public final class PageCleaner {

    public static final PageCleaner INSTANCE = new PageCleaner();

    private PageCleaner() {
    }

    public void clean() {
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW);
    }
}
