/*
 * Routes chat function calls to handlers. createManager builds a handler manager that maps five
 * function keys to handler singletons and sets a fallback handler. handleRequest forwards a query,
 * item and continuation to that manager's dispatch. The manager sits in a Kotlin lazy property, so
 * it is created on the first request and reused after that.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.function.AIChatFunctionHandlerManager;
import com.alrivik.chat.function.FallbackFunctionHandler;
import com.alrivik.chat.function.FunctionItem;
import com.alrivik.chat.function.FunctionKey;
import com.alrivik.chat.function.FunctionQuery;
import com.alrivik.chat.function.FunctionResult;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AIChatFunctionRouter {
    // Hotfix hook: when it supports a call key, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;
    /**
     * LazyKt.lazy without a mode initializes under synchronization, so concurrent first requests
     * still get a single provider value.
     */
    @NotNull
    private final Lazy managerLazy = LazyKt.lazy(new ManagerProvider());

    public static AIChatFunctionHandlerManager createManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (AIChatFunctionHandlerManager) surgeon.surgeon$dispatch("3", new Object[0]);
        }
        AIChatFunctionHandlerManager aIChatFunctionHandlerManager = new AIChatFunctionHandlerManager();
        // Both edit keys map to the same EditFunctionHandler instance, so a request under either
        // key is handled the same way.
        aIChatFunctionHandlerManager.register(new FunctionKey("edit_origin_img", "landing_page"), EditFunctionHandler.instance);
        aIChatFunctionHandlerManager.register(new FunctionKey("edit", "landing_page"), EditFunctionHandler.instance);
        aIChatFunctionHandlerManager.register(new FunctionKey("erase", "landing_page"), EraseFunctionHandler.instance);
        aIChatFunctionHandlerManager.register(new FunctionKey("qr_code", "qr_code"), QrCodePageHandler.INSTANCE);
        aIChatFunctionHandlerManager.register(new FunctionKey("img_generate", "load_url"), ImageGenerateFunctionHandler.instance);
        aIChatFunctionHandlerManager.setFallbackHandler(FallbackFunctionHandler.instance);
        return aIChatFunctionHandlerManager;
    }

    @Nullable
    public final Object handleRequest(@NotNull FunctionQuery functionQuery, @NotNull FunctionItem functionItem, @NotNull Continuation<? super FunctionResult> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon.surgeon$dispatch("2", new Object[]{this, functionQuery, functionItem, continuation});
        }
        // The manager getter can be patched separately
        ISurgeon managerSurgeon = $surgeonFlag;
        // Even when key "2" is unsupported, the hook can still supply the manager through key "1";
        // otherwise the lazy value is read, which builds it on first use.
        AIChatFunctionHandlerManager manager = InstrumentAPI.support(managerSurgeon, "1")
                ? (AIChatFunctionHandlerManager) managerSurgeon.surgeon$dispatch("1", new Object[]{this})
                : (AIChatFunctionHandlerManager) this.managerLazy.getValue();
        // The manager's dispatch result is returned unchanged, so this method's Object return is
        // whatever the manager yields for that continuation.
        return manager.dispatch(functionQuery, functionItem, continuation);
    }

}
