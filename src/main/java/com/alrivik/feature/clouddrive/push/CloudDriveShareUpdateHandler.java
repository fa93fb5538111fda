package com.alrivik.feature.clouddrive.push;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;

import fv2.KeyValueStore;
import messaging.MessageBus;

/**
 * Tells the user that files in shares they saved have been updated: a toast whose button opens
 * the cloud drive at its share updates. The notice is shown once per flag set by the push.
 */
public class CloudDriveShareUpdateHandler {
    static final String KEY_SHOW = "share_update_notify_show";
    private static final String ENTRY = "share_update";

    private static final CloudDriveShareUpdateHandler INSTANCE = new CloudDriveShareUpdateHandler();

    private WeakReference<WindowManager2> windowManager;

    public static CloudDriveShareUpdateHandler getInstance() {
        return INSTANCE;
    }

    /** The window manager of the cloud drive's windows. */
    public void attach(WindowManager2 manager) {
        this.windowManager = manager != null ? new WeakReference<>(manager) : null;
    }

    public WindowManager2 getWindowManager() {
        return windowManager != null ? windowManager.get() : null;
    }

    /** Marks that an update notice is waiting. */
    public void markPending() {
        KeyValueStore.putBoolean(KEY_SHOW, true);
    }

    /** Shows the notice and clears the waiting mark. */
    public void show() {
        KeyValueStore.putBoolean(KEY_SHOW, false);
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            if (!ToastManager.hasInstance()) {
                return;
            }
            ToastManager.getInstance().showClickableToast("你保存的分享有文件更新", "去查看", v -> {
                ToastManager.getInstance().dismiss();
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                        CloudDriveConfig.getCloudDriveUrl(ENTRY));
            });
        });
    }
}
