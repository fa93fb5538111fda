package tts;

import androidx.annotation.UiThread;

import com.norveza.support.audio.tts.Sentence;

import java.util.List;

/**
 * Implementations are called on the UI thread, as annotated.
 */
public interface SentencesCallback {

    /**
     * 加载完成的句子
     *
     * @param chapterIndex 章节索引
     * @param startIndex 起始的句子索引
     * @param list 句子列表
     */
    @UiThread
    void onSentences(int chapterIndex, int startIndex, List<Sentence> list);
}
