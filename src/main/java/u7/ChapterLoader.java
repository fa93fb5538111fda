package u7;

import com.bravadex.android.readsdk.controller.ReadController;

import java.util.concurrent.atomic.AtomicBoolean;

import midalia.OnlineMidaLiaController;

/**
 * Hands out the load results for the chapters an online controller asks its data source for: when
 * a chapter's content arrives the controller loads that chapter again, so it is laid out now that
 * the source holds it. cancel drops the results still pending (clear and destroy).
 */
public class ChapterLoader {

    /** The result of one chapter load, as the data source takes it. */
    public interface ChapterLoadResult extends loader.ChapterLoader.ChapterLoadResult {
    }

    private final OnlineMidaLiaController controller;
    private volatile AtomicBoolean cancelled = new AtomicBoolean(false);

    public ChapterLoader(OnlineMidaLiaController controller) {
        this.controller = controller;
    }

    public ChapterLoadResult createChapterResult(ReadController readController) {
        return createResult(readController);
    }

    public ChapterLoadResult createPagesResult(ReadController readController) {
        return createResult(readController);
    }

    private ChapterLoadResult createResult(ReadController readController) {
        final AtomicBoolean resultCancelled = cancelled;
        final int chapterIndex = readController.getChapterIndex();
        return new ChapterLoadResult() {
            @Override
            public void onSuccess() {
                if (!resultCancelled.get()) {
                    controller.preloadChapter(chapterIndex);
                }
            }

            @Override
            public void onFail() {
            }
        };
    }

    public void cancel() {
        cancelled.set(true);
        cancelled = new AtomicBoolean(false);
    }
}
