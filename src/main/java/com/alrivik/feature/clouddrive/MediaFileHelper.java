/*
 * Reads when a photo or video was taken, from a file path or a content Uri. The factory methods
 * open an ExifInterface for images or a MediaMetadataRetriever for other media, and they return
 * the helper even if opening fails. getTakeTime reads the original EXIF date, falls back to the
 * plain EXIF date, or uses the retriever's date for video. It returns the caller's default when
 * nothing parses. release frees the retriever once the caller is done.
 */
package com.alrivik.feature.clouddrive;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.uc.sdk.ulog.ULog;

import java.util.TimeZone;

import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import appcontext.AppContextHolder;

public class MediaFileHelper {

    /**
     * Rejects date strings with no digit from 1 to 9, such as the all-zero form "0000:00:00
     * 00:00:00", before parsing.
     */
    private static final Pattern nonZeroDigitPattern = Pattern.compile(".*[1-9].*"); // must contain at least 1-9

    /**
     * Used only in the error log of getTakeTime; createFromUri does not set it.
     */
    private String filePath;
    private ExifInterface exifInterface;
    private MediaMetadataRetriever retriever;

    /**
     * Opening errors are logged and swallowed, so the returned helper may have neither reader set,
     * and getTakeTime then returns its default.
     */
    public static MediaFileHelper create(boolean isImage, String filePath) {
        MediaFileHelper utils = new MediaFileHelper();
        utils.filePath = filePath;
        try {
            if (isImage) {
                utils.exifInterface = new ExifInterface(filePath);
            } else {
                utils.retriever = new MediaMetadataRetriever();
                utils.retriever.setDataSource(filePath);
            }
        } catch (Throwable t) {
            ULog.e("MediaFileHelper", "createHelper(" + filePath + ") failed to preserve media information.", t);
        }
        return utils;
    }

