package mediatrack;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.MelvaLor.Apollo.ApolloMetaData;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the tracks of a media file and copies its audio track into an mp4 file, with the
 * platform's media extractor and muxer. The work runs on a background thread; the callbacks come
 * on the main thread.
 */
public final class AudioTrackExtractor {

    public static final int ERROR_NO_FILE = 1;
    public static final int ERROR_NO_AUDIO = 2;
    public static final int ERROR_IO = 3;

    private static final int BUFFER_SIZE = 1024 * 1024;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "audio-track-extractor");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AudioTrackExtractor() {
    }

    /** Reads the tracks of the file at {@code path}. */
    public static void loadMetaData(final String path, final MetaDataCallback callback) {
        WORKER.execute(() -> {
            if (path == null || !new File(path).isFile()) {
                MAIN.post(() -> callback.onError(ERROR_NO_FILE, 0, "file not found: " + path));
                return;
            }
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                final ApolloMetaData metaData = new ApolloMetaData();
                metaData.durationMs = durationMs(path);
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
                    metaData.trackList.add(track);
                }
                MAIN.post(() -> callback.onMetaData(metaData));
            } catch (Exception e) {
                MAIN.post(() -> callback.onError(ERROR_IO, 0, String.valueOf(e.getMessage())));
            } finally {
                extractor.release();
            }
        });
    }

    /** Copies the first audio track of the task's source file into its output file. */
    public static void extractAudio(final ExtractTask task, final ExtractCallback callback) {
        WORKER.execute(() -> {
            String source = task.getSourcePath();
            if (source == null || !new File(source).isFile()) {
                MAIN.post(() -> callback.onError(ERROR_NO_FILE, "file not found: " + source));
                return;
            }
            MediaExtractor extractor = new MediaExtractor();
            MediaMuxer muxer = null;
            boolean started = false;
            try {
                extractor.setDataSource(source);
                int audioTrack = -1;
                MediaFormat format = null;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat f = extractor.getTrackFormat(i);
                    String mime = f.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        audioTrack = i;
                        format = f;
                        break;
                    }
                }
                if (audioTrack < 0) {
                    MAIN.post(() -> callback.onError(ERROR_NO_AUDIO, "no audio track"));
                    return;
                }
                File out = new File(task.getFilePath());
                File dir = out.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                extractor.selectTrack(audioTrack);
                muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                int outTrack = muxer.addTrack(format);
                muxer.start();
                started = true;
                ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = extractor.getSampleTime();
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(outTrack, buffer, info);
                    extractor.advance();
                }
                muxer.stop();
                started = false;
                MAIN.post(callback::onSuccess);
            } catch (Exception e) {
                new File(task.getFilePath()).delete();
                MAIN.post(() -> callback.onError(ERROR_IO, String.valueOf(e.getMessage())));
            } finally {
                extractor.release();
                if (muxer != null) {
                    try {
                        if (started) {
                            muxer.stop();
                        }
                    } catch (RuntimeException ignored) {
                        // already failed; the error was reported above
                    }
                    muxer.release();
                }
            }
        });
    }

    private static long durationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0L : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }
}
