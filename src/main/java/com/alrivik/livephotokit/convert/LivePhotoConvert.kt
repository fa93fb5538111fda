/*
 * Converts a live photo at a path into the live-photo format of the running device's brand.
 * convertInternal is the main path, after convertLivePhoto has checked the EXIF maker with
 * noNeedConvert and made a private temp folder. It copies the image, parses it to find where the
 * video starts, and cuts it into a still and a video. It then merges them with the converter for
 * the device brand and moves the result next to the source file. cleanAndNotify deletes the temp
 * folder on every return after it is created, and also when an exception is thrown. Code 0 means
 * success (converted or left as is); any other code is an error, either set here or passed on from
 * the parser, cutter or merger.
 */
package com.alrivik.livephotokit.convert

import android.os.Build
import android.text.TextUtils
import com.alrivik.livephotokit.ConvertResult
import com.alrivik.livephotokit.LivePhotoKit
import com.alrivik.livephotokit.LivePhotoUtil
import com.alrivik.livephotokit.ParseConfig
import com.alrivik.livephotokit.ViVoParseMode
import com.alrivik.livephotokit.convert.utils.FileUtils
import com.alrivik.livephotokit.exif.ExifInterfaceExtended
import java.io.File
import java.util.Locale
import java.util.UUID

object LivePhotoConvert {

    /**
     * Matched without regard to case, so both ".livp" and ".LIVP" are removed before ".jpg" is
     * added.
     */
    private const val LIVP_SUFFIX = ".livp"

    /**
     * 将传入的动图转化为目标机器的动图格式
     *
     * @param imagePath 动图文件路径
     * @return 转化结果，如果转换成功，则返回结果文件路径。
     */
    @JvmStatic
    fun convertLivePhoto(imagePath: String): ConvertResult {
        if (!File(imagePath).exists()) {
            return ConvertResult(301, msg = "file not exist")
        }
        // 1、获取老动图的Exif信息，判断设备后判断是否需要转换为其他设备的动图格式
        val brand = Build.BRAND.lowercase(Locale.ROOT)
        val exif = ExifInterfaceExtended(imagePath)
        // A missing Make tag becomes an empty string, which noNeedConvert treats as "must
        // convert"; the parse-brand choice then falls back to the device brand.
        val originBrand = (exif.getAttribute("Make")
            ?: "").lowercase()

        // 2、禁区条件判断
        if (noNeedConvert(brand, originBrand, imagePath)) {
            // Nothing is copied or changed; the caller gets back the original path with code 0.
            return ConvertResult(0, brand, brand, "no need convert", imagePath)
        }

        // imagePath must contain '/': otherwise lastIndexOf gives -1 and substring throws before
        // any temp folder exists.
        val sourceImageDirPath = imagePath.substring(0, imagePath.lastIndexOf("/"))
        // 3、创建临时文件夹
        val convertTempDir = LivePhotoKit.getInstance().context.applicationContext.let { context ->
            File(
                context.filesDir.path,
                "live_photo_convert${File.separator}${UUID.randomUUID()}"
            )
        }
        if (!convertTempDir.mkdirs()) {
            cleanAndNotify(convertTempDir.path, sourceImageDirPath)
            return ConvertResult(301, originBrand, brand, "create temp dir failed")
        }

        // The finally removes the temp folder on every return from convertInternal and when it
        // throws; the exception itself still reaches the caller.
        try {
            return convertInternal(
                imagePath = imagePath,
                id = brand,
                originBrand = originBrand,
                tempDirPath = convertTempDir.path,
            )
        } finally {
            cleanAndNotify(convertTempDir.path, sourceImageDirPath)
        }
    }

