/*
 * Opens a web camera window on request and routes a web page's JS camera calls to that window's
 * presenter. An open message builds a view model from the load parameters' extra map, creates the
 * window and its presenter, binds them to each other, and pushes the window; the controller then
 * keeps the view model and presenter of the latest opened window in fields. A JS call message gets
 * an error reply unless the current window is a camera window and those fields are set; otherwise
 * it is dispatched by method name, and each handler replies through the JS callback. Live
 * presenters are tracked by weak references so that the controller's resume and pause reach them.
 */
package com.alrivik.feature.study.compass;

import android.graphics.Rect;
import android.os.Message;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.compass.app.LoadUrlParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;

import util.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.study.camera2.StudyCameraLifecycleListener;

public class CompassCameraWindowController extends BaseController {
    /**
     * Weak references to presenters, held from their create lifecycle event to their stop event,
     * so this list never keeps a closed window's presenter alive. It is guarded by the
     * controller's own monitor, which both the lifecycle listener's blocks and the synchronized
     * notify method take.
     */
    private final List<WeakReference<BackupSubCardListener>> mWindowManagerList = new ArrayList<>();
    /**
     * View model of the most recently opened camera window; null until the first open message.
     */
    private InsetsProvider mViewModel;
    /**
     * Presenter of the most recently opened camera window. It is stored as this type but always
     * assigned a BackupSubCardListener, which is why every handler casts it back.
     */
    private AiModelConfigManager mCameraPresenter;

    /**
     * Gate for JS calls: a call is only served when the top window is a camera window and an open
     * message has already set both fields.
     */
    private boolean checkWindowValid() {
        if (!(getWindowManager().getCurrentWindow() instanceof CompassCameraWindow)) {
            return false;
        }
        if (mViewModel == null) {
            return false;
        }
        return mCameraPresenter != null;
    }

    /**
     * 根据传入的参数配置 view model
     */
    private void configViewModel(LoadUrlParams params, InsetsProvider viewModel) {
        // When extra params are missing or empty, nothing is set, so the view model's values are
        // left untouched.
        if (params.extraParams != null && !params.extraParams.isEmpty()) {
            int left = getValidValue(params.extraParams, "left", 0);
            int right = getValidValue(params.extraParams, "right", 0);
            int top = getValidValue(params.extraParams, "top", 0);
            int bottom = getValidValue(params.extraParams, "bottom", 0);
            // front defaults to 1, so an absent or non-numeric key selects the front camera; only
            // a value below 1, such as "0", selects the back camera.
            int front = getValidValue(params.extraParams, "front", 1);
            // Capture mode defaults to "hd" and otherwise takes the string form of any non-null
            // value, without checking it.
            String captureMode = "hd";
            if (params.extraParams.containsKey("capture_mode")) {
                Object cameraModelStr = params.extraParams.get("capture_mode");
                if (cameraModelStr != null) {
                    captureMode = cameraModelStr.toString();
                }
            }
            viewModel.getCaptureMode().setValue(captureMode);
            // Rect takes left, top, right, bottom, so the argument order here differs from the
            // order the values are read above.
            viewModel.getInsets().setValue(new Rect(left, top, right, bottom));
            viewModel.getUseFrontCamera().setValue(front >= 1);
        }
    }

