/*
 * Runs a Chrome DevTools Protocol bridge that lets a calling page drive hidden WebViews:
 * background WebViews keyed by groupId, and TargetWebViews keyed by a generated targetId, with
 * attach flags, listeners and embed views kept in the singleton's HashMaps. A caller creates a
 * target, attaches to it, then sends commands. Each command passes TargetWebView.handleCDPCommand
 * on its way to UCExtension.sendDevToolsMessage. Replies return through CDPMessageListener and
 * TargetWebView.handleCDPResult, and reach the caller's page as a "cdp.message" window event.
 * Windows opened by a target page become new targets in the same group, and their opening and
 * closing are reported to the opener's caller.
 */
package com.uc.compass.agent;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.stat.CdpStats;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.WebView;
import com.uc.webview.export.devtools.IDevToolsMessageListener;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CDP (Chrome DevTools Protocol) 管理器
 * 负责管理多个WebView的CDP连接
 */
public class CDPManager {
    /**
     * The one shared instance owns every registry below. attachedTargets only ever stores true, so
     * code that uses containsKey and code that reads the value agree on whether a target is
     * attached. backgroundWebViews and groupTargetIds share groupId keys. The other maps share
     * targetId keys.
     */
    private static volatile CDPManager instance;
    
    // 存储所有BackgroundWebView，key为groupId
    private final Map<String, ICompassWebView> backgroundWebViews = new HashMap<>();
    // 存储groupId到targetId列表的映射
    private final Map<String, List<String>> groupTargetIds = new HashMap<>();
    // 存储所有TargetWebView，key为targetId
    private final Map<String, TargetWebView> targetWebViews = new HashMap<>();
    // 存储已attach的target，key为targetId
    private final Map<String, Boolean> attachedTargets = new HashMap<>();
    // 存储每个targetId对应的CDP消息监听器
    private final Map<String, CDPMessageListener> cdpMessageListeners = new HashMap<>();
    // 存储每个targetId对应的窗口消息监听器
    private final Map<String, WindowMessageListener> windowMessageListeners = new HashMap<>();
    // 存储EmbedWebView实例，key为targetId
    private final Map<String, EmbedWebView> embedViews = new HashMap<>();
    // 主线程Handler，用于在主线程执行UI操作（如destroy WebView）
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Private so that the only way to reach the registries is getInstance, which keeps all callers
     * on the same maps.
     */
    private CDPManager() {
    }
    
    /**
     * 获取CDPManager单例实例
     */
    public static CDPManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each building an instance. The
        // field is volatile, so a thread that sees it non-null also sees a fully constructed
        // object.
        if (instance == null) {
            synchronized (CDPManager.class) {
                if (instance == null) {
                    instance = new CDPManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将调试器附加到TargetWebView目标
     *
     * @param params 请求参数，包含targetId
     * @param webView 调用方的WebView实例，用于接收CDP消息
     * @param callback IDataCallback<Object> callback
     */
    public void attachTarget(JSONObject params, ICompassWebView webView, IDataCallback<Object> callback) {
        // 从params中获取targetId参数
        if (params == null || !params.containsKey("targetId")) {
            if (callback != null) {
                callback.onFail("targetId parameter is required");
            }
            return;
        }

        // containsKey has already passed, but the value can still be null or empty, for example
        // {"targetId": ""}, which the next check rejects.
        String targetId = params.getString("targetId");

        if (TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onFail("targetId cannot be empty");
            }
            return;
        }

        // Only targets registered by createTarget or handleCreateWindow can be attached. Any other
        // id fails here and is reported to CdpStats.
        TargetWebView targetWebView = targetWebViews.get(targetId);
        if (targetWebView == null) {
            CdpStats.reportAttachFail("Target WebView not found");
            if (callback != null) {
                callback.onFail("Target WebView not found: " + targetId);
            }
            return;
        }

        // A target allows one attachment at a time, whoever the caller is. A second attach, even
        // from a different calling WebView, fails until detachTarget or a destroy path removes the
        // entry.
        Boolean attached = attachedTargets.get(targetId);
        if (attached != null && attached) {
            CdpStats.reportAttachFail("Target WebView already attached");
            if (callback != null) {
                callback.onFail("Target WebView already attached: " + targetId);
            }
            return;
        }

        try {
            // 设置DevTools监听器
            CDPMessageListener listener = new CDPMessageListener(targetId, webView, this);
            // setDevToolsListener wraps any failure, such as a missing UCExtension, in an
            // IllegalStateException. That jumps to the catch before attachedTargets is written, so
            // a target counts as attached only once the UCExtension listener is installed.
            cdpMessageListeners.put(targetId, listener);
            setDevToolsListener(targetId, targetWebView, listener);

            // 注册窗口消息监听器
            WindowMessageListener windowListener = new WindowMessageListener(targetId, webView, this);
            // Keyed by this target's id and bound to the calling WebView. When a page in this
            // target calls window.open, sendWindowMessageToOpener finds this listener by the
            // opener id and forwards "navigate" and "window-close" events to the caller. A later
            // attach replaces it.
            windowMessageListeners.put(targetId, windowListener);

            attachedTargets.put(targetId, true);

            if (callback != null) {
                callback.onSuccess(true);
            }
        } catch (Exception e) {
            Log.e("CDPManager", "Error attaching to TargetWebView target", e);
            CdpStats.reportAttachFail(e.getMessage());
            if (callback != null) {
                callback.onFail("Failed to attach to TargetWebView target: " + e.getMessage());
            }
        }
    }

    /**
     * 创建BackgroundWebView
     *
     * @param params 请求参数，需要包含groupId和url字段，以及context
     * @param webView 调用方的WebView实例
     * @param callback IDataCallback<Object> callback
     */
    public void createWebView(JSONObject params, ICompassWebView webView, IDataCallback<Object> callback) {
        // 从params中获取参数
        if (params == null || !params.containsKey("groupId") || !params.containsKey("url")) {
            if (callback != null) {
                callback.onFail("groupId and url parameters are required");
            }
            return;
        }
        
        String groupId = params.getString("groupId");
        String url = params.getString("url");
        
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail("groupId and url cannot be empty");
            }
            return;
        }
        
        // 从params中获取Context，如果params中没有，则使用webView中的context
        Context context = params.getObject("context", Context.class);
        // The explicit "context" entry wins. The calling WebView's own context is used only as a
        // fallback, so a caller that passes neither gets the failure below.
        if (context == null && webView != null && webView.getWebView() != null) {
            // 使用UCWebView的getContext()方法
            context = webView.getWebView().getContext();
        }
        
        if (context == null) {
            if (callback != null) {
                callback.onFail("Context is null, cannot create WebView");
            }
            return;
        }
        
        try {
            
            boolean alreadyExists = false;
            // Creation is idempotent per groupId. A repeat call with the same groupId but a
            // different url does not create, reload or navigate anything; it only reports
            // alreadyExists=true.
            ICompassWebView compassWebView = backgroundWebViews.get(groupId);
            if (compassWebView != null) {
                // 如果已存在，直接返回 groupId
                alreadyExists = true;
            } else {
                // 创建新的BackgroundWebView
                BackgroundWebViewClient webViewClient = new BackgroundWebViewClient(groupId);
                // The client is bound to groupId, which lets the background page's events be tied
                // back to its group.
                ICompassWebView bgWebView = WebViewManager.getInstance().createWebView(context, webViewClient, url, null);
                
                if (bgWebView == null) {
                    CdpStats.reportWebViewFail(groupId, url, "WebViewManager returned null");
                    if (callback != null) {
                        callback.onFail("Failed to create WebView using WebViewManager");
                    }
                    return;
                }
                // 存储到Map中
                backgroundWebViews.put(groupId, bgWebView);
                // 加载URL
                bgWebView.loadUrl(url, null);
                // The tracker hears only about newly created WebViews. The alreadyExists branch
                // skips it, so each group is counted once.
                CdpTaskTracker.getInstance().onBgWebViewCreated(groupId);
            }
            
            // 返回结果：如果已存在，返回已存在的 groupId；否则返回新创建的 groupId
            JSONObject result = new JSONObject();
            // Both branches return the same shape, for example
            // {"success":true,"groupId":"g1","alreadyExists":false} on first creation.
            result.put("success", true);
            result.put("groupId", groupId);
            result.put("alreadyExists", alreadyExists);

            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            Log.e("CDPManager", "Error creating BackgroundWebView", e);
            CdpStats.reportWebViewFail(groupId, url, e.getMessage());
            if (callback != null) {
                callback.onFail("Failed to create BackgroundWebView: " + e.getMessage());
            }
        }
    }

