package messagehandler;

import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;

/**
 * One popup or banner that waits in the web window's popup queue. The queue orders handlers by
 * {@link #priority()}, asks {@link #canShow()} before showing one, and calls {@link #onShow()}
 * (false: it did not show) and later {@link #dismiss()}.
 */
public interface MessageHandler {

    /** Higher shows first. */
    int priority();

    /** The toolbox sniff style the handler shows with. */
    ToolboxSniffStyle getSniffStyle();

    /** Shows the popup; false when it could not show. */
    boolean onShow();

    void dismiss();

    /** Whether the handler may show now. */
    default boolean canShow() {
        return true;
    }

    /** A persistent handler stays queued after it was shown once. */
    default boolean isPersistent() {
        return false;
    }

    /** An exclusive handler shows alone: nothing else shows while it is up. */
    default boolean isExclusive() {
        return false;
    }

    /** Whether a newer popup may dismiss this one. */
    default boolean isDismissible() {
        return true;
    }
}
