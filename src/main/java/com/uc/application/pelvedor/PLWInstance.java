/*
 * Runs one JS worker on a JSI engine. Most public operations post work to a TaskQueue, so they run
 * in posting order on that queue. The JSContext is created lazily and refilled by initEngine with
 * the PelveDor object, performance, the init script, host bindings and bridge registrations.
 * startWorker runs startInstance, which times initEngine and then runs the start script.
 * destroyInstance disposes the context, unbinds the registries keyed by instanceId and marks the
 * instance destroyed. After that, checkNotDestroyed throws and executeScript returns without
 * running anything.
 */
package com.uc.application.pelvedor;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.java.JavaSupport;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.bridge.NativeInvokeHelper;
import com.uc.application.pelvedor.connector.ConnectorManager;
import com.uc.application.pelvedor.performance.PLWPerformance;

import java.util.Map;

public class PLWInstance {

    /**
     * Tasks run in posting order, so a script posted after startWorker sees an initialised
     * context.
     */
    private final TaskQueue taskQueue;
    private final EngineHolder engineHolder;
    private final String bizName;
    private final String instanceId;
    private final String sourceUrl;
    /**
     * Replaced by reloadWithScript only when the new script is non-empty.
     */
    private String startScript;
    /**
     * Null until ensureContext runs, and set back to null by destroyInstance.
     */
    private JSContext jsContext;
    private NativeInvokeHelper nativeInvoker;
    private PelveDorObject workerObject;

    private HostListener hostListener;
    private com.uc.base.jssdk.JsSdkContext jsSdkContext;
    private EventBridge eventBridge;
    private workerstat.WorkerStatMonitor timingRecorder;
    private PLWPerformance performance;
    /**
     * Set once by destroyInstance and never cleared.
     */
    private boolean destroyed;
    /**
     * Forwards host messages into JS as PelveDor.onMessage with a template-literal argument,
     * queued through evaluateScript. For example, a`b arrives as a\`b, and null data produces the
     * literal text null.
     */
    private MessageChannel postMessageListener = new MessageChannel() {
        @Override
        @JavascriptInterface
        @JSIInterface
        @com.uc.webview.export.JavascriptInterface
        public void postMessage(String data) {
            // 转义后放入模板字符串，避免数据内容被当作脚本执行
            String escaped = data == null ? null
                    : data.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
            String script = "PelveDor.onMessage(`" + escaped + "`);";
            evaluateScript(script, "postMessage", null);
        }
    };