    /**
     * 销毁调用方自身所在的BackgroundWebView
     *
     * @param params  请求参数
     * @param webView 调用方的WebView实例，用于查找对应的groupId
     * @param finishCallback 成功回调
     */
    public void destroyWebView(JSONObject params, ICompassWebView webView, IDataCallback<Object> finishCallback) {
        // Only the caller can destroy itself: the group is found from the calling WebView, and
        // params is never read.
        if (webView == null) {
            if (finishCallback != null) {
                finishCallback.onFail("currentWebView is null");
            }
            return;
        }
        // 遍历mBackgroundWebViews的所有key-value，找到value等于currentWebView的key作为groupId
        String groupId = null;
        // Reference equality over the values, a linear scan. A WebView that is not registered as a
        // background WebView, such as an ordinary page, ends with groupId still null.
        for (Map.Entry<String, ICompassWebView> entry : backgroundWebViews.entrySet()) {
            if (entry.getValue() == webView) {
                groupId = entry.getKey();
                break;
            }
        }

        if (groupId == null) {
            if (finishCallback != null) {
                finishCallback.onFail("currentWebView is not in mBackgroundWebViews");
            }
            return;
        }

        // 移除并获取对应的 WebView
        ICompassWebView webViewToDestroy = backgroundWebViews.remove(groupId);
        if (webViewToDestroy == null) {
            if (finishCallback != null) {
                finishCallback.onFail("BackgroundWebView not found for groupId: " + groupId);
            }
            return;
        }
        
        // groupId 已经从遍历结果中获取，这里保留校验
        if (TextUtils.isEmpty(groupId)) {
            Log.e("CDPManager", "Failed to get groupId from BackgroundWebView");
            if (finishCallback != null) {
                finishCallback.onFail("Failed to get groupId");
            }
            return;
        }
        
        // The tracker is told before the posted destroy has run, so from here on the group is
        // treated as gone even though the WebView still exists briefly.
        CdpTaskTracker.getInstance().onBgWebViewDestroyed(groupId);

        // 切换到主线程执行UI操作（如destroy WebView）
        final ICompassWebView finalWebView = webViewToDestroy;
        // WebView teardown must run on the main looper. onBeforeDestroy runs first so the client
        // can still use the live WebView, then WebViewManager drops it, then destroy releases it.
        // Errors are only logged, because the caller has already been told it succeeded.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ICompassWebView webViewInstance = finalWebView;
                    if (webViewInstance.getClient() instanceof ICompassWebView.IExtensionClient) {
                        ((ICompassWebView.IExtensionClient)webViewInstance.getClient()).onBeforeDestroy(webViewInstance);
                    }
                    WebViewManager.getInstance().remove(webViewInstance);
                    webViewInstance.destroy();
                } catch (Exception e) {
                    Log.e("CDPManager", "Error destroying BackgroundWebView", e);
                }
            }
        });

        // 返回成功
        if (finishCallback != null) {
            // Success is reported right away, before the posted Runnable runs, so the callback
            // reaches the calling page while its WebView is still alive.
            finishCallback.onSuccess(true);
        }
    }

    /**
     * 销毁指定groupId关联的所有TargetWebView
     *
     * @param groupId 分组ID
     */
    public void cleanupByGroupId(String groupId) {
        // Tears down every TargetWebView in a group, synchronously on the calling thread, unlike
        // the posted destroys elsewhere. An empty or unknown group returns without doing anything.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        
        // 获取该分组下所有的targetId
        List<String> targetIds = groupTargetIds.get(groupId);
        if (targetIds == null || targetIds.isEmpty()) {
            return;
        }
        
        // The loop iterates over a copy, so the group's live list is never structurally changed
        // while it is walked. The whole group entry is removed after the loop.
        try {
            // 复制targetIds列表，避免在遍历时修改
            List<String> targetIdsCopy = new ArrayList<>(targetIds);
            
            // 遍历该分组下的所有targetId，销毁对应的TargetWebView
            for (String targetId : targetIdsCopy) {
                // The listener is read before any map entry is removed, because
                // removeDevToolsListener needs the view that still holds it.
                TargetWebView webView = targetWebViews.get(targetId);
                CDPMessageListener listener = cdpMessageListeners.get(targetId);

                if (webView != null) {
                    // 移除DevTools监听器
                    if (listener != null) {
                        removeDevToolsListener(targetId, webView, listener);
                    }
                    
                    // 清理并销毁WebView
                    webView.cleanup();
                    // cleanup runs before destroy so the view can release its own resources while
                    // it is still usable.
                    webView.destroy();
                }

                // 从Map中移除
                targetWebViews.remove(targetId);
                // These removals happen even when the view was already missing, so stale listener
                // and attach entries for that id are cleared either way.
                cdpMessageListeners.remove(targetId);
                attachedTargets.remove(targetId);
            }

            // 从groupTargetIds中移除该分组
            groupTargetIds.remove(groupId);
            
        } catch (Exception e) {
            Log.e("CDPManager", "Error cleaning up resources for groupId: " + groupId, e);
        }
    }

    /**
     * 创建TargetWebView目标
     *
     * @param context 上下文
     * @param webView 调用方的WebView实例
     * @param callback IDataCallback<Object> callback，成功时返回targetId
     * @param params 请求参数，包含groupId
     */
    public void createTarget(IJSBridgeContext context, ICompassWebView webView, IDataCallback<Object> callback, JSONObject params) {
        // 从params中获取groupId参数
        String groupId = null;
        // Missing params, a missing key and an empty string all give the same failure message.
        if (params != null) {
            groupId = params.getString("groupId");
        }
        if (TextUtils.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFail("groupId parameter is required");
            }
            return;
        }
        
        // 从context中获取Context
        Context ctx = null;
        if (context != null) {
            ctx = context.getContext();
        }
        // The context comes from the JS bridge context, not from params. That differs from
        // createWebView, which reads params first.
        if (ctx == null) {
            if (callback != null) {
                callback.onFail("Context is null, cannot create WebView");
            }
            return;
        }
        
        // Declared outside the try so that the catch can still reach a view that was built before
        // the failure.
        TargetWebView targetWebView = null;
        try {
            // 创建一个新的TargetWebView，没有指定URL
            targetWebView = new TargetWebView(ctx, webView);

            // 使用System.identityHashCode生成target ID
            String targetId = String.valueOf(System.identityHashCode(targetWebView));

            // 设置WebView大小为屏幕大小
            layoutWebViewToScreen(targetWebView, ctx);

            // 存储到Map中
            targetWebViews.put(targetId, targetWebView);
            
            // The id is the decimal identity hash of the new view; an identity hash of 123456789
            // gives "123456789". It is registered in targetWebViews before the view learns its own
            // id and group.
            targetWebView.setTargetId(targetId);
            targetWebView.setGroupId(groupId);
            
            // 存储groupId和targetId的关系
            List<String> targetIds = groupTargetIds.get(groupId);
            // The group list is created lazily on the first target. groupTargetIds does not
            // require a background WebView for the group; any non-empty groupId is accepted.
            if (targetIds == null) {
                targetIds = new ArrayList<>();
                groupTargetIds.put(groupId, targetIds);
            }
            targetIds.add(targetId);
            CdpTaskTracker.getInstance().onTargetCreated(groupId, targetId);

            if (callback != null) {
                // The caller gets the targetId string, which every later attach, command, detach
                // and destroy call must pass back.
                callback.onSuccess(targetId);
            }
        } catch (Exception e) {
            Log.e("CDPManager", "Error creating TargetWebView target", e);
            CdpStats.reportTargetFail(groupId, e.getMessage());
            if (callback != null) {
                callback.onFail("Failed to create TargetWebView target: " + e.getMessage());
            }
            // Destroys the view only if the failure came before it was put into targetWebViews.
            // Once registered, it stays for destroyTarget or cleanupByGroupId to handle.
            if (targetWebView != null && !targetWebViews.containsValue(targetWebView)) {
                targetWebView.destroy();
            }
        }
    }

    /**
     * 关闭并销毁TargetWebView目标
     *
     * @param params 请求参数，包含targetId
     * @param callback IDataCallback<Object> callback
     */
    public void destroyTarget(JSONObject params, ICompassWebView webView, IDataCallback<Object> callback) {
        // 从params中获取targetId参数
        if (params == null || !params.containsKey("targetId")) {
            if (callback != null) {
                callback.onFail("targetId parameter is required");
            }
            return;
        }
        
        String targetId = params.getString("targetId");
        
        if (TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onFail("targetId cannot be empty");
            }
            return;
        }
        
        // Named webView2 because the parameter webView, the caller, is already in scope. The
        // caller is not used here, so any caller that knows the id can destroy the target.
        TargetWebView webView2 = targetWebViews.get(targetId);
        if (webView2 == null) {
            if (callback != null) {
                callback.onFail("Target WebView not found: " + targetId);
            }
            return;
        }

        try {
            // 移除DevTools监听器
            CDPMessageListener listener = cdpMessageListeners.get(targetId);
            // The DevTools listener is cleared before destroy, so no late replies are routed to
            // the caller from a view being torn down.
            if (listener != null) {
                removeDevToolsListener(targetId, webView2, listener);
            }

            // 移除窗口消息监听器
            WindowMessageListener windowListener = windowMessageListeners.get(targetId);
            if (windowListener != null) {
                // The window listener is dropped, so windows opened by this target no longer
                // report to its caller.
                windowMessageListeners.remove(targetId);
            }

            // 清理资源
            webView2.cleanup();
            // destroy runs synchronously on the calling thread here, not through mainHandler.
            webView2.destroy();

            // 从Map中移除
            targetWebViews.remove(targetId);
            cdpMessageListeners.remove(targetId);
            attachedTargets.remove(targetId);
            
            // 从groupTargetIds中移除targetId
            for (Map.Entry<String, List<String>> entry : groupTargetIds.entrySet()) {
                List<String> targetIds = entry.getValue();
                if (targetIds != null && targetIds.contains(targetId)) {
                    // remove(Object) removes the id by value, not by index.
                    targetIds.remove(targetId);
                    // 如果该分组下没有targetId了，移除该分组
                    if (targetIds.isEmpty()) {
                        // Removing the entry from the map while its entrySet is being iterated is
                        // only safe because break follows at once and the iterator is never
                        // advanced again. Example: "g1"→["a","b"]; destroying "a" leaves ["b"],
                        // and destroying "b" removes "g1".
                        groupTargetIds.remove(entry.getKey());
                    }
                    break;
                }
            }

            if (callback != null) {
                callback.onSuccess(true);
            }
        } catch (Exception e) {
            Log.e("CDPManager", "Error destroying TargetWebView target", e);
            if (callback != null) {
                callback.onFail("Failed to destroy TargetWebView target: " + e.getMessage());
            }
        }
    }

    /**
     * 从TargetWebView目标中分离调试器
     *
     * @param params 请求参数，包含targetId
     * @param webView 调用方的WebView实例
     * @param callback IDataCallback<Object> callback
     */
    public void detachTarget(JSONObject params, ICompassWebView webView, IDataCallback<Object> callback) {
        // 从params中获取targetId参数
        if (params == null || !params.containsKey("targetId")) {
            if (callback != null) {
                callback.onFail("targetId parameter is required");
            }
            return;
        }
        
        String targetId = params.getString("targetId");
        
        if (TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onFail("targetId cannot be empty");
            }
            return;
        }
        
        // Attachment is checked, not existence, so detaching twice fails the second time with "not
        // attached".
        if (!attachedTargets.containsKey(targetId)) {
            if (callback != null) {
                callback.onFail("Target WebView not attached: " + targetId);
            }
            return;
        }

        // A null view is tolerated. The UCExtension call is then skipped, but the attach
        // bookkeeping below is still cleared.
        TargetWebView webView2 = targetWebViews.get(targetId);

        try {
            // 移除DevTools监听器
            CDPMessageListener listener = cdpMessageListeners.get(targetId);
            if (listener != null && webView2 != null) {
                removeDevToolsListener(targetId, webView2, listener);
            }

            // 移除监听器
            cdpMessageListeners.remove(targetId);
            // Once this entry is gone, attachTarget can attach the target again, and
            // sendTargetCommand rejects commands for it.
            attachedTargets.remove(targetId);

            if (callback != null) {
                callback.onSuccess(true);
            }
        } catch (Exception e) {
            Log.e("CDPManager", "Error detaching from WebView target", e);
            if (callback != null) {
                callback.onFail("Failed to detach from WebView target: " + e.getMessage());
            }
        }
    }

    /**
     * 向TargetWebView目标发送CDP命令
     *
     * @param params 请求参数，包含targetId和command
     * @param webView 调用方的WebView实例
     * @param callback IDataCallback<Object> callback
     */
    public void sendTargetCommand(JSONObject params, ICompassWebView webView, IDataCallback<Object> callback) {
        // 从params中获取targetId和command参数
        if (params == null || !params.containsKey("targetId") || !params.containsKey("command")) {
            if (callback != null) {
                callback.onFail("targetId and command parameters are required");
            }
            return;
        }
        
        String targetId = params.getString("targetId");
        // The command may be a JSON object or a ready-made JSON string. sendDevToolsCommand
        // serializes objects and passes strings through unchanged.
        Object command = params.get("command");
        
        if (TextUtils.isEmpty(targetId)) {
            if (callback != null) {
                callback.onFail("targetId cannot be empty");
            }
            return;
        }
        
        TargetWebView webView2 = targetWebViews.get(targetId);
        if (webView2 == null) {
            if (callback != null) {
                callback.onFail("Target WebView not found: " + targetId);
            }
            return;
        }

        // Existence is checked before attachment, so an unknown id reports "not found" rather than
        // "not attached".
        if (!attachedTargets.containsKey(targetId)) {
            if (callback != null) {
                callback.onFail("Target WebView not attached: " + targetId + ". Use cdp.attach first.");
            }
            return;
        }

        try {
            if (command instanceof JSONObject) {
                JSONObject jsonCommand = (JSONObject) command;
                String method = jsonCommand.getString("method");
                if ("Page.navigate".equals(method)) {
                    JSONObject cmdParams = jsonCommand.getJSONObject("params");
                    if (cmdParams != null && cmdParams.containsKey("url")) {
                        String url = cmdParams.getString("url");
                        CdpTaskTracker.getInstance().onTargetNavigate(targetId, url);
                    }
                }
            }
            // 发送CDP命令
            sendDevToolsCommand(webView2, command, webView);

            // Success means the command was handed to UCExtension or intercepted by
            // handleCDPCommand. The CDP reply, if any, arrives later on its own through
            // CDPMessageListener as a "cdp.message" event.
            if (callback != null) {
                callback.onSuccess(true);
            }
        } catch (Exception e) {
            Log.e("CDPManager", "Error sending CDP command", e);
            // The method name is read again because the one found in the try is out of scope here.
            // It stays empty for string commands. webView2 cannot be null at this point.
            String method = command instanceof JSONObject ? ((JSONObject) command).getString("method") : "";
            CdpStats.reportCmdFail(targetId, method, CdpStats.extractHost(webView2.getUrl()), e.getMessage());
            if (callback != null) {
                callback.onFail("Failed to send CDP command: " + e.getMessage());
            }
        }
    }

    /**
     * 向BackgroundWebView中的页面发送消息
     * 注意：由于groupId和targetId是一对一的，不需要传入targetId
     *
     * @param params 请求参数，包含groupId和message
     * @param webView 调用方的WebView实例
     * @param callback IDataCallback<Object> callback
     */
    public void postWebViewMessage(JSONObject params, ICompassWebView webView, IDataCallback<Object> callback) {
        // The class comment says a group maps to a single target, but only backgroundWebViews is
        // used here. The message goes to the group's background page, not to any TargetWebView.
        if (params == null) {
            if (callback != null) {
                callback.onFail("options parameter is required");
            }
            return;
        }
        
        String groupId = params.getString("groupId");
        Object message = params.get("message");

        if (TextUtils.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFail("groupId parameter is required");
            }
            return;
        }

        ICompassWebView bgWebView = backgroundWebViews.get(groupId);
        if (bgWebView == null) {
            if (callback != null) {
                callback.onFail("Background WebView not found for groupId: " + groupId);
            }
            return;
        }

        try {
            // 使用CommonUtil的方法来发送消息到window事件
            JSONObject payload;
            // Object messages are sent as they are. Anything else is wrapped, so "hi" becomes
            // {"data":"hi"}, and a missing message becomes a payload whose data is null.
            if (message instanceof JSONObject) {
                payload = (JSONObject) message;
            } else {
                payload = new JSONObject();
                payload.put("data", message);
            }
            
            // The page receives this as a "mos.message" window event carrying the payload.
            String js = com.uc.compass.base.CommonUtil.getWindowDispatchEventJS("mos.message", payload);

            // 使用evaluateJavascript来发送消息到页面
            // bgWebView 是 ICompassWebView，需要调用 getWebView() 获取 UCWebView
            bgWebView.getWebView().evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String result) {
                    // Success is reported only once the script has been evaluated, and the value
                    // it returned is ignored. A null getWebView throws inside the try and is
                    // reported through onFail instead.
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("CDPManager", "Error posting message to BackgroundWebView", e);
            CdpStats.reportMsgFail("", groupId, e.getMessage());
            if (callback != null) {
                callback.onFail("Failed to post message: " + e.getMessage());
            }
        }
    }

    /**
     * 设置DevTools消息监听器
     */
    private void setDevToolsListener(String targetId, TargetWebView webView, CDPMessageListener listener) {
        // A null view returns silently, but every other failure is rethrown as
        // IllegalStateException so that attachTarget can report it. Each UCExtension holds a
        // single DevTools listener, so setting one replaces any earlier one.
        try {
            if (webView == null) {
                Log.e("CDPManager", "WebView is null, cannot set up DevTools listener");
                return;
            }

            UCExtension ucExtension = webView.getUCExtension();
            if (ucExtension == null) {
                throw new IllegalStateException("UCExtension is null, cannot set up DevTools listener");
            }

            // 设置UCExtension的DevTools消息监听器
            ucExtension.setDevToolsMessageListener(listener);
        } catch (Exception e) {
            Log.e("CDPManager", "Error setting up DevTools listener for target: " + targetId, e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * 移除DevTools消息监听器
     */
    private void removeDevToolsListener(String targetId, TargetWebView webView, CDPMessageListener listener) {
        // The single DevTools listener slot is cleared by setting null. Every failure is only
        // logged, never thrown, so destroy and detach paths always go on to their map cleanup.
        try {
            if (webView == null) {
                Log.e("CDPManager", "WebView is null, cannot remove DevTools listener");
                return;
            }

            UCExtension ucExtension = webView.getUCExtension();
            if (ucExtension == null) {
                Log.e("CDPManager", "UCExtension is null, cannot remove DevTools listener");
                return;
            }

            // 移除UCExtension的DevTools消息监听器
            ucExtension.setDevToolsMessageListener(null);
        } catch (Exception e) {
            Log.e("CDPManager", "Error removing DevTools listener for target: " + targetId, e);
        }
    }

    /**
     * 发送CDP命令到DevTools
     */
    private void sendDevToolsCommand(TargetWebView webView, Object command, ICompassWebView parentWebView) {
        // Failures are rethrown as IllegalStateException so that sendTargetCommand can report
        // them. A null view returns silently, and the caller then counts it as sent.
        try {
            if (webView == null) {
                Log.e("CDPManager", "WebView is null, cannot send DevTools command");
                return;
            }

            UCExtension ucExtension = webView.getUCExtension();
            if (ucExtension == null) {
                throw new IllegalStateException("UCExtension is null, cannot send DevTools command");
            }

            // 由TargetWebView预处理命令，返回null表示命令被拦截
            String commandJson = (command instanceof String) ? (String) command : JSON.toJSONString(command);
            // The target view may rewrite the serialized command for this caller or swallow it. A
            // null return means the command never reaches the DevTools backend, yet
            // sendTargetCommand still reports success.
            String processedCommand = webView.handleCDPCommand(commandJson, parentWebView);
            if (processedCommand == null) {
                // 命令已被拦截，不发送到 CDP 底层
                return;
            }

            // 使用UCExtension的方法来发送消息到DevTools
            ucExtension.sendDevToolsMessage(processedCommand);
        } catch (Exception e) {
            Log.e("CDPManager", "Error sending DevTools command", e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * 处理来自CDP底层的消息
     */
    private static void handleDevToolsMessage(CDPManager manager, String targetId, ICompassWebView currentWebView, String message) {
        // Runs on whatever thread UCExtension delivers the message on. It is static, with the
        // manager passed in, and every failure is caught, so a bad message never escapes into the
        // listener callback.
        try {
            // The view can be missing if the target was removed while replies were still coming
            // in. The message is then forwarded unfiltered.
            TargetWebView webView = manager.targetWebViews.get(targetId);

            // 检查消息是否包含error字段，利用通道回调捕获CDP错误
            try {
                // Any reply with an "error" member is reported as a command failure with an empty
                // method name, because replies are not matched back to the command that caused
                // them. For example {"id":3,"error":{"message":"x"}} reports "x". Messages that do
                // not parse are only logged and still forwarded.
                JSONObject messageJson = JSON.parseObject(message);
                if (messageJson.containsKey("error")) {
                    JSONObject errorObj = messageJson.getJSONObject("error");
                    String errorMsg = errorObj != null ? errorObj.getString("message") : "unknown error";
                    String host = webView != null ? CdpStats.extractHost(webView.getUrl()) : "";
                    CdpStats.reportCmdFail(targetId, "", host, errorMsg);
                }
            } catch (Exception e) {
                Log.w("CDPManager", "Failed to parse CDP message for error check: " + e.getMessage());
            }

            if (webView != null) {
                // 处理CDP命令结果
                message = webView.handleCDPResult(message);
                // handleCDPResult may rewrite the reply or consume it, so a null return ends here
                // without notifying the page.
                if (message == null) {
                    // 消息已被拦截，不转发到前端
                    return;
                }
            }

            // 构造消息格式
            JSONObject messageObj = new JSONObject();
            // Builds the envelope the page receives, for example
            // {"targetId":"123","type":"cdp","message":{...}}. Parsed object messages are nested
            // as objects, and anything that fails to parse is nested as the raw string.
            messageObj.put("targetId", targetId);
            messageObj.put("type", "cdp");
            // 尝试将message解析为JSON，如果失败则直接作为字符串
            try {
                JSONObject messageJson = JSON.parseObject(message);
                messageObj.put("message", messageJson);
            } catch (JSONException e) {
                // 如果不是JSON格式，直接包装为字符串
                messageObj.put("message", message);
            }

            // 通过当前组件的WebView发送事件到JavaScript
            String js = CommonUtil.getWindowDispatchEventJS("cdp.message", messageObj);
            // The event goes to the WebView that attached the target, not to the target itself.
            currentWebView.evaluateJavascript(js);
        } catch (Exception e) {
            Log.e("CDPManager", "Error handling DevTools message for target: " + targetId, e);
        }
    }

    // 将WebView及其内核View的布局设置为屏幕大小
    private void layoutWebViewToScreen(TargetWebView webView, Context context) {
        // The target views are not placed in any parent here, so no layout pass would size them.
        // Both the outer view and its core view are measured EXACTLY and given fixed bounds at the
        // display size; a 1080×2340 size gives left 0, top 0, right 1080, bottom 2340.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(point.x, point.y);
        webView.setLayoutParams(params);
        webView.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.EXACTLY));
        webView.setLeft(0);
        webView.setTop(0);
        webView.setRight(point.x);
        webView.setBottom(point.y);
        // The core view gets the same params and bounds, so the content being debugged sees a
        // full-screen viewport as well.
        View coreView = webView.getCoreView();
        coreView.setLayoutParams(params);
        coreView.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.EXACTLY));
        coreView.setLeft(0);
        coreView.setTop(0);
        coreView.setRight(point.x);
        coreView.setBottom(point.y);
    }

    /**
     * CDP消息监听器
     */
    private static class CDPMessageListener extends IDevToolsMessageListener {
        /**
         * Each listener is fixed to one target and one calling WebView when attachTarget runs, so
         * replies are always routed to the page that attached.
         */
        private final String targetId;
        private final ICompassWebView webView;
        private final CDPManager manager;

        public CDPMessageListener(String targetId, ICompassWebView webView, CDPManager manager) {
            this.targetId = targetId;
            this.webView = webView;
            this.manager = manager;
        }

        @Override
        public void onDevToolsMessage(String message) {
            // Delegates to the static handler, which looks up the target view at delivery time
            // rather than holding a reference to it.
            CDPManager.handleDevToolsMessage(manager, targetId, webView, message);
        }
    }

    /**
     * 创建EmbedWebView
     * 使用IEmbedViewContainer作为回调
     *
     * @param config 嵌入视图配置，应包含target-id参数
     * @param container 容器接口，用于处理生命周期和布局事件
     * @return 创建的EmbedWebView实例，如果创建失败则返回null
     */
    public com.uc.compass.agent.EmbedWebView createEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        // Returns null instead of throwing for every rejected config. The caller must treat null
        // as "no embed".
        if (config == null || config.mObjectParam == null) {
            Log.e("CDPManager", "EmbedViewConfig or mObjectParam is null");
            return null;
        }

        // 从mObjectParam中获取targetId
        String targetId = (String) config.mObjectParam.get("target-id");
        // The value is cast to String, so a "target-id" given as another type throws
        // ClassCastException here instead of returning null.
        if (targetId == null || targetId.isEmpty()) {
            Log.e("CDPManager", "target-id parameter not found in EmbedViewConfig");
            return null;
        }

        TargetWebView targetWebView = targetWebViews.get(targetId);
        if (targetWebView == null) {
            Log.e("CDPManager", "TargetWebView not found for targetId: " + targetId);
            return null;
        }
        // Each target allows only one embed at a time. releaseEmbedView must remove the old entry
        // before another embed can be created for the same id.
        if (embedViews.containsKey(targetId)) {
            Log.w("CDPManager", "EmbedView already exists for targetId: " + targetId + ", cannot create duplicate");
            return null;
        }
        EmbedWebView embedWebView = new EmbedWebView(targetWebView, targetId, container);
        // Registering the embed also marks the target as mounted. handleCloseWindow reads this map
        // to decide whether a closing window is kept alive.
        embedViews.put(targetId, embedWebView);

        String groupId = targetWebView.getGroupId();
        if (!android.text.TextUtils.isEmpty(groupId)) {
            // Only targets with a group are counted. Every target from createTarget or
            // handleCreateWindow has one, because both require a non-empty groupId.
            CdpTaskTracker.getInstance().onEmbedCreated(groupId);
        }

        return embedWebView;
    }

    /**
     * Drops only the registry entry. The TargetWebView and the EmbedWebView itself are not
     * destroyed here, and an empty id is ignored.
     */
    public void releaseEmbedView(String targetId) {
        if (targetId == null || targetId.isEmpty()) {
            return;
        }
        embedViews.remove(targetId);
    }

    /**
     * 设置窗口消息监听器，用于接收window.open创建的window的消息
     * 当窗口跳转或关闭时，会通过此监听器通知对应的opener窗口
     *
     * @param openerTargetId opener窗口的targetId
     * @param listener 窗口消息监听器
     */
    public void setWindowMessageListener(String openerTargetId, WindowMessageListener listener) {
        // An empty id is ignored, and an existing listener for the same opener is replaced.
        if (!TextUtils.isEmpty(openerTargetId)) {
            windowMessageListeners.put(openerTargetId, listener);
        }
    }

    /**
     * 移除窗口消息监听器
     *
     * @param openerTargetId opener窗口的targetId
     */
    public void removeWindowMessageListener(String openerTargetId) {
        // An empty id is ignored. Removing an id that has no listener is harmless.
        if (!TextUtils.isEmpty(openerTargetId)) {
            windowMessageListeners.remove(openerTargetId);
        }
    }

    /**
     * 窗口消息监听器实现
     * 用于处理window.open创建的窗口的消息通知，并将消息转发给opener所在的WebView
     */
    private static class WindowMessageListener {
        /**
         * Unlike CDPMessageListener, this is not registered with UCExtension. It is invoked
         * directly from sendWindowMessageToOpener.
         */
        private final String targetId;
        private final ICompassWebView webView;

        public WindowMessageListener(String targetId, ICompassWebView webView, CDPManager manager) {
            this.targetId = targetId;
            this.webView = webView;
        }

        public void onWindowMessage(String type, String windowTargetId, boolean isMounted) {
            try {
                // 构造消息格式
                JSONObject messageObj = new JSONObject();
                // The outer targetId is the opener the caller attached to. The inner targetId is
                // the window that changed. Example:
                // {"targetId":"111","type":"window-close","message":{"targetId":"222","isMounted":true}}.
                messageObj.put("targetId", targetId);
                messageObj.put("type", type);
                
                JSONObject message = new JSONObject();
                message.put("targetId", windowTargetId);
                message.put("isMounted", isMounted);
                messageObj.put("message", message);

                String js = CommonUtil.getWindowDispatchEventJS("cdp.message", messageObj);
                // Uses the same "cdp.message" event as CDP replies, so the page tells them apart
                // by "type".
                webView.evaluateJavascript(js);

            } catch (Exception e) {
                Log.e("CDPManager", "Error handling window message for target: " + targetId, e);
            }
        }
    }

    /**
     * 发送窗口消息到opener窗口的通用方法
     *
     * @param openerTargetId opener窗口的targetId
     * @param messageType 消息类型
     * @param windowTargetId 发送消息的窗口的targetId
     * @param isMounted 表示窗口是否被挂载（EmbedWebView）
     */
    private void sendWindowMessageToOpener(String openerTargetId, String messageType, String windowTargetId, boolean isMounted) {
        try {
            // With no listener for the opener, for example when its caller never attached or has
            // detached, the event is logged and dropped, and the window operation still goes
            // ahead.
            WindowMessageListener listener = windowMessageListeners.get(openerTargetId);
            if (listener != null) {
                listener.onWindowMessage(messageType, windowTargetId, isMounted);
            } else {
                Log.w("CDPManager", "sendWindowMessageToOpener: no WindowMessageListener found for opener " + openerTargetId);
            }
        } catch (Exception e) {
            Log.e("CDPManager", "sendWindowMessageToOpener: error", e);
        }
    }

    /**
     * 处理窗口创建事件（由TargetWebView调用）
     *
     * @param openerWebView 创建窗口的opener WebView
     * @param resultMsg Message对象，包含WebViewTransport
     * @return 如果成功处理返回true，否则返回false
     */
    public boolean handleCreateWindow(TargetWebView openerWebView, Message resultMsg) {
        // Returns false on any failure, so the caller can decline the window. The opener must
        // carry both a targetId and a groupId, which it gets from createTarget or an earlier
        // handleCreateWindow.
        if (openerWebView == null) {
            Log.e("CDPManager", "handleCreateWindow: opener is null");
            return false;
        }

        String openerTargetId = openerWebView.getTargetId();
        String groupId = openerWebView.getGroupId();
        if (TextUtils.isEmpty(openerTargetId) || TextUtils.isEmpty(groupId)) {
            Log.e("CDPManager", "handleCreateWindow: openerTargetId or groupId is empty, openerTargetId=" + openerTargetId + ", groupId=" + groupId);
            return false;
        }

        // The new window has no calling WebView, so DevTools replies for it reach a page only
        // after some caller attaches to its targetId.
        try {
            // 获取opener的Context
            Context context = openerWebView.getContext();
            if (context == null) {
                Log.e("CDPManager", "handleCreateWindow: context is null");
                return false;
            }

            // 创建新窗口的TargetWebView（isWindowCreatingWebView = true）
            TargetWebView newWindowWebView = new TargetWebView(context, null, true);

            // 生成新窗口的targetId
            String newTargetId = String.valueOf(System.identityHashCode(newWindowWebView));
            // Same identity-hash scheme as createTarget. The child also inherits the opener's
            // group, so cleanupByGroupId tears it down along with the opener.
            newWindowWebView.setTargetId(newTargetId);

            // 设置groupId（与opener相同）
            newWindowWebView.setGroupId(groupId);

            // 设置openerTargetId
            newWindowWebView.setOpenerTargetId(openerTargetId);

            // 布局WebView到屏幕大小
            layoutWebViewToScreen(newWindowWebView, context);

            // 注册到targetWebViews
            targetWebViews.put(newTargetId, newWindowWebView);

            // 更新groupTargetIds映射
            List<String> targetIds = groupTargetIds.get(groupId);
            if (targetIds == null) {
                targetIds = new ArrayList<>();
                groupTargetIds.put(groupId, targetIds);
            }
            targetIds.add(newTargetId);

            // The opener's caller learns the new id, with isMounted false because no embed exists
            // yet, before the window is handed to the engine.
            sendWindowMessageToOpener(openerTargetId, "navigate", newTargetId, false);

            // Completes the engine's window-creation handshake: resultMsg.obj is expected to hold
            // a WebViewTransport, and sendToTarget delivers the new view. Registration comes first
            // so the child can already be found by id when it starts loading.
            WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
            webViewTransport.setWebView(newWindowWebView);
            resultMsg.sendToTarget();

            return true;
        } catch (Exception e) {
            Log.e("CDPManager", "handleCreateWindow: error", e);
            return false;
        }
    }

    /**
     * 处理窗口关闭事件（由TargetWebView调用）
     *
     * @param webView 要关闭的窗口的WebView
     */
    public void handleCloseWindow(TargetWebView webView) {
        if (webView == null) {
            Log.e("CDPManager", "handleCloseWindow: webView is null");
            return;
        }

        String targetId = webView.getTargetId();
        if (TextUtils.isEmpty(targetId)) {
            Log.e("CDPManager", "handleCloseWindow: targetId is empty");
            return;
        }

        // 获取opener的targetId
        String openerTargetId = webView.getOpenerTargetId();
        
        try {
            // 检查该窗口是否被挂载到了EmbedWebView上
            boolean isMounted = embedViews.containsKey(targetId);

            // The opener is notified before any teardown, with isMounted telling it whether the
            // window is still shown in an embed.
            if (!TextUtils.isEmpty(openerTargetId)) {
                sendWindowMessageToOpener(openerTargetId, "window-close", targetId, isMounted);
            }

            // A mounted window is kept alive with all its registrations, because an EmbedWebView
            // still displays it. Only the close notification is sent.
            if (isMounted) {
                return;
            }

            // 未挂载的窗口才真正销毁
            CDPMessageListener listener = cdpMessageListeners.get(targetId);
            // The listener cleanup here runs right away, while cleanup and destroy are posted to
            // the main thread below. The maps are updated at once, before the posted destroy runs.
            if (listener != null) {
                removeDevToolsListener(targetId, webView, listener);
            }

            // 移除窗口消息监听器
            WindowMessageListener windowListener = windowMessageListeners.get(targetId);
            if (windowListener != null) {
                windowMessageListeners.remove(targetId);
            }

            // The captured webView parameter is never reassigned, which lets the anonymous
            // Runnable use it. Destroy failures are only logged.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 清理资源
                        webView.cleanup();
                        webView.destroy();
                    } catch (Exception e) {
                        Log.e("CDPManager", "handleCloseWindow: error destroying WebView", e);
                    }
                }
            });

            // 从targetWebViews移除
            targetWebViews.remove(targetId);
            // 移除CDP监听器
            cdpMessageListeners.remove(targetId);
            // 移除attach状态
            attachedTargets.remove(targetId);

            // 从groupTargetIds中移除targetId
            for (Map.Entry<String, List<String>> entry : groupTargetIds.entrySet()) {
                List<String> targetIds = entry.getValue();
                if (targetIds != null && targetIds.contains(targetId)) {
                    targetIds.remove(targetId);
                    // 如果该分组下没有targetId了，移除该分组
                    if (targetIds.isEmpty()) {
                        // As in destroyTarget, removing during iteration is safe only because
                        // break follows at once. An empty group entry is dropped so that it no
                        // longer appears in groupTargetIds.
                        groupTargetIds.remove(entry.getKey());
                    }
                    break;
                }
            }

        } catch (Exception e) {
            Log.e("CDPManager", "handleCloseWindow: error", e);
        }
    }

}
