package com.alrivik.config;

/**
 * The version facts of the Flutter engine the app runs, as the Flutter side reports them on the
 * "Flutter_Version" channel call (DeveloperModelController.applyFlutterVersionInfo). Empty until
 * that reply arrives.
 */
public final class FlutterInfo {

    private static volatile String flutterVersion = "";
    private static volatile String flutterCommit = "";
    private static volatile String flutterCommitDate = "";
    private static volatile String flutterEngine = "";
    private static volatile String dartSdk = "";

    private FlutterInfo() {
    }

    /** The framework version. */
    public static void setFlutterVersion(String version) {
        flutterVersion = version;
    }

    /** The framework revision. */
    public static void setFlutterCommit(String commit) {
        flutterCommit = commit;
    }

    /** The date of the framework revision. */
    public static void setFlutterCommitDate(String date) {
        flutterCommitDate = date;
    }

    /** The engine revision. */
    public static void setFlutterEngine(String engine) {
        flutterEngine = engine;
    }

    /** The Dart SDK version. */
    public static void setDartSdk(String sdk) {
        dartSdk = sdk;
    }
}