    /**
     * id is the lowercased device brand and picks the merge format; originBrand is the lowercased
     * EXIF maker.
     */
    private fun convertInternal(id: String, originBrand: String, imagePath: String, tempDirPath: String): ConvertResult {
        val imageFile = File(imagePath)

        // Read before any rename, this is the default timestamp, and the fallback passed to the
        // vivo date lookup.
        val sourceFileTime = imageFile.lastModified()
        val sourceFileName = imageFile.name
        // Example: "IMG_1.livp" gives "IMG_1.jpg" and base "IMG_1"; "IMG_2.JPG" stays as is and
        // dropLast(4) gives "IMG_2"; "a.heic" gives "a.heic.jpg" with base "a.heic".
        val targetFileName = buildResultFileName(sourceFileName)
        val targetBaseName = targetFileName.dropLast(".jpg".length)
        val sourceImgDirPath = imagePath.substring(0, imagePath.lastIndexOf("/"))
        val isHeicImg = FileUtils.isHeicImg(imagePath)

        // 4、拷贝一份原始图片到内部目录
        val convertTempImgPath = "$tempDirPath/${imageFile.name}"
        // The result of the copy is not read; the existence check below is what detects a failed
        // copy.
        LivePhotoUtil.copyFile(File(imagePath), File(convertTempImgPath))
        if (!FileUtils.isFileExist(convertTempImgPath)) {
            return ConvertResult(301, originBrand, id, "copy image failed")
        }

        // 5、 解析动图
        val parseBrand = if (LivePhotoKit.getInstance().isQuarkTagLivePhoto(imagePath, 0) == 1) {
            // 夸克动图格式
            "quark"
        } else if (originBrand == "vivo") {
            // 当前是vivo老动图
            "quark"
        } else if (!TextUtils.isEmpty(originBrand)) {
            originBrand
        } else {
            id
        }

        val parseRet = LivePhotoKit.getInstance().parse(
            ParseConfig(
                imagePath,
                parseBrand,
                ViVoParseMode.CHECK_FILE_ONLY
            )
        )
        if (!parseRet.isSuccess) {
            return ConvertResult(parseRet.code, originBrand, id, "parse image failed")
        }

        // 6、拆解原始动图
        val tempImagePath = tempDirPath + File.separator + "cut_" + targetBaseName + ".jpg"
        val tempVideoPath = tempDirPath + File.separator + "cut_" + targetBaseName + ".mp4"
        val fileLength = File(convertTempImgPath).length()
        // The offset must lie strictly inside the working copy and fit in an Int. Example: for a
        // 5,000,000-byte file, 3,200,000 passes, while 0 or 5,000,000 returns 404. The last
        // argument is 1 for HEIC sources and 0 otherwise.
        val rst = if (parseRet.videoOffset in 1 until fileLength && parseRet.videoOffset <= Int.MAX_VALUE) {
            LivePhotoKit.getInstance().cutQuarkLivePhoto(
                convertTempImgPath,
                parseRet.videoOffset,
                tempImagePath,
                tempVideoPath,
                if (isHeicImg) 1 else 0
            )
        } else {
            return ConvertResult(
                404,
                originBrand,
                id,
                "invalid videoOffset = ${parseRet.videoOffset}, fileLength = $fileLength"
            )
        }
        if (rst != 0) {
            return ConvertResult(rst, originBrand, id, "cut image failed")
        }

        // Each cut part must be non-empty and no larger than the source, or the call returns 405.
        val tempImageFileLength = File(tempImagePath).length()
        val tempVideoFileLength = File(tempVideoPath).length()
        if (tempImageFileLength <= 0 || tempVideoFileLength <= 0
            || tempImageFileLength > fileLength || tempVideoFileLength > fileLength
        ) {
            return ConvertResult(
                405,
                originBrand,
                id,
                "invalid cut result: image = $tempImageFileLength, video = $tempVideoFileLength, source = $fileLength"
            )
        }

        var dateTime = sourceFileTime
        // Only a vivo target takes its timestamp from the cut video; other brands keep the source
        // file's modification time.
        if ("vivo" == id) {
            // vivo 机型
            dateTime = VivoPhotoConverter.resolveDateTimeMillis(
                tempVideoPath,
                sourceFileTime
            )
        }

        // 7、进行目标机型动图格式转换
        val targetFilePath = "$tempDirPath/target/"
        val targetDir = File(targetFilePath)
        if (!targetDir.mkdirs()) {
            return ConvertResult(301, originBrand, id, "create target dir failed")
        }
        // "honor" and "huawei" build a moving photo, and "xiaomi" and "redmi" build a micro photo.
        // "vivo" writes a separate .mp4 next to the image and takes the timestamp. Every other
        // listed brand builds a motion photo; an unlisted brand gives 305.
        val convertRst = when (id) {
            "honor" -> {
                MovingLivePhotoConverter.mergeToMovingPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName
                )
            }

            "huawei" -> {
                MovingLivePhotoConverter.mergeToMovingPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName
                )
            }

