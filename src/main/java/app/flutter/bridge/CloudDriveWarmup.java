/*
 * warmup has an empty body, so calling it has no effect.
 */
package app.flutter.bridge;

public final class CloudDriveWarmup {
    public static void warmup() {
    }
}
