/*
 * Holds the top-level helpers used by LivePhotoConvert. One deletes a temp folder recursively, and
 * one decides from the EXIF maker, the device brand and the file whether a photo already suits the
 * device.
 */
@file:JvmName("LivePhotoConvertKt")

package com.alrivik.livephotokit.convert

import com.alrivik.livephotokit.convert.utils.FileUtils
import java.io.File

fun cleanAndNotify(cleanDirPath: String, sourceImageDirPath: String) {
    File(cleanDirPath).deleteRecursively()
}

// 判断动图是否无需转换
fun noNeedConvert(brand: String, exifBrand: String, imagePath: String): Boolean {
    // 没有Exif信息，要转
    if (exifBrand.isEmpty()) {
        return false
    }

    // vivo老动图永远要转换
    if (exifBrand == "vivo") {
        return false
    }

    // 鸿蒙动图，不受禁区限制
    if (FileUtils.isHarmonyImg(imagePath)) {
        return false
    }

    // oppo和realme，oneplus 间无需转换
    val oppoBrand = setOf("oppo", "realme", "oneplus")
    // Photos from "oppo", "realme" and "oneplus" count as the same format, so no conversion
    // happens between these brands.
    if (oppoBrand.contains(exifBrand) && oppoBrand.contains(brand)) {
        return true
    }

    // exif手机品牌与当前机型一致，跳过。
    return exifBrand == brand
}
