/*
 * Picks the quick transfer card icon from a CMS icon list and decodes it to a downsampled bitmap.
 * loadCmsIcon looks up two icon entries by name and chooses a dark, night or day path from the
 * night flag. It then checks that the file exists and hands it to decodeSampled. Each failure
 * returns null, and failures after a path is chosen are first logged with the source and file
 * name.
 */
package app.quicktransfer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import com.bririlin.clouddrive.homepage.maintab.view.card.groupcard.QuickTransferCmsAvatarSource
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.CDHomeGridIcon
import logging.LogLevel2
import logging.Logger2
import java.io.File
import kotlin.math.max

object CmsIconLoader {

    /**
     * Finds the largest power-of-two inSampleSize that keeps the longest side at or above size.
     * For a 1000-pixel side and size 200, sample goes 1, 2, 4 and stops because 1000 / 8 is 125,
     * so the decoded side is about 250 pixels.
     */
    private fun decodeSampled(file: File, maxSize: Int): Bitmap? {
        val size = maxSize.coerceAtLeast(1)

        // 先 inSampleSize ：只 bounds 探测，不分配像素内存
        val opt0 = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, opt0)

        val rawMax = max(opt0.outWidth, opt0.outHeight)
        // Non-positive bounds mean the probe could not read an image, so nothing is decoded.
        if (rawMax <= 0) return null

        var sample = 1
        while ((rawMax / (sample * 2)) >= size) {
            sample *= 2
        }

        // 再按采样率解码
        val opt1 = BitmapFactory.Options().apply {
            inSampleSize = sample
        }
        return BitmapFactory.decodeFile(file.path, opt1)
    }

    /**
     * 入口：从 cms 列表解析"当前生效"的 icon，解码成 Bitmap 返回。
     *
     */
    fun loadCmsIcon(
        icons: List<CDHomeGridIcon>,
        night: Boolean,
        maxSize: Int
    ): Bitmap? {
        // 1) 按 key 分类，便于同时取到普通与 dark 两种图标。
        val byName = icons.associateBy { it.name }
        val v5Icon = byName["card_quick_transfer_dark"]
        val v0Icon = byName["card_quick_transfer"]

        // 2) 取出各个 path；字符串非空白才算有效。
        val darkPath = v5Icon?.iconPath?.takeIf { it.isNotBlank() }
        val nightPath = v0Icon?.nightIconPath?.takeIf { it.isNotBlank() }
        val dayPath = v0Icon?.iconPath?.takeIf { it.isNotBlank() }

        // 3) 按"dark > 夜间 > 日间 > 空"选一。
        val chosen = when{
            night && darkPath != null -> AvatarSource.Cms(darkPath, QuickTransferCmsAvatarSource.DARK)
            night && nightPath != null -> AvatarSource.Cms(nightPath, QuickTransferCmsAvatarSource.NIGHT)
            dayPath != null -> AvatarSource.Cms(dayPath, QuickTransferCmsAvatarSource.DAY)
            else -> AvatarSource.Empty.EMPTY
        }

        // 4) AvatarSource.Empty（空）：返回 null；
        if (chosen !is AvatarSource.Cms) return null

        // 5) 文件存在性校验。
        val file = File(chosen.path)
        if (!file.isFile) {
            Logger2.log(
                LogLevel2.WARN, "CDHomeGridIconCMS",
                "[quick_transfer][ui] CMS 头像文件不存在，" +
                        "night=$night, source=${chosen.source}, file=${file.name}，回退 v0"
            )
            return null
        }

        // 6) 解码，记录耗时；decodeFile 返回 null 即无法解码。
        val start = SystemClock.elapsedRealtime()
        // runCatching turns any thrown Throwable into a failed result, so decoding errors end in
        // the same log-and-null path as an undecodable file.
        val result = runCatching { decodeSampled(file, maxSize) }
        val bitmap = result.getOrNull()
        val cost = (SystemClock.elapsedRealtime() - start).coerceAtLeast(0L)

        if (bitmap == null) {
            // Names the thrown class, or decode_null when decoding returned null without throwing.
            val reason = result.exceptionOrNull()?.javaClass?.simpleName ?: "decode_null"
            Logger2.log(
                LogLevel2.WARN, "CDHomeGridIconCMS",
                "[quick_transfer][ui] CMS 头像解码失败，" +
                        "source=${chosen.source}, file=${file.name}, reason=$reason, cost=${cost}ms，回退 v0"
            )
            return null
        }
        return bitmap
    }
}
