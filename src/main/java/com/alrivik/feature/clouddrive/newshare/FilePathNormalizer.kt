package com.alrivik.feature.clouddrive.newshare

import functional.Callback2

class FilePathNormalizer : Callback2<String?, String?> {

    override fun invoke(path: String?): String? {
        return path?.let { value: String ->
            if (value.startsWith("file://")) value.removePrefix("file://") else value
        }
    }
}
