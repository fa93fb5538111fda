/*
 * Drives the online listening screen: an AudioPlayerController does the playing and reports back
 * through two listener objects, which turn player states, errors and chapter changes into
 * AudioPlayerView updates. The presenter's overrides take UI actions and forward them to the
 * controller, while ListenStatsTracker records chapter, toggle and dialog events. applyOpenParams
 * has to run before loadBook, because loadBook hands startIndex to initPlayer. loadBook has to run
 * before playback, because setPlaying and playChapter read bookInfo without a null check. A seek
 * drag is held in isSeeking from setPosition until setRange, so range callbacks do not overwrite
 * the time shown while dragging.
 */
package com.norveza.platform.audio;

import audioplayer.AudioChapterListener;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.online.AudioPlayerController;
import com.norveza.platform.audio.online.AudioPlayerHost;
import com.norveza.platform.audio.online.OnlineAudioPlayer;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerListener;
import com.norveza.support.audio.facade.PlayerListenerAdapter;

import app.service.api.LegacyUserInfo;
import appcontext.AppContextHolder;
import appinfo.AppContext;
import app.audio.player.AudioPlaybackListener;
import app.audio.player.AudioSettingCallback;
import audioapi.OnCloseListener;
import bookprogress.BookProgressService;
import model.CatalogInfo;
import listendialog.ListenDialog;
import service.ServiceManager;
import locator.ServiceLocator;
import config.ConfigHelper;
import listen.trace.TraceReporter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter for online listening. It forwards AudioPlayerController events to the AudioPlayerView
 * held in the view field and records listening stats through ListenStatsTracker.
 */
public class OnlineListenPresenter extends BaseAudioPresenter {

