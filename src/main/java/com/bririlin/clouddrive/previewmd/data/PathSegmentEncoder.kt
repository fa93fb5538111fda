/*
 * Function object that URI-encodes one string, used as joinToString's transform for grant path
 * segments.
 */
package com.bririlin.clouddrive.previewmd.data

import android.net.Uri

class PathSegmentEncoder : (String) -> CharSequence {
    override fun invoke(value: String): String {
        return Uri.encode(value)
    }
}
