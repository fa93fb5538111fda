package com.alrivik.feature.clouddrive.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import groupconfig.CloudGroupConfigStore;

/**
 * Keeps the cloud drive's task messages for the places that show them (the drive's home page, the
 * personal page). It hears every task message through {@link CloudDriveMessageCenter} and keeps the
 * latest {@link #MAX_MESSAGES} of them on the device ("cloud_alvania_task_message", which the page
 * clears). The home page shows those that came after it last read them; the personal page shows
 * all of them.
 */
public final class CloudDriveMessageHelper implements CloudDriveMessageCenter.UploadSpeedInfo {

    static final String KEY_TASK_MESSAGE = "cloud_alvania_task_message";
    static final String KEY_HOME_READ_TIME = "cloud_alvania_task_message_home_read";
    static final int MAX_MESSAGES = 50;

    private static final CloudDriveMessageHelper INSTANCE = new CloudDriveMessageHelper();

    private final Set<CloudDriveMessageManager.CloudDriveMessageScene> scenes =
            Collections.synchronizedSet(EnumSet.noneOf(CloudDriveMessageManager.CloudDriveMessageScene.class));
    private volatile CloudDriveMessageManager.CloudDriveMessageScene currentScene;
    private volatile WindowManager2 windowManager;

    private CloudDriveMessageHelper() {
    }

    public static CloudDriveMessageHelper getInstance() {
        return INSTANCE;
    }

    /** The window manager of the browser (null when the controller is gone). */
    public void attachWindowManager(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    /** A place that shows task messages; messages are kept only while some place is registered. */
    public void registerScene(CloudDriveMessageManager.CloudDriveMessageScene scene) {
        if (scene != null) {
            scenes.add(scene);
        }
    }

    /** The place the user is looking at. */
    public void updateScene(CloudDriveMessageManager.CloudDriveMessageScene scene) {
        currentScene = scene;
        registerScene(scene);
    }

    /** The task messages a place shows, oldest first. */
    public synchronized List<CloudDriveTaskMessage> getTaskMessages(CloudDriveMessageManager.CloudDriveMessageScene scene) {
        List<CloudDriveTaskMessage> all = load();
        if (scene != CloudDriveMessageManager.CloudDriveMessageScene.CLOUD_DRIVE_HOME) {
            return all;
        }
        long readTime = parseLong(CloudGroupConfigStore.getString(KEY_HOME_READ_TIME, "0"));
        List<CloudDriveTaskMessage> unread = new ArrayList<>();
        for (CloudDriveTaskMessage message : all) {
            if (message.getTime() > readTime) {
                unread.add(message);
            }
        }
        return unread;
    }

    /** The home page showed its messages. */
    public synchronized void onHomeMessagesRead() {
        CloudGroupConfigStore.putString(KEY_HOME_READ_TIME, String.valueOf(System.currentTimeMillis()));
    }

    private synchronized void add(String type, String content) {
        if (scenes.isEmpty() || TextUtils.isEmpty(content)) {
            return;
        }
        List<CloudDriveTaskMessage> all = load();
        all.add(new CloudDriveTaskMessage(type, content, System.currentTimeMillis()));
        while (all.size() > MAX_MESSAGES) {
            all.remove(0);
        }
        CloudGroupConfigStore.putString(KEY_TASK_MESSAGE, JSON.toJSONString(all));
    }

    private List<CloudDriveTaskMessage> load() {
        String text = CloudGroupConfigStore.getString(KEY_TASK_MESSAGE, "");
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        try {
            List<CloudDriveTaskMessage> list = JSON.parseArray(text, CloudDriveTaskMessage.class);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static long parseLong(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0L : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    // ---------------------------------------------------------------- CloudDriveMessageCenter

    @Override
    public void onUploadMessage(String message) {
        add(CloudDriveTaskMessage.TYPE_UPLOAD, message);
    }

    @Override
    public void onDownloadMessage(String message) {
        add(CloudDriveTaskMessage.TYPE_DOWNLOAD, message);
    }

    @Override
    public void onSaveMessage(String message) {
        add(CloudDriveTaskMessage.TYPE_SAVE, message);
    }

    @Override
    public void onShareMessage(String message) {
        add(CloudDriveTaskMessage.TYPE_SHARE, message);
    }

    @Override
    public void onDeleteMessage(String message) {
        add(CloudDriveTaskMessage.TYPE_DELETE, message);
    }

    @Override
    public void onRenameMessage(String message) {
        add(CloudDriveTaskMessage.TYPE_RENAME, message);
    }

    @Override
    public void onPlayItemSwitch(String message) {
        // a switch of the played item is no task
    }
}
