package s7;

import b8.ProgressEngine;

import com.bravadex.android.readsdk.api.Reader;

/**
 * Stand-in for the reading-progress tracker of the bundled reader SDK (its shrunk package s7),
 * which the SDK's read controller makes for a reader with the SDK's progress engine. The SDK's
 * code is not part of this tree; this keeps the reader, the engine and the chapter the controller
 * last laid out, until the tracker is destroyed.
 */
public class ProgressTracker {

    private Reader reader;
    private ProgressEngine engine;
    private int chapterIndex = -1;

    public ProgressTracker(Reader reader, ProgressEngine engine) {
        this.reader = reader;
        this.engine = engine;
    }

    /** The controller lays out chapter {@code chapterIndex}. */
    public void updateChapter(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /** Releases the reader and engine; the tracker is not used again. */
    public void onDestroy() {
        reader = null;
        engine = null;
        chapterIndex = -1;
    }
}
