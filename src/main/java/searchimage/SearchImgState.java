/*
 * Mutable pairing of a searched image with its AI OSS result holder. Both start null and are set
 * independently, so either may be null when read.
 */
package searchimage;

import com.alrivik.feature.webwindow.data.SearchImg;

import org.jetbrains.annotations.Nullable;

public final class SearchImgState {

    @Nullable
    private AiOssResultHolder result;

    @Nullable
    private SearchImg searchImage;

    @Nullable
    public final AiOssResultHolder getResult() {
        return this.result;
    }

    @Nullable
    public final SearchImg getSearchImage() {
        return this.searchImage;
    }

    public final void setResult(@Nullable AiOssResultHolder aiOssResultHolder) {
        this.result = aiOssResultHolder;
    }

    public final void setSearchImage(@Nullable SearchImg searchImg) {
        this.searchImage = searchImg;
    }
}
