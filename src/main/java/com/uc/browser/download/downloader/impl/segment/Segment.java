package com.uc.browser.download.downloader.impl.segment;

/**
 * One byte range of the target file that one worker downloads: [rangeStart, rangeEnd], where an
 * end of -1 means "to the end". recvLen bytes from rangeStart have arrived, wroteLen are on disk.
 */
public class Segment {
    public enum State {
        IDLE,
        CONNECTING,
        RECEIVING,
        SUCCESS,
        FAILED
    }

    private final long rangeStart;
    private long rangeEnd;
    private long recvLen;
    private long wroteLen;
    private State state = State.IDLE;
    private boolean useRangeHeader = true;

    public Segment(long rangeStart, long rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(long rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    /** Where the next request of this segment starts: after what has arrived. */
    public long getRequestRangeStart() {
        return rangeStart + recvLen;
    }

    /** The size of the range; -1 when it runs to an unknown end. */
    public long rangeLength() {
        return rangeEnd < 0 ? -1 : rangeEnd - rangeStart + 1;
    }

    public long getRecvLen() {
        return recvLen;
    }

    public void increaseRecvLen(long len) {
        recvLen += len;
    }

    public long getWroteLen() {
        return wroteLen;
    }

    public void increaseWroteLen(long len) {
        wroteLen += len;
    }

    void restore(long recv, long wrote) {
        recvLen = recv;
        wroteLen = wrote;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /** Whether the whole range has arrived; an open range is never complete by size. */
    public boolean isComplete() {
        long length = rangeLength();
        return length >= 0 && recvLen >= length;
    }

    public boolean useRangeHeader() {
        return useRangeHeader;
    }

    public void setUseRangeHeader(boolean use) {
        useRangeHeader = use;
    }

    /**
     * The server ended the response: the range ends where the data did. Returns how many bytes
     * the range claimed beyond that (0 for an open range).
     */
    public long markAsRecvComplete() {
        long length = rangeLength();
        long surplus = length > recvLen ? length - recvLen : 0;
        rangeEnd = rangeStart + recvLen - 1;
        state = State.SUCCESS;
        return surplus;
    }

    @Override
    public String toString() {
        return "Segment[" + rangeStart + "-" + rangeEnd + " recv=" + recvLen + " wrote=" + wroteLen + " " + state + "]";
    }
}
