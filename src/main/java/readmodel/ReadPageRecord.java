/*
 * Holds one page's read-time values as plain private fields behind getters and setters, with no
 * logic, checks or derived values, so whatever a caller sets is exactly what the upload later
 * reads back. Most fields come in getter and setter pairs, while the last group, from the scroll
 * action to the read object type, has getters only. Setters accept any value, including null
 * strings, negative numbers and an end time earlier than the start time.
 */
package readmodel;

import java.util.Map;

/**
 * One page of a read-time session: when it was entered and left and how (start and end types),
 * the reader state copied from the page's ReadingReport, and the extra key/value pairs that the
 * upload adds to the page's JSON. The ad and listen-while-read fields stay at their defaults until
 * set.
 */
public class ReadPageRecord {
    /**
     * Start and end times are stored as given: nothing here requires endTime to be set or to be at
     * least startTime, so a record whose end was never set reads 0 for it.
     */
    private long startTime;
    private long endTime;
    /**
     * Start and end types are free strings that stay null until set.
     */
    private String startType;
    private String endType;
    /**
     * Mode and code values such as readMode, payMode, sourceType and screenMode are plain ints
     * with no range check here, so any int is kept as given.
     */
    private int readMode;
    private int offset;
    private int chapterIndex;
    /**
     * wordCount, chapterWordCount and totalWordCount are separate fields, and nothing in this
     * class derives one from another.
     */
    private int chapterWordCount;
    private int totalWordCount;
    /**
     * pageIndex is not checked against pageCount, so an index past the count is kept as given.
     */
    private int pageIndex;
    private int pageCount;
    private int payMode;
    /**
     * Pause count and total pause duration are independent values that the record does not keep
     * consistent, so a count of 0 with a nonzero duration is stored as is.
     */
    private int pauseCount;
    private long pauseDuration;
    private String bookType;
    private int fontSize;
    private int lineSpacing;
    private int sourceType;
    private int turnPageMode;
    private int bookFormat;
    private int screenMode;
    private int theme;
    private String appVersion;
    /**
     * A record whose listen speed was never set reads 0.0f here.
     */
    private float listenSpeed;
    private String listenVoice;
    private int listenMode;
    /**
     * Held by reference: setExtraInfo keeps the caller's map and getExtraInfo returns that same
     * map, so edits through either side change the record. It is null until set.
     */
    private Map<String, String> extraInfo;
    private int wordCount;
    private int pageType;
    private int turnType;
    /**
     * scrollTurnMode is stored separately from turnPageMode, so setting one does not change the
     * other.
     */
    private boolean scrollTurnMode;
    private String bid;
    private String readSessionId;
    /**
     * The turn's X and Y are set one at a time, so a record given only one of them keeps 0 for the
     * other.
     */
    private int turnOperateX;
    private int turnOperateY;
    /**
     * From here to readObjType the fields have getters but no setters in this class, so each reads
     * as its Java default: null for strings, 0 for ints, 0.0f for the speed and false for the
     * flags.
     */
    private String scrollAction;
    private String listeningBookId;
    private String adSessionId;
    private int forceSeconds;
    private boolean readDirect;
    private float readSpeed;
    private boolean forceAd;
    private String adSlotId;
    private boolean autoTurn;
    /**
     * readerPageCount and shortReaderPageCount are distinct from pageCount above and are not
     * filled from it.
     */
    private int readerPageCount;
    private int shortReaderPageCount;
    private String readObjType;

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

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getEndType() {
        return endType;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public int getReadMode() {
        return readMode;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterWordCount() {
        return chapterWordCount;
    }

    public void setChapterWordCount(int chapterWordCount) {
        this.chapterWordCount = chapterWordCount;
    }

    public int getTotalWordCount() {
        return totalWordCount;
    }

    public void setTotalWordCount(int totalWordCount) {
        this.totalWordCount = totalWordCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    public long getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getTurnPageMode() {
        return turnPageMode;
    }

    public void setTurnPageMode(int turnPageMode) {
        this.turnPageMode = turnPageMode;
    }

    public int getBookFormat() {
        return bookFormat;
    }

    public void setBookFormat(int bookFormat) {
        this.bookFormat = bookFormat;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public float getListenSpeed() {
        return listenSpeed;
    }

    public void setListenSpeed(float listenSpeed) {
        this.listenSpeed = listenSpeed;
    }

    public String getListenVoice() {
        return listenVoice;
    }

    public void setListenVoice(String listenVoice) {
        this.listenVoice = listenVoice;
    }

    public int getListenMode() {
        return listenMode;
    }

    public void setListenMode(int listenMode) {
        this.listenMode = listenMode;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * A null map is stored as null, and a non-null one is kept without a copy.
     */
    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getTurnType() {
        return turnType;
    }

    public void setTurnType(int turnType) {
        this.turnType = turnType;
    }

    public boolean isScrollTurnMode() {
        return scrollTurnMode;
    }

    public void setScrollTurnMode(boolean scrollTurnMode) {
        this.scrollTurnMode = scrollTurnMode;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getReadSessionId() {
        return readSessionId;
    }

    public void setReadSessionId(String readSessionId) {
        this.readSessionId = readSessionId;
    }

    public int getTurnOperateX() {
        return turnOperateX;
    }

    public void setTurnOperateX(int turnOperateX) {
        this.turnOperateX = turnOperateX;
    }

    public int getTurnOperateY() {
        return turnOperateY;
    }

    public void setTurnOperateY(int turnOperateY) {
        this.turnOperateY = turnOperateY;
    }

    public String getScrollAction() {
        return scrollAction;
    }

    public String getListeningBookId() {
        return listeningBookId;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public int getForceSeconds() {
        return forceSeconds;
    }

    public boolean isReadDirect() {
        return readDirect;
    }

    public float getReadSpeed() {
        return readSpeed;
    }

    public boolean isForceAd() {
        return forceAd;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public boolean isAutoTurn() {
        return autoTurn;
    }

    public int getReaderPageCount() {
        return readerPageCount;
    }

    public int getShortReaderPageCount() {
        return shortReaderPageCount;
    }

    public String getReadObjType() {
        return readObjType;
    }

}
