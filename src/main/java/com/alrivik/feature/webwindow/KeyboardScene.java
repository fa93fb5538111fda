package com.alrivik.feature.webwindow;

/**
 * The scene the soft keyboard was last opened for (e.g. the address bar, a page input), so the
 * input can be restored or reported; cleared when the page changes.
 */
public final class KeyboardScene {

    public static final String SCENE_NONE = "";

    private static final KeyboardScene INSTANCE = new KeyboardScene();

    private String scene = SCENE_NONE;
    private long openTime;

    private KeyboardScene() {
    }

    public static KeyboardScene getInstance() {
        return INSTANCE;
    }

    public synchronized void set(String scene) {
        this.scene = scene != null ? scene : SCENE_NONE;
        this.openTime = System.currentTimeMillis();
    }

    public synchronized String get() {
        return scene;
    }

    /** When the keyboard was opened for the scene, in ms; 0 when there is none. */
    public synchronized long getOpenTime() {
        return openTime;
    }

    public synchronized void reset() {
        scene = SCENE_NONE;
        openTime = 0L;
    }
}
