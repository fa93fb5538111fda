package cylerio;

import com.alrivik.feature.study.edit.view.CyleRioWindow;

/**
 * Captures the window and flag at construction; run passes them unchanged to
 * CyleRioWindow.refreshWindow.
 */
public final class CyleRioRefreshRunnable implements Runnable {
    public final CyleRioWindow window;
    public final boolean flag;

    public CyleRioRefreshRunnable(CyleRioWindow cyleRioWindow, boolean z) {
        this.window = cyleRioWindow;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CyleRioWindow.refreshWindow(this.window, this.flag);
    }
}