    /**
     * Set through setViewListener. It is asked to dismiss the player when the controller stops,
     * and to start another kind of playback after some load errors.
     */
    private AudioPlayerView.PlaybackListener playbackListener;
    private OnCloseListener closeListener;
    private AudioPlayerHost audioHelper;
    private PlayerListener stateListener;
    private final ListenStatsTracker tracker = new ListenStatsTracker();
    /**
     * Stays 2 until applyOpenParams replaces it, and is read only when loadBook calls initPlayer.
     */
    private int startIndex = 2;
    /**
     * Replaced by the path of the external "sq_audio" directory, or by null when that directory is
     * unavailable.
     */
    private String cacheDir = "";
    private List<CatalogInfo> catalogList;
    /**
     * True from setPosition until setRange. While it is true, onRange leaves the view alone, so
     * the dragged time preview is kept.
     */
    private boolean isSeeking;
    /**
     * Created in the constructor, which also registers both listener objects on it before anything
     * can play.
     */
    private final AudioPlayerController onlinePlayer;
    /**
     * Told about every non-null chapter change.
     */
    private AudioChapterListener callback;
    /**
     * Every callback here casts and uses the view field without a null check, so the view must be
     * attached before the player starts emitting events.
     */
    private final PlayerListenerAdapter playerListener = new PlayerListenerAdapter() {

        @Override
        public void onPause() {
            ((AudioPlayerView) view).updatePlayState(0);
            ((AudioPlayerView) view).setChapterProgress(1);
        }

        @Override
        public void onResumeRequested() {
            ((AudioPlayerView) view).setSleepMode(-2);
        }

        @Override
        public void onPlay() {
            ((AudioPlayerView) view).updatePlayState(0);
            ((AudioPlayerView) view).setChapterProgress(0);
        }

        @Override
        public void onTimerTick(int progress, int duration) {
            ((AudioPlayerView) view).updateDownloadProgress(progress, duration);
        }

        @Override
        public void onStop() {
            // An online stream (type 0) that stops shows play state 1, and any other data shows 0.
            // The -102 error branch below uses the same split.
            if (isOnlineAudio()) {
                ((AudioPlayerView) view).updatePlayState(1);
            } else {
                ((AudioPlayerView) view).updatePlayState(0);
            }
            ((AudioPlayerView) view).setChapterProgress(1);
        }

        @Override
        public void onRange(int progress, int duration) {
            // Ignored during a drag, so the preview set by setPosition stays until setRange ends
            // the seek.
            if (!isSeeking) {
                updateProgressUi(progress, duration);
            }
        }

        @Override
        public void onSeek(int progress, int duration) {
            // Secondary progress is set only when the current data is not type 0.
            if (isOnlineAudio()) {
                return;
            }
            ((AudioPlayerView) view).setSecondaryProgress(progress);
        }

        @Override
        public void onError(int code, String message) {
            // Only codes -103 and -102 change the view, and any other code leaves it as it is.
            if (code == -103) {
                ((AudioPlayerView) view).updatePlayState(2);
                ((AudioPlayerView) view).setChapterProgress(1);
            } else if (code == -102) {
                if (isOnlineAudio()) {
                    ((AudioPlayerView) view).updatePlayState(1);
                } else {
                    ((AudioPlayerView) view).updatePlayState(0);
                }
                ((AudioPlayerView) view).setChapterProgress(1);
            }
        }
    };
    private final OnlineAudioPlayer.PlaybackCallback playbackCallback = new OnlineAudioPlayer.PlaybackCallback() {

        @Override
        public void onStart() {
            ((AudioPlayerView) view).refreshControls();
        }

        @Override
        public void onChapterChanged(int index, ChapterInfo chapterInfo, boolean autoPlay) {
            // A null chapter stops here, so the callback, the view and the tracker keep the
            // previous chapter.
            if (chapterInfo == null) {
                return;
            }
            if (callback != null) {
                callback.onChapterChanged(chapterInfo);
            }
            // This is the one callback that checks view for null, so a chapter change can arrive
            // before a view is attached.
            if (view != null) {
                ((AudioPlayerView) view).updatePlayState(0);
                ((AudioPlayerView) view).updateChapterInfo(chapterInfo);
                // autoPlay gives chapter progress 0, the value onPlay sets, and otherwise 1, the
                // value onPause sets.
                if (autoPlay) {
                    ((AudioPlayerView) view).setChapterProgress(0);
                } else {
                    ((AudioPlayerView) view).setChapterProgress(1);
                }
            }
            // The tracker keeps the chapter id and name, so later stats events are attributed to
            // this chapter.
            tracker.setChapterId(chapterInfo.getCid());
            tracker.setChapterName(chapterInfo.getChapterName());
        }

        @Override
        public void onStopped() {
            if (playbackListener != null) {
                playbackListener.onDismiss();
            }
        }

        @Override
        public void onPlayDataReady(PlayerData playerData, boolean autoPlay) {
            // Type 0 is the same test that isOnlineAudio applies to the current data.
            boolean isOnlineStream = playerData.getType() == 0;
            // The data goes to the controller first, and only type 0 then forces state 1 and
            // progress 1 on the view.
            onlinePlayer.playData(playerData);
            if (isOnlineStream) {
                ((AudioPlayerView) view).updatePlayState(1);
                ((AudioPlayerView) view).setChapterProgress(1);
            }
        }

        @Override
        public void onLoadFailed(ChapterInfo chapterInfo, int errorCode) {
            ((AudioPlayerView) view).updatePlayState(1);
            ((AudioPlayerView) view).setChapterProgress(1);
            // Code 4 opens the network error dialog. Codes 9 and 10 hand over to other playback
            // through playbackListener when speedSettings exists. Other codes only leave the view
            // in state 1.
            if (errorCode == 4) {
                showErrorDialog();
            } else {
                String text;
                String voiceId;
                // For code 9, non-empty chapter text is sent as a "2" play request and the player
                // is dismissed. An empty text leaves the player as it is.
                if (playbackListener != null && speedSettings != null && errorCode == 9) {
                    text = speedSettings.getChapterText(true);
                    if (!TextUtils.isEmpty(text)) {
                        voiceId = "";
                        // When chapterInfo is null, the request carries index -1 and an empty
                        // voice id.
                        int chapterIndex = -1;
                        if (chapterInfo != null) {
                            chapterIndex = chapterInfo.getChapterIndex();
                            voiceId = chapterInfo.getCid();
                        }
                        playbackListener.onPlayRequest("2", text, voiceId, chapterIndex, true);
                        playbackListener.onDismiss();
                    }
                    return;
                }
                // For code 10, a non-empty book title is sent as a "1" play request, and the
                // failed chapter is then played again from offset 0.
                if (playbackListener != null && speedSettings != null && errorCode == 10) {
                    text = speedSettings.getBookTitleFromHolder(bookInfo);
                    if (!TextUtils.isEmpty(text)) {
                        voiceId = "";
                        int chapterIndex = -1;
                        // This local shadows the field, so the field startIndex is unchanged.
                        int startIndex = -1;
                        if (chapterInfo != null) {
                            startIndex = chapterInfo.getChapterIndex();
                            voiceId = chapterInfo.getCid();
                            chapterIndex = chapterInfo.getChapterIndex();
                        }
                        playbackListener.onPlayRequest("1", text, voiceId, chapterIndex, true);
                        playChapter(startIndex, 0, true);
                    }
                }
            }
        }

        /**
         * The selection follows the book's new speaker list, as the page refreshes it on dismiss.
         */
        @Override
        public void onSpeakerListUpdated() {
            // Both objects are needed, because the feature info comes from bookInfo and
            // speedSettings maps it to the chapter list that the view shows.
            if (speedSettings != null && bookInfo != null) {
                ((AudioPlayerView) view).setSelectedSpeakers(speedSettings.getChapters(bookInfo.getFeatureInfo()));
            }
        }

        // The flag is not read: both true and false give play state 2, the same state that error
        // -103 sets.
        @Override
        public void onBuffering(boolean isBuffering) {
            ((AudioPlayerView) view).updatePlayState(2);
            ((AudioPlayerView) view).setChapterProgress(1);
        }
    };
    private ListenDialog errorDialog;

