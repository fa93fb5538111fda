/*
 * Method-less type that DbManager hands out, backed by a PhotoDao.
 */
package app.photo.db;

public interface PhotoStore {
}
