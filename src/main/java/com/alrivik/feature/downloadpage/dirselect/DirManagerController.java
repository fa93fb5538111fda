package com.alrivik.feature.downloadpage.dirselect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import java.io.File;

/**
 * Lets the user pick a directory (MSG_DIR_MANAGER_SHOW with a DirSelectConfig) in the system's
 * directory picker and hands the chosen path to the config's callback; an empty path means
 * nothing was chosen. MSG_DIR_MANAGER_REMOVE drops a pick that is still open, answering it with
 * an empty path.
 */
public class DirManagerController extends BaseController {

    private static final int REQUEST_CODE_PICK_DIR = 0x2D1A;

    /** What a directory pick is asked with. */
    public static class DirSelectConfig {
        /** Gets the absolute path of the chosen directory, or "" when none was chosen. */
        public interface Callback {
            void onDirSelected(String path);
        }

        public Callback callback;
        /** The kind of pick the caller asks for (passed through unchanged). */
        public String type;
        /** Whether the picker starts from its first view on every pick. */
        public boolean showFirstViewEveryTime;
        /** Extra parameters of the caller (passed through unchanged). */
        public String extraParams;
    }

    private DirSelectConfig mPending;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_DIR_MANAGER_SHOW) {
            if (msg != null && msg.obj instanceof DirSelectConfig) {
                show((DirSelectConfig) msg.obj);
            }
        } else if (what == MessageDef.MSG_DIR_MANAGER_REMOVE) {
            finish("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_DIR) {
            return;
        }
        String path = "";
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            path = toPath(data.getData());
        }
        finish(path);
    }

    private void show(DirSelectConfig config) {
        Activity activity = getActivity();
        if (activity == null) {
            answer(config, "");
            return;
        }
        // A pick still open is answered as cancelled before the new one starts.
        finish("");
        mPending = config;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_PICK_DIR);
        } catch (ActivityNotFoundException e) {
            finish("");
        }
    }

    private void finish(String path) {
        DirSelectConfig config = mPending;
        mPending = null;
        if (config != null) {
            answer(config, path);
        }
    }

    private static void answer(DirSelectConfig config, String path) {
        if (config.callback != null) {
            config.callback.onDirSelected(path == null ? "" : path);
        }
    }

    /**
     * The file-system path of a directory tree picked in the system picker: "primary:Download"
     * becomes the Download folder of the main storage, "<volume>:<dir>" the dir on that volume.
     */
    private static String toPath(Uri treeUri) {
        String documentId;
        try {
            documentId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (TextUtils.isEmpty(documentId)) {
            return "";
        }
        int colon = documentId.indexOf(':');
        String volume = colon < 0 ? documentId : documentId.substring(0, colon);
        String relative = colon < 0 ? "" : documentId.substring(colon + 1);
        File root = "primary".equalsIgnoreCase(volume)
                ? Environment.getExternalStorageDirectory()
                : new File("/storage", volume);
        return TextUtils.isEmpty(relative) ? root.getAbsolutePath() : new File(root, relative).getAbsolutePath();
    }
}
