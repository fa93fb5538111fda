/*
 * Final class with no members, used only as the type of an extra PostItemHolder constructor
 * parameter.
 */
package app.bookshelf.delegate;

public final class EmptyPayload {
}
