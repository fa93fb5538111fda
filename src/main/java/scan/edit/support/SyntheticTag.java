/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package scan.edit.support;

public final class SyntheticTag {
}
