/*
 * A Kotlin no-argument function holding a text, image info, an image list and an item view. Each
 * invoke passes them to MDZaoDianGenSingleImageView.requestImageGeneration and returns its result.
 * The values are fixed at construction, so repeated invokes repeat the same request.
 */
package chat.spacing;

import com.alrivik.chat_native.contentview.markdown.card.ui.GenerateImageItemView;
import com.alrivik.chat_native.contentview.markdown.card.zaodian.ui.MDZaoDianGenSingleImageView;

import java.util.List;

import kotlin.jvm.functions.Function0;

import genimage.ImageInfo2;

public final class GenerateImageRequest implements Function0 {
    public final String text;
    public final ImageInfo2 imageInfo;
    public final List images;
    public final GenerateImageItemView itemView;

    public GenerateImageRequest(String text, ImageInfo2 imageInfo, List images, GenerateImageItemView itemView) {
        this.text = text;
        this.imageInfo = imageInfo;
        this.images = images;
        this.itemView = itemView;
    }

    @Override
    public final Object invoke() {
        return MDZaoDianGenSingleImageView.requestImageGeneration(this.text, this.imageInfo, this.images, this.itemView);
    }
}
