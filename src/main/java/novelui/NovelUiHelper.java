package novelui;

import android.os.SystemClock;

import debug.NovelLogger;

/**
 * Keeps the novel UI's own state across novel mode: the dispatch manager tells it when novel mode
 * is entered (once until the layout is restored), and it notes the time of that entry.
 */
public final class NovelUiHelper {

    private static final String TAG = "NovelUiHelper";

    private long enterTime;

    private NovelUiHelper() {
    }

    public static NovelUiHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        static final NovelUiHelper INSTANCE = new NovelUiHelper();
    }

    /** Called when the reader switches the screen to novel mode. */
    public void onEnterNovelMode() {
        enterTime = SystemClock.elapsedRealtime();
        NovelLogger.log(TAG, "onEnterNovelMode at " + enterTime);
    }
}
