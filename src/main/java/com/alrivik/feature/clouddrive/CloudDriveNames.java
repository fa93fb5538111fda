package com.alrivik.feature.clouddrive;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import appcontext.AppContextHolder;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * File names and local-file checks of the cloud drive: names made safe for the local file system,
 * encoded names, and the error codes an upload failure is turned into when the local file is the
 * cause (90012: the file no longer exists, 90013: it may not be read).
 */
public final class CloudDriveNames {

    public static final int CODE_FILE_NOT_EXIST = 90012;
    public static final int CODE_NO_PERMISSION = 90013;

    /** The longest file name, in UTF-8 bytes, most file systems take. */
    private static final int MAX_NAME_BYTES = 255;

    private CloudDriveNames() {
    }

    // ---------------------------------------------------------------- names

    /**
     * The name with the characters a file system refuses (\ / : * ? " < > | and control
     * characters) replaced by "_", the ends trimmed and the name cut to 255 bytes, keeping the
     * extension. An empty result becomes "_".
     */
    public static String sanitizeFileName(String name) {
        if (name == null) {
            return "_";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || c == 0x7F || "\\/:*?\"<>|".indexOf(c) >= 0) {
                sb.append('_');
            } else {
                sb.append(c);
            }
        }
        String result = sb.toString().trim();
        if (result.isEmpty() || ".".equals(result) || "..".equals(result)) {
            return "_";
        }
        return cutToBytes(result);
    }

    private static String cutToBytes(String name) {
        if (utf8Length(name) <= MAX_NAME_BYTES) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 && name.length() - dot <= 16 ? name.substring(dot) : "";
        String base = ext.isEmpty() ? name : name.substring(0, dot);
        int budget = MAX_NAME_BYTES - utf8Length(ext);
        StringBuilder sb = new StringBuilder();
        int used = 0;
        for (int i = 0; i < base.length(); ) {
            int cp = base.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            int len = utf8Length(ch);
            if (used + len > budget) {
                break;
            }
            sb.append(ch);
            used += len;
            i += Character.charCount(cp);
        }
        return sb + ext;
    }

    private static int utf8Length(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
    }

    public static String normalizeFileName(String name) {
        return sanitizeFileName(name);
    }

    public static String normalizeName(String name) {
        return sanitizeFileName(name);
    }

    public static String formatFileName(String name) {
        return sanitizeFileName(name);
    }

    /** The name url-encoded (spaces as %20), so that it holds no path separator. */
    public static String encodeName(String name) {
        if (name == null) {
            return "";
        }
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return sanitizeFileName(name);
        }
    }

    public static String encodeFileName(String name) {
        return encodeName(name);
    }

    // ---------------------------------------------------------------- local files

    /** Whether a path names an image or a video, by its extension. */
    public static boolean isMediaFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return false;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic": case "heif":
            case "dng": case "raw": case "tif": case "tiff":
            case "mp4": case "mov": case "3gp": case "mkv": case "avi": case "webm": case "m4v": case "ts":
            case "flv": case "wmv": case "mpg": case "mpeg":
                return true;
            default:
                return false;
        }
    }

    /** A file that cannot be uploaded: missing, not a plain file, unreadable or empty. */
    public static boolean isInvalidFile(File file) {
        return file == null || !file.exists() || !file.isFile() || !file.canRead() || file.length() <= 0;
    }

    /** The document of a content or file uri; null when it cannot be had or does not exist. */
    public static DocumentFile getDocumentFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        Context context = AppContextHolder.getContext();
        try {
            DocumentFile file;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
                file = DocumentFile.fromFile(new File(uri.getPath()));
            } else if (context != null) {
                file = DocumentFile.fromSingleUri(context, uri);
            } else {
                return null;
            }
            return file != null && file.exists() ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- error codes

    /** 90012 when the uri's document is gone, 90013 when it may not be read, else the code given. */
    public static int resolveUriErrorCode(Uri uri, int code) {
        if (uri == null) {
            return code;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return resolvePathErrorCode(uri.getPath(), code);
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return code;
        }
        try {
            DocumentFile file = DocumentFile.fromSingleUri(context, uri);
            if (file == null || !file.exists()) {
                return CODE_FILE_NOT_EXIST;
            }
            if (!file.canRead()) {
                return CODE_NO_PERMISSION;
            }
        } catch (SecurityException e) {
            return CODE_NO_PERMISSION;
        } catch (Exception e) {
            return code;
        }
        return code;
    }

    /** 90012 when the file is gone, 90013 when it may not be read, else the code given. */
    public static int resolvePathErrorCode(String path, int code) {
        if (TextUtils.isEmpty(path)) {
            return code;
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                return CODE_FILE_NOT_EXIST;
            }
            if (!file.canRead()) {
                return CODE_NO_PERMISSION;
            }
        } catch (SecurityException e) {
            return CODE_NO_PERMISSION;
        }
        return code;
    }

    /** The code of an upload record's failure: its uri decides when it has one, else its path. */
    public static int resolveFailCode(FileUploadRecord record, int code) {
        if (record == null) {
            return code;
        }
        if (!TextUtils.isEmpty(record.getFileUri())) {
            return resolveUriErrorCode(Uri.parse(record.getFileUri()), code);
        }
        return resolvePathErrorCode(record.getFilePath(), code);
    }

    public static int getFailCode(FileUploadRecord record, int code) {
        return resolveFailCode(record, code);
    }

    public static int resolveCauseCode(FileUploadRecord record, int code) {
        return resolveFailCode(record, code);
    }
}
