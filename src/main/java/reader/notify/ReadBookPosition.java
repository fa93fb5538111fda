/*
 * Carries one reading position: the book info, the bookmark at that point and a progress value.
 * The full constructor sets all three, and afterwards they are only read through the getters.
 */
package reader.notify;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.norveza.android.reader.bean.ReadBookInfo;

public class ReadBookPosition {
    /**
     * 书籍信息
     */
    private ReadBookInfo bookInfo;
    /**
     * 当前位置的书签
     */
    private Bookmark bookmark;
    /**
     * 阅读进度
     */
    private float progress;

    /**
     * Leaves book info and bookmark null and progress 0, so callers of the getters must handle
     * null when this constructor was used.
     */
    public ReadBookPosition() {
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public float getProgress() {
        return progress;
    }

    public ReadBookPosition(@NonNull ReadBookInfo bookInfo, @NonNull Bookmark bookmark, float progress) {
        this.bookInfo = bookInfo;
        this.bookmark = bookmark;
        this.progress = progress;
    }
}
