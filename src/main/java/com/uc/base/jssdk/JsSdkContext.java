package com.uc.base.jssdk;

import java.util.ArrayList;
import java.util.List;

/**
 * One JS context known to the bridge: a page or an app worker, with the id events are addressed
 * by. Events reach the context's target when it is a {@link JsSdkBridge.EventReceiver}; until the
 * context is prepared they wait in order, and reset() drops what waits.
 */
public class JsSdkContext {
    private final int mId;
    private final Object mTarget;
    private final boolean mWorker;
    private final List<Object[]> mPending = new ArrayList<>();
    private boolean mPrepared = true;

    JsSdkContext(int id, Object target, boolean worker) {
        mId = id;
        mTarget = target;
        mWorker = worker;
    }

    public int getId() {
        return mId;
    }

    public Object getTarget() {
        return mTarget;
    }

    public boolean isWorker() {
        return mWorker;
    }

    boolean accepts(DispatchType type) {
        if (type == null || type == DispatchType.ALL) {
            return true;
        }
        return type == DispatchType.APP_WORKER ? mWorker : !mWorker;
    }

    /** Drops waiting events and holds new ones until prepare(). */
    public void reset() {
        synchronized (mPending) {
            mPending.clear();
            mPrepared = false;
        }
    }

    /** Marks the context ready and hands it the events that waited. */
    public void prepare() {
        while (true) {
            List<Object[]> pending;
            synchronized (mPending) {
                if (mPending.isEmpty()) {
                    mPrepared = true;
                    return;
                }
                pending = new ArrayList<>(mPending);
                mPending.clear();
            }
            for (Object[] event : pending) {
                deliver((String) event[0], event[1]);
            }
        }
    }

    void post(String event, Object data) {
        synchronized (mPending) {
            if (!mPrepared) {
                mPending.add(new Object[]{event, data});
                return;
            }
        }
        deliver(event, data);
    }

    private void deliver(String event, Object data) {
        if (mTarget instanceof JsSdkBridge.EventReceiver) {
            ((JsSdkBridge.EventReceiver) mTarget).onJsEvent(event, data);
        }
    }

    /** Leaves the bridge; no more events reach this context. */
    public void destroy() {
        JsSdkBridge.getInstance().unregister(mId);
    }
}
