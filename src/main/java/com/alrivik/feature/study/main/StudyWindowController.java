package com.alrivik.feature.study.main;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.webwindow.injection.jssdk.handler.JsEventDispatcher;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsMessageHandler;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import app.study.camera2.StudyCameraWindowOpener;

import java.util.HashMap;
import java.util.Map;

/**
 * The controller of the study camera window. It takes the requests to open the camera
 * (MSG_OPEN_STUDY_CAMERA_WINDOW, with an {@link OpenRequest}: the camera config, the window params
 * and extras), closes the camera window on top (MSG_CLOSE_CURRENT_TOP_STUDY_CAMERA_WINDOW), and
 * carries messages from web pages to the native camera pages: it registers and unregisters their
 * listeners (MSG_REGISTER / MSG_UNREGISTER_WEB_TO_NATIVE_MSG) and hands each message on
 * (MSG_WEB_TO_NATIVE_MSG). The camera window itself is built by the window opener that the camera
 * module sets with {@link #setWindowOpener}.
 */
public class StudyWindowController extends BaseController {

    /** The window group of the camera windows. */
    public static final String CAMERA_WINDOW_GROUP = "camera";

    /** Hears the messages a web page sends to a native camera page. */
    public interface JsMessageListener {
        void handleJsMessage(JsMessageHandler.JsMessage message);
    }

    /** Hears the messages a web page sends to native code. */
    public interface JsMessageCallback {
        void handleJsMessage(JsMessageHandler.JsMessage message);
    }

    /** Hears the events of a web page (e.g. "close-NativePager"). */
    public interface WebEventCallback {
        void onEvent(JsEventDispatcher.JsEvent event);
    }

    /** Builds and shows the camera window of a request; true when it did. */
    public interface WindowOpener {
        boolean open(@NonNull OpenRequest request);
    }

    /**
     * A request to open the camera window: its config, how the window opens, flags, and extra
     * values for the camera page (by name).
     */
    public static class OpenRequest {
        @Nullable
        private final StudyCameraWindowConfig config;
        @Nullable
        private final StudyWindowParams params;
        @Nullable
        private final StudyWindowExtras windowExtras;
        private final Map<String, Object> extras = new HashMap<>();

        public OpenRequest(@Nullable StudyCameraWindowConfig config, @Nullable StudyWindowParams params) {
            this(config, params, null);
        }

        public OpenRequest(@Nullable StudyWindowParams params, @Nullable StudyWindowExtras windowExtras) {
            this(null, params, windowExtras);
        }

        protected OpenRequest(@Nullable StudyCameraWindowConfig config, @Nullable StudyWindowParams params,
                              @Nullable StudyWindowExtras windowExtras) {
            this.config = config;
            this.params = params;
            this.windowExtras = windowExtras;
        }

        @Nullable
        public StudyCameraWindowConfig getConfig() {
            return config;
        }

        @Nullable
        public StudyWindowParams getParams() {
            return params;
        }

        @Nullable
        public StudyWindowExtras getWindowExtras() {
            return windowExtras;
        }

        /** Adds an extra value for the camera page; a null value removes it. */
        public OpenRequest put(@NonNull String key, @Nullable Object value) {
            if (value == null) {
                extras.remove(key);
            } else {
                extras.put(key, value);
            }
            return this;
        }

        public OpenRequest putExtra(@NonNull String key, @Nullable Object value) {
            return put(key, value);
        }

