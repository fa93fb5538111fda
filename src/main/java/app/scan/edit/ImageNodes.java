package app.scan.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.edit.config.ImageCache;
import app.scan.model.ImageSource;
import scan.PagePair;

/**
 * Nodes that bring the image of a page replace task into its chain.
 */
public final class ImageNodes {

    private ImageNodes() {
    }

    /**
     * The first step of a page pair's split chain: the original image of the page being replaced
     * (both pages of the pair come from the same shot), as an image source for the decode after
     * it. A pair whose page has no original image file fails the chain.
     */
    public static class ImageFetchNode<Global> extends IProcessNode<Object, ImageSource, Global> {

        public ImageFetchNode(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                    @NonNull ResultCallback<ImageSource, Global> callback) {
            Object global = context.globalData;
            ImageCache.CropInfo origin = global instanceof PagePair ? ((PagePair) global).oldPage.getOriginalImage() : null;
            if (origin == null || TextUtils.isEmpty(origin.getPath())) {
                setErrorMessage("without_origin_image", "the page has no original image file");
                callback.onResult(false, context, null);
                return;
            }
            callback.onResult(true, context, new ImageSource(origin.getPath()));
        }
    }
}
