package wordmodel;

import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

/**
 * The on-device model the real-time word search reads words with (the "trans_ocr" model, which
 * also holds the word dictionary). It tells whether the model is on disk, loads its path, and
 * downloads it when missing.
 */
public final class SpeechRecognizer {

    /** The model the word detector runs (QsOcrDetector "trans_ocr"). */
    private static final String MODEL_NAME = "trans_ocr";

    /** Hears the end of a model download. */
    public interface DownloadCallback {
        void onResult(boolean success);
    }

    private static final SpeechRecognizer INSTANCE = new SpeechRecognizer();

    private volatile String modelPath;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer getInstance() {
        return INSTANCE;
    }

    /** Loads the model's path when it is already on disk; otherwise nothing happens yet. */
    public void init() {
        if (isReady(new int[1])) {
            load();
        }
    }

    /**
     * Whether the model is on disk and complete. state[0] gets 0 when ready, 1 when the model is
     * unknown or missing, 2 when its files are incomplete.
     */
    public boolean isReady(int[] state) {
        DownloadData.ModelInfo info = MNNDownloadManager.getInstance().getModelInfo(MODEL_NAME, true);
        int result;
        if (info == null) {
            result = 1;
        } else if (info.validate() != null) {
            result = 2;
        } else {
            result = 0;
        }
        if (state != null && state.length > 0) {
            state[0] = result;
        }
        return result == 0;
    }

    /** Takes the path of the model on disk; stays null while the model is missing. */
    public void load() {
        DownloadData.ModelInfo info = MNNDownloadManager.getInstance().getModelInfo(MODEL_NAME, true);
        if (info != null) {
            modelPath = info.getLocalPath();
        }
    }

    public String getModelPath() {
        return modelPath;
    }

    /** Downloads the model; the callback hears the result on the main thread. */
    public void download(DownloadCallback callback) {
        MNNDownloadManager.getInstance().download(MODEL_NAME, "search_word", true, new MNNDownloadManager.DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(DownloadData.ModelInfo modelInfo) {
                modelPath = modelInfo.getLocalPath();
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }, true);
    }
}
