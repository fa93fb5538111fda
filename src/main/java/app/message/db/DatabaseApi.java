package app.message.db;

/**
 * The open message database that DatabaseHolder hands out between acquire (openDatabase) and
 * release (closeDatabase); its one implementation is MessageDao, which callers cast it to.
 */
public interface DatabaseApi {
}
