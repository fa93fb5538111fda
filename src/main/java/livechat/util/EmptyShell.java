/*
 * An empty final class; it declares nothing besides its default constructor.
 */
package livechat.util;

public final class EmptyShell {
}
