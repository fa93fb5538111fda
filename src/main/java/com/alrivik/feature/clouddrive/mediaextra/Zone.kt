/*
 * Enumerates three zones: HEAD, TAIL, or BOTH of them.
 */
package com.alrivik.feature.clouddrive.mediaextra

enum class Zone {
    HEAD,
    TAIL,
    BOTH;
}
