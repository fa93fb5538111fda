package com.uc.base.jssdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The hub between native code and the JS contexts (pages and app workers).
 *
 * <p>Native modules register the providers of their JS API methods by method name, and listeners
 * for the actions they care about. JS contexts register with an id; events go to every context,
 * to the contexts of one dispatch type, or to one context by id (a web view or window id).
 * Access to an API is decided by {@link JsApiPermissionManager}.
 */
public class JsSdkBridge {
    /** A JS context target or listener that takes the events sent to it. */
    public interface EventReceiver {
        void onJsEvent(String event, Object data);
    }

    private static final JsSdkBridge sInstance = new JsSdkBridge();

    private final Map<String, Object> mProviders = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> mListeners = new ConcurrentHashMap<>();
    private final Map<Integer, JsSdkContext> mContexts = new ConcurrentHashMap<>();
    private final AtomicInteger mNextContextId = new AtomicInteger(1);

    public static JsSdkBridge getInstance() {
        return sInstance;
    }

    /** The same as getInstance(). */
    public static JsSdkBridge instance() {
        return sInstance;
    }

    // ---------------------------------------------------------------- API providers

    /** Registers provider as the handler source of each method name. */
    public void register(String[] methods, Object provider) {
        if (methods == null || provider == null) {
            return;
        }
        for (String method : methods) {
            if (method != null && !method.isEmpty()) {
                mProviders.put(method, provider);
            }
        }
    }

    /** Registers handler for the methods, given as a String[], a collection or one name. */
    public void registerHandler(Object methods, Object handler) {
        register(toNames(methods), handler);
    }

    public void registerJsApis(Object methods, Object provider) {
        register(toNames(methods), provider);
    }

    public void unregister(String[] methods) {
        if (methods != null) {
            for (String method : methods) {
                if (method != null) {
                    mProviders.remove(method);
                }
            }
        }
    }

    public Object getProvider(String method) {
        return method != null ? mProviders.get(method) : null;
    }

    public boolean hasApi(String method) {
        return getProvider(method) != null;
    }

    /**
     * The JS API handler that runs the method: the one its provider makes (a HandlerProvider or
     * HandlerFactory) or the provider itself when it is a handler; null when there is none.
     */
    public jsapi.JsApiHandler getHandler(String method) {
        Object provider = getProvider(method);
        if (provider instanceof jsbridge.HandlerProvider) {
            return ((jsbridge.HandlerProvider) provider).createHandler();
        }
        if (provider instanceof jsapi.HandlerFactory) {
            return ((jsapi.HandlerFactory) provider).create();
        }
        return provider instanceof jsapi.JsApiHandler ? (jsapi.JsApiHandler) provider : null;
    }

