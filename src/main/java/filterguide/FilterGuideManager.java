package filterguide;

import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * A per-page helper of the paper result window (filter guide, classify ...): bound to the page
 * that becomes current, together with the future telling whether the page is valid, and
 * released with the window.
 */
public interface FilterGuideManager {

    void bindPage(BasePreviewViewModel<PaperResultPage> preview, ListenableFuture<Boolean> pageValid);

    void release();
}
