package dbaccess;

import dbwrapper.DatabaseWrapper;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the database a definition hands out for queries (see c_2.o()).
 */
public interface CaptureCallback extends DatabaseWrapper {
}
