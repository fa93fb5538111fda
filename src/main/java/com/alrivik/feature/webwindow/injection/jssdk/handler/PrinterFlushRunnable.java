/*
 * Makes the printer call while holding the monitor of the shared PrintLock, so it cannot overlap
 * other code that synchronizes on the same lock object.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.deli.print.DeliPrinter;

public final class PrinterFlushRunnable implements Runnable {
    public final PrintLock printLock;

    public PrinterFlushRunnable(PrintLock printLock) {
        this.printLock = printLock;
    }

    @Override
    public final void run() {
        PrintLock printLock = this.printLock;
        synchronized (printLock) {
            DeliPrinter.u().F();
        }
    }
}
