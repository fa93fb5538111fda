/*
 * Mutable holder of everything needed to open a book, filled by the caller and read by
 * ReadBookInfoFactory. Most setters return this for chaining; setStatParams and setDocId return
 * nothing. The factory also writes cid, offset, indexes and book name back into the request, so
 * after a build it can hold values other than those that were set.
 */
package reader.book;

import com.norveza.android.reader.bean.ReadBookInfo;

import java.util.Map;

public class ReadBookRequest {
    /**
     * The factory compares it with the codes "666", "777", "667" and "503".
     */
    private String sourceCode;
    private String bookId;
    private String bookName;
    /**
     * Selects the factory branch: 2, 3, 4 and 5 are handled, and any other value makes the build
     * return null.
     */
    @ReadBookInfo.Type
    private int source;
    /**
     * Defaults to -1, while chapterIndex defaults to 0; the factory writes -1 here for novels and
     * epubs without chapters.
     */
    private int catalogIndex = -1;
    /**
     * Chapter id as text; the factory treats empty and "null", and for most sources "0", as having
     * no id, and parses it as an index for epubs and plain books.
     */
    private String cid;
    private int chapterIndex;
    private String userId;
    /**
     * 封面地址
     */
    private String imageUrl;
    private String docId;
    /**
     * 额外的参数
     */
    private Map<String, String> extraParams;
    /**
     * Kept as text: "2" marks an epub, and a numeric value also becomes the info's format.
     */
    private String bookFormat;
    /**
     * 进度的offset
     */
    private int offset;
    /**
     * 进度的offsetType
     */
    private int offsetType;

    /**
     * 上报参数
     */
    private Map<String, String> statParams;

    /**
     * When true, novels and epubs open with chapter indexes of -1.
     */
    private boolean hasNoChapter;

    public ReadBookRequest setBookFormat(String bookFormat) {
        this.bookFormat = bookFormat;
        return this;
    }

    public ReadBookRequest setHasNoChapter(boolean hasNoChapter) {
        this.hasNoChapter = hasNoChapter;
        return this;
    }

    public ReadBookRequest setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public ReadBookRequest setOffsetType(int offsetType) {
        this.offsetType = offsetType;
        return this;
    }

    public void setStatParams(Map<String, String> statParams) {
        this.statParams = statParams;
    }

    public ReadBookRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getSource() {
        return source;
    }

    public int getCatalogIndex() {
        return catalogIndex;
    }

    public String getCid() {
        return cid;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDocId() {
        return docId;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public String getBookFormat() {
        return bookFormat;
    }

    public int getOffset() {
        return offset;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public Map<String, String> getStatParams() {
        return statParams;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isHasNoChapter() {
        return hasNoChapter;
    }

    public ReadBookRequest setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
        return this;
    }

    public ReadBookRequest setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public ReadBookRequest setBookName(String bookName) {
        this.bookName = bookName;
        return this;
    }

    public ReadBookRequest setSource(@ReadBookInfo.Type int source) {
        this.source = source;
        return this;
    }

    public ReadBookRequest setCatalogIndex(int catalogIndex) {
        this.catalogIndex = catalogIndex;
        return this;
    }

    public ReadBookRequest setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public ReadBookRequest setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
        return this;
    }

    public ReadBookRequest setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public ReadBookRequest setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
        return this;
    }
}
