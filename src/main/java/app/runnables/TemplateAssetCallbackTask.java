/*
 * Runnable that answers a template load with TemplateResource.empty(). CircleDetailPostListLoader
 * posts it when a successful response holds no posts; a null callback is ignored.
 */
package app.runnables;

import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateResource;

public final class TemplateAssetCallbackTask implements Runnable {
    public final TemplateCallbacks.LoadCallback callback;

    public TemplateAssetCallbackTask(TemplateCallbacks.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        TemplateCallbacks.LoadCallback loadCallback = this.callback;
        if (loadCallback != null) {
            loadCallback.onResult(TemplateResource.empty());
        }

    }
}
