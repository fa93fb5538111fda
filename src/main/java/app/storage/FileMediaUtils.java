/*
 * Classifies files as image, video or unknown by extension, builds 512x384 thumbnails and reads
 * capture metadata into an ImportedFile. For images, parseFileInfo takes the make, model and date
 * from EXIF; for videos it reads only the date through MediaMetadataRetriever. It merges these
 * with the name, size, times and type from the ScannedFile, and it returns null for other types.
 * createThumbnail tries two image decoders in turn, or a video helper, and falls back to null.
 */
package app.storage;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.elmeza.image.thumb.AddIconLazy;
import com.elmeza.image.thumb.CoverAnimationEnd;
import com.elmeza.image.thumb.QcWebServiceLazyImpl;
import com.alrivik.usbextend.UsbLogger;
import com.alrivik.usbextend.model.FileType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * 文件媒体工具类
 * 提供文件类型判断、缩略图生成、文件信息解析等功能
 */
public class FileMediaUtils {
    // ==================== 缩略图相关常量 ====================
    /**
     * 统一的缩略图尺寸：512 x 384 (4:3 比例)
     * 图片和视频都使用相同的尺寸
     */
    public static final Size THUMBNAIL_SIZE = new Size(512, 384);

    /**
     * 解析文件信息
     */
    public static usbdata.ImportedFile parseFileInfo(FileType fileType, String path, usbdata.ScannedFile scannedInfo) {
        ExifInterface exif;
        String make = "";
        String model = "";
        String mDate = "";
        if (fileType == FileType.IMAGE) {
            // A failed EXIF read is swallowed, so make, model and date stay empty while a record
            // is still returned.
            try {
                exif = new ExifInterface(path);
                make = exif.getAttribute(ExifInterface.TAG_MAKE);
                model = exif.getAttribute(ExifInterface.TAG_MODEL);
                mDate = exif.getAttribute(ExifInterface.TAG_DATETIME);

            } catch (IOException e) {
            }
        } else if (fileType == FileType.VIDEO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Only the date is read for videos, so make and model stay empty; a setDataSource
                // failure is not caught here and reaches the caller after release() has run.
                retriever.setDataSource(path);
                mDate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            } finally {
                // release() is always called, and any error from it is logged and ignored.
                try {
                    retriever.release();
                } catch (Throwable e) {
                    Log.e("FileParser", "getExpandFileInfo: ", e);
                }
            }
        } else {
            // scannedInfo is dereferenced only for image and video types, which need it to be
            // non-null.
            return null;
        }
        // 将 null 统一转为空字符串
        make = TextUtils.isEmpty(make) ? "" : make;
        model = TextUtils.isEmpty(model) ? "" : model;
        mDate = TextUtils.isEmpty(mDate) ? "" : mDate;
        return new usbdata.ImportedFile(scannedInfo.getName(), make, model, scannedInfo.getSize(), scannedInfo.getModifiedTime(), scannedInfo.getType(),
                mDate, path);
    }

    /**
     * 判断文件类型所用的扩展名列表
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(
            "bmp", "gif", "heic", "jpeg", "jpg", "png", "webp",
            "tif", "tiff", "svg",
            "cr2", "cr3", "dng", "nef", "arw", "tga", "sketch", "eps", "psd"
    );

    /**
     * Entries are lowercase and are compared exactly with the lowercased extension; the image list
     * is checked first.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mov", "mp4", "3gp", "3g2", "mj2",
            "avi",
            "flv", "f4v",
            "m3u8", "m3u",
            "mkv", "mk3d", "h264",
            "webm",
            "m2v", "m2ts", "mts", "ts", "m2t",
            "asf", "wmv",
            "rm", "rmvb",
            "mpg", "mpeg", "vob",
            "swf",
            "vdat", "dat"
    );

    /**
     * Takes the text after the last dot and lowercases it. Example: photo.JPG gives jpg and IMAGE,
     * and clip.tar.mp4 gives mp4 and VIDEO. Names like noext or file. yield an empty extension and
     * UNKNOWN, and a null name throws.
     */
    public static FileType getFileTypeByExtension(String name) {
        int index = name.lastIndexOf(".");
        String extension = "";
        if (index != -1 && index != name.length() - 1) {
            extension = name.substring(index + 1).toLowerCase();
        }
        if (IMAGE_EXTENSIONS.indexOf(extension) != -1) {
            return FileType.IMAGE;
        } else if (VIDEO_EXTENSIONS.indexOf(extension) != -1) {
            return FileType.VIDEO;
        } else {
            return FileType.UNKNOWN;
        }
    }

    /**
     * 创建文件缩略图
     * 统一使用 512x384 的尺寸
     */
    public static Bitmap createThumbnail(FileType fileType, File file) {
        // Returns null for unknown types, when both image decoders return null, or when any step
        // throws; the exception is logged with the file path.
        Bitmap thumbnail = null;
        try {
            Size size = THUMBNAIL_SIZE;
            if (fileType == FileType.IMAGE) {
                thumbnail = QcWebServiceLazyImpl.createThumbnail(file, size.getWidth(), size.getHeight(), null);
                if (thumbnail == null) {
                    // The fallback runs only when the first decoder returned null; if it threw,
                    // the catch skips the fallback.
                    thumbnail = CoverAnimationEnd.decodeThumbnail(file, size.getWidth(), size.getHeight(), null);
                }
            } else if (fileType == FileType.VIDEO) {
                // Uses the app-wide context from AppContextHolder, not a context passed in by the
                // caller.
                thumbnail = AddIconLazy.createVideoThumbnail(AppContextHolder.getContext(),
                        file.getAbsolutePath(), size.getWidth(), size.getHeight());
            }
        } catch (Exception e) {
            UsbLogger.log("getThumbnail( " + file.getAbsolutePath() + "):" + e.getLocalizedMessage());
        }
        return thumbnail;
    }
}
