package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the query interface under the shrunk name its callers use; getQuery() is the SQL text.
 */
public interface b_2 {
    String getQuery();
}
