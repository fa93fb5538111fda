/*
 * Enumerates the two values a match can target: METADATA and FILENAME.
 */
package com.alrivik.feature.clouddrive.mediaextra

enum class MatchTarget {
    METADATA,
    FILENAME;
}
