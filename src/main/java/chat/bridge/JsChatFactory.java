/*
 * Registers a set of chat JS API actions with JsSdkBridge and builds the handler for them.
 * registerJsApis passes eleven action names from JSChatHandler.actions together with a
 * JsChatHandlerProvider. That provider's createHandler calls back into the static createHandler
 * here, so handlers for these actions come from that method. Surgeon hooks on ids 1, 2 and 3 can
 * replace each step.
 */
package chat.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.chat.jsapi.JSChatHandler;

import org.jetbrains.annotations.NotNull;

public final class JsChatFactory {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final JsChatFactory INSTANCE = new JsChatFactory();

    public void registerJsApis() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // A second hook check, on id "2", guards only the registration; if that hook dispatches,
        // nothing is registered with JsSdkBridge here.
        ISurgeon iSurgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon1, "2")) {
            iSurgeon1.surgeon$dispatch("2", new Object[]{this});
        } else {
            JsSdkBridge.getInstance().register(new String[]{JSChatHandler.actions.insertChatWindowAction(), JSChatHandler.actions.checkBehindWindowAction(), JSChatHandler.actions.preloadAgentAction(), JSChatHandler.actions.getAgentConfigAction(), JSChatHandler.actions.fetchAgentDataAction(), JSChatHandler.actions.updateAgentSettingsAction(), JSChatHandler.actions.preloadResourcesAction(), JSChatHandler.actions.getAgentSettingsAction(), JSChatHandler.actions.updateAgentDataAction(), JSChatHandler.actions.aiTrackSubscribeAction(), JSChatHandler.actions.notifyAiTrackDataChangeAction()}, new JsChatHandlerProvider());
        }
    }

    public static jsapi.JsApiHandler createHandler() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (jsapi.JsApiHandler) iSurgeon.surgeon$dispatch("3", new Object[0]);
        }
        // Builds a new JSChatHandler on every call, so separate calls never receive the same
        // handler object.
        return new JSChatHandler();
    }
}
