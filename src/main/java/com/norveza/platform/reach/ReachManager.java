/*
 * Holds the reach system's static state. It keeps a map from action names to processors, filled
 * with six handlers when the class loads. It stores the account provider and app icon set by init,
 * a debug flag that chooses the ACCS service id, and a list of event listeners that
 * ReachEventSender calls for each sent event. Registering a processor under a name already in use
 * unregisters the old one.
 */
package com.norveza.platform.reach;

import android.content.Context;

import app.reach.popup.BottomPopupProcessor;
import app.reach.popup.PopupReachHandler;
import app.reach.popup.ToastReachHandler;

import com.norveza.platform.reach.processor.SystemNotificationProcessor;
import com.norveza.platform.reach.processor.ToastProcessor;
import com.norveza.platform.reach.processor.TopBannerProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ReachManager {
    private static int appIconRes;

    public static int getAppIconRes() {
        return appIconRes;
    }

    public static String getAccountId() {
        return ReachManager2.getInstance().getCurrentPage();
    }

    public static String getAccountToken() {
        return ReachManager2.getInstance().getCurrentPageTag();
    }

    public static ReachAccountProvider getEventListener() {
        return eventListener;
    }

    private static ReachAccountProvider eventListener;

    /**
     * 注册所有的动作处理器
     */
    private static final Map<String, ReachProcessor> processors = new HashMap<>();

    static Map<String, ReachProcessor> getProcessors() {
        return processors;
    }

    public static String getServiceId() {
        // Read at each call, so changing the debug mode affects every later send.
        return debugMode ? ReachReceiveService.DEBUG_SERVICE_ID : ReachReceiveService.RELEASE_SERVICE_ID;
    }

    /**
     * 触达事件监听
     */
    private static final List<ReachEventListener> eventListeners = new CopyOnWriteArrayList<>();


    static {
        registerProcessor("CommonToast", new ToastReachHandler());
        registerProcessor("CommonPopup", new PopupReachHandler());
        registerProcessor("BottomBanner", new BottomPopupProcessor());
        registerProcessor("TopBanner", new TopBannerProcessor());
        registerProcessor("SystemNotification", new SystemNotificationProcessor());
        registerProcessor("CommonDeeplink", new ToastProcessor());
    }


    private static boolean debugMode;

    /**
     * 初始化 触达
     */
    public static void init(Context context, String accountId, ReachAccountProvider listener) {
        eventListener = listener;
        ReachEventSender.setAccountId(accountId);
        // 获取App图标
        appIconRes = context.getApplicationInfo().icon;
    }

    /**
     * 触达数据到达时遍历事件监听
     *
     * @param dataID 触达数据ID
     * @param data   触达数据
     */
    static void notifyEvent(String dataID, String data) {
        for (ReachEventListener listener : eventListeners) {
        }
    }

    /**
     * 触达的事件监听
     */
    static void dispatchEventToListeners(String eventCode, String page, String tab, JSONObject extraInfo) {
        for (ReachEventListener listener : eventListeners) {
            listener.onEvent(eventCode, page, tab, extraInfo);
        }
    }

    /**
     * 注册触达动作的处理器
     */
    public static void registerProcessor(String action, ReachProcessor processor) {
        // If the name already had a processor, the old one gets onUnregister before the new one
        // gets onRegister. Passing null leaves the name mapped to null and only unregisters the
        // old processor.
        ReachProcessor old = processors.put(action, processor);
        if (old != null) {
            old.onUnregister();
        }
        if (processor != null) {
            processor.onRegister();
        }
    }

    /**
     * 触达的事件监听
     */
    public static void addEventListener(ReachEventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * 设置触达是否在测试环境
     *
     * @param isDebug 是否在调试模式
     */
    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }


    /**
     * 触达的事件监听
     */
    public static void removeEventListener(ReachEventListener listener) {
        eventListeners.remove(listener);
    }
}
