/*
 * Sends reader page and chapter analytics through ReachEventSender, and each report reads the
 * current book and chapter from the controller's reader at call time. A single instance is created
 * lazily through a holder class. getBookId and getChapterId fall back to an empty string when the
 * reader, book info or progress data is missing, so reports still go out with empty ids. A book of
 * type 3 is always reported with id "666".
 */
package reader.stat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.platform.reach.ReachEventSender;

import java.util.HashMap;

import reader.business.ReaderBusinessController;

public class ReaderPageStat {
	
	/**
	 * Initialized on the first getInstance call; JVM class initialization makes creating the
	 * instance thread-safe without locking.
	 */
	private static class SingletonHolder {
		private static final ReaderPageStat INSTANCE = new ReaderPageStat();

		static ReaderPageStat get() {
			return INSTANCE;
		}
	}
	
	public static ReaderPageStat getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Reports that the reading page became visible.
     */
	public void reportPageShow(ReaderBusinessController mBusinessController) {
		// bookId is put even when it is empty.
		String bookId = getBookId(mBusinessController);
        HashMap<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("bookId", bookId);
        int defaultCode = ReachEventSender.DEFAULT_CODE;
        String tabValue = null;
        if (!TextUtils.isEmpty(tabValue)) {
            eventValue.put("tab", tabValue);
        }
        // Sent as event "PageShow" with page name "readPage"; reportPageHide mirrors this with
        // "PageHide".
        ReachEventSender.sendEvent("PageShow", "readPage", eventValue, null);
	}

	/**
     * Reports that the reading page was hidden.
     */
    public void reportPageHide(ReaderBusinessController mBusinessController) {
        String bookId = getBookId(mBusinessController);
        HashMap<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("bookId", bookId);
        int defaultCode = ReachEventSender.DEFAULT_CODE;
        String tabValue = null;
        if (!TextUtils.isEmpty(tabValue)) {
            eventValue.put("tab", tabValue);
        }
        ReachEventSender.sendEvent("PageHide", "readPage", eventValue, null);
    }

    /**
     * Unlike the other reports, empty ids are left out here and the keys are the short forms bid
     * and cid.
     */
    public void reportChargePageIn(ReaderBusinessController mBusinessController) {
        String bookId = getBookId(mBusinessController);
        String chapterId = getChapterId(mBusinessController);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(bookId)) {
            hashMap.put("bid", bookId);
        }
        if (!TextUtils.isEmpty(chapterId)) {
            hashMap.put("cid", chapterId);
        }
        ReachEventSender.sendEvent("bookChargePageIn", null, hashMap, null);
    }

    public void reportReadPageIn(ReaderBusinessController mBusinessController) {
        String bookId = getBookId(mBusinessController);
        String chapterId = getChapterId(mBusinessController);

        // pageType is "0" only when the chapter id is exactly "-1"; any other id, including an
        // empty one, gives "1".
        String pageType = TextUtils.equals(chapterId, "-1") ? "0" : "1";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("bookId", bookId);
        hashMap.put("chapterId", chapterId);
        hashMap.put("pageType", pageType);
        ReachEventSender.sendEvent("QkReadPageIn", null, hashMap, null);
    }

    /**
     * Sends the same ids as reportReadPageIn but no pageType.
     */
    public void reportReadPageOut(ReaderBusinessController mBusinessController) {
        String bookId = getBookId(mBusinessController);
        String chapterId = getChapterId(mBusinessController);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("bookId", bookId);
        hashMap.put("chapterId", chapterId);
        ReachEventSender.sendEvent("QkReadPageOut", null, hashMap, null);
    }

    /**
     * Chapter ids are looked up by list position through the reader: index gives chapterId and
     * lastIndex gives lastChapterId. For example, moving from 4 to 5 reports the cid at 5 as
     * chapterId and the cid at 4 as lastChapterId. Each id stays "" when the reader or that
     * chapter's info is missing, and the controller must not be null.
     */
    public void reportChapterChange(ReaderBusinessController mBusinessController, int lastIndex, int index) {
        String bookId = getBookId(mBusinessController);
        String chapterId = "";
        DalmeRia reader = mBusinessController.getReader();
        if (reader != null) {
            ChapterInfo chapterInfo = reader.getChapterInfo(index);
            if (chapterInfo != null) {
                chapterId = chapterInfo.getCid();
            }
        }
        String lastChapterId = "";
        reader = mBusinessController.getReader();
        if (reader != null) {
            ChapterInfo chapterInfo = reader.getChapterInfo(lastIndex);
            if (chapterInfo != null) {
                lastChapterId = chapterInfo.getCid();
            }
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("bookId", bookId);
        hashMap.put("chapterId", chapterId);
        hashMap.put("lastChapterId", lastChapterId);
        ReachEventSender.sendEvent("QkChapterChange", null, hashMap, null);
    }

    /**
     * Requires a non-null controller. Returns "" without a reader or book info, "666" for book
     * type 3, and otherwise the book's own id.
     */
    private String getBookId(@NonNull ReaderBusinessController mBusinessController) {
        String bookId = "";
        DalmeRia reader = mBusinessController.getReader();
        if (reader == null) {
            return bookId;
        }

        ReadBookInfo bookInfo = reader.getBookInfo();
        if (bookInfo == null) {
            return bookId;
        }
        if (bookInfo.getType() == 3) {
            bookId =  "666";
        } else {
            bookId = bookInfo.getBookId();
        }
        return bookId;
    }

    /**
     * Takes the chapter id from the book's progress data, not from the reader's chapter list;
     * returns "" when the reader, book info or progress data is missing.
     */
    private String getChapterId(@NonNull ReaderBusinessController mBusinessController) {
        String chapterId = "";
        DalmeRia reader = mBusinessController.getReader();
        if (reader == null) {
            return chapterId;
        }

        ReadBookInfo bookInfo = reader.getBookInfo();
        if (bookInfo == null) {
            return chapterId;
        }
        BookProgressData bookProgressData = bookInfo.getBookProgressData();
        if (bookProgressData == null) {
            return chapterId;
        }

        chapterId = bookProgressData.getCid();
        return chapterId;
    }
}
