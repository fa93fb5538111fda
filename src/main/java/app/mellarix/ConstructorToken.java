/*
 * Empty final type used only as ScreenCaptureManager's constructor parameter.
 */
package app.mellarix;

public final class ConstructorToken {
}
