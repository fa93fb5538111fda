/*
 * Hands out the chat state store: when InstrumentAPI.support accepts id "1", the Surgeon hook's
 * dispatch result is cast and returned; otherwise the store comes from
 * ChatConfigHolder.INSTANCE.getChatConfig().
 */
package chat.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class ChatServiceLocator {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ChatStateStore getService() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (ChatStateStore) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return ChatConfigHolder.INSTANCE.getChatConfig();
    }
}
