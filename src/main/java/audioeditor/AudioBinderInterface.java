package audioeditor;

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
 * The topic-frame editor of the page preview. PagePreviewManager adds it next to the default (OCR)
 * editor when book capture is on and the preview is not preview-only; its TOPIC priority sorts it
 * after the OCR editor. It follows the bound page and keeps the topic layer's visibility.
 */
public class AudioBinderInterface implements PagePreviewEditor {

    private Context context;
    private CyleRioViewModel viewModel;
    private PaperViewContainer viewContainer;
    private PaperImagePreviewViewModel<PaperResultPage> boundPage;
    private int boundIndex = -1;
    private PaperPage2 currentPage;
    private StatefulPageImageView.ImageDisplayInfo displayInfo;
    private boolean needDetect;
    private boolean visible = true;

    @Override
    public void init(Context context, CyleRioViewModel viewModel, PaperViewContainer viewContainer) {
        this.context = context;
        this.viewModel = viewModel;
        this.viewContainer = viewContainer;
    }

    @Override
    public void bindPage(PaperImagePreviewViewModel<PaperResultPage> page, int index) {
        this.boundPage = page;
        this.boundIndex = index;
    }

    @Override
    public void onPageChanged(PaperPage2 page) {
        // a different page drops the frames of the old one; they are detected again on update
        if (page != currentPage) {
            currentPage = page;
            displayInfo = null;
            needDetect = true;
        }
    }

    @NonNull
    @Override
    public PRIORITY getPriority() {
        return PRIORITY.TOPIC;
    }

    @Override
    public void updatePage(PaperPage2 currentPage, boolean reDetect, StatefulPageImageView.ImageDisplayInfo imageDisplayInfo) {
        if (currentPage != this.currentPage) {
            this.currentPage = currentPage;
            needDetect = true;
        }
        needDetect |= reDetect;
        if (imageDisplayInfo != null) {
            this.displayInfo = imageDisplayInfo;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible && currentPage != null;
    }

    public boolean isInitialized() {
        return context != null && viewModel != null;
    }

    public PaperPage2 getCurrentPage() {
        return currentPage;
    }

    public int getBoundIndex() {
        return boundIndex;
    }

    /** True once after a page change or a re-detect request; the caller then lays out the frames again. */
    public boolean consumeDetectRequest() {
        boolean result = needDetect && displayInfo != null;
        if (result) {
            needDetect = false;
        }
        return result;
    }
}
