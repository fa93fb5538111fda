/*
 * Runnable that calls TurnNotifier.notifyChapterEnd when run; it holds no state.
 */
package app.reader2;

public final class ChapterEndTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyChapterEnd();
    }
}
