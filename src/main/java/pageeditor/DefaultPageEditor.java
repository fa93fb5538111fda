/*
 * A page preview editor that only records state. bindPage stores the page view model and its
 * index, onPageChanged and updatePage both replace the current page, and setVisible stores the
 * visibility flag. Its priority is always OCR, and init changes nothing.
 */
package pageeditor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewEditor;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperViewContainer;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;

/**
 * The default (OCR-priority) editor of the page preview, always present: it follows the bound
 * page, the page shown and the editors' visibility; it draws no layer of its own.
 */
public class DefaultPageEditor implements PagePreviewEditor {

    private PaperImagePreviewViewModel<PaperResultPage> boundPage;
    /**
     * -1 means no page has been bound yet; bindPage replaces it with the given index.
     */
    private int boundIndex = -1;
    private PaperPage2 currentPage;
    /**
     * Starts true, so the editor counts as visible until setVisible(false) is called.
     */
    private boolean visible = true;

    @Override
    public void init(Context context, CyleRioViewModel viewModel, PaperViewContainer viewContainer) {
    }

    @Override
    public void bindPage(PaperImagePreviewViewModel<PaperResultPage> page, int index) {
        boundPage = page;
        boundIndex = index;
    }

    @Override
    public void onPageChanged(PaperPage2 page) {
        currentPage = page;
    }

    @NonNull
    @Override
    public PRIORITY getPriority() {
        return PRIORITY.OCR;
    }

    @Override
    public void updatePage(PaperPage2 currentPage, boolean reDetect, StatefulPageImageView.ImageDisplayInfo imageDisplayInfo) {
        // reDetect and the display info are not used here; only the page is kept, as in
        // onPageChanged.
        this.currentPage = currentPage;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
