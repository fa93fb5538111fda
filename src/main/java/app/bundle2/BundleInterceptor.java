/*
 * Gates bundle downloads on a bandwidth worker's strategy. intercept queues the request in
 * pendingTasks while the worker is not yet usable, lets it through at once when the worker failed,
 * or otherwise asks the worker's strategy client and hands the answer to decideIntercept. When the
 * worker reports creation success or failure, flushPending sorts the queue by priority and reposts
 * each entry through InterceptRunnable, which calls intercept again. Items kept back by
 * decideIntercept stay in VelriZo or bundleItems with their callback, and release finds one
 * through takeItem and answers that callback with TRUE.
 */
package app.bundle2;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.application.pelvedor.framework.WorkerLifecycleListener;
import com.uc.sanixa.bandwidth.AbstractBandwidthWorker;
import com.uc.sanixa.bandwidth.BandwidthWorkerImpl;
import com.uc.sanixa.bandwidth.IBandwidthWorker;
import com.uc.sanixa.bandwidth.InterceptType;
import com.uc.sanixa.bandwidth.InterceptorResult;
import com.uc.sanixa.bandwidth.RandomUtils;
import com.uc.sanixa.bandwidth.appworker.WorkerState;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.uc.sanixa.bandwidth.velrizo.VelriZo;
import com.uc.util.base.thread.ThreadManager;

import statlog.StatLogger;
import intercept.report.InterceptStats;
import java.util.Collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds bundle downloads until the bandwidth worker can answer. Held items live in pendingTasks,
 * VelriZo or bundleItems, and takeItem searches them in that order.
 */
public abstract class BundleInterceptor implements BundleInfo, WorkerLifecycleListener {
    /**
     * Told when flushPending starts and finishes draining the queue; may be null, in which case
     * nothing is notified.
     */
    private Listener listener;
    /**
     * Runtime class name, so log lines carry the concrete subclass rather than this abstract
     * class.
     */
    private final String logTag = getClass().getName();
    /**
     * Requests answered FALSE by decideIntercept, keyed by package name, so a second held item
     * with the same package name replaces the first.
     */
    private Map<String, BundleItem> bundleItems = Collections.synchronizedMap(new HashMap());
    /**
     * Requests that arrived before the worker was usable; scans and drains run inside synchronized
     * on this wrapper, because the synchronized wrapper locks on itself and iteration needs that
     * lock held.
     */
    private List<PendingItem> pendingTasks = Collections.synchronizedList(new ArrayList());
    /**
     * Set by the first flush that actually drains; from then on takeItem skips the pendingTasks
     * scan.
     */
    private boolean pendingFlushed = false;
    /**
     * Every use casts this to AbstractBandwidthWorker, so it must be one; until it is set,
     * intercept queues every request.
     */
    private IBandwidthWorker worker;

    /**
     * Both methods receive the reason string that was passed to flushPending.
     */
    public interface Listener {
        void onFlushed(String reason);

        void onStart(String reason);
    }

    /**
     * Applies the strategy result: a random draw against the returned probability decides whether
     * the download goes on, is held as pending, or is kept back until released.
     */
    public static void decideIntercept(BundleInterceptor bundleInterceptor, BundleItem bundleItem, ValueCallback valueCallback, long startTime, InterceptorResult interceptorResult) {
        // Example: a probability of 0.3 becomes 30.0, so a draw of 25 is in range and a draw of 45
        // is not.
        int random = RandomUtils.nextInt(0, 100);
        float probability = interceptorResult.probability * 100.0f;
        JSON strategyItems = interceptorResult.strategyItems;
        StatLogger.log("[InterceptBundle] %s strategy response: %s", bundleItem.getPackageName(), strategyItems == null ? "" : strategyItems.toString());
        boolean inRange = false;
        // A zero probability is never in range, even for a draw of 0 that would otherwise pass the
        // <= test below.
        if (probability == 0.0f) {
            String.format("[InterceptBundle] %s not in probability range [random:%d, probability:%f, type:%s]", bundleItem.getPackageName(), Integer.valueOf(random), Float.valueOf(probability), Integer.valueOf(interceptorResult.interceptType));
        } else if (random <= probability) {
            StatLogger.log("[InterceptBundle] %s in probability range [random:%d, probability:%f, type:%s]", bundleItem.getPackageName(), Integer.valueOf(random), Float.valueOf(probability), interceptorResult.interceptType);
            inRange = true;
        } else {
            String.format("[InterceptBundle] %s not in probability range [random:%d, probability:%f, type:%s]", bundleItem.getPackageName(), Integer.valueOf(random), Float.valueOf(probability), Integer.valueOf(interceptorResult.interceptType));
        }
        // For PENDING the callback is not answered here; it stays with the item in VelriZo
        // until release().
        if (inRange && interceptorResult.interceptType == InterceptType.PENDING.getValue()) {
            bundleItem.setCallback(valueCallback);
            VelriZo.getInstance().addItem(bundleItem);
            bundleInterceptor.onPendingItem(bundleItem);
        } else {
            // Non-pending cases answer the caller now: TRUE lets the download go on, FALSE holds
            // it, and the held item is stored in bundleItems so release can later answer the same
            // callback with TRUE.
            if (inRange) {
                VelriZo.recordPass();
            } else {
                InterceptStats.setCount(bundleItem.getPackageName(), 2);
                bundleItem.setCallback(valueCallback);
                bundleInterceptor.bundleItems.put(bundleItem.getPackageName(), bundleItem);
            }
            valueCallback.onReceiveValue(Boolean.valueOf(inRange));
        }
        // A PENDING item counts as in range here, so it is marked not intercepted even though its
        // callback is still unanswered.
        bundleItem.setIsDownloadIntercept(!inRange);
        // Reports with type 1 and the strategy's errorType; the elapsed time runs from the
        // startTime given to intercept.
        bundleInterceptor.reportIntercept(1, interceptorResult.errorType, startTime, bundleItem, interceptorResult, inRange);
    }

