/*
 * Builds the micro-photo file used for "xiaomi" and "redmi" targets. The cut video is first
 * standardized to MP4/AAC, and the still is recompressed into targetPath. The standardized video's
 * bytes are then appended to its end. Last, EXIF is copied from the source image along with XMP
 * that records the video's byte length as MicroVideoOffset. It returns 0 on success, 403 when an
 * input is missing and 400 for any other failure.
 */
package com.alrivik.livephotokit.convert

import com.alrivik.livephotokit.compress.ImageCompress
import com.alrivik.livephotokit.convert.utils.FileUtils
import com.alrivik.livephotokit.convert.utils.VideoStandardizer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * 小米，红米动图合成
 */
internal object MicroPhotoConverter {

    /**
     * These placeholders in the XMP template are replaced with the real numbers before the EXIF is
     * written.
     */
    private const val TAG_PRESENTATION = "{MicroVideoPresentationTimestampUs}"
    private const val TAG_OFFSET = "{MicroVideoOffset}"
    private const val MOTION_PHOTO_XMP =
        """<?xpacket begin='' id='W5M0MpCehiHzreSzNTczkc9d'?>
    <x:xmpmeta xmlns:x="adobe:ns:meta/" x:xmptk="Adobe XMP Core 5.1.0-jc003">
      <rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#">
        <rdf:Description rdf:about=""
            xmlns:GCamera="http://ns.google.com/photos/1.0/camera/"
            xmlns:MiCamera="http://ns.xiaomi.com/photos/1.0/camera/"
          GCamera:MicroVideoVersion="1"
          GCamera:MicroVideo="1"
          GCamera:MicroVideoOffset="$TAG_OFFSET"
          GCamera:MicroVideoPresentationTimestampUs="$TAG_PRESENTATION"
          MiCamera:XMPMeta="&lt;?xml version='1.0' encoding='UTF-8' standalone='yes' ?&gt;"/>
      </rdf:RDF>
    </x:xmpmeta>
<?xpacket end='w'?>"""

    @JvmStatic
    fun mergeToMicroPhoto(
        imgPath: String,
        videoPath: String,
        targetPath: String
    ): Int {
        val sourceImage = File(imgPath)
        val sourceVideo = File(videoPath)
        if (!sourceImage.exists() || !sourceVideo.exists()) {
            return 403
        }

        // 对拆出的视频做 MP4/AAC 标准化
        val stdVideoPath = videoPath + ".std.mp4"
        // The path that comes back is used. The finally deletes it only when it equals
        // stdVideoPath, so a different returned path, such as the input video, is left in place.
        val stdVideoFile = File(VideoStandardizer.standardizeToMp4Aac(videoPath, stdVideoPath))
        var ok = false
        try {
            // The length is taken before appending because MicroVideoOffset must equal the number
            // of video bytes that end the file.
            val offset = stdVideoFile.length()
            if (!ImageCompress.compressImage(imgPath, targetPath)) {
                return 400
            }

            // The presentation timestamp is always written as 0.
            var xmpContent = MOTION_PHOTO_XMP.replace(TAG_OFFSET, offset.toString())
                .replace(
                    TAG_PRESENTATION,
                    "0"
                )
            if (!FileUtils.isFileExist(targetPath)) {
                return 400
            }
            // 将标准化后的视频追加到 targetPath 末尾
            FileOutputStream(targetPath, true).use { outputStream ->
                FileInputStream(stdVideoFile).use { fis ->
                    fis.copyTo(outputStream)
                }
            }
            ImageCompress.logExifSnapshot("micro.beforeReplace.source", imgPath)
            ImageCompress.logExifSnapshot("micro.beforeReplace.target", targetPath)
            // The EXIF is replaced after the video has been appended, so the offset still counts
            // the video bytes at the end of the file.
            ImageCompress.replaceExif(imgPath, targetPath, xmpContent)
            ImageCompress.logExifSnapshot("micro.afterReplace.target", targetPath)
            ok = true
        } catch (e: Throwable) {
            ok = false
        } finally {
            if (stdVideoFile.path == stdVideoPath) {
                stdVideoFile.delete()
            }
        }

        return if (ok) 0 else 400
    }

}
