package tts;

import java.util.List;

/**
 * The segments and chapter info arrive in one call, tied to bookId.
 */
public interface DataLoadCallback {

    /**
     * 数据加载完成回调
     *
     * @param reload 是否重载模型
     * @param segments 音频片段
     * @param currentChapter 当前章节信息
     * @param bookId 当前书籍bookId
     */
    void onLoaded(boolean reload, List<TtsSegment> segments, List<TtsInfo> currentChapter, String bookId);
}
