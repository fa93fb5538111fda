/*
 * Work moves across three threads. refreshList shows the loading state on the caller's thread,
 * builds the list on the background thread and hands it to the page on the UI thread. Each
 * conversion runs on the work thread and posts progress and status back to the UI thread. The
 * M3U8ConvertItem objects are shared by these threads, and their status, state and progress fields
 * decide which items may start. A conversion runs in fixed order: join the segments in the cache
 * folder (progress 0–50), remux them into a .part file (50–100), then rename it to the mp4 name.
 */
package com.alrivik.feature.m3u8tomp4.ui;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.View;

import com.alrivik.base.system.SystemHelper;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.m3u8tomp4.filestore.dao.M3U8FileData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.alveza.M3U8FileStore;
import ep1.M3U8ConvertItem;
import filetask.FileScanNotifier;
import hp1.HistoryPresenter;
import m3u8contract.M3U8Presenter;
import messaging.MessageBus;

/**
 * The m3u8-to-mp4 page's presenter: lists the m3u8 videos of the file index (M3U8FileStore),
 * and converts one by joining the segments its playlist names (MPEG-TS joins byte for byte) and
 * remuxing the streams into an mp4 next to the downloads; nothing is re-encoded. Progress goes to
 * the page, a status change through MSG_M3U8_CONVERT_STATUS_CHANGE (item id, status 1 converting
 * / 2 converted / 3 failed). A converted video opens in the app the system picks, and is recorded
 * for the history page.
 */
public class M3U8ManagerPresenter implements M3U8Presenter {

    /** The controller's side; it declares nothing yet. */
    public interface Listener {
    }

    private static final String TAG = "M3U8ManagerPresenter";
    /**
     * These values match what M3U8VideoItemView.setConvertStatus reads: 1 shows the progress bar
     * and 2 the converted mark.
     */
    static final int STATUS_CONVERTING = 1;
    static final int STATUS_CONVERTED = 2;
    static final int STATUS_FAILED = 3;

    private final Context context;
    private final WindowManager2 windowManager;
    private final M3U8ManagerPage page;
    private final Listener listener;

    public M3U8ManagerPresenter(Context context, WindowManager2 windowManager, M3U8ManagerPage page, Listener listener) {
        this.context = context;
        this.windowManager = windowManager;
        this.page = page;
        this.listener = listener;
        // The page gets its presenter here, so constructing the presenter is the only wiring the
        // page needs.
        page.setPresenter(this);
    }

