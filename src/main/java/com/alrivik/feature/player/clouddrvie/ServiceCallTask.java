/*
 * Runnable that holds one DialogDismissTask and, when run, passes it to the shared
 * WebServiceLazyImpl instance's handle method, so the call can run later.
 */
package com.alrivik.feature.player.clouddrvie;

import webservice.DialogDismissTask;
import webservice.WebServiceLazyImpl;

/**
 * 服务调用任务
 * <p/>
 * 用于延迟执行 {@link DialogDismissTask} 中的业务逻辑。
 */
public final class ServiceCallTask implements Runnable {
    public final DialogDismissTask request;

    public ServiceCallTask(final DialogDismissTask request) {
        this.request = request;
    }

    @Override
    public final void run() {
        WebServiceLazyImpl.getInstance().handle(this.request);
    }
}
