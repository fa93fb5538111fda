package com.alrivik.feature.mainmenu.model;

import fv2.KeyValueStore;

/**
 * The AI chat entry of the menus: whether a menu action goes to the AI chat (with the page it was
 * taken on) instead of its own page. The tree names no remote key for this switch, so it is kept
 * locally and stays off until set.
 */
public final class ChatEntryModel {

    public static final ChatEntryModel INSTANCE = new ChatEntryModel();

    private static final String KEY_CHAT_ENABLED = "main_menu_chat_entry_enabled";

    private ChatEntryModel() {
    }

    public boolean isChatEnabled() {
        return KeyValueStore.getBoolean(KEY_CHAT_ENABLED, false);
    }
}
