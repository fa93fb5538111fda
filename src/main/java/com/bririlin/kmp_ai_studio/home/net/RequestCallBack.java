package com.bririlin.kmp_ai_studio.home.net;

import org.jetbrains.annotations.Nullable;

/**
 * Result of an AI studio home request: onSuccess with the decoded data, or onFailure with the
 * HTTP or business code and the message.
 */
public interface RequestCallBack<T> {
    void onSuccess(T data);

    void onFailure(int code, @Nullable String msg);
}
