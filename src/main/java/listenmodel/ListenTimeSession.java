/*
 * Holds one listening session of a book chapter as plain fields. Start and end times give the
 * derived listen time, and getType always answers the fixed kind "listen". The optional numbers
 * and flags are kept boxed, where null means not set. For each of them a hasXxx method tells
 * whether it was set, and the getter falls back to a default (0, 1f or false) when it was not.
 * Extra statistics build up in one map that belongs to the session.
 */
package listenmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * One listening session of a book chapter: where it started and ended (seconds, server time), the
 * chapter and its offsets, how it was played, and extra statistics. The optional values report
 * whether they were set (hasXxx).
 */
public class ListenTimeSession {
    /** The kind of read-time record a listening session makes. */
    public static final String TYPE_LISTEN = "listen";

    private String bookId;
    private String bookName;
    private String rid;
    private String chapterId;
    private int chapterOrder;
    private String payChapter;
    private int readObjType;
    private String listenType;
    private String voiceName;
    private int voiceCount;
    private int status;
    private long startTime;
    private long endTime;
    private String startAction;
    private String endAction;
    /**
     * These boxed values stay null until their setter runs. The setters take primitives, so once a
     * value is set, no method of this class can return it to the unset state.
     */
    private Integer startOffset;
    private Integer endOffset;
    private Integer totalWord;
    private Integer totalTime;
    /**
     * Unlike the other optional values, an unset speed reads as 1f from getSpeed, not 0.
     */
    private Float speed;
    private Boolean minimized;
    /**
     * Final and never null. addExtras merges new entries into this same map, and getExtras returns
     * the map itself, so changes made through it affect the session.
     */
    private final Map<String, String> extras = new HashMap<>();

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getChapterOrder() {
        return chapterOrder;
    }

    public void setChapterOrder(int chapterOrder) {
        this.chapterOrder = chapterOrder;
    }

    public String getPayChapter() {
        return payChapter;
    }

    public int getReadObjType() {
        return readObjType;
    }

    public String getListenType() {
        return listenType;
    }

    public void setListenType(String listenType) {
        this.listenType = listenType;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public int getVoiceCount() {
        return voiceCount;
    }

    public void setVoiceCount(int voiceCount) {
        this.voiceCount = voiceCount;
    }

    public int getStatus() {
        return status;
    }

    /** 1 while playing, 0 while paused. */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStartAction() {
        return startAction;
    }

    public void setStartAction(String startAction) {
        this.startAction = startAction;
    }

    public String getEndAction() {
        return endAction;
    }

    public void setEndAction(String endAction) {
        this.endAction = endAction;
    }

    public boolean hasStartOffset() {
        return startOffset != null;
    }

    public int getStartOffset() {
        // Returns 0 when no offset was set. A real offset of 0 can therefore only be told apart
        // from an unset one by calling hasStartOffset.
        return startOffset != null ? startOffset : 0;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public boolean hasEndOffset() {
        return endOffset != null;
    }

    public int getEndOffset() {
        return endOffset != null ? endOffset : 0;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public boolean hasTotalWord() {
        return totalWord != null;
    }

    public int getTotalWord() {
        return totalWord != null ? totalWord : 0;
    }

    public void setTotalWord(int totalWord) {
        this.totalWord = totalWord;
    }

    public boolean hasTotalTime() {
        return totalTime != null;
    }

    public int getTotalTime() {
        return totalTime != null ? totalTime : 0;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public boolean hasSpeed() {
        return speed != null;
    }

    public float getSpeed() {
        return speed != null ? speed : 1f;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean hasMinimized() {
        return minimized != null;
    }

    public boolean isMinimized() {
        // False both when the value is unset and when it was false. hasMinimized is the only way
        // to tell these two cases apart.
        return minimized != null && minimized;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void addExtras(Map<String, String> more) {
        // A null map is ignored. For keys already present, the new values replace the old ones.
        if (more != null) {
            extras.putAll(more);
        }
    }

    /** The seconds listened: end minus start, as text. */
    public String getListenTime() {
        // The result is clamped at zero. A start of 100 and an end of 160 give "60". If the end
        // comes before the start, for example an end left at 0 while the start is set, the result
        // is "0" rather than a negative number.
        return String.valueOf(Math.max(0L, endTime - startTime));
    }

    public String getType() {
        // Always "listen", whatever listenType holds.
        return TYPE_LISTEN;
    }
}
