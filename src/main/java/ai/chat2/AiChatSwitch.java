/*
 * AI chat feature switch, read from CMS config on each check.
 */
package ai.chat2;

import com.uc.sdk.cms.CMSService;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

/**
 * AiChat功能开关
 */
public final class AiChatSwitch {
    @NotNull
    public static final AiChatSwitch instance = new AiChatSwitch();

    /**
     * 当前是否开启AiChat
     */
    public final boolean isAiChatEnabled() {
        // Defaults to "1", so the feature stays on unless CMS sets another value.
        String paramConfig = CMSService.getInstance().getParamConfig("enable_ai_chat_function_request", "1");
        return StringsKt.equals("1", paramConfig, true);
    }
}
