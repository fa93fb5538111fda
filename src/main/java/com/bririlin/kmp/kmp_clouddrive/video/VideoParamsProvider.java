/*
 * Supplies a non-null map of string headers; VideoSourceInfo exposes one through
 * getHeadersProvider.
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface VideoParamsProvider {
    @NotNull
    Map<String, String> getHeaders();
}
