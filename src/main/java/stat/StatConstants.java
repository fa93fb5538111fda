package stat;

import app.camera.contract.StatEvent;

/**
 * The novel module's own statistics events: a reported exception, a book read, and the reading
 * time log.
 */
public final class StatConstants {

    private static final String PAGE_NAME = "novel";

    /** An exception the novel module reports (channel "novel_exception"). */
    public static final StatEvent NOVEL_EXCEPTION =
            StatEvent.ofBasic(PAGE_NAME, "novel_exception", "novel.exception.report");

    /** A book was read (chapter, progress, pay mode and vip state as args). */
    public static final StatEvent NOVEL_READ =
            StatEvent.ofBasic(PAGE_NAME, "novel_read", "novel.read.report");

    /** The reading time log of a book. */
    public static final StatEvent READING_TIME =
            StatEvent.ofBasic(PAGE_NAME, "reading_time", "novel.reading_time.report");

    private StatConstants() {
    }
}
