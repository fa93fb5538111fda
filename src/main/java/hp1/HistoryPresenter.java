/*
 * Drives the converted-video page: the constructor starts a background load that turns the stored
 * records into list items and hands them to the view on the UI thread. Deleting and renaming
 * change the disk and the stored record map together, and the view is told the outcome through its
 * callbacks. The static record methods are synchronized on the class, so writes from the converter
 * and from this page do not interleave.
 */
package hp1;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ep1.M3U8ConvertItem;
import fv2.KeyValueStore;
import jp1.ActionSheetDialog;
import jp1.FileInfoDialog;
import mvp.Presenter;

/**
 * The presenter of the converted videos page. The history is the record the converter keeps of
 * each video it wrote ({@link #record}): the cache's id and the mp4's path, kept across starts.
 * Deleting a record leaves the file; deleting a file also drops its record; a rename moves the
 * file and its record. A record whose file is gone is not listed.
 */
public class HistoryPresenter implements Presenter {

    /**
     * The whole history is one JSON object under this key, mapping each id in decimal text to its
     * file path, for example {"42":"/sdcard/a.mp4"}.
     */
    private static final String STORE_KEY = "m3u8_convert_history";

    private final Context context;
    private final WindowManager2 windowManager;
    private final HistoryView2 view;

    public HistoryPresenter(Context context, WindowManager2 windowManager, HistoryView2 view) {
        this.context = context;
        this.windowManager = windowManager;
        this.view = view;
        // Loading starts in the constructor, so the view must already accept setHistoryList; the
        // list arrives later, on the UI thread.
        loadHistory();
    }

    /** Called by the converter once a video is written. */
    public static synchronized void record(long id, String filePath) {
        JSONObject records = readRecords();
        try {
            // Recording an id that is already present overwrites its path, so only the latest path
            // is kept; a failed put leaves the map as read and it is written back unchanged.
            records.put(String.valueOf(id), filePath);
        } catch (Exception ignored) {
        }
        KeyValueStore.putString(STORE_KEY, records.toString());
    }

    private static synchronized void removeRecords(Set<Long> ids) {
        JSONObject records = readRecords();
        for (Long id : ids) {
            records.remove(String.valueOf(id));
        }
        KeyValueStore.putString(STORE_KEY, records.toString());
    }

    /**
     * A missing or unparsable value reads as an empty map, so the next write replaces a corrupt
     * store instead of failing.
     */
    private static JSONObject readRecords() {
        String json = KeyValueStore.getString(STORE_KEY, "");
        try {
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void loadHistory() {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
            List<M3U8ConvertItem> items = new ArrayList<>();
            JSONObject records = readRecords();
            Iterator<String> keys = records.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                File file = new File(records.optString(key));
                // Records whose file is gone are skipped here but stay in the store.
                if (!file.isFile()) {
                    continue;
                }
                M3U8ConvertItem item = new M3U8ConvertItem();
                try {
                    item.id = Long.parseLong(key);
                } catch (NumberFormatException e) {
                    // A key that is not a number is skipped as well.
                    continue;
                }
                item.filePath = file.getAbsolutePath();
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // The title is the name without its last extension: "clip.part.mp4" gives
                // "clip.part", while ".mp4" has its dot at 0 and keeps the whole name.
                item.title = dot > 0 ? name.substring(0, dot) : name;
                item.fileSize = file.length();
                item.modifyTime = file.lastModified();
                // Every listed item gets the same fixed state and status and full progress.
                item.state = 2;
                item.status = 2;
                item.progress = 100;
                items.add(item);
            }
            ThreadManager.post(ThreadManager.THREAD_UI, () -> view.setHistoryList(items));
        });
    }

    public void openItem(M3U8ConvertItem item) {
        if (item != null && !TextUtils.isEmpty(item.filePath)) {
            DeviceInfo3.INSTANCE.startOpenFileToOthersApp(item.filePath, "video/mp4");
        }
    }

    public void showMoreMenu(M3U8ConvertItem item) {
        // Both dialogs are built on the activity, so without one the menu is not shown.
        if (item == null || view.getActivity() == null) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(view.getActivity());
        dialog.setListener(new ActionSheetDialog.Listener() {
            @Override
            public void onOpenClick() {
                dialog.dismiss();
                openItem(item);
            }

            @Override
            public void onDetailClick() {
                dialog.dismiss();
                FileInfoDialog info = new FileInfoDialog(view.getActivity());
                info.setInfo(item.title, item.filePath, item.fileSize, item.modifyTime);
                info.show();
            }
        });
        dialog.show();
    }

    /** The files go, and with them their records. */
    public void deleteFiles(List<M3U8ConvertItem> items) {
        // The list is copied on the calling thread, so later changes to the caller's list do not
        // change which files the background task handles.
        List<M3U8ConvertItem> copy = new ArrayList<>(items);
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
            Set<Long> ids = new HashSet<>();
            for (M3U8ConvertItem item : copy) {
                if (!TextUtils.isEmpty(item.filePath)) {
                    // The id is dropped from the records whatever delete returns, and an item
                    // without a path only loses its record.
                    new File(item.filePath).delete();
                }
                ids.add(item.id);
            }
            removeRecords(ids);
            // The view is told of the ids on the UI thread, only after the store has been
            // rewritten.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> view.onFilesDeleted(ids));
        });
    }

    /** Only the records go; the files stay where they are. */
    public void deleteHistory(List<M3U8ConvertItem> items) {
        Set<Long> ids = new HashSet<>();
        for (M3U8ConvertItem item : items) {
            ids.add(item.id);
        }
        // This runs on the calling thread, since only the store is touched, and ends with the same
        // onFilesDeleted callback that deleteFiles uses.
        removeRecords(ids);
        view.onFilesDeleted(ids);
    }

    public void renameFile(M3U8ConvertItem item, String newFilePath) {
        File target = new File(newFilePath);
        // If renameTo fails, the item and its record stay as they were and the view is told false.
        boolean success = new File(item.filePath).renameTo(target);
        if (success) {
            item.filePath = target.getAbsolutePath();
            String name = target.getName();
            int dot = name.lastIndexOf('.');
            item.title = dot > 0 ? name.substring(0, dot) : name;
            // Recording the same id again replaces the old path, so the history follows the moved
            // file.
            record(item.id, item.filePath);
        }
        view.onFileRenamed(item, success);
    }

    public void exitWindow(boolean animated) {
        // The page closes by popping the window stack, animated only when asked.
        windowManager.popWindow(animated);
    }

    public View getViewBehind(AbsWindow window) {
        return windowManager.getWindowBelowCurrent(window);
    }
}
