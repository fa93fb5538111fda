/*
 * A camera flow controller built on AddMoreController. It adds a task-callback wrapper that tracks
 * the callback in flight, a static entry point that asks for camera permission with a given
 * ProcessConfig, and the ProcessConfig type with its builder. ProcessConfig carries the title,
 * request code, page count, toast flag, extras, free-form params and the ProcessCallback that
 * receives results. Other classes in the package read and write it through its static accessors.
 * ProcessCallback extends EditTaskCallback with retry, final results and an AI request event.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.addmore.AddMoreController;
import com.alrivik.feature.study.edit.addmore.WeakTaskCallback;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;

import logging.Logger2;

import chat.bridge.ImageSource;

import app.scan.model.PaperPageNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VqaCameraProcess extends AddMoreController {
    private static transient ISurgeon $surgeonFlag;

    @Override
    protected WeakTaskCallback wrapTaskCallback(final EditTaskCallback callback2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (WeakTaskCallback) surgeon.surgeon$dispatch("1", new Object[]{this, callback2});
        }
        // Set before wrapping, so currentTask holds the raw callback, not the returned proxy.
        currentTask = callback2;
        return new WeakTaskCallbackProxy(callback2) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void finish() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                // super runs first, so the wrapped callback sees finish before currentTask is
                // cleared.
                super.finish();
                VqaCameraProcess.this.currentTask = null;
            }

            @Override
            public void onResultsReady(List<StandardImageInfo> images, String behavior) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, images, behavior});
                    return;
                }
                // Results end the task the same way finish does: the wrapped callback runs first,
                // then currentTask is cleared.
                super.onResultsReady(images, behavior);
                VqaCameraProcess.this.currentTask = null;
            }
        };
    }

    /**
     * cameraSubTabID and defaultCount go straight to AddMoreController.
     */
    public VqaCameraProcess(CameraSubTabID cameraSubTabID, int defaultCount) {
        super(cameraSubTabID, defaultCount);
    }

    /**
     * Shows the camera permission request through PermissionsUtil, with the outcome going to a
     * CameraPermissionCallback that holds the given config. The title and content come from string
     * resources, with a fixed feature name formatted into the content.
     */
    public static void requestCameraPermission(@NonNull ProcessConfig processor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{processor});
            return;
        }
        PermissionsUtil.request(new CameraPermissionCallback(processor), true,
            ResourceUtil.getString(R.string.permission_dialog_camera_title),
            String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content),
                "AI\u76f8\u673a\u529f\u80fd"), "Camera_Open");
    }

    /**
     * Receives the outcome of a camera process; ProcessCallbackImpl turns these events into
     * request result codes.
     */
    public interface ProcessCallback extends EditTaskCallback {

        void onRetry();

        /**
         * images may be null or contain null entries; ProcessCallbackImpl handles both.
         */
        void onResultsReady(List<StandardImageInfo> images, String behavior);

        void onAiRequest(List<PaperPageNode> list, String taskID, ImageSource imageSource, String prompt, List<String> images, String attr);
    }

    /**
     * Every field starts at 0, null or empty except showToast, which defaults to true, so an unset
     * toast flag reads as true.
     */
    public static class ProcessConfig {
        private String title;
        private int requestCode;
        private int pageCount;
        private boolean showToast = true;
        private Map<String, String> extras;
        /**
         * Created with the config and never replaced, so putParam entries accumulate. Putting a
         * repeated key keeps the last value.
         */
        private final Map<String, Object> params = new HashMap<>();
        private ProcessCallback callback;

        public ProcessConfig() {

        }

        public static class Builder {
            private static transient ISurgeon $surgeonFlag;
            /**
             * One instance per builder. Every setter writes into it and build returns it without
             * copying. So setters called after build change the config already handed out, and two
             * builds return the same object.
             */
            private final ProcessConfig config = new ProcessConfig();

            public Builder setTitle(String title) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    return (Builder) surgeon.surgeon$dispatch("2", new Object[]{this, title});
                }
                config.title = title;
                return this;
            }

            public Builder setRequestCode(int requestCode) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "6")) {
                    return (Builder) surgeon.surgeon$dispatch("6", new Object[]{this, requestCode});
                }
                config.requestCode = requestCode;
                return this;
            }

            public Builder setPageCount(int pageCount) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    return (Builder) surgeon.surgeon$dispatch("4", new Object[]{this, pageCount});
                }
                config.pageCount = pageCount;
                return this;
            }

            public Builder putParam(String key, Object value) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "10")) {
                    return (Builder) surgeon.surgeon$dispatch("10", new Object[]{this, key, value});
                }
                config.params.put(key, value);
                return this;
            }

            public Builder setCallback(ProcessCallback callback) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "12")) {
                    return (Builder) surgeon.surgeon$dispatch("12", new Object[]{this, callback});
                }
                config.callback = callback;
                return this;
            }

            public Builder setShowToast(boolean showToast) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "7")) {
                    return (Builder) surgeon.surgeon$dispatch("7", new Object[]{this, showToast});
                }
                config.showToast = showToast;
                return this;
            }

            public Builder setExtras(Map<String, String> extras) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "8")) {
                    return (Builder) surgeon.surgeon$dispatch("8", new Object[]{this, extras});
                }
                config.extras = extras;
                return this;
            }

            /**
             * Only the callback goes through Logger2.checkNotNull; the title, extras and other
             * fields may stay at their defaults.
             */
            public ProcessConfig build() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "13")) {
                    return (ProcessConfig) surgeon.surgeon$dispatch("13", new Object[]{this});
                }
                Logger2.checkNotNull(config.callback);
                return config;
            }
        }

        /**
         * The static accessors below read and write fields directly. They skip the dispatcher
         * check that the builder setters make and do no validation, so setCallback here can store
         * null even after build.
         */
        static String getTitle(ProcessConfig config) {
            return config.title;
        }

        static int getRequestCode(ProcessConfig config) {
            return config.requestCode;
        }

        static int getPageCount(ProcessConfig config) {
            return config.pageCount;
        }

        static Map<String, String> getExtras(ProcessConfig config) {
            return config.extras;
        }

        /**
         * Returns the live map, so changes the caller makes show up in the config.
         */
        static Map<String, Object> getParams(ProcessConfig config) {
            return config.params;
        }

        static ProcessCallback getCallback(ProcessConfig config) {
            return config.callback;
        }

        static boolean isShowToast(ProcessConfig config) {
            return config.showToast;
        }

        static void setTitle(ProcessConfig config, String title) {
            config.title = title;
        }

        static void setRequestCode(ProcessConfig config, int requestCode) {
            config.requestCode = requestCode;
        }

        static void setPageCount(ProcessConfig config, int pageCount) {
            config.pageCount = pageCount;
        }

        static void setExtras(ProcessConfig config, Map<String, String> extras) {
            config.extras = extras;
        }

        static void setCallback(ProcessConfig config, ProcessCallback callback) {
            config.callback = callback;
        }

        static void setShowToast(ProcessConfig config, boolean showToast) {
            config.showToast = showToast;
        }

    }
}
