/*
 * Opens the AI studio by message. The older studio page is used when the remote flag
 * enable_ai_studio_navigate_to_old is on, and the editor page otherwise, including when the flag
 * is absent; the arguments pass through unchanged.
 */
package app.mellazo.ui;

import aipage.AiPageArguments;

import com.ucweb.common.util.msg.MessageDef;

import org.jetbrains.annotations.Nullable;

import cms.CmsConfig;
import messaging.MessageBus;

public final class AiStudioNavigator {

    public static final void openAiStudio(@Nullable final AiPageArguments openDeepLinkData) {
        if (CmsConfig.getBoolean("enable_ai_studio_navigate_to_old", false)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_STUDIO_PAGE, 0, 0, openDeepLinkData);
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_STUDIO_EDITOR_PAGE, 0, 0, openDeepLinkData);
        }
    }
}
