/*
 * Maps a name to a two-element list holding the original name and its CloudDriveNames-encoded
 * form.
 */
package com.alrivik.feature.clouddrive.newshare

import com.alrivik.feature.clouddrive.CloudDriveNames
import functional.Callback2

internal class NameVariantsMapper : Callback2<Any, Any> {
    override fun invoke(name: Any): Any {
        // Throws ClassCastException when given anything but a String.
        val sourceName = name as String
        val encodedName = CloudDriveNames.encodeName(sourceName)
        return listOf(sourceName, encodedName)
    }
}
