package tsrepair;

import android.util.Log;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Repairs the local playlist of a video cache whose segment download failed (the "ade701"
 * failure: some segments never arrived): every playlist entry whose segment file is missing or
 * empty is dropped, with its #EXTINF line, so the rest of the video still plays. Empty segment
 * files are deleted when asked. The given task runs on the main thread afterwards, repaired or
 * not.
 */
public class TsRepairTask implements Runnable {

    private static final String TAG = "TsRepairTask";

    private final String cacheDir;
    private final long totalBytes;
    private final long downloadedBytes;
    private final boolean deleteEmptySegments;
    private final Runnable then;

    public TsRepairTask(String cacheDir, long totalBytes, long downloadedBytes, boolean deleteEmptySegments, Runnable then) {
        this.cacheDir = cacheDir;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.deleteEmptySegments = deleteEmptySegments;
        this.then = then;
    }

    @Override
    public void run() {
        try {
            File dir = new File(cacheDir);
            File[] playlists = dir.listFiles((d, name) -> name.endsWith(".m3u8"));
            if (playlists != null) {
                for (File playlist : playlists) {
                    repair(dir, playlist);
                }
            }
            Log.i(TAG, "repaired " + cacheDir + " (" + downloadedBytes + "/" + totalBytes + " bytes)");
        } catch (Exception e) {
            Log.e(TAG, "repair failed: " + cacheDir, e);
        }
        if (then != null) {
            ThreadManager.post(ThreadManager.THREAD_UI, then);
        }
    }

    private void repair(File dir, File playlist) throws Exception {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(playlist))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        List<String> kept = new ArrayList<>();
        boolean changed = false;
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.contains("://")) {
                kept.add(line);
                continue;
            }
            File segment = trimmed.startsWith("/") ? new File(trimmed) : new File(dir, trimmed);
            if (segment.isFile() && segment.length() > 0) {
                kept.add(line);
                continue;
            }
            changed = true;
            if (deleteEmptySegments && segment.isFile()) {
                segment.delete();
            }
            // The segment's #EXTINF line goes with it.
            if (!kept.isEmpty() && kept.get(kept.size() - 1).trim().startsWith("#EXTINF")) {
                kept.remove(kept.size() - 1);
            }
        }
        if (!changed) {
            return;
        }
        try (FileWriter writer = new FileWriter(playlist, false)) {
            for (String line : kept) {
                writer.write(line);
                writer.write('\n');
            }
        }
    }
}
