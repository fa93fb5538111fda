package com.deli.print.inter;

/**
 * Stand-in for the label printer SDK's scan callback (shrunk names: a = scan started, b = failed).
 */
public interface IStartScanCallback {

    /** Why a scan failed. */
    enum SCAN_ERROR_CODE {
        NOT_PERMISSIONS,
        START_BLUETOOTH_ERROR,
        UNKNOWN_ERROR
    }

    /** The scan started. */
    void a();

    /** The scan failed. */
    void b(SCAN_ERROR_CODE code, Throwable error);
}
