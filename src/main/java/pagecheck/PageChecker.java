package pagecheck;

import com.bravadex.android.readsdk.controller.ErrorHandler;
import com.bravadex.android.readsdk.controller.ReadController;

/**
 * Tells the reader whether the page at a position can be drawn yet (its chapter's page type is
 * known).
 */
public interface PageChecker {

    boolean canDraw(ReadController readController);

    /**
     * The state of a page: the error code its chapter met while loading, 0 for none.
     */
    default int checkPageState(ErrorHandler errorHandler, int chapterIndex, int pageIndex) {
        return errorHandler.getErrorCode(chapterIndex);
    }
}
