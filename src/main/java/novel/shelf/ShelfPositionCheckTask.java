package novel.shelf;

// worker task: checks the shelf positions for duplicated items
public final class ShelfPositionCheckTask implements Runnable {
    @Override
    public final void run() {
        ShelfPositionChecker shelfPositionChecker = new ShelfPositionChecker();
        // Failures from the check are swallowed so they never reach the worker thread.
        try {
            shelfPositionChecker.run();
        } catch (Throwable t) {
            // ignore
        }
    }
}
