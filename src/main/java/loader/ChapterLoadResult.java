package loader;

import com.norveza.android.reader.bean.ChapterInfo;

/** Hears that a chapter finished loading, and whether it loaded. */
public interface ChapterLoadResult {
    void onLoaded(ChapterInfo info, boolean success);
}
