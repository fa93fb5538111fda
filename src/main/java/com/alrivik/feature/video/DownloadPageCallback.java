/*
 * Holds the values given to its constructor in public final fields, set once and never reassigned:
 * presenter, message bundle, flag, path, player data, audio effect, count, index, save record,
 * title and URL. This lets a SaveToManager save callback carry them. It has no logic of its own.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.player.PlayerCallBackData;

import message.MessageBundle;
import cloudsave.SaveRecord;

public final class DownloadPageCallback implements SaveToManager.SaveCallback {
    public final BaseVideoViewPresenter presenter;
    public final MessageBundle message;
    public final boolean flag;
    public final String path;
    public final PlayerCallBackData data;
    public final AudioEffect audioEffect;
    public final int count;
    public final int index;
    public final SaveRecord record;
    public final String title;
    public final String url;

    public DownloadPageCallback(BaseVideoViewPresenter presenter, MessageBundle message, boolean flag, String path, PlayerCallBackData data, AudioEffect audioEffect, int count, int index, SaveRecord record, String title, String url) {
        this.presenter = presenter;
        this.message = message;
        this.flag = flag;
        this.path = path;
        this.data = data;
        this.audioEffect = audioEffect;
        this.count = count;
        this.index = index;
        this.record = record;
        this.title = title;
        this.url = url;
    }
}
