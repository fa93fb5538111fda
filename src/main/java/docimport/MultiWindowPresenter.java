/*
 * Queues (source, file name) pairs and uploads them strictly one at a time through
 * DocUploadRequest; each callback counts its file and starts the next. The running flag keeps a
 * second import call from starting a parallel upload: its files are appended to the queue and
 * picked up as the chain goes on. Progress and status go to the attached window, which
 * cancelAllTasks drops together with the queue.
 */
package docimport;

import android.text.TextUtils;
import android.util.Pair;

import com.alrivik.feature.cameraasset.document.request.DocUploadRequest;
import com.alrivik.feature.cameraasset.document.view.DocImportWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of an import window for several files: it starts one server import task per file, one
 * after the other, and shows how many are done. Cancelling stops the files not yet started.
 */
public class MultiWindowPresenter implements DocImportPresenter {
    private final List<Pair<String, String>> pending = new ArrayList<>();
    private final List<String> taskIds = new ArrayList<>();
    private DocImportWindow window;
    /**
     * total counts every accepted file over all import calls; done counts finished uploads,
     * successes and failures alike, and failed counts only the failures.
     */
    private int total;
    private int done;
    private int failed;
    private int mode;
    private boolean cancelled;
    private boolean running;

    public void attachView(DocImportWindow window) {
        this.window = window;
        window.setTitleText("导入文档");
        showProgress();
    }

    @Override
    public void importFiles(List<String> paths, int mode) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    // Empty paths are skipped, and the file name is taken from the part after the
                    // last slash.
                    pairs.add(new Pair<>(path, fileNameOf(path)));
                }
            }
        }
        importFilePairs(pairs, mode);
    }

    @Override
    public void importFilePairs(List<Pair<String, String>> pairs, int mode) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        this.mode = mode;
        for (Pair<String, String> pair : pairs) {
            // Pairs with an empty source are dropped and not counted in total.
            if (pair != null && !TextUtils.isEmpty(pair.first)) {
                pending.add(pair);
                total++;
            }
        }
        showProgress();
        next();
    }

    public int getMode() {
        return mode;
    }

    /** The server task ids of the files imported so far. */
    public List<String> getTaskIds() {
        return new ArrayList<>(taskIds);
    }

    private void next() {
        // Returns while an upload is in flight, because that upload's callback calls next()
        // itself.
        if (running || cancelled) {
            return;
        }
        if (pending.isEmpty()) {
            showProgress();
            return;
        }
        Pair<String, String> file = pending.remove(0);
        running = true;
        new DocUploadRequest().upload(file.first, file.second, result -> {
            running = false;
            // A callback that arrives after cancel is ignored, so done and taskIds stay as they
            // were at cancel.
            if (cancelled) {
                return;
            }
            done++;
            // Success needs result.first to be TRUE; result.second is then the server task id.
            if (result != null && Boolean.TRUE.equals(result.first)) {
                taskIds.add(result.second);
            } else {
                failed++;
            }
            showProgress();
            next();
        });
    }

    private void showProgress() {
        DocImportWindow view = window;
        if (view == null) {
            return;
        }
        view.setProgress(done, total);
        if (cancelled) {
            view.setStatusText("已取消");
        } else if (total > 0 && done >= total) {
            view.setStatusText(failed > 0 ? "导入完成，" + failed + "个失败" : "导入完成");
        }
    }

    @Override
    public void cancelAllTasks() {
        cancelled = true;
        pending.clear();
        showProgress();
        // Cleared after the cancelled status is shown, so later showProgress calls do nothing.
        window = null;
    }

    private static String fileNameOf(String path) {
        int slash = path.lastIndexOf('/');
        // For example "/sdcard/a.pdf" gives "a.pdf", while a path ending in a slash, or with no
        // slash, is returned whole.
        return slash >= 0 && slash < path.length() - 1 ? path.substring(slash + 1) : path;
    }
}
