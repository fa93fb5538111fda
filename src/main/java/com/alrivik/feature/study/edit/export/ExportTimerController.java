/*
 * Debounces export-state flags and forwards them to a PaperResultFacade. scheduleSave and
 * scheduleAutoSave go through scheduleDelayed, which keeps one pending runnable per flag and posts
 * it to thread type 2 one second later. notifyDefault and notifyFlag8 set their flags at once,
 * checkAndNotify turns sync on, and cancelAll drops every pending runnable. Each method first
 * offers itself to the instrumentation surgeon under its own key. The lifecycle callbacks do
 * nothing beyond that.
 */
package com.alrivik.feature.study.edit.export;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.LinkedHashMap;

import app.study.camera2.StudyCameraLifecycleListener;
import result.control.PaperResultFacade;

/**
 * 导出通知
 * */
public class ExportTimerController implements StudyCameraLifecycleListener {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Maps each flag to the runnable currently posted for it. scheduleDelayed writes it on the
     * caller's thread; the runnables and cancelAll change it on thread type 2.
     */
    private final LinkedHashMap<Long, Runnable> pendingTasks = new LinkedHashMap<>();
    @NonNull
    private final CyleRioContext context;
    /**
     * Receives every flag and sync change, so it must be non-null before any notification method
     * runs.
     */
    private PaperResultFacade listener;
    public ExportTimerController(@NonNull CyleRioContext context,PaperResultFacade listener) {
        this.context = context;
        this.listener=listener;
    }

    // 一秒后通知，同一标记只保留最后一次
    private void scheduleDelayed(@SessionItem.EXPORT_FLAG long flag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, flag});
            return;
        }
        LinkedHashMap<Long, Runnable> table = pendingTasks;
        // Cancels the runnable posted earlier for this flag. Two calls 300 ms apart therefore give
        // one notification, one second after the second call.
        ThreadManager.removeRunnable(table.get(flag));
        Runnable runnable = () -> {
            // The runnable removes its own entry before notifying, so a later call for the same
            // flag finds nothing to cancel.
            table.remove(flag);
            listener.setExportFlags(flag);
        };
        table.put(flag,runnable);
        ThreadManager.postDelayed(2, runnable, 1000L);
    }

    @Override
    public void onPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
        }
    }

    /** 清空待执行任务 */
    public void cancelAll() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // The clearing is posted to thread type 2, the same thread on which the delayed runnables
        // remove their own entries.
        ThreadManager.post(2, () -> {
            LinkedHashMap<Long, Runnable> table = pendingTasks;
            for (Runnable e : table.values()) {
                ThreadManager.removeRunnable(e);
            }
            table.clear();
        });
    }

    /** 通知默认状态 */
    public void notifyDefault() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        // Flag 1 is sent immediately and does not cancel any delayed flag still pending.
        listener.setExportFlags(1L);
    }

    @Override
    public void onResume3() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
        }
    }

    /** 延迟保存 */
    public void scheduleSave() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Flag 4 is debounced separately from flag 2, because entries are keyed by flag, so a
        // pending auto-save stays in place.
        scheduleDelayed(4L);
    }

    /** 通知标记 8 */
    public void notifyFlag8() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        listener.setExportFlags(8L);
    }

    /** 自动保存 */
    public void scheduleAutoSave() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        scheduleDelayed(2L);
    }

    public void checkAndNotify() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        String sessionId = context.getSessionId();
        requestSync(sessionId);
    }

    private void requestSync(String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, sessionId});
            return;
        }
        listener.setSyncEnabled(true);
    }

    @Override
    public void onCreate2() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
        }
    }

    @Override
    public void onStop4() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
        }
    }
}
