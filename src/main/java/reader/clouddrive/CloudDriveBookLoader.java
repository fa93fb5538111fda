/*
 * Loads cloud-drive book details. It turns read info into a pair of book info and catalog, fetches
 * read info and chapter data through the store and the chapter service, and throttles
 * reading-progress uploads. The only mutable state is lastSyncTime, which is shared by the
 * constructor and throttledRefresh.
 */
package reader.clouddrive;

import android.os.SystemClock;
import android.util.Pair;

import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveReadInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.chapter.data.clouddrive.model.CloudDriveBookChapterData;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;

import java.util.List;

import app.reader.cloud.CloudBookChapterService;
import app.reader.cloud.CloudBookProgressService;
import app.reader.cloud.CloudReaderStub;
import app.reader.store.CloudDriveStore;

/**
 * 加载云盘图书详情
 */
public class CloudDriveBookLoader {

    private final CloudReaderStub cloudDriveRepo;
    private final CloudDriveStore bookInfoRepo;

    /**
     * Monotonic elapsedRealtime timestamp of the last progress upload, seeded when the loader is
     * constructed.
     */
    private long lastSyncTime;

    public CloudDriveBookLoader() {
        this.cloudDriveRepo = new CloudReaderStub();
        this.bookInfoRepo = new CloudDriveStore();
        this.lastSyncTime = SystemClock.elapsedRealtime();
    }

    /**
     * 解析 Int 或十六进制字符串
     */
    public static int parseIntOrHex(String str, int defaultInt) {
        if (str == null || str.length() == 0) {
            return defaultInt;
        }

        boolean isHex = false;
        // Only a lowercase "0x" prefix marks hex; "0X10" fails decimal parsing and returns
        // defaultInt.
        if (str.startsWith("0x")) {
            isHex = true;
            str = str.substring(2);
        }

        try {
            if (isHex) {
                // The text is parsed as a long and then cast, so "0xFFFFFFFF" gives -1 and "0x1F"
                // gives 31; a bare "0x", or text too large for a long, throws and yields
                // defaultInt.
                return (int) Long.parseLong(str, 16);
            } else {
                return Integer.parseInt(str);
            }
        } catch (Exception e) {
        }
        return defaultInt;
    }

    /**
     * 加载图书和目录信息
     *
     * @param bookId       图书 id
     * @param cloudReadInfo  云盘阅读信息
     * @return 图书和目录信息
     */
    public Pair<BookInfo, List<BookCataLogBean>> loadBookPair(String bookId, CloudDriveReadInfo cloudReadInfo) {
        if (cloudReadInfo == null) {
            return null;
        }

        List<BookCataLogBean> catalogs = cloudReadInfo.getCatalogs();
        BookInfo bookInfo = bookInfoRepo.toBookInfo(bookId, cloudReadInfo);
        return new Pair<>(bookInfo, catalogs);
    }

    public CloudDriveReadInfo getReadInfo(String url, String chapterId, String pageType) {
        return bookInfoRepo.getReadInfo(chapterId);
    }

    public CloudDriveBookChapterData getChapterData(String bookId, String referId, String chapterId, String readMode) {
        // Arguments are passed in the service's order: bookId, chapterId, readMode, referId.
        return new CloudBookChapterService().requestChapters(bookId, chapterId, readMode, referId);
    }

    public void throttledRefresh(String readId, int progress, int index, boolean checked) {
        // An upload is forced when checked is true; otherwise it is sent only if more than 10 s
        // have passed since the last upload or since construction. For example, a call 4000 ms
        // after construction is skipped, while one at 10001 ms uploads and resets the timer.
        if (checked || SystemClock.elapsedRealtime() - lastSyncTime > 10000L) {
            lastSyncTime = SystemClock.elapsedRealtime();
            new CloudBookProgressService().updateReadProgress(readId, progress, index);
        }
    }

}
