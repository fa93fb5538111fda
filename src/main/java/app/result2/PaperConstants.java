/*
 * An empty final class that declares no constants, fields or methods.
 */
package app.result2;

public final class PaperConstants {
}
