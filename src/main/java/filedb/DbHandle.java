package filedb;

/**
 * An open handle on the local file index database, given out by {@link DbManager#openDatabase()}
 * and valid until the matching {@link DbManager#closeDatabase()}. Queries go through
 * {@link DbQuery}, which every handle implements.
 */
public interface DbHandle {
}