    @Override
    public void onWorkerCreateFailed(String workerName, String scriptUrl, int errorCode, String errorMessage) {
        String tag = this.logTag;
        StatLogger.log("[" + tag + "] =========================================================================================================");
        StatLogger.log("[" + tag + "] BandwidthWorker onWorkerCreateFail");
        // A failed worker still triggers a flush so that queued requests re-enter intercept, but
        // flushPending drains only if the worker also reports ready.
        flushPending("w_c_f");
    }

    /**
     * Destruction leaves held and queued items untouched.
     */
    @Override
    public void onWorkerDestroy(String workerName, String scriptUrl) {
    }

    @Override
    public void onWorkerCreateSuccess(String workerName, String scriptUrl) {
        String tag = this.logTag;
        StatLogger.log("[" + tag + "] =========================================================================================================");
        StatLogger.log("[" + tag + "] BandwidthWorker onWorkerCreateSuccess");
        // Same drain as on failure, with its own reason string for the listener.
        flushPending("w_c_s");
    }

    /**
     * Subclass hook called after decideIntercept puts an item in VelriZo; does nothing by default.
     */
    protected void onPendingItem(BundleItem bundleItem) {
    }

    protected void reportIntercept(int type, int errorCode, long startTime, BundleItem bundleItem, InterceptorResult interceptorResult, boolean allowed) {
        bundleItem.setIsDownloadIntercept(!allowed);
        // startTime comes from the first intercept call and is carried through the pending queue,
        // so the reported duration includes any time spent waiting for the worker.
        InterceptStats.reportInterceptDownloads(type, errorCode, System.currentTimeMillis() - startTime, bundleItem, interceptorResult, allowed, getBizTypeKey());
    }

