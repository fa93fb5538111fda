package com.alrivik.config;

import java.util.Locale;

import appcontext.AppContextHolder;

/**
 * Which kind of release this build is, from its sub version ({@link SoftInfo#getSubVersion()}):
 * "dev" is a developer build; "test", "monkeytest" and "perftest" are test builds; "release", or
 * no sub version at all, is the official release; any other phase ("beta", "rc0", "trial" ...) is
 * an unofficial release. {@link #isDEBUG()} is whether the package itself is debuggable.
 */
public final class ReleaseConfig {

    private ReleaseConfig() {
    }

    private static String phase() {
        String subVersion = SoftInfo.getSubVersion();
        return subVersion == null ? "" : subVersion.trim().toLowerCase(Locale.ROOT);
    }

    public static boolean isDevRelease() {
        return "dev".equals(phase());
    }

    public static boolean isTestRelease() {
        String phase = phase();
        return "test".equals(phase) || "monkeytest".equals(phase) || "perftest".equals(phase);
    }

    public static boolean isOfficialRelease() {
        String phase = phase();
        return phase.isEmpty() || "release".equals(phase);
    }

    public static boolean isUnofficialRelease() {
        return !isOfficialRelease() && !isDevRelease() && !isTestRelease();
    }

    public static boolean isTestOrUnofficialRelease() {
        return isTestRelease() || isUnofficialRelease();
    }

    public static boolean isDEBUG() {
        return AppContextHolder.debug;
    }
}
