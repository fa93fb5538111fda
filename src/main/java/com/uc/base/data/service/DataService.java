/*
 * Keeps one file per module/key pair, with all access going through a single shared instance and
 * one lock. saveData turns a Quake into bytes for put, and getData wraps get's bytes in an
 * AccountSwitchAction. With no application context or a null name, every operation returns null or
 * false.
 */
package com.uc.base.data.service;

import android.content.Context;

import com.uc.base.data.core.AccountSwitchAction;
import com.uc.base.data.core.DataStore;
import com.uc.base.data.core.Quake;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stores messages as files under the app's files dir: data/&lt;module&gt;/&lt;key&gt;. Writes go
 * to a temporary file that then replaces the old one.
 */
public class DataService implements DataStore {
    private static final DataService sInstance = new DataService();

    /**
     * Serializes get, put and delete within the process; obtain hands out the same instance, so
     * every caller shares this lock.
     */
    private final Object mLock = new Object();

    public static DataService getInstance() {
        return sInstance;
    }

    /** The service for a storage option (encrypted, storage kind, version); all share one store. */
    public static DataService obtain(boolean encrypted, byte storage, byte version) {
        return sInstance;
    }

    private static Context appContext() {
        try {
            // Reaches the current Application through reflection; null when the class or method is
            // absent or the result is not a Context.
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object app = at.getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Null when the context or either name is missing; callers treat that as failure.
     */
    private File file(String module, String key) {
        Context context = appContext();
        if (context == null || module == null || key == null) {
            return null;
        }
        File dir = new File(new File(context.getFilesDir(), "data"), safe(module));
        return new File(dir, safe(key));
    }

    /**
     * Turns each name into a single path segment: "a/../b" becomes "a_.._b", then "a___b".
     */
    private static String safe(String name) {
        return name.replace('/', '_').replace('\\', '_').replace("..", "_");
    }

    public boolean saveData(String module, String key, Quake data, boolean encrypted) {
        // A null message or null serialization gives false without touching disk.
        byte[] bytes = data != null ? data.toByteArray() : null;
        return bytes != null && put(module, key, bytes);
    }

    public AccountSwitchAction getData(String module, String key) {
        return get(module, key);
    }

    @Override
    public AccountSwitchAction get(String module, String key) {
        File f = file(module, key);
        if (f == null || !f.isFile()) {
            return null;
        }
        synchronized (mLock) {
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                // Sizes the buffer from the file length and reads it whole.
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                return new AccountSwitchAction(bytes);
            } catch (IOException e) {
                return null;
            }
        }
    }

    @Override
    public boolean put(String module, String key, byte[] data) {
        File f = file(module, key);
        if (f == null || data == null) {
            return false;
        }
        synchronized (mLock) {
            File dir = f.getParentFile();
            // Creates missing parent directories; if that fails, nothing is written.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            File tmp = new File(f.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(data);
                // Flushes to disk before the rename, so the key's file is only replaced by fully
                // written content.
                out.getFD().sync();
            } catch (IOException e) {
                tmp.delete();
                return false;
            }
            // The result of put is the rename's outcome.
            return tmp.renameTo(f);
        }
    }

    @Override
    public boolean delete(String module, String key) {
        File f = file(module, key);
        synchronized (mLock) {
            // An already absent file counts as deleted.
            return f != null && (!f.exists() || f.delete());
        }
    }
}
