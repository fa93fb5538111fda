/*
 * Declares an empty final class with no fields or methods.
 */
package obtarex;

public final class OcrEditConstants {}
