/*
 * Declares an empty final class with no fields or methods.
 */
package cloud.alvania.backup;

public final class ConstructorToken {
}
