package readerevent;

/**
 * Holds the reader's last lifecycle state. The reader's events (posted through task.TaskRunner)
 * and the notify calls of the read presenter move it on; sState is the state before the event
 * that is being posted.
 */
public final class ReaderLifecycleNotifier {

    public static final int STATE_NONE = 0;
    public static final int STATE_READER_CREATED = 1;
    public static final int STATE_BOOK_OPENED = 2;
    public static final int STATE_BOOK_OPEN_FAILED = 3;
    public static final int STATE_CONTENT_RENDERED = 4;
    public static final int STATE_CHAPTER_SHOWN = 5;
    public static final int STATE_PAGE_READ = 6;
    public static final int STATE_MENU_SHOWING = 7;
    public static final int STATE_MENU_HIDDEN = 8;
    public static final int STATE_LAYOUT_RESET = 9;
    public static final int STATE_SCREEN_CHANGED = 10;
    public static final int STATE_PAGE_ANIMATION_CREATED = 11;
    public static final int STATE_BOOK_CLOSED = 12;

    public static volatile int sState = STATE_NONE;

    private ReaderLifecycleNotifier() {
    }

    static void moveTo(int state) {
        sState = state;
    }

    public static void notifyBookOpened(boolean success) {
        moveTo(success ? STATE_BOOK_OPENED : STATE_BOOK_OPEN_FAILED);
    }

    public static void notifyContentRendered(boolean success) {
        if (success) {
            moveTo(STATE_CONTENT_RENDERED);
        }
    }

    public static void notifyMenuShowing() {
        moveTo(STATE_MENU_SHOWING);
    }

    public static void notifyMenuShow(boolean animated) {
        moveTo(STATE_MENU_SHOWING);
    }

    public static void notifyMenuHide(boolean animated) {
        moveTo(STATE_MENU_HIDDEN);
    }
}
