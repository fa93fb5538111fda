package paper.edit.task;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

/**
 * Hands the tail node of a finished contour detection run to its task, which turns it into a
 * highlight guide for the page's preview. A failed run delivers nothing.
 */
public final class BackClickListener implements ProcessListener {
    public final ContourDetectTask owner;
    public final PaperImagePreviewViewModel<PaperResultPage> preview;

    public BackClickListener(ContourDetectTask owner, PaperImagePreviewViewModel<PaperResultPage> preview) {
        this.owner = owner;
        this.preview = preview;
    }

    @Override
    public void onFinished(boolean success, @Nullable IProcessNode<?, ?, ?> tail) {
        if (success) {
            ContourDetectTask.deliverResult(owner, preview, owner.enabled, tail);
        }
    }
}
