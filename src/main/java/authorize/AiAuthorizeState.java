package authorize;

import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;

/** Whether the user has authorized the AI features; the stored state of {@link QuarkAiAuthorizeHelper}. */
public final class AiAuthorizeState {

    private static final AiAuthorizeState INSTANCE = new AiAuthorizeState();

    private AiAuthorizeState() {
    }

    public static AiAuthorizeState getInstance() {
        return INSTANCE;
    }

    public boolean isAuthorized() {
        return QuarkAiAuthorizeHelper.isAuthorized();
    }
}