    /**
     * Reads an integer through the value's string form, so Integer 5 and "5" both give 5. "1.5",
     * "abc" or a null value, whose toString throws, all fall back to defaultValue.
     */
    private int getValidValue(Map<String, Object> params, String key, int defaultValue) {
        if (params == null) {
            return defaultValue;
        }
        if (params.containsKey(key)) {
            Object obj = params.get(key);
            try {
                return Integer.parseInt(obj.toString());
            }catch (Throwable throwable) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_WEB_CAMERA_WINDOW) {
            if (msg.obj instanceof LoadUrlParams) {
                LoadUrlParams params = (LoadUrlParams) msg.obj;
                // Points the params at this controller's context before the window and presenter
                // read them.
                params.context = this.getContext();
                mViewModel = new InsetsProvider();
                // The view model gets its initial values before the window and presenter are built
                // around it.
                configViewModel(params, mViewModel);
                /// 外界不用维护 window 的生命周期
                CompassCameraWindow window = new CompassCameraWindow(getContext(), params, mViewModel);
                BackupSubCardListener presenter = new BackupSubCardListener(getWindowManager(), getContext(), mViewModel);
                /// window <--> presenter 绑定
                window.setWindowCallBacks(presenter);
                presenter.setWindow(window);
                // Adds the presenter to the weak list on create and removes it on stop, dropping
                // any collected entries at the same time. Resume and pause are left to the
                // controller's own forwarding.
                StudyCameraLifecycleListener lifecycleListener = new StudyCameraLifecycleListener() {
                    @Override
                    public void onCreate2() {
                        synchronized (CompassCameraWindowController.this) {
                            mWindowManagerList.add(new WeakReference<>(presenter));
                        }
                    }

                    @Override
                    public void onResume3() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStop4() {
                        synchronized (CompassCameraWindowController.this) {
                            Iterator<WeakReference<BackupSubCardListener>> itr1 = mWindowManagerList.iterator();
                            while (itr1.hasNext()) {
                                BackupSubCardListener tmp = itr1.next().get();
                                if (tmp == null || tmp == presenter) {
                                    itr1.remove();
                                }
                            }
                        }
                    }
                };
                // Registered before presenter.onCreate() is called, so the listener is in place
                // for whatever lifecycle events that call reports.
                presenter.addLifecycleListener(lifecycleListener);
                presenter.onCreate();
                // Replaces any earlier presenter, so JS calls always go to the presenter of the
                // latest opened window.
                mCameraPresenter = presenter;
                getWindowManager().pushWindow(window, false);
            }
        } else if (what == MessageDef.MSG_WEB_CAMERA_JS_CALL) {
            if (!(msg.obj instanceof BookShelfFeedLoadCallback)) {
                return;
            }
            BookShelfFeedLoadCallback jsCall = (BookShelfFeedLoadCallback) msg.obj;
            // A call from outside a camera window gets UNKNOWN_ERROR when it has a callback, and
            // is dropped silently when it has none.
            if (!checkWindowValid()) {
                if (jsCall.getCallback() != null) {
                    jsCall.getCallback().onResult(
                            new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                                    "must call in camera window")
                    );
                }
                return;
            }
            processJsCallEvent(jsCall.getMethod(), jsCall.getArgs(), jsCall.getCallback());
        }
    }

    /**
     * Dispatches on a case-insensitive match of the full method name. An unknown name gets no
     * reply, so the page's callback is never called.
     */
    private void processJsCallEvent(String func, JSONObject arg, jsapi.JsApiCallback callback) {
        if (func.equalsIgnoreCase("camera.switchPosition")) {
            onSwitchCamera(callback);
        } else if (func.equalsIgnoreCase("camera.takePhoto")) {
            onTakePhoto(callback, arg);
        } else if (func.equalsIgnoreCase("camera.getCameraPosition")) {
            onGetCameraPosition(callback);
        } else if (func.equalsIgnoreCase("camera.switchToPosition")) {
            onSwitchToPosition(callback, arg);
        } else if (func.equalsIgnoreCase("camera.realtimeDetect")) {
            onStartRealDetect(callback, arg);
        } else if (func.equalsIgnoreCase("camera.focus")) {
            onCameraFocus(callback, arg);
        } else if (func.equalsIgnoreCase("camera.zoom")) {
            onCameraZoom(callback, arg);
        } else if (func.equalsIgnoreCase("camera.getZoomRatio")) {
            onGetCurrentZoomRatio(callback, arg);
        } else if (func.equalsIgnoreCase("camera.getMaxZoomRatio")) {
            onGetMaxZoomRatio(callback, arg);
        } else if (func.equalsIgnoreCase("camera.getMinZoomRatio")) {
            onGetMinZoomRatio(callback, arg);
        }
    }

    /**
     * Takes a photo asynchronously and replies {"data":[{"cache_id": id}]} on success; a null
     * entry is reported as a failed capture. autoMirror defaults to true.
     */
    private void onTakePhoto(jsapi.JsApiCallback jsCallback, JSONObject arg) {
        boolean autoMirror = arg.optBoolean("autoMirror", true);
        BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
        ValueCallback<CacheEntry2.ImageCacheEntry> callback = (cacheEntry) -> {
            JSApiResult result;
            try {
                if (cacheEntry != null) {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("cache_id", cacheEntry.getCacheId());
                    jsonArray.put(object);
                    jsonObject.put("data", jsonArray);
                    result = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject);
                } else {
                    result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "take photo failed");
                }
            } catch (Throwable throwable) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString());
            }
            if (jsCallback != null) {
                jsCallback.onResult(result);
            }
        };
        cameraPresenter.takePhoto(autoMirror, callback);
    }

    /**
     * Reads the camera side synchronously and replies {"is_front": true|false}.
     */
    private void onGetCameraPosition(jsapi.JsApiCallback jsCallback) {
        BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
        boolean isFront = cameraPresenter.isFrontCamera();
        if (jsCallback != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("is_front", isFront);
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
            }catch (Throwable throwable) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
            }
        }
    }

    /**
     * Replies OK as soon as switchCamera returns; the reply carries no outcome of the switch.
     */
    private void onSwitchCamera(jsapi.JsApiCallback jsCallback) {
        BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
        cameraPresenter.switchCamera();
        if (jsCallback != null) {
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }

    /**
     * Without a callback the method returns before switching, so nothing changes. A missing or
     * unusable "front" makes getBoolean throw, which is reported as INVALID_PARAM.
     */
    private void onSwitchToPosition(jsapi.JsApiCallback jsCallback, JSONObject arg) {
        if (jsCallback == null) {
            return;
        }
        try {
            boolean isFront = arg.getBoolean("front");
            BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
            cameraPresenter.switchToPosition(isFront);
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }catch (Throwable throwable) {
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, throwable.toString()));
        }
    }

    /**
     * A missing y makes getDouble throw, which is reported as UNKNOWN_ERROR. The doubles are
     * narrowed to float for the presenter.
     */
    private void onCameraFocus(jsapi.JsApiCallback jsCallback, JSONObject arg) {
        try {
            double x = arg.optDouble("x");
            double y = arg.getDouble("y");
            BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
            cameraPresenter.focus((float) x, (float) y);
            if (jsCallback != null) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        }catch (Throwable throwable) {
            if (jsCallback != null) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
            }
        }
    }

    /**
     * with_anim defaults to true. The ratio is forwarded as read, with no range check here.
     */
    private void onCameraZoom(jsapi.JsApiCallback jsCallback, JSONObject arg) {
        try {
            double ratio = arg.optDouble("ratio");
            boolean withAnim = arg.optBoolean("with_anim", true);
            BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
            cameraPresenter.zoom((float) ratio, withAnim);
            if (jsCallback != null) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        }catch (Throwable throwable) {
            if (jsCallback != null) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
            }
        }
    }

    /**
     * Zoom queries answer asynchronously: the presenter hands the value to the ValueCallback,
     * which wraps it as {"ratio": value}. JSONObject.put rejects NaN or infinite numbers with an
     * exception, and the catch turns that into UNKNOWN_ERROR.
     */
    private void onGetCurrentZoomRatio(jsapi.JsApiCallback jsCallback, JSONObject arg) {
        BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
        ValueCallback<Float> valueCallback = new ValueCallback<Float>() {
            @Override
            public void onReceiveValue(Float value) {
                if (jsCallback != null) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("ratio", value);
                        jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
                    }catch (Throwable throwable) {
                        jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
                    }
                }
            }
        };
        cameraPresenter.getCurrentZoomRatio(valueCallback);
    }

    /**
     * Same asynchronous reply shape as the current-ratio query, for the maximum ratio.
     */
    private void onGetMaxZoomRatio(jsapi.JsApiCallback jsCallback, JSONObject arg) {
        BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
        ValueCallback<Float> valueCallback = (value) -> {
            if (jsCallback != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("ratio", value);
                    jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
                }catch (Throwable throwable) {
                    jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
                }
            }
        };
        cameraPresenter.getMaxZoomRatio(valueCallback);
    }

    /**
     * Same asynchronous reply shape as the current-ratio query, for the minimum ratio.
     */
    private void onGetMinZoomRatio(jsapi.JsApiCallback jsCallback, JSONObject arg) {
        BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
        ValueCallback<Float> valueCallback = (value) -> {
            if (jsCallback != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("ratio", value);
                    jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object));
                }catch (Throwable throwable) {
                    jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
                }
            }
        };
        cameraPresenter.getMinZoomRatio(valueCallback);
    }

    /**
     * Starts realtime detection with the named algorithm. A missing alg_name throws from getString
     * and is reported as UNKNOWN_ERROR, while an empty one gets INVALID_PARAM.
     */
    private void onStartRealDetect(jsapi.JsApiCallback jsCallback, JSONObject arg) {
        try {
            String algName = arg.getString("alg_name");
            long frequency = arg.optLong("frequency", -1L);
            int inputWidth = arg.optInt("input_width", -1);
            int inputHeight = arg.optInt("input_height", -1);
            if (StringUtils2.isEmpty(algName)) {
                if (jsCallback != null) {
                    jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM,
                            "must have alg_name"));
                }
                return;
            }
            detect.RealtimeDetectConfig detectClient = new detect.RealtimeDetectConfig(algName);
            // The -1 defaults mean "not given": only positive values override the config, so
            // frequency 0 or input_width -5 leave the config's own values.
            if (frequency > 0) {
                detectClient.setFrequency(frequency);
            }
            if (inputWidth > 0) {
                detectClient.setInputWidth(inputWidth);
            }
            if (inputHeight > 0) {
                detectClient.setInputHeight(inputHeight);
            }
            // The detect flag on the view model is set before the presenter is asked to start.
            mViewModel.getRealtimeDetectEnabled().setValue(true);
            BackupSubCardListener cameraPresenter = (BackupSubCardListener) mCameraPresenter;
            cameraPresenter.startRealtimeDetect(detectClient);
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }catch (Throwable throwable) {
            if (jsCallback != null) {
                jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
            }
        }
    }

    /**
     * Notifications are ignored; only messages drive this controller.
     */
    @Override
    public void onNotification(int what, Message msg) {

    }

    /**
     * Resume and pause of the controller become active-state changes for every tracked presenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        notifyEvent2WindowManager(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyEvent2WindowManager(false);
    }

    /**
     * Also prunes entries whose presenter has been collected. The method is synchronized on the
     * controller, the same monitor the listener's blocks use, so list edits from onCreate2 and
     * onStop4 cannot interleave with this walk.
     */
    private synchronized void notifyEvent2WindowManager(boolean isResume) {
        Iterator<WeakReference<BackupSubCardListener>> itr = mWindowManagerList.iterator();
        while (itr.hasNext()) {
            BackupSubCardListener presenter = itr.next().get();
            if (presenter == null) {
                itr.remove();
            } else if (isResume) {
                /// 此处进行所有的生命周期事件通知，外界为了方便不此维护窗口的生命周期
                presenter.onWindowActiveChanged(true);
            } else {
                presenter.onWindowActiveChanged(false);
            }
        }
    }
}
