/*
 * Forwards each parameter-change callback's three arguments unchanged to
 * AiChatModuleProvider.setFlag and does nothing else.
 */
package com.alrivik.feature.aichat;

import com.uc.sdk.cms.listener.ParamConfigListener;

public final class ChatParamConfigListener implements ParamConfigListener {
    @Override
    public final void onParamChanged(String str, String str2, boolean z) {
        AiChatModuleProvider.setFlag(str, str2, z);
    }
}
