/*
 * Empty final class that declares no members.
 */
package bookstore.config;

public final class BookstoreHelper {
}
