package com.veltatix.engine.utils;

import com.veltatix.base.utils.AccountExitAction;

/** Reads the engine's effect data back from its JSON form (used to copy effect containers). */
public final class AccountSwitchAction {

    private AccountSwitchAction() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return AccountExitAction.fromJson(json, type);
    }
}
