package audioplayer;

import com.norveza.android.reader.bean.ChapterInfo;

/** Told when playback moves on to another chapter. */
public interface AudioChapterListener {

    void onChapterChanged(ChapterInfo chapterInfo);
}
