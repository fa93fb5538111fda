package editflow;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.edit.config.ImageCache;
import app.paper.edit.PaperPageHost;

/**
 * The first step of the page name chain: the local file of the page's corrected image, which the
 * upload after it sends. A page without a local file fails the chain.
 */
public class UseSmartCorrectNode<Global> extends IProcessNode<Object, String, Global> {

    public UseSmartCorrectNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                @NonNull ResultCallback<String, Global> callback) {
        ImageCache.CropInfo pageModel = context.globalData instanceof PaperPageHost
                ? ((PaperPageHost) context.globalData).getPageModel() : null;
        String path = pageModel != null ? pageModel.getPath() : null;
        if (path == null) {
            setErrorMessage("no_file", "the page has no corrected image");
            callback.onResult(false, context, null);
            return;
        }
        callback.onResult(true, context, path);
    }
}
