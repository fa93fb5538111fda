package readtime.stat;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norveza.platform.statistic.read.wordcount.ReadWordCountReporter;

import readmodel.BookInfo2;
import readmodel.ChapterInfo;
import readmodel.ReadPageState;
import readmodel.UserInfo2;

/**
 * Routes reader events to the word-count reporter and the read-time recorder.
 */
public class ReadTimeTracker {
    private final ReadWordCountReporter wordCounter = new ReadWordCountReporter();
    private final ReadTimeRecorder recorder = new ReadTimeRecorder();


    public void onChapterStart(BookInfo2 bookInfo, UserInfo2 userInfo) {
        String from = bookInfo.getUserId();

        // The book's own user id is passed as the scene.
        this.recorder.attachListener(bookInfo, from);
        this.wordCounter.init(bookInfo, userInfo);
    }

    public void onPageChanged(@NonNull UserInfo2 before, @NonNull UserInfo2 current) {
        this.wordCounter.flush(before, current);
    }

    public void onPageEnd(ReadPageState info, boolean isLastPage) {


        Log.e("read_time", "onPageEnd" + info.getPageIndex() + " " + info.getChapterIndex() + " " + info.getOffset());

        String cid = info.getChapterId();
        int pn = info.getPageIndex();
        int offset = info.getOffset();
        boolean bookFinished = info.isSessionEnd();

        this.wordCounter.recordPage(cid, pn, offset, 0, bookFinished);

        // A session end uses end type "1" on the last page and "4" otherwise. An ordinary page end
        // uses "2".
        if (info.isSessionEnd()) {
            if (isLastPage) {
                this.recorder.endSession("1", info);
            } else {
                this.recorder.endSession("4", info);
            }
        } else {
            this.recorder.finishPage("2", info);
        }
    }

    public void onPageStart(ChapterInfo chapter, ReadPageState info) {
        Log.e("read_time", "onPageStart" + info.getPageIndex() + " " + info.getChapterIndex() + " " + info.getOffset());

        String chapterId = chapter.getChapterId();
        // The chapter is changed in place, turning "-1" into "-99999" with index -1, before the
        // recorder compares chapter ids.
        if (TextUtils.equals(chapterId, "-1")) {
            chapterId = "-99999";
        }
        chapter.setChapterId(chapterId);

        if (TextUtils.equals(chapterId, "-99999")) {
            chapter.setChapterIndex(-1);
        }
        this.recorder.startSession(chapter, info);
    }


}
