package com.alrivik.feature.flutter.plugin.filemanager;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

/**
 * Video helpers of the file manager: the duration (ms), width, height and rotation of a local video
 * file. {@link #getVideoInfo} reads the file's metadata; {@link #getVideoInfoByApollo} probes the
 * video track as the player would see it, for files whose metadata carries no dimensions.
 */
public final class FlutterVideoInfoHelper {

    private FlutterVideoInfoHelper() {
    }

    /** The duration of the video in ms; 0 when it could not be read. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    /** "width", "height", "rotate" and "duration" (ms) from the file's metadata; empty when unreadable. */
    public static Map<String, Object> getVideoInfo(String path) {
        Map<String, Object> info = new HashMap<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.put("width", (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            info.put("height", (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            info.put("rotate", (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            info.put("duration", parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (RuntimeException e) {
            info.clear();
        } finally {
            release(retriever);
        }
        return info;
    }

    /**
     * "width", "height" and "duration" (ms) of the first video track, read from the track format;
     * empty when the file has no readable video track.
     */
    public static Map<String, Object> getVideoInfoByApollo(String path) {
        Map<String, Object> info = new HashMap<>();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("video/")) {
                    continue;
                }
                info.put("width", format.getInteger(MediaFormat.KEY_WIDTH));
                info.put("height", format.getInteger(MediaFormat.KEY_HEIGHT));
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    info.put("duration", format.getLong(MediaFormat.KEY_DURATION) / 1000);
                }
                break;
            }
        } catch (Exception e) {
            info.clear();
        } finally {
            extractor.release();
        }
        return info;
    }

    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
