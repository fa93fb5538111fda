/*
 * Holds the per-window state of a camera window: the parameters it was opened with, a pair of
 * random ids, and the service objects kept in the inherited serviceMap, starting with a
 * RequestService. Typed getters read the params map and fall back to fixed defaults when a key is
 * missing or has the wrong type. As a StudyCameraLifecycleListener, it forwards each window
 * callback to every service in serviceMap that implements CameraMainLifecycle, found anew at each
 * call.
 */
package app.camera.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.request.RequestService;

import cameraparams.ConfigKeys;

import app.study.camera2.StudyCameraLifecycleListener;
import com.alrivik.feature.study.main.CameraMainLifecycle;

import livedata.ClickCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ChatContext2 extends BaseContext implements StudyCameraLifecycleListener {
    private final Map<String, Object> params;


    private final MutableLiveData<int[]> indexState = new MutableLiveData<>(null);

    public ChatContext2(@NonNull Context context, @NonNull StudyCameraWindowConfig config,
                        Map<String, Object> params) {
        super(context, config);
        new ClickCallback<>();
        this.params = params;

        this.serviceMap.put(RequestService.class, new RequestService());
    }

    /** Ids of this camera window for the traces of its requests; made once per window. */
    private final String lifecycleId = UUID.randomUUID().toString();
    private final String traceId = UUID.randomUUID().toString();

    public String getLifecycleId() {
        return lifecycleId;
    }

    public String getTraceId() {
        return traceId;
    }

    /** The values sent with each trace: the window's stat parameters. */
    public Map<String, String> getTraceMap() {
        return getStatParams();
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    /**
     * Null params, a missing key or a non-Boolean value all give FALSE; for example, a value of
     * the string "true" gives FALSE.
     */
    public Boolean getBooleanParam(String name) {
        Object object = null;
        if (params != null) {
            object = params.get(name);
        }
        return object instanceof Boolean ? ((Boolean) object) : Boolean.FALSE;
    }

    /**
     * A missing key gives "ai_vqa"; any other value is turned into text with toString, so an
     * Integer 3 gives "3".
     */
    public String getTabType() {
        Object tabType = getParams().get("key_tab_type");
        if (tabType == null) {
            tabType = "ai_vqa";
        }
        return tabType.toString();
    }

    public String getSource() {
        Object tabType = getParams().get("key_source");
        if (tabType == null) {
            tabType = "default";
        }
        return tabType.toString();
    }

    /** The entry the camera was opened from; "default" when the config names none. */
    public String getEntry() {
        return getCameraConfig().getConfigValue(ConfigKeys.ENTRY, "default");
    }

    public Map<String, String> getChatParams() {
        Object chatParamObj = getParams().get("key_chat_params");
        //非法类型处理。参数是Map<String,String>。构造一个HashMap返回。简单防止报错。
        if (!(chatParamObj instanceof Map)) {
            return new HashMap<>();
        }
        return (Map<String, String>) chatParamObj;
    }

    /** The window's lifecycle, handed on to its view models that follow it. */
    @Override
    public void onCreate2() {
        // Each model gets onCreate and then onStart before the next model is visited.
        for (CameraMainLifecycle model : lifecycleModels()) {
            model.onCreate();
            model.onStart();
        }
    }

    @Override
    public void onResume3() {
        for (CameraMainLifecycle model : lifecycleModels()) {
            model.onResume();
        }
    }

    @Override
    public void onPause() {
        for (CameraMainLifecycle model : lifecycleModels()) {
            model.onPause();
        }
    }

    @Override
    public void onStop4() {
        for (CameraMainLifecycle model : lifecycleModels()) {
            model.onStop();
        }
    }

    /**
     * Builds a fresh list from serviceMap on each call, under this object's lock. The callbacks
     * walk this copy, so services added to serviceMap during a callback are first reached at the
     * next callback.
     */
    private synchronized java.util.List<CameraMainLifecycle> lifecycleModels() {
        java.util.List<CameraMainLifecycle> models = new java.util.ArrayList<>();
        for (Object model : serviceMap.values()) {
            if (model instanceof CameraMainLifecycle) {
                models.add((CameraMainLifecycle) model);
            }
        }
        return models;
    }

    /**
     * Only delegates to BaseContext; unlike the other callbacks, it does not walk lifecycleModels.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @NonNull
    public MutableLiveData<int[]> getIndexState() {
        return indexState;
    }

    /** The size of the preview view, {width, height}, as the window measured it (indexState). */
    @NonNull
    public MutableLiveData<int[]> getPreviewSize() {
        // Returns the same object as getIndexState, so a value posted through either getter
        // reaches observers of both.
        return indexState;
    }
}
