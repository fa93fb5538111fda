/*
 * ResultListener wrapper that reposts each result as a CallbackResultTask, so delegate runs later
 * through ThreadManager rather than inline.
 */
package reader.opera;

import app.operation.FlowResult;
import app.operation.ResultListener;

import com.ucweb.common.util.thread.ThreadManager;

// 把结果切到线程类型 2 再交给 delegate
public final class ThreadHopCallback implements ResultListener {
    public final ResultListener delegate;

    public ThreadHopCallback(ResultListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(Object obj) {
        // A non-FlowResult argument throws ClassCastException here, before anything is posted.
        FlowResult result = (FlowResult) obj;
        ThreadManager.post(ThreadManager.THREAD_UI, new CallbackResultTask(this.delegate, result));
    }
}
