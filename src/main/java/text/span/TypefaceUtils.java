/*
 * Final class that declares no fields or methods.
 */
package text.span;

public final class TypefaceUtils {
}
