/*
 * Declares a final class that has no fields or methods.
 */
package livechat.util;

public final class EmptyStub {
}
