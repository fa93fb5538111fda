/*
 * Turns reader events into word-count and read-time records: onBookOpen attaches the book to both
 * recorders, onChapterShow starts or continues a read-time session, and onPageRead records the
 * words read and then closes the page or, on the final report, ends the session.
 */
package readtime.stat;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norveza.platform.statistic.read.wordcount.ReadWordCountReporter;

import readreport.BookStatInfo;
import readreport.ChapterStatInfo;
import readreport.ReadingReport;
import readreport.UserStatInfo;

public class ReadTimeTracker {
    private final ReadWordCountReporter wordCounter = new ReadWordCountReporter();
    private final ReadTimeRecorder recorder = new ReadTimeRecorder();


    public void onBookOpen(BookStatInfo bookInfo, UserStatInfo userInfo) {
        // The book's user id is passed as the scene that attachListener stores on the same book
        // info.
        String from = bookInfo.getUserId();

        this.recorder.attachListener(bookInfo, from);
        this.wordCounter.init(bookInfo, userInfo);
    }

    public void onUserChanged(@NonNull UserStatInfo before, @NonNull UserStatInfo current) {
        this.wordCounter.flush(before, current);
    }

    public void onPageRead(ReadingReport info, boolean isLastPage) {


        Log.e("read_time", "onPageEnd" + info.getPageIndex() + " " + info.getChapterIndex() + " " + info.getPageOffset());

        String cid = info.getChapterId();
        int pn = info.getPageIndex();
        int offset = info.getPageOffset();
        boolean bookFinished = info.isFinalReport();

        this.wordCounter.record(cid, pn, offset, 0, bookFinished);

        if (info.isFinalReport()) {
            if (isLastPage) {
                // End type "1" when the final report comes on the last page, "4" otherwise; a
                // non-final report closes the page with "2".
                this.recorder.endSession("1", info);
            } else {
                this.recorder.endSession("4", info);
            }
        } else {
            this.recorder.finishPage("2", info);
        }
    }

    public void onChapterShow(ChapterStatInfo chapter, ReadingReport info) {
        Log.e("read_time", "onPageStart" + info.getPageIndex() + " " + info.getChapterIndex() + " " + info.getPageOffset());

        String chapterId = chapter.getChapterId();
        // Both placeholder ids end with id "-99999" and index -1: "-1" is rewritten and written
        // back into the caller's chapter before the index check.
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
