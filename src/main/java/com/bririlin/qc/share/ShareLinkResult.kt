/*
 * Wraps a single share link string, which may be null.
 */
package com.bririlin.qc.share

data class ShareLinkResult(
    val link: String?
)
