/*
 * Declares an empty final class with no members or behavior.
 */
package common.prefetch;

public final class CommonPrefetchRegistry {
}
