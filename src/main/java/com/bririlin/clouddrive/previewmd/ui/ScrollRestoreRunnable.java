/*
 * Deferred scroll restore for the markdown reader list. When run, it scrolls the layout manager to
 * a saved item position and pixel offset. It does this only if the reader is still open, on the
 * same document token and with the same renderer it was created for.
 */
package com.bririlin.clouddrive.previewmd.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bririlin.clouddrive.previewmd.markdown.MarkdownRenderer;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class ScrollRestoreRunnable implements Runnable {

    public final MdReaderView view;
    /**
     * This is the reader's openToken captured when the restore was scheduled.
     */
    public final int requestIndex;
    public final MarkdownRenderer renderer;
    public final MdReaderView.ScrollPoint position;
    public final List anchors;

    public ScrollRestoreRunnable(MdReaderView mdReaderView, int i, MarkdownRenderer markdownRenderer, MdReaderView.ScrollPoint scrollPoint, List list) {

        this.view = mdReaderView;
        this.requestIndex = i;
        this.renderer = markdownRenderer;
        this.position = scrollPoint;
        this.anchors = list;
    }

    @Override
    public final void run() {

        MdReaderView mdReaderView = this.view;
        if (!mdReaderView.closed) {
            int token = mdReaderView.openToken;
            // The renderer is compared by identity, so a restore queued before a re-render is
            // dropped even when the token is unchanged.
            if (this.requestIndex == token && mdReaderView.renderer == this.renderer) {
                LinearLayoutManager manager = mdReaderView.layoutManager;
                MdReaderView.ScrollPoint point = this.position;
                // The position is clamped to the anchor indices. With five anchors, a saved 12
                // becomes 4 and a saved -3 becomes 0. The anchor list must be non-empty, because
                // its bounds would then be 0 and -1, a range coerceIn throws on.
                manager.scrollToPositionWithOffset(RangesKt.coerceIn(point.getPosition(), 0, CollectionsKt.getLastIndex(this.anchors)), point.getOffset());
            }
        }
    }
}
