/*
 * Removes every offline download record and the cache files of the books they point to, at most
 * once a day per user id, as DateUtils2.isSameDay judges it. The timestamp is written before
 * anything is deleted, so a run that fails partway still counts for that day.
 */
package com.uc.application.novel.controllers;

import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;
import com.uc.application.novel.offlinedownload.download.QuavaNexDownloadInfoManager;

import fv2.KeyValueStore;

import app.files.FileUtils;

import quark.novel.util.DateUtils2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Deletes the offline download records and their cached book files; the time of the last run
 * is stored per user.
 */
class RemoveDownloadFilesTask implements Runnable {
    final NovelDispatchManager manager;

    RemoveDownloadFilesTask(NovelDispatchManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
            String key = "remove_download_files_time_" + userId;
            // 0 means the task has never run for this user, so it always runs.
            long lastRemoveTime = KeyValueStore.getLong(key, 0L);
            boolean needRemove = true;
            if (lastRemoveTime > 0 && DateUtils2.isSameDay(lastRemoveTime, System.currentTimeMillis())) {
                needRemove = false;
            }
            if (!needRemove) {
                return;
            }
            KeyValueStore.putLong(key, System.currentTimeMillis());
            List<QuavaNexDownloadInfo> list = QuavaNexDownloadInfoManager.getInstance().queryAll();
            // A set, so several records for one book lead to only one delete.
            Set<String> files = new HashSet<>();
            if (null != list && list.size() > 0) {
                for (QuavaNexDownloadInfo info : list) {
                    files.add(info.getSourceBookId());
                }
            }
            // All records are removed, whatever the user id, before any files are deleted.
            QuavaNexDownloadInfoManager.getInstance().deleteAll();
            if (files.size() > 0) {
                for (String file : files) {
                    // With no user, buildCachePath gives the bare base directory, which is not deleted.
                    if (TextUtils.isEmpty(file) || TextUtils.isEmpty(userId)) {
                        continue;
                    }
                    FileUtils.delete(NovelFileHelper.buildCachePath(file));
                }
            }
        } catch (Exception e) {
        }
    }
}
