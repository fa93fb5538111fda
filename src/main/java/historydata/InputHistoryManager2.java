package historydata;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.data.SearchImg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;
import search.inputhistory.HistoryItem;
import search.inputhistory.InputHistoryManager;

/**
 * Keeps the search input history: entries newest first, saved as JSON in the app's files
 * directory. An entry searched again moves to the top instead of being added twice. Entries beyond
 * the kept count are dropped, and the local image files they carried are deleted by
 * {@link #cleanupCachedFiles()}.
 */
public final class InputHistoryManager2 {

    /** Picks the entries a query returns. */
    public interface HistoryFilter extends InputHistoryManager.HistoryFilter {
    }

    /** Told the new entry count whenever the entries change. */
    public interface DataChangeListener {
        void onInputHistoryDataChanged(int count);
    }

    private static final String FILE_NAME = "input_history.json";
    private static final int MAX_ENTRIES = 100;

    private static final InputHistoryManager2 INSTANCE = new InputHistoryManager2();

    /** Entries visited since this time (the store's creation) count as recent. */
    private final long sessionStartTime = System.currentTimeMillis();
    private final List<HistoryItem> entries = new ArrayList<>();
    private final List<String> droppedFiles = new ArrayList<>();
    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean loaded;
    private int nextId = 1;

    private InputHistoryManager2() {
    }

    public static InputHistoryManager2 getInstance() {
        return INSTANCE;
    }

    public void addListener(DataChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Puts text on top of the history, replacing an entry with the same text and modality, and
     * returns its position (0), or -1 for an empty text. The params, when given, add the app id,
     * biz type, tool key and searched images.
     */
    public int addEntry(String text, String url, boolean enabled, boolean navigation, String modality,
                        WebWindowParams params) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        int count;
        synchronized (this) {
            ensureLoaded();
            HistoryItem replaced = null;
            for (int i = entries.size() - 1; i >= 0; i--) {
                HistoryItem old = entries.get(i);
                if (TextUtils.equals(old.getText(), text) && TextUtils.equals(old.getToolType(), modality)) {
                    replaced = entries.remove(i);
                    collectLocalFiles(replaced, droppedFiles);
                }
            }
            HistoryItem item = new HistoryItem();
            if (replaced != null) {
                // The query's novel-word record stays with it.
                item.setNovelWordInfo(replaced.getNovelWordInfo());
            }
            item.setId(nextId++);
            item.setText(text);
            item.setUrl(url);
            item.setEnabled(enabled);
            item.setNavigation(navigation);
            item.setToolType(modality);
            item.setVisitTime(System.currentTimeMillis());
            if (params != null) {
                item.setToolKey(params.shareText);
                item.setAppId(params.appId);
                item.setBizType(params.bizType);
                if (params.tabInfo != null) {
                    item.setSearchImg(params.tabInfo.getSearchImage());
                }
                if (params.extraParams != null) {
                    item.setContentUrl(params.extraParams.get("input_history_content_url"));
                }
            }
            entries.add(0, item);
            while (entries.size() > MAX_ENTRIES) {
                HistoryItem dropped = entries.remove(entries.size() - 1);
                collectLocalFiles(dropped, droppedFiles);
            }
            save();
            count = entries.size();
        }
        notifyChanged(count);
        return 0;
    }

    /**
     * Marks the entry at position as selected again: when it still holds word, its url and
     * navigation flag are updated and it moves to the top.
     */
    public void updateEntry(int position, String word, String url, boolean isNavigation) {
        int count;
        synchronized (this) {
            ensureLoaded();
            if (position < 0 || position >= entries.size()) {
                return;
            }
            HistoryItem item = entries.get(position);
            if (!TextUtils.equals(item.getText(), word)) {
                return;
            }
            item.setUrl(url);
            item.setNavigation(isNavigation);
            item.setVisitTime(System.currentTimeMillis());
            entries.remove(position);
            entries.add(0, item);
            save();
            count = entries.size();
        }
        notifyChanged(count);
    }

