package dbtransaction;

import dbwrapper.DatabaseWrapper;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the work of one transaction (DBFlow's ITransaction), run on the database it is given.
 */
public interface TransactionTask {

    void run(DatabaseWrapper wrapper);
}
