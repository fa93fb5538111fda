/*
 * Callbacks carry a progress value, a chapter with a loading flag, a loading flag, or nothing.
 */
package app.webreader;

import com.norveza.android.reader.bean.ChapterInfo;

/**
 * 阅读器与 Web 层之间的回调接口，通知进度、章节、加载状态和重置事件
 */
public interface ReaderCallback {

    void onProgressChanged(int progress);

    void onChapterChanged(ChapterInfo chapterInfo, boolean isLoading);

    void onLoadStateChanged(boolean isLoading);

    void onReaderReset();
}
