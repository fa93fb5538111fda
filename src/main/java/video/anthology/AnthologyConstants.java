/*
 * Final class that declares no fields or methods.
 */
package video.anthology;

public final class AnthologyConstants {
}
