package com.norveza.platform.audio;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;

import app.audio.player.AudioControllerCallback;
import app.audio.player.AudioFunctionListener;
import app.audio.player.AudioPlaybackListener;
import app.audio.player.AudioPlayerCore;
import app.audio.player.AudioSettingCallback;
import audioplayer.AudioView;

import model.SpeakerInfo;

/**
 * Base for audio presenters. It holds the view, loaded book, callback and speed settings that
 * subclasses read and cast to their own types.
 */
public abstract class BaseAudioPresenter implements AudioPlaybackListener,
        AudioFunctionListener, AudioControllerCallback {

    protected AudioView view;
    protected ReadBookInfo bookInfo;
    protected AudioPlayerCallback listener;
    private final Context context;

    /**
     * May be null. Subclasses check it before use.
     */
    protected AudioPlayerCore speedSettings;

    public BaseAudioPresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return SkinHelper.findActivity(context);
    }

    public abstract AudioSettingCallback getSettingCallback();

    public abstract void syncProgress();

    public abstract void onPrepare();

    public void onSpeakerChanged(String speaker) {}

    public void onReset() {}

    /**
     * The play identity (speaker key) the controller last named.
     */
    protected String chapterId;

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Started means the player is playing or still loading what it was asked to play.
     */
    public boolean isStarted() {
        return isPlaying2() || isLoading();
    }

    public abstract void release();

    @Override
    public void pausePlayback() {}

    @Override
    public void requestChapter(@NonNull SpeakerInfo speaker, @NonNull AudioPlayerView.DownloadListener2 listener) {}

    /**
     * True when the current day is later than the day stored under
     * listen_book_prelude_record. With no record, the stored time defaults to 0.
     */
    protected boolean isNewDaySinceLastRecord() {
        long lastTime = SharedPrefsUtil.getLong("listen_book_record", "listen_book_prelude_record", 0L);

        Time timeToCheck = new Time(Time.getCurrentTimezone());
        timeToCheck.set(lastTime);
        // The year is compared first, then the day of the year.
        int lastYear = timeToCheck.year;
        int lastDate = timeToCheck.yearDay;

        timeToCheck.set(System.currentTimeMillis());
        int currentDate = timeToCheck.yearDay;
        return timeToCheck.year > lastYear || (timeToCheck.year == lastYear && currentDate > lastDate);
    }
}
