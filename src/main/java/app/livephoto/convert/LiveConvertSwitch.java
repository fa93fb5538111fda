package app.livephoto.convert;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alrivik.livephotokit.ConvertResult;
import com.alrivik.livephotokit.LivePhotoConstant;
import com.alrivik.livephotokit.LivePhotoKit;
import com.alrivik.livephotokit.ParseConfig;
import com.alrivik.livephotokit.ParseResult;
import com.alrivik.livephotokit.ViVoParseMode;
import com.alrivik.livephotokit.exif.ExifInterfaceExtended;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import appcontext.AppContextHolder;
import cms.CmsConfig;

/**
 * Live photos in the cloud drive: the switch that converts downloaded live photos into this
 * phone's own live photo format, the parse hint of a file, the video part of a live photo, and
 * the tag file an upload sends in place of the original.
 */
public final class LiveConvertSwitch {

    /** Brands whose live photo format the converter writes. */
    private static final Set<String> CONVERT_BRANDS = new HashSet<>(Arrays.asList(
            "honor", "huawei", "xiaomi", "redmi", "samsung", "oppo", "vivo", "kalama", "meizu"));

    private static final String KEY_CONVERT_ENABLE = "cloud_drive_live_photo_convert_enable";
    private static final String KEY_SCAN_ENABLE = "cloud_drive_live_photo_scan_enable";

    private static final String META_TYPE = "LivePhoto_type";
    private static final String META_OFFSET = "LivePhoto_offset";
    private static final String META_TAG_PATH = "LivePhoto_tag_file_path";
    private static final String META_TAG_SIZE = "LivePhoto_tag_total_size";

    private static final AtomicBoolean sInited = new AtomicBoolean(false);

    private LiveConvertSwitch() {
    }

