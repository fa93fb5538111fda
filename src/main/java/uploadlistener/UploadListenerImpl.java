package uploadlistener;

import android.util.Log;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.upload.ai.UploadListener;

/**
 * The app's listener of the AI file uploads: keeps the latest outcome of each local file (its error
 * code, urls and md5) so that it can be looked up by path, and logs it.
 */
public class UploadListenerImpl implements UploadListener {

    private static final String TAG = "AiFileUpload";

    /** The outcome of one file's upload. */
    public static final class Outcome {
        public final int errorCode;
        public final List<String> urls;
        public final String md5;

        Outcome(int errorCode, List<String> urls, String md5) {
            this.errorCode = errorCode;
            this.urls = urls;
            this.md5 = md5;
        }
    }

    private final Map<String, Outcome> outcomes = new ConcurrentHashMap<>();

    @Override
    public void onUploadFinished(@NotNull String localFilePath, int errorCode, @NotNull List<String> urlList, @NotNull String md5) {
        outcomes.put(localFilePath, new Outcome(errorCode, Collections.unmodifiableList(new ArrayList<>(urlList)), md5));
        Log.i(TAG, "upload finished: " + localFilePath + " code=" + errorCode + " urls=" + urlList.size());
    }

    /** The latest outcome of the file, or null when it has not finished an upload. */
    public Outcome getOutcome(String localFilePath) {
        return localFilePath == null ? null : outcomes.get(localFilePath);
    }
}
