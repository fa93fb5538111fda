/*
 * Declares no members; the final class serves only as a named type.
 */
package webmedia;

public final class CloudSnifferConstants {
}
