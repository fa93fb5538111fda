/*
 * Callback mapping a FileItem to its name; any other argument type fails the cast.
 */
package com.alrivik.feature.clouddrive.newshare

import functional.Callback2

class FileNameMapper : Callback2<Any?, String> {
    override fun invoke(value: Any?): String {
        val item = value as CloudShareSendAsFileHelper.FileItem
        return item.name
    }
}