    /**
     * Returns false when no held item matches packageName for this interceptor's business type;
     * returns true even if the matched item has no callback to answer.
     */
    public boolean release(String packageName) {
        BundleItem takeItem = takeItem(packageName, getBizType());
        if (takeItem == null) {
            return false;
        }
        if (takeItem.getCallback() != null) {
            StatLogger.log("[releaseModule] %s bizType:%s", takeItem.getPackageName(), takeItem.getBizType());
            // The answer is TRUE whatever the earlier decision was, so a caller first told FALSE
            // is called a second time here.
            takeItem.getCallback().onReceiveValue(Boolean.TRUE);
        }
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setWorker(IBandwidthWorker worker) {
        this.worker = worker;
    }

    /**
     * Removes and returns the first held item that matches both packageName and bizType, searching
     * pendingTasks, then VelriZo, then bundleItems; a null or empty argument returns null.
     */
    public BundleItem takeItem(String packageName, String bizType) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(bizType)) {
            if (!this.pendingFlushed) {
                // Holding the list's lock keeps flushPending from draining it mid-scan.
                synchronized (this.pendingTasks) {
                    boolean found = false;
                    int index = 0;
                    while (true) {
                        if (index < this.pendingTasks.size()) {
                            PendingItem pendingItem = this.pendingTasks.get(index);
                            if (pendingItem != null && pendingItem.getItem() != null && packageName.equals(pendingItem.getItem().getPackageName()) && bizType.equals(pendingItem.getItem().getBizType())) {
                                found = true;
                                break;
                            }
                            index++;
                        } else {
                            break;
                        }
                    }
                    if (found) {
                        PendingItem taken = this.pendingTasks.remove(index);
                        // A queued item has not had its callback set yet, because PendingItem
                        // keeps the callback separately; copying it over lets release answer the
                        // original caller, and removing the entry keeps a later flush from
                        // replaying it.
                        taken.getItem().setCallback(taken.callback);
                        return taken.getItem();
                    }
                }
            }
            BundleItem lampItem = VelriZo.getInstance().removeItem(packageName, bizType);
            if (lampItem != null && lampItem.getBizType().equals(bizType)) {
                return lampItem;
            }
            // The map is keyed by package name alone, so the business type is compared on the
            // removed value.
            BundleItem remove = this.bundleItems.remove(packageName);
            if (remove != null && remove.getBizType().equals(bizType)) {
                return remove;
            }
        }
        return null;
    }

    /**
     * Needs worker to be set; intercept and flushPending check for null before calling this.
     */
    public boolean isWorkerReady() {
        return ((AbstractBandwidthWorker) this.worker).isReady();
    }

    /**
     * The callback receives TRUE to let the download go on and FALSE when it is held; a null item
     * is let through at once with no report.
     */
    public void intercept(BundleItem bundleItem, long startTime, ValueCallback<Boolean> valueCallback) {
        if (bundleItem == null) {
            valueCallback.onReceiveValue(Boolean.TRUE);
            return;
        }
        IBandwidthWorker readyWorker = this.worker;
        // The strategy query that follows this block is reached only with a worker that is in
        // SUCCESS state and also reports ready, and its answer goes to decideIntercept.
        if (readyWorker == null || ((AbstractBandwidthWorker) readyWorker).getState() != WorkerState.SUCCESS || !isWorkerReady()) {
            IBandwidthWorker failedWorker = this.worker;
            // No worker, or any state other than FAIL, queues the request with its original start
            // time and callback for flushPending to replay.
            if (failedWorker == null || ((AbstractBandwidthWorker) failedWorker).getState() != WorkerState.FAIL) {
                StatLogger.log("[InterceptErrorResult] =========================================================================================================");
                StatLogger.log("[InterceptErrorResult] add pending : %s", bundleItem.getPackageName());
                PendingItem pendingItem = new PendingItem(bundleItem, startTime, valueCallback);
                this.pendingTasks.add(pendingItem);
                return;
            }
            StatLogger.log("[InterceptErrorResult] =========================================================================================================");
            StatLogger.log("[InterceptErrorResult] BandwidthWorker onCreateFailed: %s", bundleItem.getPackageName());
            // A failed worker lets the download through and reports WORKER_CREATE_FAILED with no
            // strategy result.
            VelriZo.recordWorkerFailed();
            valueCallback.onReceiveValue(Boolean.TRUE);
            reportIntercept(1, BandwidthWorkerImpl.ErrorType.WORKER_CREATE_FAILED.getErrorCode(), startTime, bundleItem, null, true);
            return;
        }
        ((AbstractBandwidthWorker) this.worker).getStrategyClient().queryStrategy(bundleItem,
                result -> decideIntercept(this, bundleItem, valueCallback, startTime, result));
    }

    /**
     * Does nothing unless the worker exists, is in SUCCESS or FAIL state and reports ready; only
     * then does the listener get onStart before the drain and onFlushed after it.
     */
    public void flushPending(String reason) {
        IBandwidthWorker current = this.worker;
        if (current != null && (((AbstractBandwidthWorker) current).getState() == WorkerState.SUCCESS || ((AbstractBandwidthWorker) this.worker).getState() == WorkerState.FAIL)) {
            if (this.worker != null && isWorkerReady()) {
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onStart(reason);
                }
                synchronized (this.pendingTasks) {
                    this.pendingFlushed = true;
                    // Sorts with PendingItem.compareTo, so the highest-priority request is posted
                    // first.
                    if (this.pendingTasks.size() > 1) {
                        Collections.sort(this.pendingTasks);
                    }
                    while (this.pendingTasks.size() > 0) {
                        // Each entry is removed under the lock and posted as an InterceptRunnable,
                        // which runs intercept again on the thread that ThreadManager.post uses.
                        ThreadManager.post(new InterceptRunnable(this, this.pendingTasks.remove(0)));
                    }
                }
                Listener listener2 = this.listener;
                if (listener2 != null) {
                    listener2.onFlushed(reason);
                }
            }
        }
    }

    /**
     * One queued intercept request: the item, the time intercept was first called, and the
     * caller's callback.
     */
    class PendingItem implements Comparable {
        ValueCallback<Boolean> callback;
        private BundleItem item;
        long timeMillis;

        public PendingItem(BundleItem bundleItem, long timeMillis, ValueCallback<Boolean> valueCallback) {
            this.item = bundleItem;
            this.timeMillis = timeMillis;
            this.callback = valueCallback;
        }

        public BundleItem getItem() {
            return this.item;
        }

        /**
         * Higher priority sorts first; on equal priority the lower priority index sorts first.
         */
        @Override
        public int compareTo(Object other) {
            int result;
            PendingItem pendingItem = (PendingItem) other;
            BundleItem bundleItem = this.item;
            if (bundleItem == null || pendingItem.item == null) {
                return 0;
            }
            if (bundleItem.getPriority().getValue() > pendingItem.item.getPriority().getValue()) {
                return -1;
            }
            if (this.item.getPriority().getValue() < pendingItem.item.getPriority().getValue()) {
                return 1;
            }
            // Example: with equal priorities, indices 2 and 5 put the index-2 item first; a null
            // item on either side compares as equal.
            if (this.item.getPriorityIndex() < pendingItem.item.getPriorityIndex()) {
                result = -1;
            } else if (this.item.getPriorityIndex() <= pendingItem.item.getPriorityIndex()) {
                return 0;
            } else {
                result = 1;
            }
            return result;
        }
    }
}
