/*
 * Stores OCR cache entries as plain files, one file per key, in a per-session directory under the
 * app cache's ocr_cache_dir. The constructor creates both directories and hands any entries
 * already in ocr_cache_dir to a background DeleteStaleFilesTask, together with the root's
 * modification time. The read and write methods then resolve keys through fileFor. Reads and
 * writes run on the caller's thread and turn every failure into a log line, and reads also return
 * null, while removal and clearing are posted to ThreadManager. Each method first asks
 * InstrumentAPI whether the static ISurgeon hook supports its key and, if so, hands the whole call
 * to the hook.
 */
package com.alrivik.feature.study.main.dococr;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

import org.json.JSONObject;

import appcontext.AppContextHolder;
import app.common.io.FileCleaner;

public class DiskOcrCache implements OcrCache {
    private static transient ISurgeon $surgeonFlag;
    private String dirPath;

    public DiskOcrCache(String session) {
        ISurgeon surgeon = $surgeonFlag;
        String path;
        if (InstrumentAPI.support(surgeon, "1")) {
            path = (String) surgeon.surgeon$dispatch("1", new Object[]{this, session});
        } else {
            String dir = AppContextHolder.getContext().getCacheDir() + "/" + "ocr_cache_dir";
            File rootDir = new File(dir);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }

            // Falls back to the current time if reading the root's modification time throws. When
            // the root was missing, mkdirs has just created it, so its time is close to now.
            long lastModified = System.currentTimeMillis();

            try {
                lastModified = rootDir.lastModified();
            } catch (Throwable e) {
            }

            // The listing is taken before the session directory is made. A session folder created
            // by this constructor is therefore never handed to the delete task, while one that
            // already existed is.
            File[] children = rootDir.listFiles();
            if (children != null && children.length > 0) {
                ThreadManager.post(new DeleteStaleFilesTask(children, lastModified));
            }

            File file = new File(dir + "/" + session);
            if (!file.exists()) {
                file.mkdirs();
            }

            path = file.getAbsolutePath();
        }
        this.dirPath = path;
        ULog.i("WholeOcrMgr", "create new dir, dir is " + this.dirPath);
    }

    private File fileFor(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (File) surgeon.surgeon$dispatch("3", new Object[]{this, key});
        } else {
            // Keys are used directly as file names, so JSON and string entries share one namespace
            // in the session directory.
            return new File(this.dirPath + "/" + key);
        }
    }

    public void removeCache(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, key});
        } else {
            // Deletion is asynchronous, so a read issued right after this call can still return
            // the old entry.
            ThreadManager.post(() -> FileCleaner.delete(this.fileFor(key)));
        }
    }

    public void clearAll() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
        } else {
            File rootDir = new File(this.dirPath);
            ULog.i("WholeOcrMgr", "clear dir, dir is " + this.dirPath);
            // Removes the session directory itself, and nothing here recreates it. After that, put
            // calls hit an exception that is caught and logged, and reads return null.
            ThreadManager.post(() -> FileCleaner.delete(rootDir));
        }
    }

    public JSONObject readJsonCache(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (JSONObject) surgeon.surgeon$dispatch("5", new Object[]{this, key});
        } else {
            try {
                ULog.i("WholeOcrMgr", "get cache in disk" + key);
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators, and JSON still parses because its line
                // breaks are only whitespace between tokens. A missing file, an I/O error or bad
                // JSON all end in the catch and return null.
                BufferedReader reader = new BufferedReader(new FileReader(this.fileFor(key)));

                String line;
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                ULog.i("WholeOcrMgr", "get cache in disk " + key + " success");
                return new JSONObject(sb.toString());
            } catch (Throwable e) {
                ULog.i("ocr_disk_cache", "get cache " + key + ", have exception " + e);
                return null;
            }
        }
    }

    public void putJsonCache(String key, JSONObject json) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, key, json});
        } else {
            try {
                ULog.i("WholeOcrMgr", "put cache " + key);
                // FileWriter truncates any existing file, so a put replaces the whole entry. A
                // null json throws inside the try and is only logged.
                try (Writer w = new FileWriter(this.fileFor(key))) {
                    w.write(json.toString());
                    w.flush();
                }
            } catch (Throwable e) {
                ULog.i("WholeOcrMgr", "put cache " + key + ",  have exception " + e);
            }

        }
    }

    public String readStringCache(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this, key});
        } else {
            try {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new FileReader(this.fileFor(key)));

                String line;
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                // Line breaks are dropped on read, so a value written as "a\nb" comes back as
                // "ab".
                return sb.toString();
            } catch (Throwable e) {
                ULog.i("ocr_disk_cache", "get string cache " + key + ", have exception " + e);
                return null;
            }
        }
    }

    public boolean isReady() {
        ISurgeon surgeon = $surgeonFlag;
        // Without the hook this always reports false.
        return InstrumentAPI.support(surgeon, "9")
                ? ((Boolean) surgeon.surgeon$dispatch("9", new Object[]{this})).booleanValue() : false;
    }

    public void putStringCache(String key, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, key, value});
        } else {
            try {
                // A null value makes write throw, which is caught and logged like any other write
                // failure.
                try (Writer w = new FileWriter(this.fileFor(key))) {
                    w.write(value);
                    w.flush();
                }
            } catch (Throwable e) {
                ULog.i("WholeOcrMgr", "put string cache  exception" + key + ",  have exception " + e);
            }

        }
    }
}
