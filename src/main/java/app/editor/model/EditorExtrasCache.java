/*
 * Process-wide singleton that maps uuid strings to EditorExtras in a ConcurrentHashMap and also
 * holds one shared Bitmap. The instance is created lazily, through a holder class, on the first
 * getInstance call.
 */
package app.editor.model;

import android.graphics.Bitmap;

import com.veltatix.engine.bean.EditorExtras;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class EditorExtrasCache {
    private Bitmap bitmap;
    /**
     * ConcurrentHashMap rejects null keys and values, so a null uuid or null extras makes put,
     * lookup and removal throw NullPointerException.
     */
    private Map<String, EditorExtras> extrasMap = new ConcurrentHashMap<>();

    private EditorExtrasCache() {
    }

    public static EditorExtrasCache getInstance() {
        return SingletonHolder.instance;
    }

    public void putExtras(String mUuid, EditorExtras editorExtras) {
        extrasMap.put(mUuid, editorExtras);
    }

    public EditorExtras getExtras(String uuid) {
        // An absent uuid gives null.
        if (extrasMap.containsKey(uuid)) {
            return extrasMap.get(uuid);
        }
        return null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void removeExtras(String uuid) {
        if (extrasMap.containsKey(uuid)) {
            extrasMap.remove(uuid);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private static class SingletonHolder {
        private static final EditorExtrasCache instance = new EditorExtrasCache();
    }

}
