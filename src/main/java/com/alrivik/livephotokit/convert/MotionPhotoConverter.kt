/*
 * Builds a motion photo at targetPath from a still image and a video. The video is first
 * standardized to MP4 with AAC audio, and the image is re-encoded upright as the target JPEG. The
 * standardized video bytes are appended to that JPEG. The source image's EXIF tags are then copied
 * over, together with an XMP packet whose video item length is the appended byte count. A
 * temporary standardized copy is deleted whatever the outcome.
 */
package com.alrivik.livephotokit.convert

import com.alrivik.livephotokit.compress.ImageCompress
import com.alrivik.livephotokit.convert.utils.FileUtils
import com.alrivik.livephotokit.convert.utils.VideoStandardizer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * 动态照片（Motion Photo）合成：三星、OPPO、一加、realme、魅族等。
 * The JPEG is followed by the video, and the XMP's container directory gives the video's length.
 */
internal object MotionPhotoConverter {

    /**
     * Placeholder in the XMP text, replaced by the video's byte count in decimal; e.g. a
     * 2,000,000-byte video gives Item:Length="2000000".
     */
    private const val TAG_LENGTH = "{MotionPhotoVideoLength}"
    private const val MOTION_PHOTO_XMP =
        """<?xpacket begin='' id='W5M0MpCehiHzreSzNTczkc9d'?>
    <x:xmpmeta xmlns:x="adobe:ns:meta/" x:xmptk="Adobe XMP Core 5.1.0-jc003">
      <rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#">
        <rdf:Description rdf:about=""
            xmlns:GCamera="http://ns.google.com/photos/1.0/camera/"
            xmlns:Container="http://ns.google.com/photos/1.0/container/"
            xmlns:Item="http://ns.google.com/photos/1.0/container/item/"
          GCamera:MotionPhoto="1"
          GCamera:MotionPhotoVersion="1"
          GCamera:MotionPhotoPresentationTimestampUs="0">
          <Container:Directory>
            <rdf:Seq>
              <rdf:li rdf:parseType="Resource">
                <Container:Item Item:Mime="image/jpeg" Item:Semantic="Primary" Item:Length="0" Item:Padding="0"/>
              </rdf:li>
              <rdf:li rdf:parseType="Resource">
                <Container:Item Item:Mime="video/mp4" Item:Semantic="MotionPhoto" Item:Length="$TAG_LENGTH" Item:Padding="0"/>
              </rdf:li>
            </rdf:Seq>
          </Container:Directory>
        </rdf:Description>
      </rdf:RDF>
    </x:xmpmeta>
<?xpacket end='w'?>"""

    /** 0 on success, 403 when the image or the video is missing, 400 for any other failure. */
    @JvmStatic
    fun mergeToMotionPhoto(
        imgPath: String,
        videoPath: String,
        targetPath: String
    ): Int {
        val sourceImage = File(imgPath)
        val sourceVideo = File(videoPath)
        // Checked before any work, so a missing input leaves no temporary file and writes no
        // target.
        if (!sourceImage.exists() || !sourceVideo.exists()) {
            return 403
        }

        // 对拆出的视频做 MP4/AAC 标准化
        val stdVideoPath = videoPath + ".std.mp4"
        // Gets outPath when standardizing worked and videoPath when it fell back, so stdVideoFile
        // names whichever file is appended; e.g. "/a/clip.mov" is standardized into
        // "/a/clip.mov.std.mp4".
        val stdVideoFile = File(VideoStandardizer.standardizeToMp4Aac(videoPath, stdVideoPath))
        var ok = false
        try {
            // The video is appended last, so its length locates it from the end of the file.
            val videoLength = stdVideoFile.length()
            // Creates or overwrites targetPath; the early returns inside try still run the finally
            // block.
            if (!ImageCompress.compressImage(imgPath, targetPath)) {
                return 400
            }
            val xmpContent = MOTION_PHOTO_XMP.replace(TAG_LENGTH, videoLength.toString())
            if (!FileUtils.isFileExist(targetPath)) {
                return 400
            }
            // Append mode keeps the JPEG just written and places the video bytes after it.
            FileOutputStream(targetPath, true).use { outputStream ->
                FileInputStream(stdVideoFile).use { fis ->
                    fis.copyTo(outputStream)
                }
            }
            ImageCompress.logExifSnapshot("motion.beforeReplace.source", imgPath)
            // replaceExif catches and logs its own exceptions, so a failure there still ends in 0.
            ImageCompress.replaceExif(imgPath, targetPath, xmpContent)
            ImageCompress.logExifSnapshot("motion.afterReplace.target", targetPath)
            ok = true
        } catch (e: Throwable) {
            ok = false
        } finally {
            // Deletes only the standardized copy; when standardizing fell back to videoPath, the
            // caller's own video is kept.
            if (stdVideoFile.path == stdVideoPath) {
                stdVideoFile.delete()
            }
        }

        return if (ok) 0 else 400
    }
}
