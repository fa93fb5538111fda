/*
 * Runs one JS file picker session at a time on top of a set of message handlers. Opening first
 * asks for storage permission, then pushes a NormalFilePickerWindow and loads the matching files
 * from the media store on a worker thread, handing them to the window on the UI thread. The window
 * reports back through this controller's picker and window callbacks. Cancel and next step each
 * take the stored JS callback, answer it and close the window. The fields hold that session's
 * state; showPicker resets them, and a path selection arriving between opening and next step is
 * stored and added to the result.
 */
package com.alrivik.feature.filepicker;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.filepicker.camera.QFilePickerController;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import album.AlbumFileLoader;
import jsapi.JsApiCallback;

/**
 * The plain file picker of the JS APIs (NormalFilePickerWindow). Its messages carry
 * Object[]{JSApiParams, JsApiCallback}:
 * <ul>
 * <li>MSG_JS_OPEN_FILE_PICKER_WINDOW_NORMAL (base.pickFile): args "file_type" (image, video,
 * document/doc, or any other value for all files) and "maxCount" (0 for no limit). The callback
 * gets {"status":1,"data":[{file_path, file_name, size, modify_time, file_type}],"max_count"} for
 * the picked files, or {"status":0} when the picker is left.</li>
 * <li>MSG_JS_OPEN_FILE_PICKER_WINDOW_SELECT_PATH (clouddrive.pickFile): the same, with the cloud
 * folder the files go to shown in the tool bar ("target_path", "/" for the root); the result also
 * carries the folder last selected.</li>
 * <li>MSG_JS_FILE_PICKER_PATH_SELECTED (clouddrive.selectPath): the cloud folder chosen for the
 * open picker ("target_path", "crumbs_str").</li>
 * <li>MSG_JS_FILE_GET_FILE (base.getFileData): the content of the local file at "file_path" (or
 * "path"), base64 encoded under "data", with "file_name" and "size".</li>
 * </ul>
 * The photo preview windows (PhotoPreWindow) also take a picker callback; this controller is one.
 */
public class FilePickerController extends BaseController implements FilePickerCallback, WindowCallbacks {

    /**
     * The open picker, or null. A file load that finishes late compares against it to tell whether
     * its session is still the current one.
     */
    private BaseFilePickerWindow window;
    /**
     * The files shown in the window; their selected flags are what onNextStepClick reports. Null
     * until the load delivers them.
     */
    private List<FileData> fileDataList;
    /**
     * Answered at most once per session: both ways of ending take it and set it to null before
     * answering.
     */
    private JsApiCallback jsCallback;
    /**
     * Zero means no limit, and 1 turns multi pick off.
     */
    private int maxCount;
    private boolean selectPathMode;
    /**
     * The args of the last path selection. Each new picker clears them, so a folder chosen for an
     * earlier session is not reported.
     */
    private JSONObject targetPathArgs;

    @Override
    public void onMessage(int what, Message message) {
        if (what == MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_NORMAL) {
            openPicker(message.obj, false);
        } else if (what == MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_SELECT_PATH) {
            openPicker(message.obj, true);
        } else if (what == MessageDef.MSG_JS_FILE_PICKER_PATH_SELECTED) {
            onPathSelected(message.obj);
        } else if (what == MessageDef.MSG_JS_FILE_GET_FILE) {
            getFileData(message.obj);
        }
    }

    @Override
    public void onNotification(int what, Message message) {
        if (what == NotificationDef.N_THEME_CHANGE && window != null) {
            window.refresh();
        }
    }

    /**
     * Call only after isRequest. When the first element is not a JSApiParams, or its args are
     * null, an empty object is returned so the opt defaults apply.
     */
    private static JSONObject getArgs(Object obj) {
        Object[] objects = (Object[]) obj;
        JSONObject args = objects[0] instanceof JSApiParams ? ((JSApiParams) objects[0]).getArgs() : null;
        return args != null ? args : new JSONObject();
    }

    private static JsApiCallback getCallback(Object obj) {
        Object[] objects = (Object[]) obj;
        return objects.length > 1 && objects[1] instanceof JsApiCallback ? (JsApiCallback) objects[1] : null;
    }

    /**
     * A request must be an Object[] of at least two elements. Anything else is dropped, and the JS
     * side gets no answer.
     */
    private static boolean isRequest(Object obj) {
        return obj instanceof Object[] && ((Object[]) obj).length >= 2;
    }

