/*
 * Fetches an image through Glide's file download, then copies it under saved_images in the app's
 * files directory with a random name. Failed attempts are retried with a pause between them.
 */
package com.alrivik.feature.quamera.photoviewer

import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.alrivik.feature.quamera.bean.Image
import kotlinx.coroutines.delay
import java.io.File
import java.util.UUID

/**
 * 下载图片并返回本地路径，若失败则重试
 * @param image 图片对象
 * @param retryCount 最多尝试次数
 * @param retryInterval 每次重试间隔
 * @return 本地路径，失败返回 null
 */
suspend fun downloadImage(image: Image?, retryCount: Int, retryInterval: Long): String? {
    image ?: return null
    repeat(retryCount) { i ->
        try {
            val file = Glide.with(AppContextHolder.context)
                .asFile()
                .load(image.bigPicCache ?: image.url ?: image.cdnUrl)
                .submit()
                .get()

            // A new random name on each success means repeated downloads add new files.
            val outputFile = File(AppContextHolder.context.filesDir, "saved_images/${UUID.randomUUID()}.jpg")
            file.copyTo(outputFile, overwrite = true)

            return outputFile.absolutePath
        } catch (e: Exception) {
            // With retryCount 3, attempts 0 and 1 wait retryInterval after failing, and attempt 2
            // returns null at once. A count of 0 or less skips the loop entirely.
            if (i == retryCount - 1) {
                return null // 最后一次失败，直接返回
            }
            delay(retryInterval) // 等待重试
        }
    }
    return null
}
