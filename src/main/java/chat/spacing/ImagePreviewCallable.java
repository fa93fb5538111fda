/*
 * A Kotlin no-argument function that, on each invoke, calls MDZaoDianGenQuadImageView.previewImage
 * with the view, image list and index it was built with and returns that call's result.
 */
package chat.spacing;

import com.alrivik.chat_native.contentview.markdown.card.zaodian.ui.MDZaoDianGenQuadImageView;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ImagePreviewCallable implements Function0 {
    public final MDZaoDianGenQuadImageView view;
    public final List images;
    public final int index;

    public ImagePreviewCallable(MDZaoDianGenQuadImageView view, List images, int index) {
        this.view = view;
        this.images = images;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        return MDZaoDianGenQuadImageView.previewImage(this.view, this.images, this.index);
    }
}
