/*
 * Holds one read-history record, either a book or a topic as chosen by historyType. Fields carry
 * @JSONField key names, and the chainable setters return this so a record can be filled in one
 * expression. isValid and generateId give the record its identity: bookId with readType for books,
 * and the topic id for topics. Helpers derive the web novel id from the webExt JSON and a display
 * chapter name by URL-decoding currentChapter.
 */
package com.uc.application.novel.history;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.uc.application.novel.netcore.json.JSONField;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import util.StringUtils2;

@Keep
public class NovelReadHistoryInfo implements Cloneable {

    /**
     * isValid and generateId treat only 0 as a book record; any other historyType, not just 1, is
     * handled as a topic.
     */
    public static final int HISTORY_TYPE_BOOK = 0;
    public static final int HISTORY_TYPE_TOPIC = 1;

    @JSONField("bookId")
    public String bookId;

    @JSONField("bookName")
    public String bookName;

    @JSONField("authorName")
    public String authorName;

    @JSONField("isUpdate")
    public boolean isUpdate;

    @JSONField("catalogUrl")
    public String catalogUrl;

    @JSONField("coverUrl")
    public String coverUrl;

    /**
     * readType is part of the book id, so one bookId read with two readType values makes two
     * distinct ids.
     */
    @JSONField("readType")
    public int readType;

    @JSONField("isEpub")
    public boolean isEpub;

    @JSONField("currentChapter")
    public String currentChapter;

    @JSONField("currentChapterId")
    public String currentChapterId;

    @JSONField("readingChapterUrl")
    public String readingChapterUrl;

    @JSONField("source")
    public String source;

    @JSONField("score")
    public String score;

    @JSONField("readProgress")
    public String readProgress;

    @JSONField("pornScore")
    public String pornScore;

    @JSONField("date")
    public long date;

    /**
     * type is checked for 98 by isPodcast and for 2 by isWebNovel.
     */
    @JSONField("type")
    public int type;

    /**
     * 标注当前bookId数据对应的书籍ID
     */
    @JSONField("sourceBookId")
    public String sourceBookId;

    @JSONField("sourceType")
    public int sourceType;

    /**
     * 书籍状态
     */
    @JSONField("state")
    public int state;

    @JSONField("cpName")
    public String cpName;

    /**
     * webExt holds JSON text; getWebNovelId reads its novelid key.
     */
    @JSONField("webExt")
    public String webExt;

    /**
     * 是否为用户书架上的书籍
     */
    @JSONField("inShelf")
    public boolean inShelf;

    /**
     * 阅读行为来源
     */
    @JSONField("from")
    public String from;

    @JSONField("introduction")
    public String introduction;

    @JSONField("isMonth")
    public boolean isMonth;

    @JSONField("isAd")
    public boolean isAd;

    /**
     * An unset historyType is 0, so records that never set it count as books.
     */
    @JSONField("historyType")
    public int historyType;

    /**
     * topicInfo must hold a non-empty topic id for a topic record to be valid.
     */
    @JSONField("topicInfo")
    public TopicInfo topicInfo;

    public String getPornScore() {
        return pornScore;
    }

    public NovelReadHistoryInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSource() {
        return source;
    }

