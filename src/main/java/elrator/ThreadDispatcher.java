/*
 * Routes bridge commands to thread pools: async work always posts to pool 2, while JS API work
 * goes to pool 3 or pool 1 depending on ElraTor's switch.
 */
package elrator;

import com.ucweb.common.util.thread.ThreadManager;

import jsbridge.ThreadExecutor;

public class ThreadDispatcher implements ThreadExecutor {
    @Override
    public void executeAsync(Runnable command) {
        ThreadManager.post(2, command);
    }

    @Override
    public void executeJsApi(Runnable command) {
        if (ElraTor.isNormalThreadEnabled()) {
            com.uc.util.base.thread.ThreadManager.execute(3, command);
        } else {
            ThreadManager.post(1, command);
        }
    }
}
