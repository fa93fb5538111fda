/*
 * Declares a final class with no fields, methods or constructors.
 */
package app.license.crop;

public final class LicenseScanConstants {
}