    public PLWInstance(TaskQueue taskQueue, EngineHolder engineHolder, String bizName, String instanceId, String startScript,
                       HostListener hostListener, BaseContext baseContext, String sourceUrl) {
        this.taskQueue = taskQueue;
        this.engineHolder = engineHolder;
        this.bizName = bizName;
        this.instanceId = instanceId;
        this.startScript = startScript;
        this.hostListener = hostListener;
        this.sourceUrl = sourceUrl;

        workerObject = new PelveDorObject(hostListener, this);
        // The context is assigned before init and before the stat monitor below reads
        // getBundleRel.
        workerObject.context = baseContext;
        workerObject.init();

        eventBridge = new EventBridge(this);
        jsSdkContext = com.uc.base.jssdk.JsSdkManager.getInstance().createContext(eventBridge, false);

        nativeInvoker = new NativeInvokeHelper(instanceId);

        timingRecorder = new workerstat.WorkerStatMonitor();
        timingRecorder.init(bizName, sourceUrl, getBundleRel());

        performance = new PLWPerformance();

        com.uc.application.pelvedor.plugin.PluginManager.attach(this, bizName);

        // Binding here depends on the switch, while initEngine binds the channel again without
        // checking it.
        if (this.hostListener != null) {
            HostService switchService = (HostService) com.uc.base.module.service.ModuleServices.get(HostService.class);
            if ("1".equals(switchService.getConfig("appworker_enable_bind_chanel_opt", "1"))) {
                this.hostListener.bindChannel(postMessageListener);
            }
        }
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getBundleRel() {
        // Empty string when there is no base context, including after destroy.
        return getBaseContext() != null ? getBaseContext().bundleInfo.rel : "";
    }

    public BaseContext getBaseContext() {
        return workerObject == null ? null : workerObject.context;
    }

    public void postTask(Runnable runnable) {
        taskQueue.post(runnable);
    }

    public NativeInvokeHelper getNativeInvoker() {
        return nativeInvoker;
    }

    public String getBizName() {
        return bizName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Unlike most methods, this one creates the context on the calling thread if none exists yet.
     */
    public JSContext getJsContext() {
        ensureContext();
        return jsContext;
    }

    public void startWorker() {
        taskQueue.post(() -> startInstance(this));
    }

    public void resetContext() {
        taskQueue.post(() -> {
            checkNotDestroyed();
            if (jsContext != null) {
                jsContext.reset();
            }
        });
    }

    public void destroy() {
        taskQueue.post(() -> destroyInstance());
    }

    /**
     * Uses the worker handler directly instead of the queue's post. A destroy that has already run
     * makes this a logged no-op.
     */
    public void destroyDelayed(long delayedMS) {
        taskQueue.worker.handler.postDelayed(() -> destroyInstance(), delayedMS);
    }

    public void reloadWithScript(String script) {
        taskQueue.post(() -> {
            reloadInstance(this, script);
        });
    }

    public void addJavaObject(Object object, String objectName) {
        taskQueue.post(() -> {
            ensureContext();
            jsContext.getJavaSupport().addObject(objectName, object);
        });
    }


    /**
     * postTime is stamped on the caller's thread, so executeScript can measure queueing time. For
     * example, posted at 1000, started at 1030 and finished at 1050 gives waitCost 30 and
     * totalCost 50.
     */
    public void evaluateScript(String script, String scriptName, evaltiming.EvalTiming cb) {
        if (cb != null) {
            cb.postTime = System.currentTimeMillis();
        }
        taskQueue.post(() -> {
            executeScript(script, scriptName, cb);
        });
    }

    public void invokeFunction(JSFunction function, Object... args) {
        taskQueue.post(() -> {
            callFunction(this, function, args);
        });
    }

    public void invokeWithCallback(Object result, JSFunction callback) {
        taskQueue.post(() -> {
            invokeWithObject(this, result, callback);
        });
    }

    public <T extends com.uc.application.pelvedor.bridge.BridgeHandler> void registerBridgeClasses(Map<String, Class> classMap) {
        taskQueue.post(() -> {
            EngineScope engineScope = new EngineScope(engineHolder.getEngine());
            try {
                ensureContext();

                // 注册转发类
                if (classMap != null && !classMap.isEmpty()) {
                    for (String name : classMap.keySet()) {
                        Class<T> forwardClass = classMap.get(name);
                        com.uc.application.pelvedor.bridge.BridgeRegistry.register(instanceId, name, forwardClass);
                    }
                }

                // A pending JS exception is logged and then deleted.
                if (jsContext.hasException()) {
                    JSException e = jsContext.getException();
                    if (e != null) {
                        String exception = e.toString(jsContext);
                        Log.e("PLWEngine", exception);
                        e.delete();
                    }
                }
            } finally {
                engineScope.exit();
            }
        });
    }

    public void reinitialize() {
        taskQueue.post(() -> {
            checkNotDestroyed();
            initEngine();
        });
    }

    private void checkNotDestroyed() {
        if (destroyed) {
            throw new RuntimeException("PelveDor is destroyed " + instanceId);
        }
    }

    private void destroyInstance() {
        if (destroyed) {
            workerlog.WorkerLogger.log("PLWEngine", "destroyInstance " + instanceId);
            return;
        }
        checkNotDestroyed();
        // The context is disposed first, then every registry entry keyed by instanceId is removed,
        // and the references are dropped last.
        if (jsContext != null) {
            jsContext.dispose();
        }
        com.uc.application.pelvedor.bridge.BridgeRegistry.unbind(instanceId);
        com.uc.application.pelvedor.plugin.PluginManager.detach(instanceId);
        ChatEntryManager.getInstance().removeInstance(instanceId);
        ConnectorManager.e().b(instanceId);
        eventBridge.release();

        jsContext = null;
        hostListener = null;
        workerObject = null;
        destroyed = true;
        PelveDorLog.log("destroyInstance " + instanceId);
    }


    /**
     * Runs on the queue through startWorker. It copies the bundle timings, times initEngine, then
     * runs the start script.
     */
    public static void startInstance(PLWInstance plWInstance) {
        plWInstance.checkNotDestroyed();
        if (plWInstance.getBaseContext() != null) {
            plWInstance.performance.timing.bundleLoadStart = plWInstance.getBaseContext().bundleLoadStart;
            plWInstance.performance.timing.bundleLoadEnd = plWInstance.getBaseContext().bundleLoadEnd;
        }

        plWInstance.performance.timing.workerInitStart = System.currentTimeMillis();
        plWInstance.initEngine();
        plWInstance.performance.timing.workerInitEnd = System.currentTimeMillis();
        plWInstance.timingRecorder.onBundleLoaded(plWInstance.performance.timing.bundleLoadStart,plWInstance.performance.timing.bundleLoadEnd);
        HostService switchService = (HostService) com.uc.base.module.service.ModuleServices.get(HostService.class);
        // With the switch on, the start script runs inside this same task. Otherwise it is queued
        // behind anything already posted.
        if ("1".equals(switchService.getConfig("appworker_enable_start_opt", "1"))) {
            plWInstance.executeScript(plWInstance.startScript, "start", null);
        } else {
            plWInstance.evaluateScript(plWInstance.startScript, "start", null);
        }
    }


    /**
     * Does nothing once the context is gone or disposed.
     */
    public static void invokeWithObject(PLWInstance plWInstance, Object result, JSFunction callback) {
        if (plWInstance.jsContext == null || plWInstance.jsContext.isDisposed()) {
            return;
        }
        jshelper.JSCallbackHelper.invoke(result, callback, plWInstance.jsContext,
                plWInstance.bizName, plWInstance.sourceUrl, plWInstance.getBundleRel());
    }

    /**
     * Returns early when the context is gone or disposed, or when the function or args are null.
     * Each argument is converted to a JSValue, the function is called with a null receiver, and
     * errors are reported; any exception is swallowed.
     */
    public static void callFunction(PLWInstance instance, JSFunction function, Object[] args) {
        if (instance.jsContext == null || instance.jsContext.isDisposed()) {
            return;
        }
        JSContext jsContext = instance.jsContext;
        String bundleRel = instance.getBundleRel();
        if (function == null || args == null) {
            return;
        }
        EngineScope engineScope = new EngineScope(jsContext.getJSEngine());
        try {
            JSValue[] values = new JSValue[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = jshelper.JSValueConverter.toJSValue(null, args[i], jsContext);
            }
            JSValue result = function.call(jsContext, null, values);
            jshelper.JSErrorReporter.report(jsContext, instance.bizName, instance.sourceUrl,
                    "FunctionName " + function.getName(jsContext), bundleRel);
            for (int i = 0; i < values.length; i++) {
                // Only converted values that are new objects are deleted, so an argument the
                // converter returned unchanged is left to its owner.
                if (values[i] != null && values[i] != args[i]) {
                    values[i].delete();
                }
            }
            if (result != null) {
                result.delete();
            }
        } catch (Exception e) {
            //ignore
        } finally {
            engineScope.exit();
        }
    }

    /**
     * An empty new script keeps the previous one. The name "reload" does not trigger
     * onStartFinished.
     */
    public static void reloadInstance(PLWInstance plWInstance, String newStartScript) {
        plWInstance.checkNotDestroyed();
        plWInstance.initEngine();

        if (!TextUtils.isEmpty(newStartScript)) {
            plWInstance.startScript = newStartScript;
        }
        plWInstance.executeScript(plWInstance.startScript, "reload", null);
    }

    private void initEngine() {
        // An existing context is reset rather than recreated, so PelveDor and performance must be
        // added again below.
        if (jsContext != null) {
            jsContext.reset();
        }
        ensureContext();
        // These objects are added after any reset, so each init exposes the current PelveDor
        // object and performance.
        JavaSupport support = jsContext.getJavaSupport();
        support.addObject("PelveDor", workerObject);
        support.addObject("performance", performance);

        HostService switchService = (HostService) com.uc.base.module.service.ModuleServices.get(HostService.class);
        boolean startOptEnabled = "1".equals(switchService.getConfig("appworker_enable_start_opt", "1"));
        // With no base context the init script is "", and executeScript skips it.
        String workerInitJS = workerObject.context != null ? workerObject.context.getInitJS() : "";
        if (startOptEnabled) {
            executeScript(workerInitJS, "InitJS", null);
        } else {
            evaluateScript(workerInitJS, "InitJS", null);
        }

        if (hostListener != null) {
            hostListener.bindChannel(postMessageListener);
            hostListener.bindInstance(this);
        }
        // The JS SDK context is reset and then prepared again on each init.
        jsSdkContext.reset();
        jsSdkContext.prepare();

        EngineScope engineScope = new EngineScope(engineHolder.getEngine());
        try {
            ensureContext();

            com.uc.application.pelvedor.bridge.BridgeRegistry.bind(instanceId);

            if (jsContext.hasException()) {
                JSException e = jsContext.getException();
                if (e != null) {
                    String exception = e.toString(jsContext);
                    Log.e("PLWEngine", exception);
                    e.delete();
                }
            }
        } finally {
            engineScope.exit();
        }
    }

    private void ensureContext() {
        // The event listener is attached only when the context is created, so it keeps the bundle
        // rel from that moment.
        if (jsContext == null) {
            long startTime = System.currentTimeMillis();
            jsContext = engineHolder.getEngine().createContext(instanceId);
            long endTime = System.currentTimeMillis();

            HostService switchService = (HostService) com.uc.base.module.service.ModuleServices.get(HostService.class);
            String switchEnable = switchService.getConfig("appworker_enable_jsext_report", "1");
            if ("1".equals(switchEnable)) {
                String bundleRel = getBundleRel();
                jsContext.setEventListener(new WorkerJSEventListener(bizName, sourceUrl, bundleRel));
            }
        }
    }

    /**
     * Skips empty scripts and destroyed instances. The script runs inside an EngineScope that is
     * always exited in finally, and exceptions are swallowed.
     */
    private void executeScript(String script, String scriptName, evaltiming.EvalTiming cb) {
        if (TextUtils.isEmpty(script) || destroyed) {
            return;
        }

        if (cb != null) {
            cb.waitCost = System.currentTimeMillis() - cb.postTime;
        }
        EngineScope engineScope = new EngineScope(engineHolder.getEngine());
        try {
            ensureContext();
            long startTime = System.currentTimeMillis();
            JSValue jsValue = jsContext.executeJS(script, scriptName);
            long endTime = System.currentTimeMillis();

            // The error report includes the script's name and its full text.
            if (jsContext.hasException()) {
                String message = "name is " + scriptName + " " + script;
                jshelper.JSErrorReporter.report(jsContext, bizName, sourceUrl, message, getBundleRel());
            }

            // The result is not used, so it is deleted straight away.
            if (jsValue != null) {
                jsValue.delete();
            }

            if (cb != null) {
                cb.totalCost = System.currentTimeMillis() - cb.postTime;
            }

            // Only a script named "start" marks the start as finished, whether it ran directly or
            // through evaluateScript.
            if (TextUtils.equals("start", scriptName)) {
                timingRecorder.onStartFinished();
            }
        } catch (Exception e) {
            //ignore
        } finally {
            engineScope.exit();
        }
    }
}