    public OnlineListenPresenter(Context context) {
        super(context);
        onlinePlayer = new AudioPlayerController();
        onlinePlayer.setPlayerListener(playerListener);
        onlinePlayer.setPlaybackCallback(playbackCallback);
    }

    @Override
    public void release() {
        // Frees the controller, which stays referenced by the final field.
        onlinePlayer.release();
    }

    public void applyOpenParams(AudioConfig params) {
        // A null params object keeps the defaults: startIndex 2 and an empty cacheDir.
        if (params == null) {
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so the controller
        // can receive a null voice directory.
        File cacheDirFile = AppContext.getContext().getExternalFilesDir("sq_audio");
        cacheDir = cacheDirFile != null ? cacheDirFile.getAbsolutePath() : null;
        startIndex = params.getStartIndex();
        audioHelper = params.getVoiceInfo();
        onlinePlayer.setVoiceDir(cacheDir);
        onlinePlayer.setOffsetRange(params.getTimerSeconds(), params.getSpeed());
        onlinePlayer.setEngineVolume(params.getRetryCount());
        onlinePlayer.setAudioHelper(audioHelper);
        // The tracker receives the items from the same params, so its stats line up with the
        // opened items.
        tracker.setChapters(params.getItems());
    }

    public void setViewListener(AudioPlayerView.PlaybackListener viewListener) {
        playbackListener = viewListener;
    }

    public void setCallback(AudioChapterListener callback) {
        this.callback = callback;
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public boolean isAvailable(String ttsName) {
        return false;
    }

    @Override
    public void loadBook(@NonNull ReadBookInfo readBookInfo, AudioPlaybackListener.LoadCallback callback) {
        // Only the first call loads. Later calls just complete the callback, because bookInfo is
        // already set.
        if (bookInfo != null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        bookInfo = readBookInfo;
        onlinePlayer.initPlayer(AppContextHolder.getContext(), readBookInfo, startIndex);
        tracker.setBook(readBookInfo);
        // bookInfo is set before initPlayer and then replaced with the controller's copy, so the
        // catalog is built from what the controller holds.
        bookInfo = onlinePlayer.getBookInfo();
        catalogList = AudioUtils.buildCatalogItems(bookInfo);
        ((AudioPlayerView) view).setCatalogList(catalogList);
        // The controller's timer state is copied into the view's sleep mode, so a running
        // countdown shows again.
        int starCountdown = onlinePlayer.getTimerState();
        ((AudioPlayerView) view).setSleepMode(starCountdown);
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public boolean isLoading() {
        return onlinePlayer.isEngineBusy();
    }

    @Override
    public void setVoice(String voiceId, int chapterIndex) {
        // Choosing the chapter that is already playing, or an index the controller does not know,
        // does nothing.
        if (chapterIndex == onlinePlayer.getChapterIndex()) {
            return;
        }
        ChapterInfo chapterInfo = onlinePlayer.getChapterInfo(chapterIndex);
        if (chapterInfo == null) {
            return;
        }
        // Loads from offset 0 with the last flag true, the argument that playChapter passes as
        // autoPlay.
        onlinePlayer.loadChapter(chapterInfo, 0, false, false, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("change_chapter", chapterInfo.getCid());
        // Records the click with the new chapter id under the "change_chapter" key.
        tracker.trackEvent(2, "chapter_clk", params);
    }

    @Override
    public void setTitle(String title) {
        if (speedSettings != null) {
            String bookId = bookInfo != null ? bookInfo.getBookId() : "";
            // Without bookInfo, an empty book id is reported.
            speedSettings.reportPlayEvent(false, bookId, "1", title, true);
        }
        // Starts the book and selects the speaker with the "tts_xunfei" engine name, then applies
        // the speed setting, falling back to 1.0 when speedSettings is absent.
        onlinePlayer.startBook();
        onlinePlayer.setSpeaker(title, "tts_xunfei", false);
        float volume = speedSettings != null ? speedSettings.getVolume() : 1.0f;
        onlinePlayer.setSpeed(volume);
        ((AudioPlayerView) view).setProgressEnabled(true);
        ((AudioPlayerView) view).setControlsVisible(false);
        ((AudioPlayerView) view).setFunctionEnabled(false);
        if (speedSettings != null) {
            ((AudioPlayerView) view).setCanAddToShelf(speedSettings.isPlayingNow());
        }
        float nextVolume = speedSettings != null ? speedSettings.getVolume() : 1.0f;
        ((AudioPlayerView) view).setSpeedRate(nextVolume);
        onlinePlayer.setSpeed(nextVolume);
        ((AudioPlayerView) view).setCatalogList(catalogList);
        // When the controller is already on this book, the view gets the current chapter and
        // position back instead of starting blank.
        if (onlinePlayer.isCurrentBook()) {
            ChapterInfo chapterInfo = onlinePlayer.getChapterInfo(onlinePlayer.getChapterIndex());
            if (chapterInfo != null && view != null) {
                ((AudioPlayerView) view).updateChapterInfo(chapterInfo);
            }
            updateProgressUi(onlinePlayer.getPosition(), onlinePlayer.getDuration());
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // Plays from the chapter index and offset saved in the book's progress data, which must
        // both be non-null here.
        ReadBookInfo book = bookInfo;
        BookProgressData rp = book.getBookProgressData();
        int ci = rp.getChapterIndex();
        int pos = rp.getOffset();
        playChapter(ci, pos, isPlaying);
    }

    @Override
    public int getPosition() {
        return onlinePlayer.getPosition();
    }

    @Override
    public void setPosition(int progresses, int total) {
        // A zero total returns early, which avoids dividing by zero and leaves isSeeking false.
        if (total == 0) {
            return;
        }
        isSeeking = true;
        long duration = onlinePlayer.getDuration();
        // Scales the drag position to the duration in long arithmetic: 30 of a total of 100 over a
        // duration of 600 gives 180.
        long progress = progresses * duration / total;
        String progressText = formatTime(progress);
        String durationText = formatTime(duration);
        ((AudioPlayerView) view).setTimeText(progressText, durationText);
    }

    @Override
    public void onProgress(int progress, int duration) {
        // Forwards the values to the controller's startTimer.
        onlinePlayer.startTimer(progress, duration);
    }

    @Override
    public boolean isBuffering() {
        return onlinePlayer.isEngineBusy();
    }

    @Override
    public int getSpeed() {
        return onlinePlayer.getChapterIndex();
    }

    @Override
    public void setRange(int progress, int duration) {
        int duration2 = onlinePlayer.getDuration();
        // With no duration there is nothing to seek into, so the bar is reset to 0.
        if (duration2 == 0) {
            ((AudioPlayerView) view).setProgress(0);
        } else {
            // Maps the drag fraction onto the duration: a progress of 50 out of 100 over a
            // duration of 600 seeks to 300.
            int position = duration2 * progress / duration;
            onlinePlayer.seekTo(position);
        }
        // Cleared on both paths, so range updates reach the view again.
        isSeeking = false;
    }

    @Override
    public void setMuted2(boolean isMuted) {
        onlinePlayer.playNext();
    }

    @Override
    public void onStop2() {
        // Presses are ignored while the engine is busy.
        if (onlinePlayer.isEngineBusy()) {
            return;
        }
        // The tracker gets the paused state from before the toggle, so true means this press
        // resumes playback.
        tracker.trackPlayToggle(onlinePlayer.isPaused());
        if (onlinePlayer.isPaused()) {
            onlinePlayer.resume();
        } else {
            onlinePlayer.pause();
        }
    }

    @Override
    public void onPause2() {
        onlinePlayer.fastForward();
    }

    @Override
    public void syncProgress() {
        onlinePlayer.syncProgress();
    }

    @Override
    public void onPrepare() {
        onlinePlayer.rewind();
    }

    @Override
    public AudioSettingCallback getSettingCallback() {
        // The tracker doubles as the setting callback, which lets showErrorDialog cast the
        // returned value back to ListenStatsTracker.
        return tracker;
    }

    @Override
    public void setVolume(float volume) {
        if (speedSettings != null) {
            speedSettings.setPlaybackSpeed(volume);
        }
        onlinePlayer.setSpeed(volume);
    }

    @Override
    public void setSpeed(boolean isFast) {
        onlinePlayer.playPrev();
    }

    @Override
    public String getCurrentId() {
        return onlinePlayer.getChapterId();
    }

    @Override
    public void stopPlayback() {
        onlinePlayer.saveProgress(null);
    }

    public void onBookClosed() {
        if (bookInfo != null) {
            // Progress is saved through BookProgressService before the controller is released.
            ServiceManager.get(BookProgressService.class).saveProgress(bookInfo.getBookId());
        }
        onlinePlayer.release();
    }

    @Override
    public void onSpeakerChanged(String speakerId) {
    }

    @Override
    public void onStart() {
        onlinePlayer.resume();
    }

    @Override
    public boolean isPlaying2() {
        return onlinePlayer.isPlaying();
    }

    private boolean isOnlineAudio() {
        PlayerData playerData = onlinePlayer.getPlayerData();
        // Type 0 counts as an online stream, and null data counts as not online.
        return playerData != null && playerData.getType() == 0;
    }

    private void playChapter(int chapterIndex, int offset, boolean autoPlay) {
        LegacyUserInfo legacyUserInfo = ServiceLocator.get(LegacyUserInfo.class);
        String userId = legacyUserInfo != null ? legacyUserInfo.getUserId() : "";
        // Throws when no book has been loaded, so callers rely on loadBook having run.
        String bookId = bookInfo.getBookId();
        if (!TextUtils.isEmpty(userId)) {
            TextUtils.isEmpty(bookId);
        }
        ChapterInfo chapterInfo = onlinePlayer.getChapterInfo(chapterIndex);
        // A known chapter reports the "listen_online_real_play" trace with 1 and loads. An unknown
        // index reports 0 with a message and loads nothing.
        if (chapterInfo != null) {
            TraceReporter.getInstance().reportWithParams("listen_online_real_play", null, 1, null);
            onlinePlayer.loadChapter(chapterInfo, offset, false, false, autoPlay);
        } else {
            TraceReporter.getInstance().reportTrace("listen_online_real_play", null, 0, "chapterInfo is null");
        }
    }

    // Formats seconds as minutes:seconds, folding hours into the minutes.
    private String formatTime(long time) {
        // Negative times are clamped to 0.
        if (time < 0) {
            time = 0L;
        }
        time = Math.round(time);
        StringBuilder builder = new StringBuilder();
        int seconds = (int) time;
        String hour = AudioUtils.formatHours(seconds);
        String min = AudioUtils.formatMinutes(seconds);
        String sec = AudioUtils.formatSeconds(seconds);
        // Without hours the text is just minutes and seconds.
        if (TextUtils.equals(hour, "00")) {
            return builder.append(min).append(":").append(sec).toString();
        }
        // Otherwise hours are folded into minutes: hour "01" and minute "05" give "65". If parsing
        // fails, the minute text is kept.
        try {
            min = String.valueOf(Integer.parseInt(hour) * 60 + Integer.parseInt(min));
        } catch (Exception e) {
        }
        return builder.append(min).append(":").append(sec).toString();
    }

    private void updateProgressUi(int progress, int duration) {
        PlayerData playerData = onlinePlayer.getPlayerData();
        if (playerData != null) {
            // Only type 1 data shows real times. Any other type, or no data, resets the view to
            // 00:00, progress 0 and chapter progress 1.
            if (playerData.getType() == 1) {
                String progressText = formatTime(progress);
                String durationText = formatTime(duration);
                ((AudioPlayerView) view).setTimeText(progressText, durationText);
                // Shows progress as a percentage: 30 of 120 gives 25. A zero duration shows 0
                // instead of dividing by zero.
                if (duration > 0) {
                    ((AudioPlayerView) view).setProgress(progress * 100 / duration);
                } else {
                    ((AudioPlayerView) view).setProgress(0);
                }
            } else {
                ((AudioPlayerView) view).setTimeText("00:00", "00:00");
                ((AudioPlayerView) view).setProgress(0);
                ((AudioPlayerView) view).setChapterProgress(1);
            }
        } else {
            ((AudioPlayerView) view).setTimeText("00:00", "00:00");
            ((AudioPlayerView) view).setProgress(0);
            ((AudioPlayerView) view).setChapterProgress(1);
        }
    }

    @Override
    public void onErrorMessage(String text) {
        onlinePlayer.setSpeaker(text, "tts_xunfei", true);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    public void showErrorDialog() {
        // Returns without a book, without a live activity, or while the dialog is already showing,
        // so only one dialog exists at a time.
        if (bookInfo == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        String text;
        String errorText;
        // The negative button gets the quality label only when chapter text exists, and that text
        // is later passed to the dismiss handler.
        if (speedSettings != null) {
            text = speedSettings.getChapterText(true);
            errorText = !TextUtils.isEmpty(text) ? getContext().getResources().getString(R.string.listen_online_play_tts_quality) : "";
        } else {
            errorText = null;
            text = "";
        }
        ListenDialog.Builder builder = new ListenDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setGravity(Gravity.CENTER);
        getContext().getResources().getString(R.string.listen_online_net_error);
        builder.setCloseVisible(true);
        String str = "";
        builder.setBackground(ConfigHelper.getDrawable(str, "listen_dialog_vertical_bg"));
        builder.setTitleColor(ConfigHelper.getColor(str, "listen_text_c1"));
        builder.setMessageColor(ConfigHelper.getColor(str, "listen_text_CO1"));
        builder.setButtonColor(ConfigHelper.getColor(str, "listen_text_CO1"));
        builder.setMessage(getContext().getResources().getString(R.string.listen_online_no_use_high_mode));
        builder.setStyle(5);
        builder.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the reference lets a later load error build the dialog again.
                errorDialog = null;
                ((ListenStatsTracker) getSettingCallback()).trackEvent(2, "page_tts_listen_internet_error_popup_cancel", null);
            }
        });
        builder.setPositiveButton(getContext().getResources().getString(R.string.listen_online_retry), (dialog, which) -> onErrorDialogRetry(OnlineListenPresenter.this, dialog, which));
        builder.setNegativeButton(errorText, (dialog, which) -> onErrorDialogDismiss(OnlineListenPresenter.this, text, dialog, which));
        // The dialog is kept in errorDialog, so the isShowing check above can see it, and its
        // exposure is tracked.
        errorDialog = builder.create();
        tracker.trackEvent(-1, "page_tts_listen_internet_error_popup_expo", null);
    }

    public static void onErrorDialogRetry(OnlineListenPresenter presenter, DialogInterface dialog, int which) {
        // Retry clears the dialog reference and asks the controller to replay.
        presenter.errorDialog = null;
        presenter.onlinePlayer.replay();
        presenter.tracker.trackEvent(2, "page_tts_listen_internet_error_popup_retry", null);
    }

    public static void onErrorDialogDismiss(OnlineListenPresenter presenter, String text, DialogInterface dialog, int which) {
        presenter.errorDialog = null;
        // With chapter text, dismissing makes a "2" play request, the same hand-over that load
        // error 9 makes.
        if (!TextUtils.isEmpty(text)) {
            presenter.playbackListener.onPlayRequest("2", text, "", -1, true);
            presenter.tracker.trackEvent(2, "page_tts_listen_internet_error_popup_lower", null);
        }
    }

    @Override
    public void onTtsChange(String text, int ttsIndex, int ttsOffset, boolean isPlaying) {
        // Restarts playback at the given chapter and offset through playChapter.
        playChapter(ttsIndex, ttsOffset, isPlaying);
    }

    @Override
    public void onStateChanged(int state, boolean stopShowState) {
        // Hands the state and flag to the controller's toggleTimer.
        onlinePlayer.toggleTimer(state, stopShowState);
    }

    @Override
    public void onRelease() {
    }

    public void releaseListener() {
        // Releases the controller only after a book has been loaded.
        if (bookInfo != null) {
            onlinePlayer.release();
        }
    }
}
