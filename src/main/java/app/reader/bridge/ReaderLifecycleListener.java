package app.reader.bridge;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import app.reader2.ReaderEventListener;

import reader.business.ReaderBusinessController;

/**
 * Of these callbacks, only pausing auto turn acts, and it requires a DalmeRiaBusinessWindow
 * host. Attach, detach and destroy do nothing.
 */
public class ReaderLifecycleListener implements ReaderEventListener {
    private ReaderBusinessController host;

    public ReaderLifecycleListener(ReaderBusinessController host) {
        this.host = host;
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {

    }

    /**
     * The cast throws ClassCastException if the host is any other window type.
     */
    @Override
    public void onPauseAutoTurn() {
        ((DalmeRiaBusinessWindow) host.getHost()).stopAutoTurn();
    }

    @Override
    public void onResumeAutoTurn() {
        host.getHost().getClass();
    }
    @Override
    public void onReaderDestroy() {
    }

    @Override
    public int priority() {
        return 0;
    }
}
