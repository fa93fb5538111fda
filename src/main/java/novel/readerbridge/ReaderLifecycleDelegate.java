/*
 * Relays reader lifecycle events to the host's business window. onReaderReady casts that window
 * and calls handleReaderReady, while onReaderPaused only dereferences it. Attach, detach and
 * destroy do nothing, and priority is always 0.
 */
package novel.readerbridge;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import readerhost.ReaderHost;

import readerapi.ReaderLifecycleListener;

public class ReaderLifecycleDelegate implements ReaderLifecycleListener {

    private ReaderHost host;

    public ReaderLifecycleDelegate(ReaderHost host) {
        this.host = host;
    }

    /**
     * Requires a business window of type DalmeRiaBusinessWindow. A null window throws
     * NullPointerException.
     */
    @Override
    public void onReaderReady() {
        DalmeRiaBusinessWindow dalmeRiaBusinessWindow = (DalmeRiaBusinessWindow)this.host.getBusinessWindow();
        dalmeRiaBusinessWindow.handleReaderReady();
    }

    @Override
    public void onReaderPaused() {
        // Only requires the window to be present.
        this.host.getBusinessWindow().getClass();
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onReaderDestroy() {
    }

    @Override
    public int priority() {
        return 0;
    }
}