    /** Adds listener to the actions; it hears them through {@link #invoke}. */
    public void registerEventListener(String[] actions, Object listener) {
        if (actions == null || listener == null) {
            return;
        }
        for (String action : actions) {
            if (action == null) {
                continue;
            }
            List<Object> list = mListeners.computeIfAbsent(action, k -> new CopyOnWriteArrayList<>());
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterEventListener(String[] actions, Object listener) {
        if (actions == null) {
            return;
        }
        for (String action : actions) {
            List<Object> list = action != null ? mListeners.get(action) : null;
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * Runs a JS API action from native code: the listeners of the action hear it, else its
     * provider (an EventReceiver, or the handler it makes). Returns whether anything handled it.
     */
    public boolean invoke(String action, Object param) {
        List<Object> list = action != null ? mListeners.get(action) : null;
        boolean handled = false;
        if (list != null) {
            for (Object listener : list) {
                if (listener instanceof EventReceiver) {
                    ((EventReceiver) listener).onJsEvent(action, param);
                    handled = true;
                }
            }
        }
        Object provider = getProvider(action);
        if (!handled && provider instanceof EventReceiver) {
            ((EventReceiver) provider).onJsEvent(action, param);
            handled = true;
        }
        jsapi.JsApiHandler handler = handled ? null : getHandler(action);
        JSONObject args = handler != null ? parseArgs(param) : null;
        if (args != null) {
            executeNative(handler, action, args);
            handled = true;
        }
        return handled;
    }

    /**
     * Runs a native call on the action's handler with the param's JSON (a JSApiResult carries it
     * as its params), on the main thread when the handler asks for it; the result stays native.
     */
    private static void executeNative(jsapi.JsApiHandler handler, String action, JSONObject params) {
        jsapi.JsApiCallback callback = result -> { };
        if (handler.shouldInvokeInMainThread(action) && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> handler.execute(action, params, 0, null, callback));
        } else {
            handler.execute(action, params, 0, null, callback);
        }
    }

    /** The param's JSON as arguments; null when it is not JSON. */
    private static JSONObject parseArgs(Object param) {
        String json = param instanceof JSApiResult ? ((JSApiResult) param).getParams() : param != null ? param.toString() : null;
        try {
            return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String[] toNames(Object methods) {
        if (methods instanceof String[]) {
            return (String[]) methods;
        }
        if (methods instanceof Collection) {
            List<String> names = new ArrayList<>();
            for (Object o : (Collection<?>) methods) {
                if (o != null) {
                    names.add(o.toString());
                }
            }
            return names.toArray(new String[0]);
        }
        if (methods instanceof Object[]) {
            Object[] array = (Object[]) methods;
            String[] names = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                names[i] = array[i] != null ? array[i].toString() : null;
            }
            return names;
        }
        return methods != null ? new String[]{methods.toString()} : null;
    }

    // ---------------------------------------------------------------- auth

    /**
     * Whether a caller may use an API. The three values are the method, the caller's URL and its
     * ticket in the order the caller holds them; the one that is a URL is the caller.
     */
    public boolean checkAuth(String a, String b, String c) {
        String method = null;
        String url = null;
        String ticket = null;
        for (String s : new String[]{a, b, c}) {
            if (s == null) {
                continue;
            }
            if (url == null && s.contains("://")) {
                url = s;
            } else if (method == null && s.indexOf('.') > 0 && !s.contains("/")) {
                method = s;
            } else if (ticket == null) {
                ticket = s;
            }
        }
        return JsApiPermissionManager.getInstance().checkPermission(url, method, ticket);
    }

    /** The same check; its callers hand on checkAuth's three values, whose order they name differently. */
    public boolean verifyAuth(String callerUrl, String method, String token) {
        return checkAuth(callerUrl, method, token);
    }

    // ---------------------------------------------------------------- contexts

    /** Registers target as a JS context with this id (a web view or window id). */
    public JsSdkContext register(Object target, int id, boolean isWorker) {
        JsSdkContext context = new JsSdkContext(id, target, isWorker);
        mContexts.put(id, context);
        return context;
    }

    /** Registers target as a JS context under a new id. */
    public JsSdkContext createContext(Object target, boolean isWorker) {
        int id;
        do {
            id = -mNextContextId.getAndIncrement();
        } while (mContexts.containsKey(id));
        return register(target, id, isWorker);
    }

    public void unregister(int id) {
        mContexts.remove(id);
    }

    public JsSdkContext getContext(int id) {
        return mContexts.get(id);
    }

    // ---------------------------------------------------------------- events

    /** Sends the event to every JS context. */
    public void dispatchEvent(String event, Object data) {
        dispatch(DispatchType.ALL, event, data);
    }

    public void sendEvent(String event, Object data) {
        dispatch(DispatchType.ALL, event, data);
    }

    public void send(String event, Object data) {
        dispatch(DispatchType.ALL, event, data);
    }

    public void postEvent(String event, Object data) {
        dispatch(DispatchType.ALL, event, data);
    }

    public void dispatch(String event, Object data) {
        dispatch(DispatchType.ALL, event, data);
    }

    /** Sends the event to the contexts of this type. */
    public void dispatch(DispatchType type, String event, Object data) {
        if (event == null) {
            return;
        }
        for (JsSdkContext context : mContexts.values()) {
            if (context.accepts(type)) {
                context.post(event, data);
            }
        }
    }

    public void dispatchEvent(DispatchType type, String event, Object data) {
        dispatch(type, event, data);
    }

    /** Sends the event to the one context of this id; returns whether it exists. */
    public boolean dispatchEvent(int id, String event, Object data) {
        JsSdkContext context = mContexts.get(id);
        if (context == null || event == null) {
            return false;
        }
        context.post(event, data);
        return true;
    }

    public boolean sendEvent(int id, String event, Object data) {
        return dispatchEvent(id, event, data);
    }

    public boolean sendById(int id, String event, Object data) {
        return dispatchEvent(id, event, data);
    }

    public boolean sendEventToWindow(int windowId, String event, Object data) {
        return dispatchEvent(windowId, event, data);
    }

    public boolean dispatchEventToWindow(int windowId, String event, Object data) {
        return dispatchEvent(windowId, event, data);
    }

    /**
     * Answers an asynchronous JS call: the event goes out with the call's callback id, so the
     * waiting script can match it.
     */
    public void postCallback(int callbackId, String event, Object data) {
        dispatch(DispatchType.ALL, event, new CallbackEvent(callbackId, data));
    }

    /** The payload of an event that answers the call with this callback id. */
    public static final class CallbackEvent {
        public final int callbackId;
        public final Object data;

        CallbackEvent(int callbackId, Object data) {
            this.callbackId = callbackId;
            this.data = data;
        }

        @Override
        public String toString() {
            return "{callbackId=" + callbackId + ", data=" + data + "}";
        }
    }

    @Override
    public String toString() {
        return "JsSdkBridge{apis=" + mProviders.keySet() + ", contexts=" + Arrays.toString(mContexts.keySet().toArray()) + "}";
    }
}
