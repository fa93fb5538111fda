/*
 * Supplies a map of string headers, which implementations must never return as null.
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ActionClickListener {
    @NotNull
    Map<String, String> getHeaders();
}
