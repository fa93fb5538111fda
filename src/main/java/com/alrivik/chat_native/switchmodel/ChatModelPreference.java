/*
 * Persists the chosen chat model version and model name as strings in KeyValueStore under two
 * fixed keys. The single shared instance field is how callers reach it.
 */
package com.alrivik.chat_native.switchmodel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import fv2.KeyValueStore;

public final class ChatModelPreference implements ModelSwitchManager.ModelCacheManager {
    @NotNull
    public static final ChatModelPreference instance = new ChatModelPreference();

    @Override
    public void saveVersion(@Nullable String str) {
        KeyValueStore.putString("key_model_version_251016", str);
    }

    @Override
    @Nullable
    public String getSavedVersion() {
        // Passing null as the default means a version that was never saved reads back as null, and
        // callers must handle that case.
        return KeyValueStore.getString("key_model_version_251016", null);
    }

    @Override
    public void saveModelName(@Nullable String str) {
        KeyValueStore.putString("key_chat_model_name_251118", str);
    }

    @Override
    @Nullable
    public String getSavedModelName() {
        return KeyValueStore.getString("key_chat_model_name_251118", null);
    }
}
