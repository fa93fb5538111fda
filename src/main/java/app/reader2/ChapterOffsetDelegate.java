/*
 * Wraps a reader controller so that a positive offset puts that many one-page placeholder
 * chapters, under keys -offset to -1, before the book's first chapter. setOffset must be called
 * before openBook, which adds them, and the page and index getters then report values that account
 * for them.
 */
package app.reader2;

import android.util.SparseArray;

import app.reader.core.ReaderController;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import page.PageInfo;

import java.util.Map;

public class ChapterOffsetDelegate extends ReaderDelegate {
    /**
     * Zero or below turns off every offset adjustment.
     */
    private int offset;

    public ChapterOffsetDelegate(ReaderController controller) {
        super(controller);
    }

    @Override
    public int getCurrentPage() {
        if(offset>0){
            // Ignores the wrapped controller while offset is positive, so offset 2 gives -2.
            return -offset;
        }
        return super.getCurrentPage();
    }

    @Override
    public int getChapterIndex() {
        int index= super.getChapterIndex();
        // Negative indices, such as the placeholders use, are reported as 0.
        return Math.max(index,0);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getFirstPageIndex() {
        if(offset>0){
            // With offset 2 and a chapter count of 10 this returns 7.
            return getChapterCount()-offset-1;
        }
        return super.getFirstPageIndex();
    }

    @Override
    public void openBook() throws ReadSdkException {
        super.openBook();

        // Adds single-page placeholder chapters with negative indices before the first chapter.
        Map<Integer, ChapterData> dataMap=getPageDataMap();
        if(offset>0&&dataMap!=null){
            for(int i=0;i<offset;i++){
                ChapterData data=new ChapterData();
                SparseArray<PageInfo> pages=new SparseArray<>();
                int chapter=i-offset;
                data.setChapterIndex(chapter);
                PageInfo pageInfo=new PageInfo();
                pageInfo.setStartOffset(0);
                pageInfo.index=-1;

                pages.append(0,pageInfo);

                data.setPageCount(1);
                data.setPages(pages);
                dataMap.put(chapter,data);
            }
        }
    }
}
