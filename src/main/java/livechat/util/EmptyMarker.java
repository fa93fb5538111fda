/*
 * An empty final class that declares no members of its own.
 */
package livechat.util;

public final class EmptyMarker {
}
