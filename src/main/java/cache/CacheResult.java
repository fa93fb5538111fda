package cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.ExpectedEditResultPage;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;

/**
 * One result kept by a page's {@link DataCache}: a copy of the page data and of the expected state
 * the result was built with.
 */
public class CacheResult {
    @NonNull
    private final ExpectedEditResultPage page;
    @Nullable
    private final ExpectPageState pageState;

    public CacheResult(@NonNull ExpectedEditResultPage page, @Nullable ExpectPageState pageState) {
        this.page = page;
        this.pageState = pageState;
    }

    @NonNull
    public ExpectedEditResultPage getPage() {
        return page;
    }

    @Nullable
    public ExpectPageState getPageState() {
        return pageState;
    }
}
