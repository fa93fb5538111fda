/*
 * Persists one object of type T as JSON in a file under the app data directory, using fastjson for
 * conversion and FileUtils2 for I/O. The path is fixed at construction. Both load and save log and
 * swallow every Throwable, so callers only ever see null or a silent no-op.
 */
package app.storage;

import com.alibaba.fastjson.JSON;
import com.uc.asm.bcmod.java_io_File;

import appcontext.AppContextHolder;
import logging.Logger2;
import app.files.FileUtils2;

import java.io.File;

public class JsonFileStore<T> {
    private final String filePath;
    private final Class<T> type;

    public JsonFileStore(Class<T> cls, String str, boolean z) {
        this.type = cls;
        StringBuilder sb = new StringBuilder();
        // Only the main folder is created here; the path then continues into simple_json/ plus the
        // given name.
        File file = new File(AppContextHolder.getContext().getApplicationInfo().dataDir, "main");
        if (!file.exists()) {
            java_io_File.mkdir(file);
        }
        sb.append(file);
        sb.append("/simple_json/");
        sb.append(str);
        this.filePath = sb.toString();
    }

    public T load() {
        try {
            File file = new File(this.filePath);
            if (!file.exists()) {
                return null;
            }
            String readText = FileUtils2.readText(file);
            if (readText == null) {
                return null;
            }
            return JSON.parseObject(readText, this.type);
        } catch (Throwable th) {
            Logger2.logThrowable("load data error", th);
            return null;
        }
    }

    // Replaces the stored file; a null value only deletes it.
    public void save(T t) {
        try {
            File file = new File(this.filePath);
            if (file.exists()) {
                // Because the old file is deleted before the write, a failed write leaves no file,
                // and the next load returns null.
                file.delete();
            }
            if (t == null) {
                return;
            }
            FileUtils2.writeText(file, JSON.toJSONString(t));
        } catch (Throwable th) {
            Logger2.logThrowable("save data error", th);
        }
    }
}