    /**
     * Removes the entry equal to item and returns whether there was one; its local image files are
     * deleted by the next {@link #cleanupCachedFiles()}.
     */
    public boolean deleteEntry(HistoryItem item) {
        if (item == null) {
            return false;
        }
        int count;
        synchronized (this) {
            ensureLoaded();
            if (!entries.remove(item)) {
                return false;
            }
            collectLocalFiles(item, droppedFiles);
            save();
            count = entries.size();
        }
        notifyChanged(count);
        return true;
    }

    /** Removes every entry; their local image files are deleted by the next cleanup. */
    public void clearAll() {
        synchronized (this) {
            ensureLoaded();
            for (HistoryItem item : entries) {
                collectLocalFiles(item, droppedFiles);
            }
            entries.clear();
            save();
        }
        notifyChanged(0);
    }

    /** The entries added or selected since the store was created, newest first. */
    public synchronized ArrayList<HistoryItem> getRecentEntries() {
        ensureLoaded();
        ArrayList<HistoryItem> recent = new ArrayList<>();
        for (HistoryItem item : entries) {
            if (item.getVisitTime() >= sessionStartTime) {
                recent.add(item);
            }
        }
        return recent;
    }

    /**
     * Up to limit entries, newest first, that the filter accepts (every entry when the filter is
     * null). A limit of 0 or less gives an empty list.
     */
    public synchronized List<HistoryItem> queryEntries(InputHistoryManager.HistoryFilter filter, int limit) {
        ensureLoaded();
        ArrayList<HistoryItem> result = new ArrayList<>();
        for (HistoryItem item : entries) {
            if (result.size() >= limit) {
                break;
            }
            if (filter == null || filter.accept(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Deletes the local image files of dropped entries that no kept entry still uses.
     */
    public void cleanupCachedFiles() {
        List<String> toDelete;
        synchronized (this) {
            if (droppedFiles.isEmpty()) {
                return;
            }
            List<String> inUse = new ArrayList<>();
            for (HistoryItem item : entries) {
                collectLocalFiles(item, inUse);
            }
            toDelete = new ArrayList<>();
            for (String path : droppedFiles) {
                if (!inUse.contains(path)) {
                    toDelete.add(path);
                }
            }
            droppedFiles.clear();
        }
        for (String path : toDelete) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    private static void collectLocalFiles(HistoryItem item, List<String> out) {
        SearchImg img = item.getSearchImg();
        if (img == null || img.getMFileInfos() == null) {
            return;
        }
        for (SearchFileHistoryItem info : img.getMFileInfos()) {
            String path = info != null ? info.getFileUrl() : null;
            if (!TextUtils.isEmpty(path) && !path.startsWith("http://") && !path.startsWith("https://")) {
                out.add(path.startsWith("file://") ? path.substring(7) : path);
            }
        }
    }

    private void notifyChanged(int count) {
        for (DataChangeListener listener : listeners) {
            listener.onInputHistoryDataChanged(count);
        }
    }

    private File storeFile() {
        Context context = AppContextHolder.getContext();
        return context != null ? new File(context.getFilesDir(), FILE_NAME) : null;
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        File file = storeFile();
        if (file == null || !file.isFile()) {
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONArray saved = JSON.parseArray(new String(data, 0, read, StandardCharsets.UTF_8));
            if (saved != null) {
                for (int i = 0; i < saved.size(); i++) {
                    HistoryItem item;
                    try {
                        item = saved.getObject(i, HistoryItem.class);
                    } catch (Exception e) {
                        // An entry that no longer reads back is dropped; the others are kept.
                        continue;
                    }
                    if (item != null && !TextUtils.isEmpty(item.getText())) {
                        entries.add(item);
                        nextId = Math.max(nextId, item.getId() + 1);
                    }
                }
            }
        } catch (Exception e) {
            // An unreadable store starts empty; the next save replaces it.
        }
    }

    private void save() {
        File file = storeFile();
        if (file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(entries).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Kept in memory; written again with the next change.
        }
    }
}
