package com.alrivik.feature.cameraasset.api;

import com.alrivik.brivanix.utils.TempImageSaver;

import java.io.File;

/**
 * Sets up the camera asset module's shared local state when a camera window is created, off the
 * main thread: the asset folder of the given scene ("default" for the camera) is made if missing,
 * and with {@code clearStale} the leftovers of earlier exports (the ".export" folder beside it)
 * are removed. Runs under the {@link CameraAssetApi} lock so that two windows do it one after the
 * other.
 */
public final class ShareLayoutListener implements Runnable {
    private final String scene;
    private final boolean clearStale;

    public ShareLayoutListener(String scene, boolean clearStale) {
        this.scene = scene;
        this.clearStale = clearStale;
    }

    @Override
    public void run() {
        synchronized (CameraAssetApi.class) {
            String category = "default".equals(scene) || scene == null || scene.isEmpty()
                    ? "camera_asset" : "camera_asset_" + scene;
            String dir = TempImageSaver.getInstance(category).getSaveDir();
            if (clearStale) {
                deleteTree(new File(dir + ".export"));
            }
        }
    }

    private static void deleteTree(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
