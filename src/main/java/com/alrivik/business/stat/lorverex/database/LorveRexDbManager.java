/*
 * Singleton that runs add, update and remove record operations on a storage object on a looper
 * thread from ErrorHandler, then reports back on the main thread. Each public operation first
 * calls initLooper so that getLooper returns a looper, then chains ensureInitialized, which
 * creates the storage lazily on that looper. The storage call runs on the looper. The result then
 * moves to the main thread, where listeners are told of the change only on success, and the
 * callback gets the result through CallbackObserver.
 */
package com.alrivik.business.stat.lorverex.database;

import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import lorverex.RecordListener;
import lorverex.LorveRexRecord;

import app.stat.lorverex.LorveRexConfig;

import worker.ErrorHandler;

import io.reactivex.Observable;

public class LorveRexDbManager {

    /**
     * Lock for looper: the lazy set and every read synchronize on it, so a looper set by
     * initLooper on one thread is seen by the others.
     */
    private final Object looperLock = new Object();
    @GuardedBy("mLooperLock")
    private Looper looper;
    private List<RecordListener> listeners = new ArrayList<>();
    private AddMorePageData storage;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        public static final LorveRexDbManager instance = new LorveRexDbManager();
    }

    private Looper getLooper() {
        synchronized (looperLock) {
            return looper;
        }
    }

    public static LorveRexDbManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Emits one value on the looper and maps it to true only for the call that created the
     * storage; later calls emit false. Creating the storage also sets its busy timeout from the
     * database config and posts a task to ErrorHandler with a 3000 ms delay.
     */
    private Observable<Boolean> ensureInitialized() {
        return Observable.fromArray(new Integer[]{1})
                .observeOn(AndroidSchedulers.from(getLooper()))
                .map(integer -> {
                    long busyTimeout = LorveRexConfig.getDbConfig().busyTimeout;
                    boolean initialized = false;
                    // Synchronized on the manager so that two chains reaching this point together
                    // still create the storage only once.
                    synchronized (LorveRexDbManager.this) {
                        if (storage == null) {
                            storage = new AddMorePageData();
                            storage.setBusyTimeout(busyTimeout);
                            ErrorHandler.getInstance().postDelayed(new LorveRexHistoryManager$2(LorveRexDbManager.this), 3000);
                            initialized = true;
                        }
                    }
                    return initialized;
                });
    }

    public void addRecords(@NonNull final List<LorveRexRecord> records, int idLen, long reserve1,
                           long reserve2, boolean forceIndividualRecord, ValueCallback<LorveRexResult> callBack) {
        // Must run before the getLooper calls below, or AndroidSchedulers.from would be given a
        // null looper.
        initLooper();
        ensureInitialized()
                .observeOn(AndroidSchedulers.from(getLooper()))
                .map(o -> storage.add(records, idLen, reserve1, reserve2, forceIndividualRecord))
                .observeOn(AndroidSchedulers.mainThread())
                .map(lorveRexResult -> {
                    if (lorveRexResult.success) {
                        for (RecordListener listener : listeners) {
                            listener.onRecordsChanged(records);
                        }
                    }
                    return lorveRexResult;
                })
                .subscribe(new CallbackObserver(callBack));
    }

    public void updateRecords(@NonNull final List<LorveRexRecord> records, int idLen, long reserve1,
                              long reserve2, boolean forceIndividualRecord, ValueCallback<LorveRexResult> callBack) {
        // Same chain as addRecords, but the storage step calls update.
        initLooper();
        ensureInitialized()
                .observeOn(AndroidSchedulers.from(getLooper()))
                .map(o -> storage.update(records, idLen, reserve1, reserve2, forceIndividualRecord))
                .observeOn(AndroidSchedulers.mainThread())
                .map(lorveRexResult -> {
                    if (lorveRexResult.success) {
                        for (RecordListener listener : listeners) {
                            listener.onRecordsChanged(records);
                        }
                    }
                    return lorveRexResult;
                })
                .subscribe(new CallbackObserver(callBack));
    }

    public void removeRecords(@NonNull final List<LorveRexRecord> records, int idLen, long reserve1,
                              long reserve2, boolean forceIndividualRecord, ValueCallback<LorveRexResult> callBack) {
        // Same chain as addRecords, but the storage step calls remove; on success, listeners get
        // the same records list that was passed in.
        initLooper();
        ensureInitialized()
                .observeOn(AndroidSchedulers.from(getLooper()))
                .map(o -> storage.remove(records, idLen, reserve1, reserve2, forceIndividualRecord))
                .observeOn(AndroidSchedulers.mainThread())
                .map(lorveRexResult -> {
                    if (lorveRexResult.success) {
                        for (RecordListener listener : listeners) {
                            listener.onRecordsChanged(records);
                        }
                    }
                    return lorveRexResult;
                })
                .subscribe(new CallbackObserver(callBack));
    }

    /**
     * Takes the looper from ErrorHandler once; later calls keep the first looper.
     */
    private void initLooper() {
        synchronized (looperLock) {
            if (looper == null) {
                looper = ErrorHandler.getInstance().getLooper();
            }
        }
    }
}
