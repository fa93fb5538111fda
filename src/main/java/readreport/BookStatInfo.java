package readreport;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The book a read-time session belongs to, as the read presenter describes it when the reader
 * opens: ids, kind (local, publish, web novel), pay flags, word count, and the extra text and
 * key/value pairs sent with every upload. It is stored beside the unsent entries, so the
 * ReadBookInfo it was built from is not kept in the stored copy.
 */
public class BookStatInfo {
    private String bookId;
    private String userId;
    private String readUserId;
    private boolean local;
    private boolean publish;
    private boolean webNovel;
    private String extraInfo;
    private int source;
    private int freeType;
    private int disTypeFive;
    private int monthly;
    private String wordCount;
    private Map<String, String> extraParams;
    private int bookType;
    private boolean adBook;
    private boolean superVipBook;
    private boolean reportDisabled;
    private transient ReadBookInfo readBookInfo;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReadUserId(String readUserId) {
        this.readUserId = readUserId;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setWebNovel(boolean webNovel) {
        this.webNovel = webNovel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    public void setDisTypeFive(int disTypeFive) {
        this.disTypeFive = disTypeFive;
    }

    public void setMonthly(int monthly) {
        this.monthly = monthly;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void putExtra(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    public ReadBookInfo getReadBookInfo() {
        return readBookInfo;
    }

    /**
     * Also takes the book's type, so the stored copy still has it.
     */
    public void setReadBookInfo(ReadBookInfo readBookInfo) {
        this.readBookInfo = readBookInfo;
        if (readBookInfo != null) {
            this.bookType = readBookInfo.getType();
        }
    }

    public int getBookType() {
        return bookType;
    }

    /**
     * A monthly book is the VIP type 1; any other book is 0.
     */
    public int getVipType() {
        return monthly;
    }

    public boolean isVipBook() {
        return monthly == 1;
    }

    public boolean isFreeBook() {
        return freeType == 1;
    }

    public boolean isAdBook() {
        return adBook;
    }

    public boolean isSuperVipBook() {
        return superVipBook;
    }

    public boolean isReportDisabled() {
        return reportDisabled;
    }

    /**
     * Fills what this book lacks from a stored copy of the same book: empty ids and extra text are
     * taken from it, and its extra pairs are kept under the ones this book already has. A null
     * copy changes nothing.
     */
    public void restoreFrom(BookStatInfo stored) {
        if (stored == null) {
            return;
        }
        if (TextUtils.isEmpty(bookId)) {
            bookId = stored.bookId;
        }
        if (TextUtils.isEmpty(userId)) {
            userId = stored.userId;
        }
        if (TextUtils.isEmpty(readUserId)) {
            readUserId = stored.readUserId;
        }
        if (TextUtils.isEmpty(extraInfo)) {
            extraInfo = stored.extraInfo;
        }
        if (TextUtils.isEmpty(wordCount)) {
            wordCount = stored.wordCount;
        }
        if (stored.extraParams != null && !stored.extraParams.isEmpty()) {
            Map<String, String> merged = new HashMap<>(stored.extraParams);
            if (extraParams != null) {
                merged.putAll(extraParams);
            }
            extraParams = merged;
        }
    }
}
