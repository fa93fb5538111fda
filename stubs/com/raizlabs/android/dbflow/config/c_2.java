package com.raizlabs.android.dbflow.config;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the database definition under the shrunk name its callers use. o() hands out the writable
 * database.
 */
public abstract class c_2 {
    public abstract dbaccess.CaptureCallback o();
}
