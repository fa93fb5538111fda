package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.player.PlayerCallBackData;

import message.MessageBundle;
import cloudsave.SaveRecord;

/**
 * Carries values captured at construction for the save callback. Every field is final and set
 * once.
 */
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

    /**
     * Arguments map one to one onto the fields, in declaration order.
     */
    public DownloadPageCallback(BaseVideoViewPresenter p, MessageBundle mb, boolean f, String file, PlayerCallBackData pd, AudioEffect ae, int c, int i, SaveRecord sr, String t, String u) {
        this.presenter = p;
        this.message = mb;
        this.flag = f;
        this.path = file;
        this.data = pd;
        this.audioEffect = ae;
        this.count = c;
        this.index = i;
        this.record = sr;
        this.title = t;
        this.url = u;
    }
}
