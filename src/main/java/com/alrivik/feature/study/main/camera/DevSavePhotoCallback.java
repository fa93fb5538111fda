/*
 * Each shot's JPEG bytes are written to a file before the wrapped callback gets the shot, on the
 * same thread; if saving fails, the shot is still passed on unchanged.
 */
package com.alrivik.feature.study.main.camera;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import appcontext.AppContextHolder;
import capture.PictureCallback;
import capture.PictureResult;

/**
 * A developer setting's callback: besides passing the shot on, it keeps the camera's original
 * JPEG in the app's files ("camera_dev_photos"), so testers can look at what the sensor gave.
 */
public class DevSavePhotoCallback extends PhotoCallbackWrapper {

    private static final String TAG = "DevSavePhotoCallback";
    private static final String DIR = "camera_dev_photos";

    public DevSavePhotoCallback(@NonNull PictureCallback delegate) {
        super(delegate);
    }

    @Override
    public void onPictureTaken(@NonNull PictureResult result, @NonNull byte[] data) {
        // Saving comes first, so the file is fully written before the wrapped callback sees the
        // picture.
        save(data);
        super.onPictureTaken(result, data);
    }

    private static void save(@NonNull byte[] data) {
        Context context = AppContextHolder.getContext();
        File base = context != null ? context.getExternalFilesDir(null) : null;
        // With no app context, or no external storage available, nothing is saved.
        if (base == null) {
            return;
        }
        File dir = new File(base, DIR);
        // The exists check is needed because mkdirs returns false for a folder that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "shot_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // A write error is only logged.
            Log.w(TAG, "cannot save " + file, e);
        }
    }
}
