/*
 * Runnable whose only action is to open the chat agent through ChatAgentEntryView.
 */
package novel.chatagent;

import com.uc.application.novel.readerbusiness.ui.widget.ChatAgentEntryView;

public final class ChatAgentEntryTask implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        ChatAgentEntryView.openChatAgent();
    }
}
