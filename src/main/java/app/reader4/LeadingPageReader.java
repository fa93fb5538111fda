/*
 * Extends the forwarding reader so a book can begin with a set number of single-page placeholder
 * chapters before chapter 0. setLeadingPages must run before openBook, which, after the wrapped
 * reader opens the book, adds one placeholder per leading page to the page data map under negative
 * keys. getCurrentPage and getFirstPageIndex then report positions that account for them. With
 * zero or negative leading pages those methods forward plainly, while getChapterIndex always
 * clamps negatives to 0.
 */
package app.reader4;

import android.util.SparseArray;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.exception.ReadSdkException;

import app.reader.core.ReaderController;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.PageInfo;

import java.util.Map;

public class LeadingPageReader extends ForwardingReader {

    private int leadingPages;

    @Override
    public int getChapterIndex() {
        return Math.max(super.getChapterIndex(), 0);
    }

    @Override
    public int getFirstPageIndex() {
        if (leadingPages > 0) {
            // With 10 chapters and 2 leading pages this gives 10 - 2 - 1 = 7.
            return getChapterCount() - leadingPages - 1;
        }
        return super.getFirstPageIndex();
    }

    public void setLeadingPages(int leadingPages) {
        this.leadingPages = leadingPages;
    }

    @Override
    public void openBook() throws ReadSdkException {
        super.openBook();
        Map<Integer, ChapterData> pageMap = getPageDataMap();
        if (leadingPages > 0 && pageMap != null) {
            // one single-page placeholder per leading chapter, keyed by a negative chapter index
            for (int i = 0; i < leadingPages; i++) {
                ReadPageInfo readPageInfo = new ReadPageInfo();
                SparseArray<PageInfo> pageInfos = readPageInfo.getPageInfos();
                // For 2 leading pages, i = 0 and 1 give keys -2 and -1, just before chapter 0.
                int chapterIndex = i - leadingPages;
                readPageInfo.setChapterIndex(chapterIndex);
                PageInfo pageInfo = new PageInfo();
                pageInfo.setType(0);
                pageInfo.setId(-1);
                pageInfos.append(0, pageInfo);
                readPageInfo.setTotalPages(1);
                pageMap.put(chapterIndex, readPageInfo);
            }
        }
    }

    @Override
    public int getCurrentPage() {
        if (leadingPages > 0) {
            // Reports the first placeholder's key, such as -2 for two leading pages.
            return -leadingPages;
        }
        return super.getCurrentPage();
    }

    public LeadingPageReader(ReaderController reader) {
        super(reader);
    }
}