    @Override
    public void refreshList() {
        // Runs on the caller's thread before the scan is queued, so the page shows the loading
        // state at once.
        page.showLoading();
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
            List<M3U8ConvertItem> items = new ArrayList<>();
            FileScanNotifier.scan();
            // Forced, so files indexed since the page last opened are listed.
            for (M3U8FileData file : M3U8FileStore.getInstance().listFiles(true)) {
                items.add(toItem(file));
            }
            // The list is built off the UI thread, and only the finished list is handed over, on
            // the UI thread.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> page.updateItemList(items));
        });
    }

    private static M3U8ConvertItem toItem(M3U8FileData file) {
        M3U8ConvertItem item = new M3U8ConvertItem();
        item.id = file.getId();
        // The title is the file name without a trailing ".m3u8" in any letter case:
        // "/v/Movie.M3U8" gives "Movie".
        item.title = new File(file.getFilePath()).getName().replaceFirst("(?i)\\.m3u8$", "");
        item.sourcePath = file.getFilePath();
        item.fileSize = file.getFileSize();
        // An item whose file has no creation date gets a null modifyTime.
        item.modifyTime = file.getCreationDate() != null ? file.getCreationDate().getTime() : null;
        File target = targetFile(item);
        item.filePath = target.getAbsolutePath();
        // An mp4 already at the target path marks the item converted with full progress, and its
        // size and time then come from the mp4 rather than the playlist. Because convert writes to
        // a .part file and renames it only after the remux ends, a file at this path is a finished
        // conversion.
        if (target.isFile()) {
            item.state = STATUS_CONVERTED;
            item.status = STATUS_CONVERTED;
            item.fileSize = target.length();
            item.modifyTime = target.lastModified();
            item.progress = 100;
        }
        return item;
    }

    /** The mp4 goes to the download folder, named after the video. */
    private static File targetFile(M3U8ConvertItem item) {
        // Each of \ / : * ? " < > | becomes "_": the title "a:b?" gives "a_b_.mp4".
        String name = item.title.replaceAll("[\\\\/:*?\"<>|]", "_");
        return new File(PathConfig.getDownloadRootPath(), name + ".mp4");
    }

    @Override
    public void openItem(M3U8ConvertItem item) {
        // Does nothing unless the converted mp4 exists on disk.
        if (item == null || item.filePath == null || !new File(item.filePath).isFile()) {
            return;
        }
        SystemHelper.systemUtil.startOpenFileToOthersApp(item.filePath, "video/mp4");
    }

    @Override
    public void convertItem(M3U8ConvertItem item) {
        // An item that is already converting is ignored; convertItems repeats this check and also
        // skips converted items.
        if (item == null || item.status == STATUS_CONVERTING) {
            return;
        }
        List<M3U8ConvertItem> one = new ArrayList<>();
        one.add(item);
        convertItems(one);
    }

    /** The videos are converted one after another on the work thread. */
    @Override
    public void convertItems(List<M3U8ConvertItem> items) {
        if (items == null) {
            return;
        }
        for (M3U8ConvertItem item : items) {
            // state stays STATUS_CONVERTED once a conversion succeeds or toItem finds the mp4, so
            // a converted item never starts again. A failed item (state 3) can be retried.
            if (item.status == STATUS_CONVERTING || item.state == STATUS_CONVERTED) {
                continue;
            }
            // The item is marked converting on this thread before the job is queued, so a second
            // call made before the job starts skips it. Resetting progress to 0 lets
            // notifyProgress accept rising values again.
            item.status = STATUS_CONVERTING;
            item.progress = 0;
            notifyStatus(item);
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
                boolean ok = convert(item);
                if (ok) {
                    // The history record is made before the status change is sent, so the
                    // converted status reaches the list only after the record exists.
                    HistoryPresenter.record(item.id, item.filePath);
                }
                item.status = ok ? STATUS_CONVERTED : STATUS_FAILED;
                // state mirrors the final status, so the skip check above sees the outcome.
                item.state = item.status;
                notifyStatus(item);
            });
        }
    }

    private void notifyStatus(M3U8ConvertItem item) {
        // The status is read now, not in the posted task, so each message carries the status at
        // the moment it was sent, even if the item changes before the UI thread runs.
        int status = item.status;
        // The message carries the status in arg1, the id cut to int in arg2, and the id itself as
        // the object.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> MessageBus.getInstance().sendMessage(
                MessageDef.MSG_M3U8_CONVERT_STATUS_CHANGE, status, (int) item.id, item.id));
    }

    private void notifyProgress(M3U8ConvertItem item, int progress) {
        // Only rising values pass; a repeated or lower percentage is dropped. For example, once
        // the join has reached 50, early remux samples that also compute 50 post nothing.
        if (progress <= item.progress) {
            return;
        }
        item.progress = progress;
        ThreadManager.post(ThreadManager.THREAD_UI, () -> page.updateItemProgress(item.id, progress));
    }

    private boolean convert(M3U8ConvertItem item) {
        List<File> segments = readSegments(new File(item.sourcePath));
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        // The joined stream is named after the item id, so conversions of different items use
        // different cache files.
        File joined = new File(context.getCacheDir(), "m3u8_" + item.id + ".ts");
        File target = new File(item.filePath);
        // The mp4 is written under a ".part" name and renamed only after the muxer has stopped, so
        // the target name never points at a half-written file.
        File partial = new File(item.filePath + ".part");
        try {
            // The parent is the download root that targetFile placed the mp4 in.
            target.getParentFile().mkdirs();
            joinSegments(item, segments, joined);
            remux(item, joined, partial);
            // The result is the rename's outcome; a rename that returns false counts as a failed
            // conversion.
            return partial.renameTo(target);
        } catch (Exception e) {
            Log.e(TAG, "convert failed: " + item.sourcePath, e);
            // On any failure the partial mp4 is removed; the joined stream is deleted in finally
            // on both paths.
            partial.delete();
            return false;
        } finally {
            joined.delete();
        }
    }

    /**
     * The segments the playlist names, in order: its lines that are neither blank nor tags, each a
     * file path, relative to the playlist's folder unless absolute. Null when it cannot be read.
     */
    private static List<File> readSegments(File playlist) {
        List<File> segments = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(playlist))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines such as "#EXTM3U" and "#EXTINF:10," are skipped; "seg0.ts" in /a/list.m3u8
                // becomes /a/seg0.ts.
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                File segment = new File(line);
                segments.add(segment.isAbsolute() ? segment : new File(playlist.getParentFile(), line));
            }
        } catch (Exception e) {
            Log.e(TAG, "playlist unreadable: " + playlist, e);
            // A null result means the playlist could not be read; convert treats it the same as an
            // empty list, as a failure.
            return null;
        }
        return segments;
    }

    /** First half of the progress: the segments in order, into one transport stream. */
    private void joinSegments(M3U8ConvertItem item, List<File> segments, File joined) throws Exception {
        byte[] buffer = new byte[64 * 1024];
        try (OutputStream out = new FileOutputStream(joined)) {
            for (int i = 0; i < segments.size(); i++) {
                File segment = segments.get(i);
                // A missing segment aborts the whole conversion; convert then deletes the .part
                // file and reports failure.
                if (!segment.isFile()) {
                    throw new IllegalStateException("missing segment " + segment);
                }
                try (InputStream in = new FileInputStream(segment)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // Progress after each segment: with 4 segments, integer division gives 12, 25, 37
                // and 50.
                notifyProgress(item, (i + 1) * 50 / segments.size());
            }
        }
    }

    /** Second half: every sample of the stream's tracks into the mp4, as they are. */
    private void remux(M3U8ConvertItem item, File source, File target) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source.getAbsolutePath());
            muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Indexed by extractor track, each entry holds the muxer's index for that track,
            // because the two may number tracks differently.
            int[] trackMap = new int[trackCount];
            long duration = 0;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                trackMap[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // The longest track's duration, in microseconds, is the scale for the remux
                    // progress.
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            // All tracks are added before start, because MediaMuxer refuses addTrack once it has
            // started.
            muxer.start();
            // Each sample must fit in this 2 MiB buffer; readSampleData writes from position 0
            // every time.
            ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                // A negative size means no samples are left in any selected track.
                if (size < 0) {
                    break;
                }
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = extractor.getSampleTime();
                // Only the sync flag is carried over, as the muxer's key-frame flag.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(trackMap[extractor.getSampleTrackIndex()], buffer, info);
                if (duration > 0) {
                    // Maps the sample time onto 50–99: with a duration of 10,000,000 µs, a sample
                    // at 5,000,000 µs gives 75. The value 100 is kept for after stop. When no
                    // duration is known, no remux progress is sent until the end.
                    notifyProgress(item, 50 + (int) Math.min(49, info.presentationTimeUs * 50 / duration));
                }
                extractor.advance();
            }
            // stop finishes the mp4 file; only after it does the method report 100 and convert
            // rename the file.
            muxer.stop();
            notifyProgress(item, 100);
        } finally {
            extractor.release();
            // muxer is still null if setDataSource or the MediaMuxer constructor threw.
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    @Override
    public void exitWindow(boolean animated) {
        windowManager.popWindow(animated);
    }

    @Override
    public View getViewBehind(AbsWindow window) {
        return windowManager.getWindowBelowCurrent(window);
    }
}
