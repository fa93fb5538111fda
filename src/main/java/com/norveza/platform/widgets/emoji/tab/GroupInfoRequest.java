/*
 * Action2 typed to EmojiTabInfo; EmojiTabRepository creates it with its action name and user_book
 * key.
 */
package com.norveza.platform.widgets.emoji.tab;

import app.operation.Action2;

final class GroupInfoRequest extends Action2<EmojiTabInfo> {
    public GroupInfoRequest(String action, String key) {
        super(action, key);
    }
}
