/*
 * Runnable posted by WebViewLifecycleCallback that starts the presenter's plugin worker when
 * ThreadManager runs it.
 */
package fenlevio;

public final class WebViewInitTask implements Runnable {
    public final WebViewLifecycleCallback owner;

    public WebViewInitTask(WebViewLifecycleCallback lifecycleCallback) {
        this.owner = lifecycleCallback;
    }

    @Override
    public final void run() {
        DoodlePresenterImpl.initPluginWorker(owner.presenter);
    }
}