    /**
     * 创建 MediaFileHelper
     *
     * @param isImage     是否是图片
     * @param desiredFile 需要解析的文件 Uri
     */
    public static MediaFileHelper createFromUri(boolean isImage, String desiredFile) {
        MediaFileHelper utils = new MediaFileHelper();

        // The image stream is closed right after ExifInterface reads its tags during construction,
        // while the retriever keeps its Uri source until release.
        try {
            Uri fileUri = Uri.parse(desiredFile);
            if (isImage) {
                InputStream inputStream = null;
                try {
                    inputStream = AppContextHolder.getApplicationContext().getContentResolver().openInputStream(fileUri);
                    if (inputStream != null) {
                        utils.exifInterface = new ExifInterface(inputStream);
                    }
                } catch (Throwable e) {
                    ULog.e("MediaFileHelper", "createImageExifInterface error: " + e.getMessage());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable ignored) {
                            // Ignored.
                        }
                    }
                }
            } else {
                utils.retriever = new MediaMetadataRetriever();
                utils.retriever.setDataSource(AppContextHolder.getContext(), fileUri);
            }
        } catch (Throwable t) {
            ULog.e("MediaFileHelper", "createHelper(" + desiredFile + ") failed to preserve media information.", t);
        }
        return utils;
    }

    /**
     * 解析时间
     * <p>
     * dateTimeString 格式 yyyy:MM:dd HH:mm:ss
     * subSecs 格式 11
     * offsetString 格式 +08:00
     *
     * @param dateTimeString
     * @param subSecs
     * @param offsetString
     * @return 毫秒级时间戳
     */
    public static Long parseDateTime(@Nullable String dateTimeString, @Nullable String subSecs, @Nullable String offsetString) {
        // Returns null for a null string or one without a nonzero digit.
        if (dateTimeString == null || !nonZeroDigitPattern.matcher(dateTimeString).matches()) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        try {
            // obtain a Date from a dateTimeString according to the specified format
            SimpleDateFormat sDateTimeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
            // Parses in the zone given by the offset tag, or in the device's default zone when the
            // offset is absent or malformed.
            sDateTimeFormat.setTimeZone(parseOffset(offsetString));
            // The ParsePosition overload returns null instead of throwing on a mismatch, and it
            // ignores any text after the matched part.
            Date datetime = sDateTimeFormat.parse(dateTimeString, pos);

            if (datetime == null) {
                return null;
            }

            // Convert Date to Long
            long msecs = datetime.getTime();

            if (subSecs != null) {
                long sub = 0L;

                // Reduce subSecs to at most 1000.
                try {
                    sub = Long.parseLong(subSecs);
                    // Drops trailing digits until the value is at most 1000, then adds it as
                    // milliseconds; e.g. "12345" becomes 1234 and then 123, "11" adds 11, and a
                    // non-numeric value adds nothing.
                    while (sub > 1000L) {
                        sub /= 10;
                    }
                } catch (NumberFormatException ex) {
                    // Ignored
                }
                msecs += sub;
            }
            return msecs;
        } catch (Exception e) {
            ULog.e("MediaFileHelper", "parseDateTime error: " + e.getMessage()
                    + ", dateTimeString=" + dateTimeString
                    + ", subSecs=" + subSecs
                    + ", offsetString=" + offsetString);
        }
        return null;
    }

    /**
     * Accepts "+hh:mm" or "-hh:mm" with hours up to 14 and minutes under 60, e.g. "+08:00" gives
     * GMT+08:00. A null value, a shorter string or any other shape yields the default zone.
     */
    private static TimeZone parseOffset(@Nullable String pString) {
        // If OffsetTime has the expected format (like "+08:00"), use it. Otherwise use default.
        if (pString != null && pString.length() >= 6) {
            try {
                String s = pString.substring(0, 1);
                if (("+".equals(s) || "-".equals(s)) && ":".equals(pString.substring(3, 4))) {
                    int hr = Integer.parseInt(pString.substring(1, 3));
                    int min = Integer.parseInt(pString.substring(4, 6));
                    if ((hr <= 14) && (min < 60)) {
                        return TimeZone.getTimeZone("GMT" + pString);
                    }
                }
            } catch (Exception ex) {
                // ignore
            }
        }
        return TimeZone.getDefault();
    }

    /**
     * 获取文件媒体时间
     *
     * @param defaultValue
     * @return
     */
    public long getTakeTime(long defaultValue) {
        // Images try DateTimeOriginal with its subseconds and offset, then DateTime; video dates
        // are parsed as UTC. Any exception, such as a null or differently formatted video date,
        // ends in defaultValue.
        try {
            if (this.exifInterface != null) {
                Long takenTime = parseDateTime(exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL),
                        exifInterface.getAttribute(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL),
                        exifInterface.getAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL));
                if (takenTime == null) {
                    takenTime = parseDateTime(exifInterface.getAttribute(ExifInterface.TAG_DATETIME),
                            exifInterface.getAttribute(ExifInterface.TAG_SUBSEC_TIME),
                            exifInterface.getAttribute(ExifInterface.TAG_OFFSET_TIME));
                }
                return takenTime == null ? defaultValue : takenTime;
            } else if (this.retriever != null) {
                Long takenTime = null;
                String metadataDate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE); // Format: "yyyyMMddTHHmmss.fffZ"
                SimpleDateFormat sDateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.US);
                sDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // SimpleDateFormat.parse(String) throws on null or on a mismatch; the catch below
                // turns that into defaultValue.
                Date datetime = sDateTimeFormat.parse(metadataDate);
                if (datetime != null) {
                    takenTime = datetime.getTime();
                }
                return takenTime == null ? defaultValue : takenTime;
            }
        } catch (Throwable e) {
            ULog.e("MediaFileHelper", "getTakeTime error: " + e.getMessage() + ", filePath=" + filePath);
        }
        return defaultValue;
    }

    /**
     * 释放资源
     */
    public void release() {
        this.exifInterface = null;
        // Errors from releasing the retriever are swallowed.
        if (this.retriever != null) {
            try {
                this.retriever.release();
            } catch (Throwable t) {
                // Ignored.
            }
        }
    }
}
