package com.bririlin.sdk.android.oss.common.utils;

/**
 * Stand-in for the object storage (OSS) Android SDK's utility class, which the app's renamed SDK
 * copy keeps under this package and no public registry serves. The program only reads its flag
 * {@link #b}.
 */
public class OSSUtils {

    /** A process-wide SDK flag the upload task reads; 0 when unset. */
    public static int b;
}
