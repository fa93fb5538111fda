package com.alrivik.feature.study.chat;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.shareexport.ShareLogger;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the exported pages of an edit page to the chat: the save task follows the export's files
 * and the asset save they go into; uploadPictures turns the saved pictures (their uploaded url and
 * local path) into the results the chat receives.
 */
public class ChatControllerImpl implements ChatController2 {

    private static final String TAG = "ChatControllerImpl";

    private final String bizId;
    private final SaveTask saveTask = new SaveTask();

    public ChatControllerImpl(String bizId) {
        this.bizId = bizId;
    }

    /** The save of the export's files for the chat. */
    public SaveTask getSaveTask() {
        return saveTask;
    }

    /**
     * Builds one result per picture, in order, off the main thread: a picture with an uploaded url
     * is a success carrying that url, its path and its size; one without is a failed result with
     * its path. The callback gets the list on the main thread.
     */
    public void uploadPictures(List<Pair> pictures, ValueCallback callback) {
        final List<Pair> items = pictures == null ? new ArrayList<>() : new ArrayList<>(pictures);
        ThreadManager.execute(() -> {
            List<ChatEditResultCallbackData> results = new ArrayList<>();
            for (Pair picture : items) {
                String url = picture.first instanceof String ? (String) picture.first : "";
                String path = picture.second instanceof String ? (String) picture.second : "";
                int width = 0;
                int height = 0;
                if (!TextUtils.isEmpty(path)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    width = Math.max(options.outWidth, 0);
                    height = Math.max(options.outHeight, 0);
                }
                results.add(new ChatEditResultCallbackData(!TextUtils.isEmpty(url), url, "", path, "", width, height, false));
            }
            ShareLogger.i(TAG, bizId + " pictures for chat: " + results.size());
            if (callback != null) {
                ThreadManager.post(2, () -> callback.onReceiveValue(results));
            }
        });
    }

    /**
     * The save of the export's files: prepared, then started, then finished by the result of the
     * asset save.
     */
    public static class SaveTask {

        public enum State {
            IDLE, PREPARED, SAVING, SUCCESS, FAIL
        }

        private String[] filePaths = new String[0];
        private volatile State state = State.IDLE;
        private String message = "";

        public void setFilePaths(String[] filePaths) {
            this.filePaths = filePaths == null ? new String[0] : filePaths;
        }

        public String[] getFilePaths() {
            return filePaths;
        }

        /** A new save: the last result no longer holds. */
        public void prepare() {
            state = State.PREPARED;
            message = "";
        }

        public void start() {
            state = State.SAVING;
            ShareLogger.i(TAG, "save files for chat: " + filePaths.length);
        }

        /** The asset save of the files finished. */
        public void onAssetResult(boolean success, String message) {
            this.state = success ? State.SUCCESS : State.FAIL;
            this.message = message == null ? "" : message;
            ShareLogger.i(TAG, "asset result: " + success + " " + this.message);
        }

        public State getState() {
            return state;
        }

        public String getMessage() {
            return message;
        }
    }
}
