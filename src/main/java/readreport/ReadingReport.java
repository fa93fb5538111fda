/*
 * A plain mutable holder. Every field starts at its Java default (null, 0, 0.0f or false), and
 * each setter stores its argument unchanged, with no checks, copying or locking, so a getter gives
 * back exactly what was last written. Some fields have only a setter here and some only a getter.
 * Nothing orders writes and reads made from different threads, so an instance filled on one thread
 * and read on another needs outside synchronization.
 */
package readreport;

/**
 * The reader's state for one page as the read presenter reports it: book, chapter and page
 * position, turn and operation details, and session counters. ReadTimeTracker hands it on to the
 * read-time recorder and the word-count reporter. The reader settings read by the recorder
 * (read mode, font size, theme, listen state and the like) stay at their defaults until set.
 */
public class ReadingReport {
    /**
     * Text identifiers are null until set, and null or empty text is stored as it comes; the same
     * holds for bookId, chapterId, sessionId, readSource and operateType.
     */
    private String bookType;
    private String bookId;
    private String chapterId;
    /**
     * Positions are plain ints with no bounds check, so negative or out-of-range values pass
     * through unchanged; 0 is also the unset value, so an unset index looks the same as the first
     * one.
     */
    private int chapterIndex;
    private int pageType;
    private int wordCount;
    /**
     * Stays false until setFinalReport(true) is called.
     */
    private boolean finalReport;
    /**
     * This field has a setter but no getter in this class, so it cannot be read back through this
     * class's methods; payPage, readSource, the session counters and the times below are the same.
     */
    private boolean menuShowing;
    /**
     * A long, so large totals do not wrap as an int would; nothing here converts units, so the
     * value keeps whatever unit the caller used.
     */
    private long bookReadingTime;
    /**
     * Stored without clamping, so NaN, negative values or values past any expected maximum are
     * kept as passed.
     */
    private float percent;
    private boolean scrollMode;
    private boolean payPage;
    private String sessionId;
    /**
     * 0 until set, so getSessionStartTime cannot tell an unset start from a start at time 0.
     */
    private long sessionStartTime;
    private int pageCount;
    private String readSource;
    /**
     * Counters are set wholesale and never incremented here, so the caller keeps the running count
     * and passes the total each time.
     */
    private int sessionPageCount;
    private int touchCount;
    private int turnCount;
    /**
     * Durations are longs stored as given; nothing checks that they are non-negative or sums them.
     */
    private long idleTime;
    private long adShowTime;
    private boolean adLimited;
    private long pauseTime;
    private long listenTime;
    private int pageIndex;
    private int pageOffset;
    private int turnType;
    private String operateType;
    /**
     * The operation's x and y are 0 until set, and 0,0 is also a real point, so an unset pair
     * cannot be told from one at the origin.
     */
    private int operateX;
    private int operateY;
    /**
     * From readMode through listenMode the fields have getters but no setters in this class, so
     * each getter returns its default: 0 for the ints, 0.0f for listenSpeed and null for
     * appVersion and listenVoice.
     */
    private int readMode;
    private int chapterWordCount;
    private int totalWordCount;
    private int payMode;
    private int fontSize;
    private int lineSpacing;
    private int sourceType;
    private int turnPageMode;
    private int bookFormat;
    private int screenMode;
    private int theme;
    private String appVersion;
    private float listenSpeed;
    private String listenVoice;
    private int listenMode;
    /**
     * False until setResetSession(true); the flag is stored only and is not derived from sessionId
     * or sessionStartTime.
     */
    private boolean resetSession;

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public boolean isFinalReport() {
        return finalReport;
    }

    /**
     * Overwrites any earlier value; a later call with false clears the flag again.
     */
    public void setFinalReport(boolean finalReport) {
        this.finalReport = finalReport;
    }

    public void setMenuShowing(boolean menuShowing) {
        this.menuShowing = menuShowing;
    }

    public long getBookReadingTime() {
        return bookReadingTime;
    }

    public void setBookReadingTime(long bookReadingTime) {
        this.bookReadingTime = bookReadingTime;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Example: setPercent(1.5f) is kept as 1.5f, and getPercent returns it unchanged.
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    public boolean isScrollMode() {
        return scrollMode;
    }

    public void setScrollMode(boolean scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setPayPage(boolean payPage) {
        this.payPage = payPage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    /** Whether the reading session was opened anew for this report. */
    public boolean isResetSession() {
        return resetSession;
    }

    public void setResetSession(boolean resetSession) {
        this.resetSession = resetSession;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setReadSource(String readSource) {
        this.readSource = readSource;
    }

    public void setSessionPageCount(int sessionPageCount) {
        this.sessionPageCount = sessionPageCount;
    }

    public void setTouchCount(int touchCount) {
        this.touchCount = touchCount;
    }

    public void setTurnCount(int turnCount) {
        this.turnCount = turnCount;
    }

    public void setIdleTime(long idleTime) {
        this.idleTime = idleTime;
    }

    public void setAdShowTime(long adShowTime) {
        this.adShowTime = adShowTime;
    }

    public void setAdLimited(boolean adLimited) {
        this.adLimited = adLimited;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setListenTime(long listenTime) {
        this.listenTime = listenTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public int getTurnType() {
        return turnType;
    }

    public void setTurnType(int turnType) {
        this.turnType = turnType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public int getOperateX() {
        return operateX;
    }

    public void setOperateX(int operateX) {
        this.operateX = operateX;
    }

    public int getOperateY() {
        return operateY;
    }

    public void setOperateY(int operateY) {
        this.operateY = operateY;
    }

    public int getReadMode() {
        return readMode;
    }

    public int getChapterWordCount() {
        return chapterWordCount;
    }

    public int getTotalWordCount() {
        return totalWordCount;
    }

    public int getPayMode() {
        return payMode;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getTurnPageMode() {
        return turnPageMode;
    }

    public int getBookFormat() {
        return bookFormat;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Returns null, as appVersion is never assigned in this class, so callers that build text from
     * it must handle null.
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns 0.0f, the float default, because listenSpeed is never assigned here.
     */
    public float getListenSpeed() {
        return listenSpeed;
    }

    public String getListenVoice() {
        return listenVoice;
    }

    /**
     * Returns 0, the int default, because listenMode is never assigned here.
     */
    public int getListenMode() {
        return listenMode;
    }

}
