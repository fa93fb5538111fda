/*
 * Serves CMS resource reads that Dart requests over a native direct call, and times each result
 * against Flutter route transitions. handleCall checks a JSON request and wraps it in a CmsTask
 * and a RouteTask that it registers with the renderer. It then arms a 650 ms timeout and runs
 * runTask on a worker executor. The result leaves by whichever path runs first: onRasterFrame once
 * the read is done, onWaitEnded or the worker's main-thread post after the wait ends, the timeout,
 * or engine detach. pendingTasks holds tasks by request id, and each path checks it first, so a
 * finished task is not delivered again.
 */
package com.alrivik.feature.flutter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsApiPermissionManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCmsHandler;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.NativeDirectCall;
import io.flutter.plugin.common.StringCodec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class CmsReadPlugin implements FlutterPlugin {
    private FlutterEngine engine;
    private NativeDirectCall<String> directCall;
    private MethodChannel methodChannel;
    /**
     * The timeouts and the worker's completion step are posted to the main looper through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds live requests by request id. RouteTask.cleanup removes an entry, and a task missing
     * from this map is treated as already finished. New requests are refused once it holds 32
     * entries.
     */
    private final Map<String, RouteTask> pendingTasks = new HashMap();

    // Reads the CMS resource on a worker thread and hands the result back to the main thread
    public static void runTask(final CmsTask cmsTask, final WeakReference<CmsReadPlugin> weakReference) {
        // A task already cleaned up (by timeout, detach or a type-3 call) skips the read and posts
        // nothing.
        if (cmsTask.cancelled) {
            return;
        }
        // Kept when an error other than Exception or LinkageError escapes the read
        String status = "auth_denied";
        // Marks the start of the worker run. Its gap from startTime is the queueMs that is logged
        // below.
        long uptimeMillis = SystemClock.uptimeMillis();
        // Stays 0 unless all three permission checks pass. The log uses this to tell a run that
        // stopped at auth from one that also read.
        long authEndMillis = 0;
        try {
            // A read on the main thread is refused. The thrown exception is caught below and
            // logged as status=error.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("CMS worker cannot run on the main thread");
            }
            JsApiPermissionManager permissionManager = JsApiPermissionManager.getInstance();
            JsApiCmsHandler jsApiCmsHandler = JsApiCmsHandler.getInstance();
            // The API must be registered, permitted and authorised for the fixed page URL. If any
            // one check fails, the read is skipped.
            if (!permissionManager.hasApi("biz.getCMSResource") || !permissionManager.checkPermission("http://www.uc.cn/flutter", "biz.getCMSResource", null) || !jsApiCmsHandler.checkAuth("http://www.uc.cn/flutter", "biz.getCMSResource", null)) {
                status = "auth_denied";
            } else {
                authEndMillis = SystemClock.uptimeMillis();
                JSApiResult readResult = jsApiCmsHandler.readCmsResource(cmsTask.params);
                if (readResult.getStatus() == JSApiResult.JsResultStatus.OK) {
                    // Only an OK status fills result. On any other outcome result stays null, and
                    // the JSON carries a null result.
                    cmsTask.result = readResult.getResult();
                    status = "ok";
                } else {
                    status = "read_failed";
                }
            }
        } catch (Exception | LinkageError e) {
            status = "error";
        } finally {
            // The finally block runs on every path after the cancel check, so the task ends with
            // resultJson set and done true even after an error. resultJson is written before the
            // volatile done flag, so a thread that sees done also sees the JSON.
            cmsTask.resultJson = buildResult(cmsTask.requestId, cmsTask.result);
            cmsTask.done = true;
            long finishMillis = SystemClock.uptimeMillis();
            // Example: a task created at 1000, run at 1010, with auth done at 1015 and finish at
            // 1040, logs queueMs=10 authMs=5 readMs=25. If auth fails, authMs runs to the finish
            // and readMs is -1.
            ULog.i("FlutterCmsRead", "mode=task id=" + cmsTask.requestId + " key=" + cmsTask.params.optString("key") + " queueMs=" + (uptimeMillis - cmsTask.startTime) + " authMs=" + ((authEndMillis == 0 ? finishMillis : authEndMillis) - uptimeMillis) + " readMs=" + (authEndMillis == 0 ? -1L : finishMillis - authEndMillis) + " status=" + status);
            CmsReadPlugin cmsReadPlugin = weakReference.get();
            // While active is set, the frame callback delivers the result, so the worker posts
            // only after the route wait has ended. done is set before active is read here, and
            // onWaitEnded clears active before it reads done, so at least one side sees the other.
            // If both sides act, the pending-map check in finish drops the second call.
            if (cmsReadPlugin != null && !cmsTask.cancelled && !cmsTask.active) {
                cmsReadPlugin.mainHandler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        CmsReadPlugin.RouteTask routeTask;
                        CmsReadPlugin plugin = weakReference.get();
                        // Checks again on the main thread, because the task may have been cleaned
                        // up or the plugin collected after the post.
                        if (plugin == null || (routeTask = plugin.pendingTasks.get(cmsTask.requestId)) == null || cmsTask.active) {
                            return;
                        }
                        routeTask.finish(cmsTask.resultJson);
                    }
                });
            }
        }
    }

    /**
     * Returns "queued" only when a type-2 request starts, and null in every other case. Call type
     * 3 carries a request id and cleans up that task. Other call types are rejected.
     */
    public static String handleCall(CmsReadPlugin cmsReadPlugin, int callType, String data) {
        FlutterRenderer renderer;
        if (data == null) {
            return null;
        } else if (cmsReadPlugin.engine == null || Looper.myLooper() != Looper.getMainLooper() || !cmsReadPlugin.engine.isNativeDirectCallAvailable()) {
            return null;
        } else {
            Map<String, RouteTask> map = cmsReadPlugin.pendingTasks;
            if (callType == 3) {
                RouteTask routeTask = map.get(data);
                if (routeTask != null) {
                    routeTask.cleanup();
                }
            } else if (callType != 2 || map.size() >= 32) {
                return null;
            } else {
                RouteTask routeTask = null;
                try {
                    JSONObject request = new JSONObject(data);
                    String requestId = request.optString("request_id");
                    // A request needs a non-empty request_id that is not already pending, a
                    // non-empty key, and cms_ver "2". Anything else returns null and creates no
                    // task.
                    if (!requestId.isEmpty() && !map.containsKey(requestId) && !request.optString("key").isEmpty() && "2".equals(request.optString("cms_ver"))) {
                        final CmsTask cmsTask = new CmsTask(requestId, request);
                        renderer = cmsReadPlugin.engine.getRenderer();
                        routeTask = cmsReadPlugin.new RouteTask(cmsTask, renderer);
                        // If the renderer declines the route task, nothing is stored or started
                        // and the caller gets null.
                        if (!renderer.registerRouteTransitionTask(routeTask)) {
                            ULog.i("FlutterCmsRead", "mode=task id=" + requestId + " status=no_route_wait");
                            return null;
                        }
                        map.put(requestId, routeTask);
                        // The timeout is armed before the read starts, so a slow read still ends
                        // with a reply after 650 ms.
                        cmsReadPlugin.mainHandler.postDelayed(routeTask.timeoutRunnable, 650L);
                        // The worker holds the plugin only weakly, so a pending read does not keep
                        // a detached plugin alive.
                        final WeakReference<CmsReadPlugin> weakReference = new WeakReference<>(cmsReadPlugin);
                        ThreadManager.getExecutor().execute(new Runnable() {
                            @Override // java.lang.Runnable
                            public final void run() {
                                runTask(cmsTask, weakReference);
                            }
                        });
                        ULog.i("FlutterCmsRead", "mode=task id=" + requestId + " status=queued");
                        return "queued";
                    }
                    return null;
                } catch (Exception | LinkageError e) {
                    if (routeTask != null) {
                        routeTask.cleanup();
                    }
                    ULog.i("FlutterCmsRead", "mode=task status=start_failed");
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Example: id r1 with result abc gives a JSON object whose id is r1 and whose result is abc. A
     * null result becomes JSON null, and an empty string is returned if building fails.
     */
    private static String buildResult(String requestId, @Nullable String result) {
        try {
            return new JSONObject().put("id", requestId).put("result", result == null ? JSONObject.NULL : result).toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The engine is kept even when direct calls are unavailable. handleCall still rejects
        // every request in that case, because it checks availability again.
        FlutterEngine flutterEngine = flutterPluginBinding.getFlutterEngine();
        this.engine = flutterEngine;
        if (!flutterEngine.isNativeDirectCallAvailable()) {
            return;
        }
        // The method channel carries every result that does not go out through the frame direct
        // call: timeouts, wait-end and worker posts, detach, and fallbacks.
        MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.bririlin.flutter/cms_result");
        this.methodChannel = methodChannel;
        NativeDirectCall<String> nativeDirectCall = new NativeDirectCall<>(flutterEngine.getDartExecutor(), "com.bririlin.flutter/direct/cms", StringCodec.INSTANCE);
        this.directCall = nativeDirectCall;
        nativeDirectCall.setCallHandler((callType, payload) -> handleCall(CmsReadPlugin.this, callType, (String) payload));
    }

    @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Iterates over a copy, because finish calls cleanup, which removes entries from
        // pendingTasks. Each pending request gets a null-result reply while methodChannel is still
        // set, which is why the fields are cleared only afterwards.
        ArrayList arrayList = new ArrayList(this.pendingTasks.values());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((RouteTask) it.next()).finish(null);
        }
        NativeDirectCall<String> nativeDirectCall = this.directCall;
        if (nativeDirectCall != null) {
            // Unhooks handleCall so that no new request comes in after detach.
            nativeDirectCall.setCallHandler(null);
        }
        this.directCall = null;
        this.methodChannel = null;
        this.engine = null;
    }

    static final class CmsTask {
        /**
         * True while the route wait is in progress. onWaitEnded clears it, and after that
         * completion moves from the frame callback to finish.
         */
        volatile boolean active = true;
        /**
         * Set by cleanup. The worker checks it to skip the read or the completion post.
         */
        volatile boolean cancelled;
        /**
         * Set by the worker after resultJson is written. Other threads read it to learn that the
         * result fields are ready.
         */
        volatile boolean done;
        final JSONObject params;
        final String requestId;
        /**
         * Holds the raw CMS result, and is non-null only after an OK read.
         */
        String result;
        String resultJson;
        /**
         * Creation time in uptime milliseconds, used as the base for queueMs and totalMs.
         */
        final long startTime;

        CmsTask(String requestId, JSONObject params) {
            this.startTime = SystemClock.uptimeMillis();
            this.requestId = requestId;
            this.params = params;
        }
    }

    /**
     * Links one CmsTask to the renderer's route-transition callbacks and owns that task's timeout.
     * It is the value stored in pendingTasks.
     */
    final class RouteTask implements FlutterRenderer.RouteTransitionTask {
        final CmsTask task;
        final FlutterRenderer renderer;
        final Runnable timeoutRunnable;

        RouteTask(CmsTask cmsTask, FlutterRenderer flutterRenderer) {
            this.task = cmsTask;
            this.renderer = flutterRenderer;
            this.timeoutRunnable = new CmsReadTimeoutTask(this, cmsTask);
        }

        void cleanup() {
            // Removes the entry only if it still maps to this task. It then disarms the timeout,
            // unregisters from the renderer and marks the task cancelled.
            if (CmsReadPlugin.this.pendingTasks.get(this.task.requestId) == this) {
                CmsReadPlugin.this.pendingTasks.remove(this.task.requestId);
            }
            CmsReadPlugin.this.mainHandler.removeCallbacks(this.timeoutRunnable);
            this.renderer.unregisterRouteTransitionTask(this);
            this.task.cancelled = true;
        }

        void deliver(String result) {
            try {
                // With no channel (the engine lacked direct calls, or the plugin has detached),
                // the result is not sent.
                if (CmsReadPlugin.this.methodChannel != null) {
                    CmsReadPlugin.this.methodChannel.invokeMethod("complete", result);
                }
            } catch (RuntimeException e) {
                ULog.i("FlutterCmsRead", "mode=task status=channel_delivery_failed");
            }
        }

        void finish(@Nullable String result) {
            CmsReadPlugin cmsReadPlugin = CmsReadPlugin.this;
            String requestId = this.task.requestId;
            // Only the first caller while the task is pending delivers. Later timeout, wait-end or
            // worker calls return here.
            if (cmsReadPlugin.pendingTasks.get(requestId) != this) {
                return;
            }
            cleanup();
            // A null result becomes a JSON object with this id and a null result, so Dart still
            // gets a reply.
            deliver(result == null ? buildResult(this.task.requestId, null) : result);
        }

        @Override // io.flutter.embedding.engine.renderer.FlutterRenderer.RouteTransitionTask
        public boolean onRasterFrame() {
            // Returns false until the read is done. Once it is done, it returns true whether or
            // not this call delivered.
            if (!this.task.done) {
                return false;
            }
            CmsReadPlugin cmsReadPlugin = CmsReadPlugin.this;
            String requestId = this.task.requestId;
            // The task was already finished by another path, so nothing is sent.
            if (cmsReadPlugin.pendingTasks.get(requestId) != this) {
                return true;
            }
            cleanup();
            ULog.i("FlutterCmsRead", "mode=task id=" + this.task.requestId + " status=frame_delivery totalMs=" + (SystemClock.uptimeMillis() - this.task.startTime));
            try {
                if (CmsReadPlugin.this.directCall != null) {
                    // Sends the JSON straight to Dart with code 102. CmsFrameReply falls back to
                    // the method channel unless Dart answers accepted.
                    CmsReadPlugin.this.directCall.invokeDart(102, this.task.resultJson, new CmsFrameReply(this));
                } else {
                    deliver(this.task.resultJson);
                }
            } catch (RuntimeException | LinkageError e) {
                deliver(this.task.resultJson);
            }
            return true;
        }

        @Override // io.flutter.embedding.engine.renderer.FlutterRenderer.RouteTransitionTask
        public void onWaitEnded() {
            // Clears active first, so a worker that finishes afterwards posts its own completion.
            this.task.active = false;
            ULog.i("FlutterCmsRead", "mode=task id=" + this.task.requestId + " status=frame_wait_ended done=" + this.task.done);
            // If the read finished during the wait, delivers now, since the worker skipped its
            // post while active was set.
            if (this.task.done) {
                finish(this.task.resultJson);
            }
        }
    }
}
