package com.alrivik.feature.study.appComment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Collects the camera use scenes after which the user may be asked to rate the app, and asks at a
 * quiet moment: when the home page comes back or checks for it. A scene that asks at once (e.g.
 * after an export was shared) goes straight to the rating dialog. Whether the dialog really shows
 * is decided by {@link com.alrivik.feature.appcomment.AppCommentManager}, with its CMS caps.
 */
public final class AppCommentManager {

    private static final AppCommentManager INSTANCE = new AppCommentManager();

    private final LinkedHashSet<String> pendingScenes = new LinkedHashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppCommentManager() {
    }

    public static AppCommentManager getInstance() {
        return INSTANCE;
    }

    /** Notes that the user went through a scene; the dialog may follow at the next check. */
    public void recordScene(@Nullable String scene) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        synchronized (pendingScenes) {
            pendingScenes.add(scene);
        }
    }

    public void addScene(@Nullable String scene) {
        recordScene(scene);
    }

    public void logEvent(@Nullable String scene) {
        recordScene(scene);
    }

    /** Shows the dialog for the oldest recorded scene, if any, and forgets that scene. */
    public void checkShow() {
        String scene;
        synchronized (pendingScenes) {
            Iterator<String> iterator = pendingScenes.iterator();
            if (!iterator.hasNext()) {
                return;
            }
            scene = iterator.next();
            iterator.remove();
        }
        show(scene);
    }

    public void onHomeResume() {
        checkShow();
    }

    /** Asks for a rating for the scene now. */
    public void triggerComment(@Nullable String scene) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        synchronized (pendingScenes) {
            pendingScenes.remove(scene);
        }
        show(scene);
    }

    /** Shows what the rating dialog held back earlier. */
    public void showCachedDialog() {
        runOnMain(() -> com.alrivik.feature.appcomment.AppCommentManager.getInstance().showCachedDialog());
    }

    private void show(final String scene) {
        runOnMain(() -> com.alrivik.feature.appcomment.AppCommentManager.getInstance().showDialog(null, scene, null, null));
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
