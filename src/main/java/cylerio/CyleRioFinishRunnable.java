package cylerio;

import com.alrivik.feature.study.edit.view.CyleRioWindow;

/**
 * Holds the window strongly until run, then hands it to CyleRioWindow.finishWindow.
 */
public final class CyleRioFinishRunnable implements Runnable {
    public final CyleRioWindow window;

    public CyleRioFinishRunnable(CyleRioWindow cyleRioWindow) {
        this.window = cyleRioWindow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CyleRioWindow.finishWindow(this.window);
    }
}
