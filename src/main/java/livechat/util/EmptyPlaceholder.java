/*
 * Declares a final class whose body is empty.
 */
package livechat.util;

public final class EmptyPlaceholder {
}