            "xiaomi", "redmi" -> {
                MicroPhotoConverter.mergeToMicroPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName
                )
            }

            "samsung" -> {
                MotionPhotoConverter.mergeToMotionPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName
                )
            }

            "oppo" -> {
                MotionPhotoConverter.mergeToMotionPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName
                )
            }

            "vivo" -> {
                VivoPhotoConverter.mergeToVivoPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName,
                    targetFilePath + targetBaseName + ".mp4",
                    dateTime
                )
            }

            "kalama" -> {
                MotionPhotoConverter.mergeToMotionPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName
                )
            }

            "meizu" -> {
                MotionPhotoConverter.mergeToMotionPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName
                )
            }

            "oneplus" -> {
                MotionPhotoConverter.mergeToMotionPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName
                )
            }

            "realme" -> {
                MotionPhotoConverter.mergeToMotionPhoto(
                    tempImagePath,
                    tempVideoPath,
                    targetFilePath + targetFileName
                )
            }

            else -> 305
        }

        if (convertRst != 0) {
            return ConvertResult(convertRst, originBrand, id, "merge image failed")
        }

        // 8、同名文件处理，调整文件名
        val resultFilePath: String = if (sourceFileName != targetFileName) {
            var targetImgPath = resolveConflictFilePath("$sourceImgDirPath${File.separator}$targetFileName")
            File(imagePath).renameTo(File(targetImgPath))
            File(targetFilePath + targetFileName).renameTo(File(targetFilePath + File(targetImgPath).name))
            targetImgPath
        } else {
            imagePath
        }

        // 9、将目标机型动图文件移动到源图片目录
        if (!FileUtils.moveDirectoryFiles(targetDir, File(sourceImgDirPath))) {
            return ConvertResult(301, originBrand, id, "move image failed")
        }
        // A vivo result image and its companion .mp4 in the source folder both get the resolved
        // timestamp, but only when it is positive.
        if ("vivo" == id && dateTime > 0) {
            File(resultFilePath).setLastModified(dateTime)
            File(sourceImgDirPath, File(targetFilePath + targetBaseName + ".mp4").name).setLastModified(dateTime)
        }

        return ConvertResult(0, originBrand, id, "convert success", resultFilePath)
    }

    /**
     * 冲突文件路径, 返回不重复的文件路径
     *
     * @param filePath 原路径
     * @return 不重复的文件路径
     */
    private fun resolveConflictFilePath(filePath: String): String {
        // Returns the input unchanged when nothing exists there. Otherwise it counts up from 1: if
        // "a.jpg" and "a(1).jpg" exist, the result is the absolute path of "a(2).jpg".
        var file = File(filePath)
        if (!file.exists()) {
            return filePath
        }

        val parentFile = file.parentFile ?: return filePath
        val name = file.nameWithoutExtension
        val prefix = file.extension
        var i = 1
        while (true) {
            val conflictFileName = "$name($i).$prefix"
            file = File(parentFile, conflictFileName)
            if (!file.exists()) {
                break
            }
            ++i
        }
        return file.absolutePath
    }

    /**
     * Always yields a name ending in ".jpg" in any case, so dropLast(".jpg".length) in
     * convertInternal removes exactly that ending.
     */
    private fun buildResultFileName(imageFileName: String): String {
        val sourceName = stripLivpSuffix(imageFileName)
        return if (sourceName.endsWith(".jpg", true)) {
            sourceName
        } else {
            "$sourceName.jpg"
        }
    }

    private fun stripLivpSuffix(fileName: String): String {
        return if (fileName.endsWith(LIVP_SUFFIX, true)) {
            fileName.substring(0, fileName.length - LIVP_SUFFIX.length)
        } else {
            fileName
        }
    }
}
