/*
 * Opens the AI studio by sending one of two messages, chosen by a config flag, with the page
 * arguments as the message object.
 */
package app.quamera;

import com.ucweb.common.util.msg.MessageDef;

import aipage.AiPageArguments;
import cms.CmsConfig;
import messagecenter.MessageCenter;
import org.jetbrains.annotations.Nullable;

public final class AiStudioNavigator {
    public static final void openAiStudioPage(@Nullable AiPageArguments pageData) {
        // The flag defaults to false, so the editor page message is sent unless the flag is turned
        // on; pageData is passed unchanged, even when null.
        if (CmsConfig.getBoolean("enable_ai_studio_navigate_to_old", false)) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_STUDIO_PAGE, 0, 0, pageData);
        } else {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_STUDIO_EDITOR_PAGE, 0, 0, pageData);
        }
    }
}
