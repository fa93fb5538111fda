package upload;

import android.util.Pair;
import android.webkit.ValueCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.upload5.OssUploadHelper;
import io.reactivex.Observable;

/**
 * Uploads one local file to the infra object store and answers (public URL, local path).
 * Progress goes to the given callback as (sent bytes, total bytes): 0 when the upload starts and
 * the full length once it has finished.
 */
public final class QuarkInfraUploadInterface {

    private QuarkInfraUploadInterface() {
    }

    /**
     * @param header     extra request headers, may be empty
     * @param remoteName the object name under {@code dir}
     * @param dir        the directory (key prefix) on the store
     * @param localPath  the file to upload
     * @param progress   receives (sent, total) byte counts, may be null
     */
    public static Observable<Pair<String, String>> upload(Map<String, String> header, String remoteName, String dir,
                                                          String localPath, ValueCallback<Pair<Long, Long>> progress) {
        final long total = localPath == null ? 0L : new File(localPath).length();
        if (localPath == null || total <= 0) {
            return Observable.error(new IllegalArgumentException("file not found or empty: " + localPath));
        }
        Map<String, String> extras = header == null ? new HashMap<>() : new HashMap<>(header);
        // No bytes are passed, so the store reads the file at localPath (given as the tag); the
        // local path also comes back as the second element of the answer.
        return OssUploadHelper.uploadBytesToOss(null, localPath, extras, remoteName, dir, localPath)
                .doOnSubscribe(d -> notifyProgress(progress, 0L, total))
                .doOnNext(p -> notifyProgress(progress, total, total))
                .map(p -> new Pair<>(p.first, localPath));
    }

    private static void notifyProgress(ValueCallback<Pair<Long, Long>> progress, long sent, long total) {
        if (progress != null) {
            progress.onReceiveValue(new Pair<>(sent, total));
        }
    }
}
