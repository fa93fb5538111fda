package com.deli.print;

import com.deli.print.exception.NoInitException;
import com.deli.print.inter.IStartScanCallback;

/**
 * Stand-in for the label printer vendor's SDK entry point (its shrunk build names the methods
 * u/B/E/F/r). No printer or printer SDK is present here: a scan for printers fails at once with
 * START_BLUETOOTH_ERROR, and the other calls only keep the SDK's bookkeeping.
 */
public final class DeliPrinter {

    private static final DeliPrinter INSTANCE = new DeliPrinter();

    private boolean scanning;
    private boolean released;

    private DeliPrinter() {
    }

    public static DeliPrinter getInstance() {
        return INSTANCE;
    }

    /** The SDK's shrunk name of {@link #getInstance()}. */
    public static DeliPrinter u() {
        return INSTANCE;
    }

    /** Starts scanning for printers; without a printer SDK it fails at once. */
    public synchronized void B(IStartScanCallback callback) {
        released = false;
        scanning = false;
        if (callback != null) {
            callback.b(IStartScanCallback.SCAN_ERROR_CODE.START_BLUETOOTH_ERROR,
                    new IllegalStateException("no printer SDK"));
        }
    }

    /** Stops a printer scan; throws when the printer was never set up or was released. */
    public synchronized void E() throws NoInitException {
        if (released) {
            throw new NoInitException("printer not initialized");
        }
        scanning = false;
    }

    /** Flushes the print queue; nothing is queued without a printer. */
    public synchronized void F() {
    }

    /** Resets the printer connection. */
    public synchronized void r() {
        scanning = false;
    }

    /** Frees the SDK; a later stop scan throws until the next scan. */
    public synchronized void release() {
        scanning = false;
        released = true;
    }
}