    /** Loads the live photo kit once; later calls do nothing. */
    public static void init() {
        if (!sInited.compareAndSet(false, true)) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            sInited.set(false);
            return;
        }
        try {
            LivePhotoKit.getInstance().initLivePhotoKit(context.getApplicationContext());
        } catch (Throwable e) {
            // The native library could not be loaded: the kit stays unusable, parses fail.
        }
    }

    public static void ensureInit() {
        init();
    }

    /** The brand downloaded live photos are converted to: this phone's brand when supported, else "". */
    public static String getConvertBrand() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        return CONVERT_BRANDS.contains(brand) ? brand : "";
    }

    /** Whether downloaded live photos are converted: the remote switch is on and the brand is supported. */
    public static boolean isEnabled() {
        return CmsConfig.getBoolean(KEY_CONVERT_ENABLE, true) && !TextUtils.isEmpty(getConvertBrand());
    }

    /** Whether this download is a live photo that is converted once it has been downloaded. */
    public static boolean isEnabled(FileDownloadRecord record) {
        return record != null && record.getMetaInfo().optBoolean("is_livp", false) && isEnabled();
    }

    /** Whether converted files are handed to the live photo scanner. */
    public static boolean isScanEnabled() {
        return CmsConfig.getBoolean(KEY_SCAN_ENABLE, true);
    }

    public static boolean isHeic(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".heic") || lower.endsWith(".heif");
    }

    /**
     * The brand a file is parsed as: "quark" for a file carrying the app's own live photo tag,
     * otherwise the camera maker written in its Exif, otherwise this phone's brand.
     */
    public static String parseHintFor(String path) {
        init();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        if (TextUtils.isEmpty(path)) {
            return brand;
        }
        try {
            if (LivePhotoKit.getInstance().isQuarkTagLivePhoto(path, isHeic(path)
                    ? LivePhotoConstant.HEIC : LivePhotoConstant.JPEG) == 1) {
                return "quark";
            }
        } catch (Throwable ignored) {
        }
        String maker = "";
        try {
            String make = new ExifInterfaceExtended(path).getAttribute("Make");
            maker = make == null ? "" : make.toLowerCase(Locale.ROOT);
        } catch (Throwable ignored) {
        }
        if ("vivo".equals(maker)) {
            return "quark";
        }
        return TextUtils.isEmpty(maker) ? brand : maker;
    }

    /** Parses a file as a live photo; null when it cannot be read. */
    private static ParseResult parse(String path) {
        init();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return LivePhotoKit.getInstance().parse(
                    new ParseConfig(path, parseHintFor(path), ViVoParseMode.CHECK_FILE_ONLY));
        } catch (Throwable e) {
            return null;
        }
    }

    /** The live photo facts of a file, for the Flutter side: whether it is one, its type and video offset. */
    public static Map<String, Object> toMap(String filePath) {
        Map<String, Object> map = new HashMap<>();
        ParseResult result = parse(filePath);
        boolean live = result != null && result.isSuccess();
        map.put("file_path", filePath);
        map.put("is_live_photo", live);
        map.put("sub_format_type", live ? result.subFormatType : 0);
        map.put("photo_offset", live ? result.videoOffset : -1L);
        map.put("code", result == null ? LivePhotoConstant.FILE_OPEN_ERROR : result.code);
        return map;
    }

    /**
     * Whether an upload is a live photo. The file is parsed once; its type and video offset are
     * kept in the record's meta info (LivePhoto_type, LivePhoto_offset) for the upload request.
     */
    public static boolean isLivePhoto(FileUploadRecord record) {
        if (record == null) {
            return false;
        }
        int type = record.getMetaInfo().optInt(META_TYPE, -1);
        if (type >= 0) {
            return type > 0;
        }
        ParseResult result = parse(record.getFilePath());
        boolean live = result != null && result.isSuccess() && result.videoOffset > 0;
        try {
            record.getMetaInfo().put(META_TYPE, live ? result.subFormatType : 0);
            record.getMetaInfo().put(META_OFFSET, live ? result.videoOffset : -1L);
        } catch (Exception ignored) {
        }
        return live;
    }

    /**
     * The tag file an upload sends in place of the live photo (LivePhoto_tag_file_path, prepared
     * with the record). Success only when the record is a live photo and its tag file is there;
     * otherwise the original file is uploaded.
     */
    public static ConvertResult convertLivePhoto(FileUploadRecord record) {
        if (!isLivePhoto(record)) {
            return new ConvertResult(LivePhotoConstant.FILE_NOT_SUPPORT, "not a live photo");
        }
        String tagPath = record.getMetaInfoItem(META_TAG_PATH);
        if (TextUtils.isEmpty(tagPath) || !new File(tagPath).isFile()) {
            return new ConvertResult(LivePhotoConstant.CONVERT_MAKE_TAG_ERROR, "no tag file");
        }
        long size = new File(tagPath).length();
        try {
            if (record.getMetaInfo().optLong(META_TAG_SIZE, 0L) <= 0) {
                record.getMetaInfo().put(META_TAG_SIZE, size);
            }
        } catch (Exception ignored) {
        }
        return new ConvertResult(0, "quark", "quark", "tag file ready", tagPath);
    }

    /** An upload ended: its tag file, when it is not the uploaded original itself, is removed. */
    public static void onRecordFinished(FileUploadRecord record) {
        if (record == null) {
            return;
        }
        String tagPath = record.getMetaInfoItem(META_TAG_PATH);
        if (!TextUtils.isEmpty(tagPath) && !TextUtils.equals(tagPath, record.getFilePath())) {
            new File(tagPath).delete();
        }
    }

    /**
     * A download ended: a live photo whose download was marked for conversion
     * (live_convert_switch) is converted to this phone's format in the background; a ".livp"
     * file takes the ".jpg" name.
     */
    public static void onDownloadSuccess(FileDownloadRecord record) {
        if (record == null || !record.getMetaInfo().optBoolean("live_convert_switch", false)) {
            return;
        }
        String dir = record.getFilePath();
        String name = record.getFileName();
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return;
        }
        String source = new File(dir, name).getAbsolutePath();
        if (!new File(source).isFile()) {
            return;
        }
        String target = source;
        if (source.toLowerCase(Locale.ROOT).endsWith(".livp")) {
            target = source.substring(0, source.length() - 5) + ".jpg";
        }
        init();
        ThreadManager.execute(new LivePhotoConvertTask(source, target));
    }

    /**
     * The video part of a live photo as an mp4 file in the cache (written once, then reused); ""
     * when the file is no live photo or the video cannot be written.
     */
    public static String getConvertedPath(String localPath) {
        ParseResult result = parse(localPath);
        if (result == null || !result.isSuccess()) {
            return "";
        }
        File source = new File(localPath);
        long offset = result.videoOffset;
        if (offset <= 0 || offset >= source.length()) {
            return "";
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        File dir = new File(context.getCacheDir(), "live_photo_video");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        String base = source.getName();
        int dot = base.lastIndexOf('.');
        if (dot > 0) {
            base = base.substring(0, dot);
        }
        File target = new File(dir, base + "_" + source.lastModified() + "_" + source.length() + ".mp4");
        long videoLength = source.length() - offset;
        if (target.isFile() && target.length() == videoLength) {
            return target.getAbsolutePath();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            long skipped = 0;
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) {
                    throw new IOException("skip failed");
                }
                skipped += n;
            }
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return "";
        }
        return target.getAbsolutePath();
    }
}
