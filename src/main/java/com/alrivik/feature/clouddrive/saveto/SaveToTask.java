/*
 * Holds every argument for one save request in final fields set only by the constructor, so the
 * Runnable can run later with the same inputs. When run, it resolves the real save path from
 * PathProvider and reads the label and count from the task info. It then forwards everything to
 * SaveToManager.save, with fixed values for the flag, string and second flag arguments.
 */
package com.alrivik.feature.clouddrive.saveto;

import com.alrivik.feature.video.aiaudioeffect.AudioEffect;

import preload.StreamPreload.StreamPreloadParams;

import savetask.ActionClickListener;
import savetask.AppRuntime;

public final class SaveToTask implements Runnable {

    public final PathProvider pathProvider;
    public final String sourceUrl;
    public final AudioEffect audioEffect;
    public final String title;
    public final AppRuntime pageInfo;
    public final String fileName;
    public final String savePath;
    public final String folderId;
    public final String shareCode;
    public final String userId;
    public final String extraJson;
    public final StreamPreloadParams saveOption;
    public final int sceneType;
    public final int retryCount;
    public final float ratio;
    public final int quality;
    public final ActionClickListener taskInfo;
    public final boolean autoRename;
    public final String subDir;
    public final String remark;
    public final boolean overwrite;

    public SaveToTask(
            PathProvider pathProvider,
            String sourceUrl,
            AudioEffect audioEffect,
            String title,
            AppRuntime pageInfo,
            String fileName,
            String savePath,
            String folderId,
            String shareCode,
            String userId,
            String extraJson,
            StreamPreloadParams saveOption,
            int sceneType,
            int retryCount,
            float ratio,
            int quality,
            ActionClickListener taskInfo,
            boolean autoRename,
            String subDir,
            String remark,
            boolean overwrite
    ) {
        this.pathProvider = pathProvider;
        this.sourceUrl = sourceUrl;
        this.audioEffect = audioEffect;
        this.title = title;
        this.pageInfo = pageInfo;
        this.fileName = fileName;
        this.savePath = savePath;
        this.folderId = folderId;
        this.shareCode = shareCode;
        this.userId = userId;
        this.extraJson = extraJson;
        this.saveOption = saveOption;
        this.sceneType = sceneType;
        this.retryCount = retryCount;
        this.ratio = ratio;
        this.quality = quality;
        this.taskInfo = taskInfo;
        this.autoRename = autoRename;
        this.subDir = subDir;
        this.remark = remark;
        this.overwrite = overwrite;
    }

    @Override
    public final void run() {
        // The path is resolved when the task runs, not when it is built, so the provider's state
        // at execution time decides it.
        String realSavePath = pathProvider.resolve();
        // taskInfo must be non-null, because label and count are read from it.
        ActionClickListener taskInfo = this.taskInfo;
        String label = taskInfo.label;
        int count = taskInfo.count;

        // Arguments are positional and several adjacent ones are Strings, so swapping
        // realSavePath, fileName and savePath would still compile; keep this order in step with
        // save's parameter list.
        SaveToManager.save(
                sourceUrl,
                audioEffect,
                true,
                "",
                title,
                pageInfo,
                realSavePath,
                fileName,
                savePath,
                folderId,
                shareCode,
                userId,
                extraJson,
                saveOption,
                sceneType,
                retryCount,
                ratio,
                quality,
                label,
                count,
                autoRename,
                subDir,
                true,
                remark,
                overwrite);
    }
}