        public OpenRequest putAll(@Nullable Map<String, ?> values) {
            if (values != null) {
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    put(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        @Nullable
        public Object get(@NonNull String key) {
            return extras.get(key);
        }

        @NonNull
        public Map<String, Object> getExtras() {
            return extras;
        }
    }

    /** An open request (the name some callers use). */
    public static class OpenParams extends OpenRequest {
        public OpenParams(@Nullable StudyCameraWindowConfig config, @Nullable StudyWindowParams params) {
            super(config, params);
        }
    }

    /** An open request (the name some callers use). */
    public static class OpenWindowRequest extends OpenRequest {
        public OpenWindowRequest(@Nullable StudyCameraWindowConfig config, @Nullable StudyWindowParams params) {
            super(config, params);
        }
    }

    /** An open request (the name some callers use). */
    public static class WindowRequest extends OpenRequest {
        public WindowRequest(@Nullable StudyCameraWindowConfig config, @Nullable StudyWindowParams params) {
            super(config, params);
        }
    }

    /** An open request (the name some callers use). */
    public static class StudyWindowData extends OpenRequest {
        public StudyWindowData(@Nullable StudyCameraWindowConfig config, @Nullable StudyWindowParams params) {
            super(config, params);
        }
    }

    /** An open request (the name some callers use). */
    public static class WindowConfigBuilder extends OpenRequest {
        public WindowConfigBuilder(@Nullable StudyCameraWindowConfig config, @Nullable StudyWindowParams params) {
            super(config, params);
        }
    }

    /** An open request with its config, or with its params and flags. */
    public static class CameraWindowArgs extends OpenRequest {
        public CameraWindowArgs(@Nullable StudyCameraWindowConfig config, @Nullable StudyWindowParams params) {
            super(config, params);
        }

        public CameraWindowArgs(@Nullable StudyWindowParams params, @Nullable StudyWindowExtras windowExtras) {
            super(params, windowExtras);
        }
    }

    private static volatile boolean sInitialized;
    @Nullable
    private static volatile WindowOpener sWindowOpener;

    /** Prepares the camera controller's shared state; later calls do nothing until release. */
    public static synchronized void init() {
        sInitialized = true;
    }

    /** Drops the shared state, e.g. the window opener, when the camera module goes away. */
    public static synchronized void release() {
        sInitialized = false;
        sWindowOpener = null;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setWindowOpener(@Nullable WindowOpener opener) {
        sWindowOpener = opener;
    }

    @Override
    public void onMessage(int what, Message msg) {
        Object obj = msg != null ? msg.obj : null;
        if (what == MessageDef.MSG_INIT_CAMERA_CONTROLLER) {
            init();
        } else if (what == MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW) {
            if (obj instanceof OpenRequest) {
                openCameraWindow((OpenRequest) obj);
            }
        } else if (what == MessageDef.MSG_CLOSE_CURRENT_TOP_STUDY_CAMERA_WINDOW) {
            closeTopCameraWindow();
        } else if (what == MessageDef.MSG_REGISTER_WEB_TO_NATIVE_MSG) {
            register(obj);
        } else if (what == MessageDef.MSG_UNREGISTER_WEB_TO_NATIVE_MSG) {
            unregister(obj);
        } else if (what == MessageDef.MSG_WEB_TO_NATIVE_MSG) {
            if (obj instanceof JsMessageHandler.Message) {
                JsMessageHandler.Message message = (JsMessageHandler.Message) obj;
                JsMessageHandler.dispatch(message.action, message.data);
                JsEventDispatcher.dispatch(message.action, message.data);
            }
        }
    }

    private void openCameraWindow(@NonNull OpenRequest request) {
        init();
        // Without a module's opener, this controller's window manager opens it (a new activity has its own).
        WindowOpener opener = sWindowOpener != null ? sWindowOpener : new StudyCameraWindowOpener(getContext(), getWindowManager());
        if (opener != null) {
            opener.open(request);
        }
    }

    /** Closes the window on top when it is a camera window. */
    private void closeTopCameraWindow() {
        AbsWindow top = getWindowManager().getCurrentWindow();
        if (top != null && TextUtils.equals(CAMERA_WINDOW_GROUP, top.getWindowGroup())) {
            getWindowManager().popWindow(true);
        }
    }

    private static void register(@Nullable Object listener) {
        if (listener instanceof JsMessageListener) {
            JsMessageHandler.register((JsMessageListener) listener);
        }
        if (listener instanceof JsMessageCallback) {
            JsMessageHandler.register((JsMessageCallback) listener);
        }
        if (listener instanceof WebEventCallback) {
            JsEventDispatcher.register((WebEventCallback) listener);
        }
    }

    private static void unregister(@Nullable Object listener) {
        if (listener instanceof JsMessageListener) {
            JsMessageHandler.unregister((JsMessageListener) listener);
        }
        if (listener instanceof JsMessageCallback) {
            JsMessageHandler.unregister((JsMessageCallback) listener);
        }
        if (listener instanceof WebEventCallback) {
            JsEventDispatcher.unregister((WebEventCallback) listener);
        }
    }
}
