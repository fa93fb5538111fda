/*
 * Final class with no fields or methods, only the implicit constructor.
 */
package image;

public final class ImageHelper {
}
