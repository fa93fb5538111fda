package com.alrivik.feature.video.setanchor;

/**
 * The opening and ending marks set on a video, in ms from its start and from its end; a mark is
 * unset when null or not positive.
 */
public class VideoAnchorData {

    private Long head;
    private Long tail;

    public VideoAnchorData() {
    }

    /** Where the opening ends, in ms from the start. */
    public Long getHead() {
        return head;
    }

    public void setHead(Long head) {
        this.head = head;
    }

    /** Where the ending starts, in ms before the end. */
    public Long getTail() {
        return tail;
    }

    public void setTail(Long tail) {
        this.tail = tail;
    }

    /** Whether at least one mark is set. */
    public boolean isValid() {
        return (head != null && head > 0) || (tail != null && tail > 0);
    }
}
