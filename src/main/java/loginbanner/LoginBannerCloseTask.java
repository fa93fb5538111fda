package loginbanner;

/** Records, off the UI thread, that the user closed the history window's login banner. */
public final class LoginBannerCloseTask implements Runnable {

    @Override
    public void run() {
        HistoryPositionTracker.getInstance().markBannerClosed();
    }
}
