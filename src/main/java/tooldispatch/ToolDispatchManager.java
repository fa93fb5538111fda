package tooldispatch;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes a click on a home tool to a handler registered for the tool's biz id. A tool with no
 * handler is not consumed, so the caller opens it the usual way.
 */
public final class ToolDispatchManager {

    public static final Companion Companion = new Companion();

    private static final ToolDispatchManager INSTANCE = new ToolDispatchManager();

    /** Handles the click on one tool; returns true when it consumed the click. */
    public interface ToolHandler {
        boolean handle(String bizId, Map<String, String> info);
    }

    private final Map<String, ToolHandler> handlers = new ConcurrentHashMap<>();

    private ToolDispatchManager() {
    }

    public void register(String bizId, ToolHandler handler) {
        if (TextUtils.isEmpty(bizId) || handler == null) {
            return;
        }
        handlers.put(bizId, handler);
    }

    public void unregister(String bizId) {
        if (bizId != null) {
            handlers.remove(bizId);
        }
    }

    /** True when a handler for bizId consumed the click. */
    public boolean dispatch(String bizId, Map<String, String> info) {
        if (TextUtils.isEmpty(bizId)) {
            return false;
        }
        ToolHandler handler = handlers.get(bizId);
        return handler != null && handler.handle(bizId, info);
    }

    public static final class Companion {
        private Companion() {
        }

        public ToolDispatchManager getInstance() {
            return INSTANCE;
        }
    }
}
