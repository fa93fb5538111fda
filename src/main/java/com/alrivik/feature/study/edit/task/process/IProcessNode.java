/*
 * Base for one asynchronous step of a processing pipeline: a caller hands it an executor, a shared
 * NodeContext, an input and a ResultCallback, and subclasses do the work in processInner. The
 * public process method wraps that work so that a result from processInner, an optional timeout
 * watchdog or cancel ends the run, and later results of a timed-out or canceled run are dropped.
 * The node moves through NodeState, and each change is mirrored into a LiveData. All these paths
 * share mState, mProcessContext, mHasCallback and mHasTimeout under mStateLock. A node accepts a
 * new run only once the previous one has ended.
 */
package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.task.NodeThreadExecutor;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.result2.PaperDetectResult;
import logging.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public abstract class IProcessNode<Input, Output, Global> {

    /**
     * Delay given to ThreadManager.postDelayed for the watchdog; it is armed only when above zero,
     * so the default -1 leaves runs without a timeout.
     */
    private long mProcessTimeout = -1;
    /**
     * Set when the watchdog has failed the run, so a late processInner result is dropped.
     */
    private boolean mHasTimeout = false;
    @Deprecated
    @NonNull
    protected final HashMap<String, String> mStatInfo = new HashMap<>();

    /**
     * @see NodeState
     */
    private int mState = NodeState.IDLE;
    /**
     * Starts at IDLE because mState is initialised first; updates go through postValue, so
     * observers get them asynchronously and may see only the last of several quick changes.
     */
    private final MutableLiveData<Integer> mStateObservable = new MutableLiveData<>(mState);
    @NonNull
    private final NodeTimeHolder mTimeHolder;
    private String mName;
    private boolean isDupNode = false;
    private final Object mStateLock = new Object();
    private int mProcessIndex = -1;
    /**
     * Stays Integer.MIN_VALUE until sendWhenFinish stores a message id.
     */
    private int mFinishMessageId = Integer.MIN_VALUE;
    private final boolean mEnableStat;
    /**
     * Watchdog for the current run; process unposts the previous one before creating a new one.
     */
    private Runnable mCheckTimeoutRunnable;
    /**
     * Set by the first result of a run, from processInner or the watchdog, so the watchdog stands
     * down once a result has arrived.
     */
    private boolean mHasCallback;
    private NodeThreadExecutor<Global> mNodeThreadExecutor;
    /**
     * Output of the last finished run, successful or not, kept only while mEnableCacheOutput is
     * set.
     */
    private Output mCacheOutput;

    /**
     * Non-null exactly while a run is pending; it blocks a second process call and lets cancel
     * answer the pending caller.
     */
    private PendingCall<Output, Global> mProcessContext;
    protected boolean mErrorEnable = false;
    private boolean mEnableCacheOutput;
    private boolean mIsCancelable = false;
    //错误码
    protected String mErrorCode;
    //错误信息描述
    protected String mErrorMessage;

    public IProcessNode(String name) {
        this(name, false);
    }

    public IProcessNode(String name, boolean enableStat) {
        mName = name;
        mTimeHolder = new NodeTimeHolder();
        mEnableStat = enableStat;
        changeState(NodeState.IDLE);
    }


    /**
     * Changes the name reported by getNodeName and marks the node for isDuplicateNode; returns
     * this so setters can be chained.
     */
    public final IProcessNode<Input, Output, Global> renameNode(String name) {
        this.mName = name;
        this.isDupNode = true;
        return this;
    }

    public void setNodeThreadExecutor(NodeThreadExecutor executor) {
        this.mNodeThreadExecutor = executor;
    }

    public NodeThreadExecutor getNodeThreadExecutor() {
        return mNodeThreadExecutor;
    }

    public final boolean isEnableStat() {
        return mEnableStat;
    }

    public final boolean isErrorEnable() {
        return mErrorEnable;
    }

    public final IProcessNode<Input, Output, Global> setErrorEnable(boolean errorEnable) {
        mErrorEnable = errorEnable;
        return this;
    }

    public final void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public final void setErrorMessage(String errorCode, String errorMessage) {
        mErrorCode = errorCode;
        setErrorMessage(errorMessage);
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public final String getErrorMessage() {
        return mErrorMessage;
    }

    public IProcessNode<Input, Output, Global> setErrorTimeout(long timeout) {
        mProcessTimeout = timeout;
        return this;
    }

    public int getProcessIndex() {
        return mProcessIndex;
    }

    public void setProcessIndex(int processIndex) {
        this.mProcessIndex = processIndex;
    }

    public final int getFinishMessageId() {
        return mFinishMessageId;
    }

    public final IProcessNode<Input, Output, Global> sendWhenFinish(int messageId) {
        this.mFinishMessageId = messageId;
        return this;
    }

    /**
     * Both writes happen under mStateLock, so concurrent transitions reach the LiveData in the
     * same order as the field.
     */
    public final void changeState(@NodeState int state) {
        synchronized (mStateLock) {
            mState = state;
            mStateObservable.postValue(state);
        }
    }

    public final String getNodeName() {
        return mName;
    }

    public boolean isDuplicateNode() {
        return isDupNode;
    }

    public final int getState() {
        synchronized (mStateLock) {
            return mState;
        }
    }

    @NonNull
    public final HashMap<String, String> getStatInfo() {
        return mStatInfo;
    }

    @NonNull
    public NodeTimeHolder timeHolder() {
        return mTimeHolder;
    }


    public final MutableLiveData<Integer> getStateObservable() {
        return mStateObservable;
    }

    /**
     * Entry point for one run. A CANCELED node returns without calling back, and a node with a run
     * still pending answers false at once instead of running twice. Otherwise it records the
     * caller, enters PROCESSING, arms the watchdog if a timeout is set and hands the work to the
     * private process.
     */
    public final void process(@NonNull PaperTaskManager.TaskExecutor2 executor,
                              @NonNull NodeContext<Global> context,
                              Input input,
                              @NonNull ResultCallback<Output, Global> callback) throws JSONException {

        boolean allowProcess;
        synchronized (mStateLock) {
            if (isCancel()) {
                return;
            } else {
                allowProcess = mProcessContext == null;
            }
        }
        if (!allowProcess) {
            Logger2.e(String.format(Locale.CHINA, "not process node multi times [%s]", getNodeName()));
            callback.onResult(false, context, null);
            return;
        }

        // 节点是经过一次进队列，然后调process的方法，所以同时调用多次是不符合预期的。
        synchronized (mStateLock) {
            mHasCallback = false;
            mHasTimeout = false;
            mProcessContext = new PendingCall<>(callback, context);
            changeState(NodeState.PROCESSING);
        }
        // Drops the watchdog of an earlier run so it cannot fire into this one.
        ThreadManager.removeRunnable(mCheckTimeoutRunnable);
        mCheckTimeoutRunnable = () -> {
            try {
                // The timeout result is delivered on the task executor rather than on the thread
                // that fires the delay.
                executor.execute(() -> {
                    synchronized (mStateLock) {
                        // If processInner already answered or the watchdog already ran, this does
                        // nothing; with a 3000 timeout and a result at 1000, mHasCallback is
                        // already true when this runs at 3000.
                        if (mHasCallback || mHasTimeout) {
                            return;
                        }
                        mHasCallback = true;
                        // A canceled run is left to cancel, so the watchdog only records that it
                        // ran.
                        if (isCancel()) {
                            return;
                        }
                        mHasTimeout = true;
                        mProcessContext = null;
                        changeState(NodeState.FAIL);
                    }
                    setErrorMessage("timeout:" + mProcessTimeout);
                    // Called after the lock is released, so other threads are not held on
                    // mStateLock while the caller handles the result.
                    callback.onResult(false, context, null);
                });
            } catch (Exception e) {
                Logger2.d();
            }
        };
        if (mProcessTimeout > 0) {
            ThreadManager.postDelayed(2, mCheckTimeoutRunnable, mProcessTimeout);
        }

        // Wraps the caller's callback: a result after a timeout or after cancel is dropped, and a
        // repeated result is logged yet still delivered. Otherwise the run is closed, the output
        // is cached if enabled, and the state becomes SUCCESS or FAIL before the caller is told.
        process(context, input, (success, nodeContext, output) -> {
            synchronized (mStateLock) {
                if (mHasTimeout) {
                    return;
                } else if (mHasCallback) {
                    Logger2.e("call back node result multi times :" + getNodeName());
                }
                mHasCallback = true;
                if (isCancel()) {
                    return;
                }
                if (mEnableCacheOutput) {
                    mCacheOutput = output;
                }
                mProcessContext = null;
                changeState(success ? NodeState.SUCCESS : NodeState.FAIL);
            }
            callback.onResult(success, nodeContext, output);
        });
    }

    protected abstract void processInner(@NonNull NodeContext<Global> context,
                                         Input input,
                                         @NonNull ResultCallback<Output, Global> callback) throws JSONException;

    /**
     * Fails fast with "source has released" when the global data is a released PaperDetectResult;
     * the callback here is the wrapper from the public process, so that path still ends in FAIL.
     */
    private void process(@NonNull NodeContext<Global> context,
                         Input input,
                         @NonNull ResultCallback<Output, Global> callback) throws JSONException {
        if (context.globalData instanceof PaperDetectResult && ((PaperDetectResult) context.globalData).isReleased()) {
            setErrorMessage("source has released");
            callback.onResult(false, context, null);
            return;
        }
        processInner(context, input, callback);
    }

    public final IProcessNode<Input, Output, Global> setCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
        return this;
    }

    public final IProcessNode<Input, Output, Global> setEnableCacheOutput(boolean enableCache) {
        mEnableCacheOutput = enableCache;
        return this;
    }

    public boolean isEnableCacheOutput() {
        return mEnableCacheOutput;
    }

    /**
     * Returns the cached output and clears it, so a second call returns null; it is also null when
     * caching is off or no run has finished.
     */
    public Output consume() {
        Output output = mCacheOutput;
        mCacheOutput = null;
        return output;
    }

    /**
     * Does nothing unless setCancelable(true) was called, or if the node is already CANCELED.
     * Otherwise it enters CANCELED and, if a run is pending, lets doNodeCancel decide. When that
     * returns false, the pending caller gets a false result after the lock is released. Later
     * results of that run are dropped by the isCancel checks.
     */
    public final IProcessNode<Input, Output, Global> cancel() {
        if (!mIsCancelable) {
            return this;
        }
        ResultCallback<Output, Global> callback = null;
        NodeContext<Global> context = null;
        synchronized (mStateLock) {
            if (isCancel()) {
                Logger2.d();
                return this;
            } else {
                changeState(NodeState.CANCELED);
            }
            if (mProcessContext != null) {
                if (!doNodeCancel(mProcessContext.callback, mProcessContext.context)) {
                    context = mProcessContext.context;
                    callback = mProcessContext.callback;
                }
                mProcessContext = null;
            }
        }

        if (callback != null) {
            callback.onResult(false, context, null);
        }
        return this;
    }

    /**
     * 节点取消时调用。返回true时，取消流程不再回调{@code callBack}。
     *
     * @param callBack 节点正常结果回调
     * @param processContent 节点获取的NodeContext值
     */
    protected boolean doNodeCancel(ResultCallback<Output, Global> callBack, NodeContext<Global> processContent) {
        return false;
    }

    protected final boolean isCancel() {
        synchronized (mStateLock) {
            return mState == NodeState.CANCELED;
        }
    }

    /**
     * Source-only annotation that lets lint check int arguments, such as changeState's, against
     * these constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            NodeState.IDLE,
            NodeState.PROCESSING,
            NodeState.SUCCESS,
            NodeState.FAIL,
            NodeState.CANCELED,
    })
    public @interface NodeState {
        int IDLE = 0;
        int PROCESSING = 2;
        int SUCCESS = 3;
        int FAIL = 4;
        int CANCELED = 5;
    }

    /**
     * Caller's callback and context for the run in flight, kept so cancel can answer it.
     */
    private static class PendingCall<Output, Global> {
        private final ResultCallback<Output, Global> callback;
        private final NodeContext<Global> context;

        public PendingCall(ResultCallback<Output, Global> callback, NodeContext<Global> context) {
            this.callback = callback;
            this.context = context;
        }
    }

    public interface ResultCallback<Output, Global> {
        void onResult(boolean isSuccess, @NonNull NodeContext<Global> context, Output output);
    }

    /**
     * 在节点内部回调传递，并且在节点之间传递，分为全局数据和节点独占数据。
     *
     * @param <Global> 全局数据内容类对象
     */
    public static final class NodeContext<Global> {
        /**
         * 生成该context的全局数据
         */
        public Global globalData;
        /**
         * 缓存的节点关键中间值
         */
        @NonNull
        public final HashMap<String, Object> cacheData = new HashMap<>(64);

        @Deprecated
        @NonNull
        public HashMap<String, String> legacyStats = new HashMap<>();

        @Deprecated
        public Object legacyData;

        public String tag;
        public String requestId;
        public String sessionId;
        public String taskId;
        public NodeExtraInfo extras;


        /**
         * Recycles each cached Bitmap that is not yet recycled, then empties cacheData and
         * legacyStats and drops legacyData; globalData and the id fields are left as they are.
         */
        public void recycleAll() {
            CyleRioLog.logInfo(CyleRioLog.logTag, "recycle all cache data");
            legacyData = null;
            for (Object value : cacheData.values()) {
                if (value instanceof Bitmap) {
                    Bitmap b = (Bitmap) value;
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                }
            }
            cacheData.clear();
            legacyStats.clear();
        }
    }

    /**
     * Any value outside NodeState, such as 1, maps to UNKNOWN.
     */
    public static String getStateString(int state) {
        switch (state) {
            case NodeState.IDLE:
                return "IDLE";
            case NodeState.PROCESSING:
                return "PROCESSING";
            case NodeState.SUCCESS:
                return "SUCCESS";
            case NodeState.FAIL:
                return "FAIL";
            case NodeState.CANCELED:
                return "CANCELED";
            default:
                return "UNKNOWN";
        }
    }
}
