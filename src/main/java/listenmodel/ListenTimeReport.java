/*
 * Holds a book's listen-time report as text fields plus a list of segments. The text fields start
 * null and keep whatever is set, null included. copy() clones every field, but it hands the copy
 * the same segment list object rather than a new one.
 */
package listenmodel;

import java.util.ArrayList;
import java.util.List;

/** A book's listen-time report: the book, how it was listened to, and its segments. */
public class ListenTimeReport {
    private String bookId;
    private String bookName;
    private String bookType;
    private String rid;
    private String uid;
    private String cacheKey;
    private String listenTime;
    private String type;
    private String startAction;
    private String endAction;
    /**
     * Never null: it starts empty, setSegments turns null into a new empty list, and copy() only
     * passes on an existing list. Items added through getSegments change this list in place.
     */
    private List<ListenTimeSegment> segments = new ArrayList<>();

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

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getListenTime() {
        return listenTime;
    }

    public void setListenTime(String listenTime) {
        this.listenTime = listenTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /** A copy with the same fields; the segment list is shared until setSegments replaces it. */
    public ListenTimeReport copy() {
        ListenTimeReport copy = new ListenTimeReport();
        copy.bookId = bookId;
        copy.bookName = bookName;
        copy.bookType = bookType;
        copy.rid = rid;
        copy.uid = uid;
        copy.cacheKey = cacheKey;
        copy.listenTime = listenTime;
        copy.type = type;
        copy.startAction = startAction;
        copy.endAction = endAction;
        // The same list object, not a clone: a segment added through copy.getSegments() also
        // appears in this report's segments. The two reports stay linked this way until either one
        // calls setSegments.
        copy.segments = segments;
        return copy;
    }

    public List<ListenTimeSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<ListenTimeSegment> segments) {
        // A null argument becomes a fresh empty list, so callers can read getSegments without a
        // null check.
        this.segments = segments != null ? segments : new ArrayList<>();
    }
}
