/*
 * Calls AiChatModuleProvider.getVoiceLauncher() on every invoke and returns its result; nothing is
 * cached in this class.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

// 定义 lambda 方法引用
public final class InvokeChatJ implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getVoiceLauncher();
    }
}