    private void openPicker(Object obj, boolean selectPath) {
        if (!isRequest(obj)) {
            return;
        }
        final JSONObject args = getArgs(obj);
        final JsApiCallback callback = getCallback(obj);
        // The permission answer may be null, and only true opens the picker. A denial answers
        // ACCESS_DENY at once, and no window is shown.
        ValueCallback<Boolean> permissionCallback = granted -> {
            if (granted != null && granted) {
                showPicker(args, callback, selectPath);
            } else if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.ACCESS_DENY, "miss storage permission"));
            }
        };
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        builder.setSource("FilePicker");
        PermissionsUtil.checkAndRequest(permissionCallback, new PermissionRequest2(builder), StorageScene.FILE_MANAGER);
    }

    private void showPicker(JSONObject args, JsApiCallback callback, boolean selectPath) {
        // A picker still open is left first; its caller hears that nothing was picked.
        if (window != null) {
            onCancelClick();
        }
        jsCallback = callback;
        // A negative or missing maxCount becomes 0, which means no limit; for example -3 gives 0.
        maxCount = Math.max(args.optInt("maxCount", 0), 0);
        selectPathMode = selectPath;
        targetPathArgs = null;
        fileDataList = null;
        final String fileType = args.optString("file_type", "other");
        NormalFilePickerWindow pickerWindow = new NormalFilePickerWindow(getContext(), this);
        pickerWindow.setWindowCallBacks(this);
        pickerWindow.setMaxPickCount(maxCount);
        // Only maxCount 1 gives single pick; 0 and every count above 1 allow multi pick.
        pickerWindow.setSupportMultiPick(maxCount != 1);
        if (selectPath) {
            pickerWindow.setTargetPath(args.optString("target_path", "/"));
        }
        window = pickerWindow;
        getWindowManager().pushWindow(pickerWindow, true);
        ThreadManager.execute(() -> {
            List<FileData> files = loadFiles(fileType);
            ThreadManager.runOnUiThread(() -> {
                // The user may have left, or a newer picker may have replaced this one, before the
                // query ended; in that case the loaded list is dropped.
                if (window == pickerWindow) {
                    fileDataList = files;
                    pickerWindow.setData(files);
                }
            });
        });
    }

    /** The phone's files of the type, newest first. */
    private List<FileData> loadFiles(String fileType) {
        if ("image".equals(fileType)) {
            // Images come from the album loader instead of the query below.
            return new AlbumFileLoader().loadFromMediaStore();
        }
        String selection = null;
        String[] selectionArgs = null;
        if ("video".equals(fileType)) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else if ("document".equals(fileType) || "doc".equals(fileType)) {
            selectionArgs = QFilePickerController.toMimeTypes("ALL_DOC");
            // One placeholder per MIME type: three types give "mime_type IN (?,?,?)", filled from
            // selectionArgs.
            StringBuilder in = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE).append(" IN (");
            for (int i = 0; i < selectionArgs.length; i++) {
                in.append(i == 0 ? "?" : ",?");
            }
            selection = in.append(")").toString();
        } else {
            // Any other type lists every file (folders have no MIME type).
            selection = MediaStore.Files.FileColumns.MIME_TYPE + " IS NOT NULL";
        }
        List<FileData> result = new ArrayList<>();
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE};
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows with no path, or whose path is not an existing regular file, are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                FileData data = new FileData();
                data.setId(cursor.getInt(0));
                data.setFullPath(path);
                String name = cursor.getString(2);
                data.setDisplayName(TextUtils.isEmpty(name) ? new File(path).getName() : name);
                data.setSize(cursor.getLong(3));
                // DATE_MODIFIED is in seconds; the rows show milliseconds.
                data.setModifyTime(cursor.getLong(4) * 1000L);
                data.setType(cursor.getString(5));
                result.add(data);
            }
        } catch (RuntimeException e) {
            // No media store access: the list stays empty.
        }
        return result;
    }

    private void onPathSelected(Object obj) {
        if (!isRequest(obj)) {
            return;
        }
        JSONObject args = getArgs(obj);
        // Stored even when no select-path picker is open. It is reported only in select-path mode,
        // at the next step.
        targetPathArgs = args;
        if (window != null && selectPathMode) {
            window.setTargetPath(args.optString("target_path", "/"));
        }
        JsApiCallback callback = getCallback(obj);
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }

    /** Reads the file off the main thread and answers with its content. */
    private void getFileData(Object obj) {
        if (!isRequest(obj)) {
            return;
        }
        JSONObject args = getArgs(obj);
        final JsApiCallback callback = getCallback(obj);
        if (callback == null) {
            return;
        }
        // "path" is used only when the "file_path" key is absent. A present but empty file_path
        // fails as a missing parameter.
        final String path = args.optString("file_path", args.optString("path", ""));
        if (TextUtils.isEmpty(path)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "miss file_path"));
            return;
        }
        ThreadManager.execute(() -> {
            JSApiResult result;
            File file = new File(path);
            try (InputStream in = new FileInputStream(file)) {
                // The buffer is sized from the file's length when it is opened. The loop stops
                // when the buffer is full or at end of file, so offset counts the bytes actually
                // read. Size and encoding use offset: a 10-byte file that yields 8 bytes reports
                // size 8.
                byte[] bytes = new byte[(int) file.length()];
                int offset = 0;
                int read;
                while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                    offset += read;
                }
                JSONObject data = new JSONObject();
                data.put("file_name", file.getName());
                data.put("size", offset);
                data.put("data", Base64.encodeToString(bytes, 0, offset, Base64.NO_WRAP));
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
            } catch (Exception e) {
                JSONObject error = new JSONObject();
                try {
                    error.put("msg", "read file failed");
                } catch (JSONException ignored) {
                }
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, error);
            }
            callback.onResult(result);
        });
    }

    // ==================== the picker window ====================

    @Override
    public void onSelectAllClick(boolean selectAll) {
        // Does nothing until the load has delivered the list.
        if (fileDataList == null || window == null) {
            return;
        }
        for (FileData data : fileDataList) {
            data.setSelected(selectAll);
        }
        window.refresh();
    }

    @Override
    public void onCancelClick() {
        // Taking the callback and clearing it first means a second end of the session, such as a
        // back key followed by a window exit, answers nothing. The window is still closed.
        JsApiCallback callback = jsCallback;
        jsCallback = null;
        if (callback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("status", 0);
            } catch (JSONException ignored) {
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        }
        closeWindow();
    }

    /** The picked files go to the JS caller, in list order. */
    @Override
    public void onNextStepClick() {
        // Taken and cleared before answering, just as in onCancelClick.
        JsApiCallback callback = jsCallback;
        jsCallback = null;
        if (callback != null) {
            List<FileData> picked = new ArrayList<>();
            if (fileDataList != null) {
                for (FileData data : fileDataList) {
                    if (data.isSelected()) {
                        picked.add(data);
                    }
                }
            }
            JSONObject result = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                for (FileData data : picked) {
                    JSONObject item = new JSONObject();
                    item.put("file_path", data.getFullPath());
                    item.put("file_name", data.getDisplayName());
                    item.put("size", data.getSize());
                    item.put("modify_time", data.getModifyTime());
                    item.put("file_type", data.getType());
                    array.put(item);
                }
                // An empty pick reports status 0, but data (empty) and max_count are still
                // included.
                result.put("status", picked.isEmpty() ? 0 : 1);
                result.put("data", array);
                result.put("max_count", maxCount);
                // The folder is added only in select-path mode, and only once a path selection has
                // arrived.
                if (selectPathMode && targetPathArgs != null) {
                    result.put("target_path", targetPathArgs.optString("target_path", "/"));
                    result.put("crumbs_str", targetPathArgs.optString("crumbs_str", ""));
                }
            } catch (JSONException ignored) {
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        }
        closeWindow();
    }

    /** This list has no preview sort window; the picked files go on with the next step. */
    @Override
    public void onEnterPreviewSortWindow() {
        onNextStepClick();
    }

    /** The window builds its default tool bar. */
    @Override
    public BaseToolBar getWindowToolBar() {
        return null;
    }

    // This list has no import header and no filter row.

    @Override
    public void onWxImportClick() {
    }

    @Override
    public void onImageImportClick() {
    }

    @Override
    public void onFileFilterClick(String filter) {
    }

    private void closeWindow() {
        // The fields are cleared before the window is removed, so a file load or select-all
        // arriving afterwards finds no session.
        AbsWindow pickerWindow = window;
        window = null;
        fileDataList = null;
        if (pickerWindow != null) {
            getWindowManager().removeWindow(pickerWindow, true);
        }
    }

    // ==================== window callbacks ====================

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // The back key is consumed on both down and up, but cancel runs only on up, so one press
        // cancels once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onCancelClick();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // When the session has already been answered, jsCallback is null here and only closeWindow
        // runs.
        onCancelClick();
    }
}
