package webproxy;

/** Told of a web view's over-scrolls: each over-scroll step, and when the over-scroll has ended. */
public interface WebViewProxyListener {

    /**
     * An over-scroll step: the new and the old scroll offsets, the content's and the view's size,
     * and whether the vertical offset was clamped at an edge.
     */
    void overScrollBy(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int contentWidth, int contentHeight,
                      int viewWidth, int viewHeight, boolean clampedY);

    /** The over-scroll has ended. */
    void onOverScrollFinished();
}
