/*
 * Declares an empty final class with no fields or methods.
 */
package livechat.util;

public final class EmptyHolder {
}
