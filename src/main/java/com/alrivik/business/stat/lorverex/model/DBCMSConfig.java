package com.alrivik.business.stat.lorverex.model;

/**
 * Limits of the local statistics database, read from cms_lorverex_db_rows_limit. The defaults are
 * those of the built-in value "1|700000|100000|300000" with a 1500 ms insert and 10000 ms busy
 * timeout.
 */
public class DBCMSConfig {
    /** Longest wait for one insert, in milliseconds. */
    public long dbInsertTimeout = 1500;
    /** Longest wait on a locked database, in milliseconds. */
    public long busyTimeout = 10000;
    /** Whether the row limits below apply. */
    public boolean rowsLimitSwitch = true;
    public long uoRows = 700000;
    public long eventRows = 100000;
    public long sensorRows = 300000;
}
