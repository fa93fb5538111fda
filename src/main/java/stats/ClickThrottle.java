package stats;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.List;

/**
 * Page facts the export click stat reports: whether any exported page carries an image the user
 * drew on.
 */
public final class ClickThrottle {

    private ClickThrottle() {
    }

    public static boolean hasEditedImage(List<PaperImagePreviewViewModel<PaperResultPage>> pages) {
        if (pages == null) {
            return false;
        }
        for (PaperImagePreviewViewModel<PaperResultPage> page : pages) {
            PaperResultPage info = page != null ? page.getPageInfo() : null;
            if (info != null && info.getDrawnImage() != null) {
                return true;
            }
        }
        return false;
    }
}
