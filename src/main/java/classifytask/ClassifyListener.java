/*
 * Forwards a page's classify result to PaperClassifyHandler. The constructor fixes four
 * references: the handler, the result page, that page's preview view model and the page's input
 * wrapper. onFinish passes all four to the handler's static handleClassifyResult, together with
 * the run's success flag and last node. The listener keeps no state beyond these references.
 */
package classifytask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.classify.PaperClassifyHandler;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperPageWrapper;
import app.result2.ProcessListener;

/**
 * Hands the end of a page's classify task to the handler, which classifies the page from the
 * last node's output (a failed run leaves it unclassified).
 */
public class ClassifyListener implements ProcessListener {
    private final PaperClassifyHandler handler;
    private final PaperResultPage page;
    private final PaperImagePreviewViewModel<PaperResultPage> pageViewModel;
    private final PaperPageWrapper pageInput;

    public ClassifyListener(@NonNull PaperClassifyHandler handler, @NonNull PaperResultPage page,
                            @NonNull PaperImagePreviewViewModel<PaperResultPage> pageViewModel, @NonNull PaperPageWrapper pageInput) {
        this.handler = handler;
        this.page = page;
        this.pageViewModel = pageViewModel;
        this.pageInput = pageInput;
    }

    @Override
    public void onFinish(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        // The node is nullable and the success flag may be false; both pass through unchecked, so
        // the handler must deal with a failed run and a missing node.
        PaperClassifyHandler.handleClassifyResult(handler, page, pageViewModel, pageInput, success, node);
    }
}
