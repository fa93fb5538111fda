package mediainfo;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.MelvaLor.Apollo.ApolloMetaData;

import java.io.File;

/**
 * Reads a local media file's duration and tracks on the calling thread, with the platform's
 * extractor. Call it off the main thread.
 */
public final class MetaDataReader {

    private MetaDataReader() {
    }

    /** The file's metadata; null when there is no such file or it cannot be read. */
    public static ApolloMetaData read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            ApolloMetaData metaData = new ApolloMetaData();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                ApolloMetaData.TrackInfo track = new ApolloMetaData.TrackInfo();
                track.index = i;
                track.audio = mime != null && mime.startsWith("audio/");
                track.video = mime != null && mime.startsWith("video/");
                track.codecName = mime;
                track.language = format.containsKey(MediaFormat.KEY_LANGUAGE)
                        ? format.getString(MediaFormat.KEY_LANGUAGE) : null;
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    long trackMs = format.getLong(MediaFormat.KEY_DURATION) / 1000L;
                    metaData.durationMs = Math.max(metaData.durationMs, trackMs);
                }
                metaData.trackList.add(track);
            }
            if (metaData.durationMs <= 0) {
                metaData.durationMs = retrieverDurationMs(path);
            }
            return metaData;
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    private static long retrieverDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }
}
