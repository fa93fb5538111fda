/*
 * Callback that casts its argument to FileItem and returns a one-line brace-wrapped string of its
 * fid, name, version, localPath and size.
 */
package com.alrivik.feature.clouddrive.newshare

import functional.Callback2

class FileInfoFormatter : Callback2<Any?, String> {
    override fun invoke(value: Any?): String {
        val item = value as CloudShareSendAsFileHelper.FileItem
        return "{fid=${item.fid},name=${item.name},version=${item.version},localPath=${item.localPath},size=${item.size}}"
    }
}
