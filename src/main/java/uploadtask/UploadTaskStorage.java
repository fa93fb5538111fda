/*
 * Keeps upload tasks across launches in a private preferences file, one JSON string per task under
 * its file path, through one shared instance. Saving a task overwrites the earlier entry for the
 * same path. loadAll rebuilds the tasks through UploadTask.fromJson. When AppContextHolder has no
 * context, every method stores nothing and loadAll returns an empty list.
 */
package uploadtask;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;

/** Keeps the upload tasks across launches, one entry per file path, in the app's preferences. */
public final class UploadTaskStorage {

    private static final String PREFS = "upload_task_storage";
    private static final UploadTaskStorage INSTANCE = new UploadTaskStorage();

    private UploadTaskStorage() {
    }

    public static UploadTaskStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Null while no app context is set; each caller checks for it and then stores or reads
     * nothing.
     */
    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Every stored task, oldest first; entries that cannot be read are skipped. */
    public synchronized List<UploadTask> loadAll() {
        List<UploadTask> tasks = new ArrayList<>();
        SharedPreferences p = prefs();
        if (p == null) {
            return tasks;
        }
        for (Map.Entry<String, ?> entry : p.getAll().entrySet()) {
            Object value = entry.getValue();
            // Only string values hold task JSON; entries of any other type are passed over.
            if (!(value instanceof String)) {
                continue;
            }
            try {
                tasks.add(UploadTask.fromJson(new JSONObject((String) value)));
            } catch (JSONException ignored) {
                // An unreadable entry is left out.
            }
        }
        // Oldest first by create time: tasks created at 200 and 100 come back as 100, then 200.
        Collections.sort(tasks, (a, b) -> Long.compare(a.getCreateTime(), b.getCreateTime()));
        return tasks;
    }

    public synchronized void save(UploadTask task) {
        SharedPreferences p = prefs();
        if (p == null || task == null) {
            return;
        }
        try {
            // apply writes in the background, and the path key replaces any entry already saved
            // for that file.
            p.edit().putString(task.getKey(), task.toJson().toString()).apply();
        } catch (JSONException ignored) {
            // Nothing is stored for a task that cannot be written.
        }
    }

    public synchronized void remove(UploadTask task) {
        SharedPreferences p = prefs();
        if (p != null && task != null) {
            p.edit().remove(task.getKey()).apply();
        }
    }

    public synchronized void clear() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().clear().apply();
        }
    }
}
