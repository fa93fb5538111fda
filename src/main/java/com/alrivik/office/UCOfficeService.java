/*
 * Loader for the office SDK module that also relays messages to the office side by broadcast. The
 * office-active flag is read from and written to a key-value file rather than held in a field, so
 * each check re-reads it. While the flag is false, broadcast tasks wait in pendingTasks, guarded
 * by lock. setOfficeActive(true) runs them on the UI thread, and setOfficeActive(false) drops
 * them. Each task checks the flag again when it runs and does nothing if the office has become
 * inactive.
 */
package com.alrivik.office;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.android.newsharedpreferences.SharedPreferencesNewImpl;
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.module.IOfficeSdkModule;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.Serializable;
import java.util.ArrayList;

import fv2.KeyValueStore;

public class UCOfficeService extends AbsSplitLoader {

    /**
     * Guards pendingTasks in runOrQueue, in the flush posted by setOfficeActive and in
     * clearPendingTasks.
     */
    private final Object lock = new Object();
    /**
     * Null when nothing is queued; created on the first queued task.
     */
    private ArrayList<Runnable> pendingTasks;

    /**
     * No-op module returned as the empty implementation. It opens nothing, supports no format,
     * reports version "unknown" and never calls the warm-up callback.
     */
    private static IOfficeSdkModule emptyModule = new IOfficeSdkModule() {
        @Override
        public void openActivity(@NonNull Context context, @NonNull Intent intent) {
        }

        @Override
        public boolean isSupportDocumentFormat(String format) {
            return false;
        }

        @Override
        public void backToActivity(@NonNull Context context) {
        }

        @Override
        public String getSDKVersion() {
            return "unknown";
        }

        @Override
        public boolean isOfficeProcessIsRunning() {
            return false;
        }

        @Override
        public void warmupOfficeProcess(@NonNull Context context, @NonNull ValueCallback<Boolean> callback) {
        }
    };

    /**
     * The single instance comes from InstanceHolder.
     */
    UCOfficeService() {

    }

    /**
     * Holds the single instance, created when the holder class is first used.
     */
    static class InstanceHolder {
        private static final UCOfficeService instance = new UCOfficeService();

        static UCOfficeService get() {
            return instance;
        }
    }

    public static UCOfficeService getInstance() {
        return InstanceHolder.get();
    }

    @Override
    protected String getModuleName() {
        return "ucoffice";
    }

    @Override
    protected String getModuleImplClass() {
        return "com.uc.office.impl.OfficeSdkModuleImpl";
    }

    @Override
    protected Object getModuleEmptyImpl() {
        return emptyModule;
    }

    /**
     * Records the loaded SDK's version in settings once the module has initialised.
     */
    @Override
    protected void initModuleSuccess() {
        SettingFlags.setStringValue("office_sdk_version_name", ((IOfficeSdkModule) module).getSDKVersion());
    }

    public void sendMessageToMainProcess(final int msg, final Serializable obj) {
        // Queued, or run at once on the caller's thread, depending on the active flag.
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                // Re-checked at run time, since a queued task runs later and the flag may have
                // changed by then.
                if (!isOfficeActive()) return;
                Bundle bundle = new Bundle();
                bundle.putInt("msg", msg);
                // The obj entry is left out for null, so receivers then see only msg.
                if (obj != null) {
                    bundle.putSerializable("obj", obj);
                }
                Intent intent = new Intent();
                intent.setAction("com.alrivik.office.intent.action.OfficeBroadcastReceiver");
                intent.putExtra("action_key", "send_message_to_main_process");
                intent.putExtra("action_bundle", bundle);
                // Sent by action string, with the operation named in action_key and the payload in
                // action_bundle.
                appcontext.AppContextHolder.getApplication().sendBroadcast(intent);
            }
        });
    }

    /** Runs the task now if the office process is active, otherwise keeps it until it becomes active. */
    private void runOrQueue(Runnable task) {
        // The task runs while lock is held, so a long task holds up queueing and flushing from
        // other threads.
        synchronized (lock) {
            if (!isOfficeActive()) {
                if (pendingTasks == null) {
                    pendingTasks = new ArrayList<>();
                }
                pendingTasks.add(task);
            } else {
                task.run();
            }
        }
    }

    public boolean isOfficeActive() {
        final Context context = appcontext.AppContextHolder.getApplicationContext();
        boolean active = false;
        // Any failure reading the file counts as inactive.
        try {
            active = new SharedPreferencesNewImpl(SharedPreferencesUtils.getNewSharedPrefsFile(context,
                    "2b57a30be9761cbc820ff91b45066e18"), 0, null, false).getBoolean("office_is_active", false);
        } catch (Throwable ignore) {

        }
        return active;
    }

    public void setOfficeActive(boolean isActive) {
        // The flag is written before the queue is touched, so tasks flushed afterwards see it as
        // true when they re-check.
        KeyValueStore.putBoolean(appcontext.AppContextHolder.getApplicationContext(), "2b57a30be9761cbc820ff91b45066e18", "office_is_active", isActive);
        if (!isActive) {
            // On false, SharedPreferencesUtils.onDestroy is called and queued tasks are discarded
            // without being sent.
            SharedPreferencesUtils.onDestroy();
            clearPendingTasks();
        } else {
            // The flush runs on the UI thread while holding lock, in queue order, and then resets
            // the list to null.
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (pendingTasks != null && !pendingTasks.isEmpty()) {
                            for (Runnable task : pendingTasks) {
                                task.run();
                            }
                            pendingTasks.clear();
                            pendingTasks = null;
                        }
                    }
                }
            });
        }
    }

    public void clearPendingTasks() {
        synchronized (lock) {
            if (pendingTasks != null) {
                pendingTasks.clear();
                pendingTasks = null;
            }
        }
    }

    public void showClickablePanel(final Bundle bundle) {
        // Same queue-and-recheck path as sendMessageToMainProcess, with the given bundle passed
        // unchanged as the payload.
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                if (!isOfficeActive()) return;
                Intent intent = new Intent();
                intent.setAction("com.alrivik.office.intent.action.OfficeBroadcastReceiver");
                intent.putExtra("action_key", "show_clickable_panel");
                intent.putExtra("action_bundle", bundle);
                appcontext.AppContextHolder.getApplication().sendBroadcast(intent);
            }
        });
    }
}
