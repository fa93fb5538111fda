/*
 * Runnable wrapper for ClipboardReader.refreshCachedText, handed to the thread manager for the
 * async clipboard read.
 */
package app.share2;

public final class ClipboardRefreshTask implements Runnable {
    @Override
    public final void run() {
        ClipboardReader.refreshCachedText();
    }
}