    public String getBookId() {
        return bookId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getReadType() {
        return readType;
    }

    public String getCurrentChapter() {
        return currentChapter;
    }

    public String getCurrentChapterId() {
        return currentChapterId;
    }

    public String getReadingChapterUrl() {
        return readingChapterUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public NovelReadHistoryInfo setState(int state) {
        this.state = state;
        return this;
    }

    public NovelReadHistoryInfo setCurrentChapter(String currentChapter) {
        this.currentChapter = currentChapter;
        return this;
    }

    public NovelReadHistoryInfo setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public NovelReadHistoryInfo setReadType(int readType) {
        this.readType = readType;
        return this;
    }

    public NovelReadHistoryInfo setReadingChapterUrl(String readingChapterUrl) {
        this.readingChapterUrl = readingChapterUrl;
        return this;
    }

    public NovelReadHistoryInfo setCurrentChapterId(String currentChapterId) {
        this.currentChapterId = currentChapterId;
        return this;
    }

    public NovelReadHistoryInfo setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public NovelReadHistoryInfo setCatalogUrl(String catalogUrl) {
        this.catalogUrl = catalogUrl;
        return this;
    }

    public NovelReadHistoryInfo setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public NovelReadHistoryInfo setBookName(String bookName) {
        this.bookName = bookName;
        return this;
    }

    public NovelReadHistoryInfo setAuthorName(String authorName) {
        this.authorName = authorName;
        return this;
    }

    public NovelReadHistoryInfo setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
        return this;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public int getState() {
        return state;
    }

    public NovelReadHistoryInfo setEpub(boolean ep) {
        this.isEpub = ep;
        return this;
    }

    public boolean isEpub() {
        return isEpub;
    }

    public NovelReadHistoryInfo setReadProgress(String readProgress) {
        this.readProgress = readProgress;
        return this;
    }

    public NovelReadHistoryInfo setScore(String score) {
        this.score = score;
        return this;
    }

    public NovelReadHistoryInfo setDate(long d) {
        this.date = d;
        return this;
    }

    public NovelReadHistoryInfo setType(int type) {
        this.type = type;
        return this;
    }

    public NovelReadHistoryInfo setSourceBookId(String sourceBookId) {
        this.sourceBookId = sourceBookId;
        return this;
    }

    public NovelReadHistoryInfo setCpName(String cpName) {
        this.cpName = cpName;
        return this;
    }

    public String getScore() {
        return score;
    }

    public String getReadProgress() {
        return readProgress;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getType() {
        return type;
    }

    /**
     * Checks type alone, so a topic record with type 98 also counts; isWebNovel, by contrast, also
     * requires a book record.
     */
    public boolean isPodcast() {
        return type == 98;
    }

    @NonNull
    public String getSourceBookId() {
        return sourceBookId == null ? "" : sourceBookId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getCpName() {
        return cpName;
    }

    public boolean isMonth() {
        return isMonth;
    }

    public NovelReadHistoryInfo setMonth(boolean month) {
        isMonth = month;
        return this;
    }

    public long getDate() {
        return date;
    }

    public NovelReadHistoryInfo setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public NovelReadHistoryInfo setIntroduction(String introduction) {
        this.introduction = introduction;
        return this;
    }

    public NovelReadHistoryInfo setInShelf(boolean inShelf) {
        this.inShelf = inShelf;
        return this;
    }

    public boolean isInShelf() {
        return inShelf;
    }

    /**
     * Returns an empty string for null or invalid records. A book with bookId 123 and readType 1
     * gives 123_1, and any other record gives its topic id. The validity check guarantees
     * topicInfo is non-null before the topic branch reads it.
     */
    public static String generateId(NovelReadHistoryInfo info) {
        if (info == null || !info.isValid()) {
            return "";
        }
        if (info.historyType == HISTORY_TYPE_BOOK) {
            return generateIdOfBook(info.getBookId(), info.getReadType());
        }
        return info.getTopicInfo().getTopicId();
    }

    public boolean isAd() {
        return isAd;
    }

    public NovelReadHistoryInfo setAd(boolean ad) {
        isAd = ad;
        return this;
    }

    /**
     * Book records need a non-empty bookId; all other records need topicInfo with a non-empty
     * topic id.
     */
    public boolean isValid() {
        if (historyType == HISTORY_TYPE_BOOK) {
            return !TextUtils.isEmpty(bookId);
        }
        return topicInfo != null && !TextUtils.isEmpty(topicInfo.getTopicId());
    }

    /**
     * Joins bookId and readType with an underscore, or returns an empty string when bookId is null
     * or empty.
     */
    public static String generateIdOfBook(String bookId, int readType) {
        if (TextUtils.isEmpty(bookId)) {
            return "";
        }
        return bookId + "_" + readType;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setPornScore(String pornScore) {
        this.pornScore = pornScore;
    }

    public int getHistoryType() {
        return historyType;
    }

    public NovelReadHistoryInfo setHistoryType(int hType) {
        this.historyType = hType;
        return this;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public NovelReadHistoryInfo setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
        return this;
    }

    public String getWebExt() {
        return webExt;
    }

    public NovelReadHistoryInfo setWebExt(String webExt) {
        this.webExt = webExt;
        return this;
    }

    public boolean isWebNovel() {
        // Only book records count, so topic records are never treated as web novels.
        return type == 2 &&
                historyType == HISTORY_TYPE_BOOK;
    }

    /**
     * Returns null when webExt is empty or not a JSON object. It returns an empty string when the
     * JSON lacks novelid, since optString falls back to empty.
     */
    public String getWebNovelId() {
        String webExt = getWebExt();
        if (!TextUtils.isEmpty(webExt)) {
            try {
                JSONObject jsonObject = new JSONObject(webExt);
                return jsonObject.optString("novelid");
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty chapter. Escaping first lets URLDecoder keep literal
     * characters: 50% a+b %41 becomes 50%25 a%2Bb %41 and decodes to 50% a+b A. Without the
     * escapes, the lone % would throw and the + would turn into a space.
     */
    public String getReadableChapterName() {
        String chapterName = getCurrentChapter();
        if (!StringUtils2.isEmpty(chapterName)) {
            // 处理除十六进制编码外其他的%
            String s = chapterName.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            // 章节名中带+ decode后+变空格
            s = s.replaceAll("\\+", "%2B");

            try {
                // UTF-8 is a charset every Java platform supports, so the null fallback below is
                // not expected to be reached.
                s = URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                s = null;
            }
            return s;
        }
        return null;
    }

    @Override
    public String toString() {
        // Lists bookId, bookName, the chapter fields, catalogUrl, pornScore and readProgress only;
        // topicInfo, historyType, type and date are not printed.
        return "ReadHistoryInfo{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", currentChapter='" + currentChapter + '\'' +
                ", currentChapterId='" + currentChapterId + '\'' +
                ", readingChapterUrl='" + readingChapterUrl + '\'' +
                ", catalogUrl='" + catalogUrl + '\'' +
                ", pornScore='" + pornScore + '\'' +
                ", readProgress='" + readProgress + '\'' +
                '}';
    }

    @Override
    public @NonNull
    @NotNull NovelReadHistoryInfo clone() {
        try {
            // Object.clone makes a shallow copy: the strings and topicInfo are shared with the
            // original, so changes inside the TopicInfo show in both records.
            return (NovelReadHistoryInfo) super.clone();
        } catch (CloneNotSupportedException ignore) {
            return null;
        }
    }
}
