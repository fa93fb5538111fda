package jsbridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import popbridge.BaseJsApiHandler;

/**
 * Keeps, per web view, the JS API handlers that the pages and windows showing it register
 * (with the owner that registered them) and hands the view's JS API calls to them.
 */
public final class JsBridgeManager {

    private static final JsBridgeManager INSTANCE = new JsBridgeManager();

    private static final class Entry {
        final Object owner;
        final BaseJsApiHandler handler;

        Entry(Object owner, BaseJsApiHandler handler) {
            this.owner = owner;
            this.handler = handler;
        }
    }

    /** View -> its handlers in the order registered; views are held weakly. */
    private final WeakHashMap<Object, List<Entry>> handlers = new WeakHashMap<>();

    private JsBridgeManager() {
    }

    public static JsBridgeManager getInstance() {
        return INSTANCE;
    }

    /** Registers handler for view's JS API calls; owner may be null. A repeat is ignored. */
    public synchronized void register(Object owner, Object view, BaseJsApiHandler handler) {
        if (view == null || handler == null) {
            return;
        }
        List<Entry> list = handlers.get(view);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(view, list);
        }
        for (Entry entry : list) {
            if (entry.handler == handler && entry.owner == owner) {
                return;
            }
        }
        list.add(new Entry(owner, handler));
    }

    /**
     * Removes handler from view; a null handler removes every handler that owner registered for
     * view (all of them when owner is null too).
     */
    public synchronized void unregister(Object owner, Object view, BaseJsApiHandler handler) {
        if (view == null) {
            return;
        }
        List<Entry> list = handlers.get(view);
        if (list == null) {
            return;
        }
        Iterator<Entry> it = list.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            boolean match = handler != null
                    ? entry.handler == handler
                    : owner == null || entry.owner == owner;
            if (match) {
                it.remove();
            }
        }
        if (list.isEmpty()) {
            handlers.remove(view);
        }
    }

    /** The enabled handlers registered for view. */
    public synchronized List<BaseJsApiHandler> getHandlers(Object view) {
        List<BaseJsApiHandler> result = new ArrayList<>();
        List<Entry> list = view == null ? null : handlers.get(view);
        if (list != null) {
            for (Entry entry : list) {
                if (entry.handler.isEnabled()) {
                    result.add(entry.handler);
                }
            }
        }
        return result;
    }

    /**
     * Hands one JS API call of view's page to its handlers, newest first; returns true once one
     * of them takes it, false when none does.
     */
    public boolean dispatch(Object view, JsApiHandler receiverHandler, String event, JSONObject params,
                            int requestId, String requestName, JsApiCallback callback) {
        List<BaseJsApiHandler> list = getHandlers(view);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).onJsApi(receiverHandler, event, params, requestId, requestName, callback)) {
                return true;
            }
        }
        return false;
    }
}
