/*
 * Builds and drives the audiobook player screen. The constructor inflates the layout, wires the
 * cover, caption, control, footer and ad holders, and registers with EventRegistry, which
 * onDestroy undoes. Owners push state in through setters such as setBookInfo, updateChapterInfo,
 * updatePlayState, setProgress and updateSpeaker, and the view keeps it in fields that click
 * handling reads later. User actions arrive through onClick and the speaker and seek callbacks,
 * and leave through the injected controller, listener and tracker objects; every call on those is
 * skipped while they are null. setBookInfo must run before speaker, catalog and like actions,
 * because some of those paths read bookInfo without a null check.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.AudioSpeakerInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.FeatureInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.audio.SpeakerHistory;
import com.norveza.platform.audio.VoiceConfig;
import com.norveza.platform.audio.ad.AudioRelAdContainerView;
import com.norveza.platform.audio.catalog.AudioCatalogPage;
import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.norveza.platform.audio.commercialize.view.AudioTimeCountDownView;
import com.norveza.platform.audio.himalaya.AlbumModelManager;
import com.norveza.platform.audio.online.AudioBookUtils;
import com.norveza.platform.audio.setting.AudioBookSettingDialog;
import com.norveza.platform.audio.setting.AudioSpeedScaleLineView;
import com.norveza.platform.audio.setting.SleepTimerPanel;
import com.norveza.platform.audio.speaker.SpeakerChangeDialog;
import com.norveza.platform.audio.speaker.SpeakerChangeListener;
import com.norveza.platform.audio.speaker.SpeakerDialog;
import com.norveza.platform.audio.view.caption.AudioCaptionInfoView;
import com.norveza.platform.audio.view.caption.CaptionViewUtilsKt;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.DensityUtils;

import ads.AdManager2;

import audio.AudioStateListener;
import player.IAudioPlayerView;

import app.audio.player.AudioControllerCallback;
import app.audio.player.AudioFunctionListener;
import app.audio.player.AudioPlaybackListener;
import app.audio.player.AudioPlaybackStatusListener;
import app.audio.player.AudioSettingCallback;
import app.audio.player.ColorListener;

import app.service.api.AdService;
import app.service.api.LegacyToastService;
import app.service.api.ViewFactory;

import dubbing.RealPeopleDialog;

import events.EventRegistry;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import model.CatalogInfo;
import model.SpeakerInfo;

import reader.audio.PlaySettingDialog;

import locator.ServiceLocator;

import tts.audio.SpeakerPanels;

/**
 * 播放页播放器视图的控制类
 */
public class AudioPlayerView implements AudioPlaybackStatusListener, View.OnClickListener, SpeakerChangeListener,
        AudioStateListener, IAudioPlayerView {

    /**
     * Written by onAutoPlayChanged and by updateChapterInfo from the chapter's like state, and
     * passed to AlbumModelManager.like on a like click; nothing here writes it from the player's
     * playing state.
     */
    private boolean playing;//是否已点赞
    private AudioControllerCallback playControl;//播放控制
    private AudioFunctionListener playerListener;//播放控制
    private PlaybackListener playbackListener;//声音切换
    private AudioSettingCallback audioTracker;
    private AudioBookSettingDialog settingsDialog;//调整设置的UI
    private ReadBookInfo bookInfo;//书本信息
    private PlaySettingDialog dialog;//点击更多时显示的UI
    private View rootView;//整个改页面大的View
    private AudioPlayerControls controlView;//播放控制区域的View
    /**
     * updateSpeaker picks one of these three lists by speakerType: "1" uses selectedSpeakers, "3"
     * uses type3Speakers, and any other value uses defaultSpeakers.
     */
    private List<SpeakerInfo> type3Speakers;//类型3的音色数据
    private List<SpeakerInfo> defaultSpeakers;//默认数据
    private List<SpeakerInfo> selectedSpeakers;//选中数据
    private RelativeLayout playerLayout;
    private View functionView;

    private String albumId;//专辑号
    /**
     * Holds the status bar height in px, set in the constructor and reused by updateCaptionLayout
     * as the first calcViewHeight argument.
     */
    int viewHeight = 0;
    /**
     * Gates the add-to-shelf click: when false, the click only shows the in-development toast.
     */
    private boolean canAddToShelf = false;//能否有声书加入书架
    private List<VoiceConfig> catalogItems;
    /**
     * Pushed into the settings dialog each time it opens, and updated by that dialog's speed
     * listener.
     */
    private float speedRate;//播放速率
    /**
     * State 4 makes the previous, next and speaker-change buttons show a toast instead of acting,
     * and states 4 and 5 do the same for the catalog button; showPrepareToast also reads it to
     * pick its message.
     */
    private int playState;//播放状态
    private List<CatalogInfo> catalogs;
    private ListenBarViewHolder footerView;
    private boolean captionEnabled;

    private String speakerType;//显示的音色类型
    private String speakerKey;//音色key

    boolean captionMode;
    /**
     * Read when the settings dialog is first built; after that it changes only through the
     * dialog's timer callback and setSleepMode.
     */
    private int sleepMode;

    private AudioTimeCountDownView countDownView;

    private AdManager2 adManager;

    private AudioBookCoverView infoView;
    private AudioBookCoverView captionView;//字幕视图

    private final Context context;
    /**
     * Podcast catalog view, created on the first podcast catalog click and reused on later clicks.
     */
    ViewFactory catalogView;

    /**
     * The root is passed to inflate only for layout params, with attachToRoot false, so the caller
     * must add getRootView() to a parent itself.
     */
    public AudioPlayerView(Context context, ViewGroup root, boolean captionMode) {
        // Caption support comes from app config, and the caption view is built only when the value
        // equals "1". Otherwise captionView stays null, which is why every later caption call
        // checks it.
        String captionConfig = ServiceLocator.getService(AppAbilityApi.class)
                .getShareUrl(AppAbilityApi.Platform.QUARK,"cms_novel_caption_enable","1");
        captionEnabled = "1".equals(captionConfig);
        // The second flag is only passed into the AudioCaptionInfoView constructor.
        String captionFixConfig = ServiceLocator.getService(AppAbilityApi.class)
                .getShareUrl(AppAbilityApi.Platform.QUARK,"cms_novel_caption_fix_enable","1");
        boolean captionFixEnabled = "1".equals(captionFixConfig);
        this.context = context;
        this.captionMode = captionMode;
        rootView = LayoutInflater.from(context).inflate(R.layout.audio_play_view ,root,false);
        final int dp44 = (int)context.getResources().getDimension(R.dimen.audio_title_bar_height);
        playerLayout = rootView.findViewById(R.id.rl_player);
        functionView = rootView.findViewById(R.id.audio_function_view);

        //倒计时
        countDownView = rootView.findViewById(R.id.listen_commercial_countdown);
        // The count-down view's visibility listener receives this view and the title bar height,
        // the same dp44 that updateCaptionLayout expects.
        countDownView.setOnVisibilityChangedListener(new CountDownCallback(this,dp44));

        // 播放区域的顶部边距
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)playerLayout.getLayoutParams();
        // The player area starts below the status bar, the title bar and a 20 dp gap. For example,
        // with a 60 px status bar, a 132 px title bar and 20 dp equal to 60 px, the top margin is
        // 252 px.
        lp.setMargins(0,AudioUtils.getStatusBarHeight() + dp44 + DensityUtils.dip2px(context,20f), 0,0);

        if (captionEnabled){
            // The fill height is the screen height minus the status bar and the title bar. The
            // second size starts at 309 dp, and updateCaptionLayout later switches it between 309
            // and 353 dp.
            captionView = new AudioCaptionInfoView(rootView,captionFixEnabled);
            ((AudioCaptionInfoView) captionView).setPageStateListener(new PageStateForwarder(this));
            ((AudioCaptionInfoView) captionView).setFillSize(
                    AudioUtils.getScreenHeight(context) - AudioUtils.getStatusBarHeight() - dp44,
                    CaptionViewUtilsKt.dpToPx(309,context));
        }

        // 封面视图
        infoView = new CoverViewHolder(rootView);
        // The caption panel replaces the cover panel only when the caller asks for caption mode
        // and config enables captions; setCaptionMode applies the same rule later.
        if (this.captionMode && captionEnabled){
            CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.play_book_info), View.GONE);
            CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.play_book_caption_info), View.VISIBLE);
        }else {
            CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.play_book_info), View.VISIBLE);
            CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.play_book_caption_info), View.GONE);
        }

        // 播放控制视图
        controlView = new AudioPlayerControls(rootView);

        // 底部功能栏
        footerView = new ListenBarViewHolder(rootView);
        adManager = new AdManager2(rootView);

        // All holders share this object as click listener, so every button on the screen is
        // dispatched by view id in onClick.
        controlView.setControlsClickListener(this);
        footerView.setClickListener(this);
        infoView.setOnClickListener(this);
        if (captionView != null) {
            captionView.setOnClickListener(this);
        }

        // 设置SeekBar监听
        controlView.seekBar.setBarChangeListener(new AudioSeekBarListener(this));
        // The caption view gets 0 extra offset here and 44 dp when updateCaptionLayout runs.
        viewHeight = AudioUtils.getStatusBarHeight();
        infoView.calcViewHeight(viewHeight,  0);
        if (captionView != null) {
            captionView.calcViewHeight(viewHeight, 0);
        }
        // Pushes the initial false flag to the footer so the bookmark button matches canAddToShelf
        // before any caller changes it.
        setCanAddToShelf(canAddToShelf);
        // 注册事件监听
        EventRegistry.register(this);
    }

    /**
     * Shows nothing when no toast service is registered. State 4 gives the loading message and any
     * other state gives the failure message, so a catalog click in state 5 reports failure.
     */
    private void showPrepareToast(){
        LegacyToastService toastService = ServiceLocator.findService(LegacyToastService.class);
        if (toastService != null){
            int currentState = this.playState;
            Context context = this.context;
            if (currentState == 4) {
                toastService.showToast(context.getResources().getString(R.string.listen_book_prepare_resource_loading));
            } else {
                toastService.showToast(context.getResources().getString(R.string.listen_book_prepare_resource_failed));
            }
        }
    }
    /**
     * Relayouts the caption panel depending on whether extra text is shown. With hasText true, the
     * second fill size becomes 353 dp and the function bar top margin 28 dp; with false, they are
     * 309 dp and 40 dp. It does nothing when no caption view was built.
     */
    public static void updateCaptionLayout(AudioPlayerView playerView,int dp44,boolean hasText){
        if (playerView.captionView instanceof AudioCaptionInfoView){
            ((AudioCaptionInfoView)playerView.captionView)
                    .setFillSize(AudioUtils.getScreenHeight(playerView.context) - AudioUtils.getStatusBarHeight() - dp44,
                            CaptionViewUtilsKt.dpToPx(hasText ? 353 : 309,playerView.context));

            // The margin change is skipped unless the function bar sits in a RelativeLayout,
            // because only those params are cast and edited.
            if (playerView.functionView.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams) playerView.functionView
                        .getLayoutParams()).topMargin =
                        CaptionViewUtilsKt.dpToPx(hasText ? 28 : 40,playerView.context);
                // Setting the same params object again makes the view request a new layout, so the
                // edited topMargin takes effect.
                playerView.functionView.setLayoutParams(playerView.functionView.getLayoutParams());
            }

            // Heights are recalculated after the size and margin changes, with a 44 dp offset here
            // against 0 in the constructor.
            playerView.captionView.calcViewHeight(playerView.viewHeight,
                    CaptionViewUtilsKt.dpToPx(44,playerView.context));
        }
    }
    /**
     * Stores the speaker list, mirrors it into the book's FeatureInfo as name and key pairs,
     * refreshes the new-speaker tip and then opens a speaker panel. It reads bookInfo without a
     * check, so setBookInfo must have run first.
     */
    public static void applySpeakers(AudioPlayerView playerView,List<SpeakerInfo> speakers){
        FeatureInfo featureInfo = playerView.bookInfo.getFeatureInfo();
        // A null or empty list clears both the selected speakers and the FeatureInfo list, but the
        // panel below still opens.
        if (speakers != null && speakers.size() > 0) {
            playerView.setSelectedSpeakers(speakers);
            ArrayList<AudioSpeakerInfo> speakerInfoList = new ArrayList<>();
            for (SpeakerInfo speakerInfo : speakers) {
                AudioSpeakerInfo audioSpeakerInfo = new AudioSpeakerInfo();
                audioSpeakerInfo.setSpeakerName(speakerInfo.getName());
                audioSpeakerInfo.setSpeakerKey(speakerInfo.getKey());
                speakerInfoList.add(audioSpeakerInfo);
            }
            featureInfo.setSpeakerInfoList(speakerInfoList);
        } else {
            playerView.setSelectedSpeakers(null);
            featureInfo.setSpeakerInfoList(null);
        }
        // This is the second tip refresh, since setSelectedSpeakers above already ran one.
        playerView.refreshTipState();

        boolean isNoneSpeaker = false;
        if (PlatformChecker.isQuarkPlatform()) {
            int type = SpeakerPanels.TYPE_NONE;
        }
        // On the UC and Quark platforms the simpler SpeakerDialog is used; every other platform
        // gets SpeakerChangeDialog.
        isNoneSpeaker = PlatformChecker.isUcPlatform() || PlatformChecker.isQuarkPlatform();

        if (isNoneSpeaker) {
            Context context = playerView.context;
            SpeakerDialog dialog = new SpeakerDialog(context);
            dialog.setSpeakerChangedListener(playerView);
            dialog.setSpeakers(playerView.selectedSpeakers, playerView.defaultSpeakers);
            dialog.setDefaultSpeakerIds(playerView.speakerType,  playerView.speakerKey);
            dialog.showPanel();
        } else {

            // The current speakerKey fills both key arguments, and the current speakerType and the
            // book id are passed along.
            new SpeakerChangeDialog(playerView.context, playerView,
                    playerView.defaultSpeakers,  playerView.selectedSpeakers,
                    playerView.speakerKey,  playerView.speakerKey,
                    playerView.speakerType, playerView.bookInfo.getBookId()).showPanel();
        }
    }
    /**
     * Turns a seek-bar drop into a controller position, sending the progress together with the
     * bar's maximum so the controller can scale it. For example, progress 300 on a bar with max
     * 1200 sends (300, 1200).
     */
    static void dispatchSeek(AudioPlayerView playerView,int progress){
        if (playerView.playControl != null) {
            playerView.playControl.setPosition(progress, playerView.controlView.seekBar.getMax());
        }
    }
    /**
     * Forwards the seek bar release to the controller's onRelease.
     */
    static void dispatchPause(AudioPlayerView playerView){
        if (playerView.playControl != null) {
            playerView.playControl.onRelease();
        }
    }
    /**
     * Reports the bar's current progress and maximum to the controller's setRange.
     */
    static void dispatchProgress(AudioPlayerView playerView){
        if (playerView.playControl != null) {
            playerView.playControl.setRange(
                    playerView.controlView.seekBar.getProgress(),
                    playerView.controlView.seekBar.getMax());
        }
    }
    /**
     * Forwards a speed chosen in the settings dialog to the function listener's setVolume.
     */
    static void dispatchSpeed(AudioPlayerView playerView,float speed){
        if (playerView.playerListener != null) {
            playerView.playerListener.setVolume(speed);
        }
    }

    /**
     * Shows the footer's speaker tip while any selected speaker is new, absent from SpeakerHistory
     * and not yet used, returning at the first such speaker. Otherwise it hides the tip, after
     * saving the current key to history when speakerType is "1".
     */
    private void refreshTipState(){
        int type = SpeakerPanels.TYPE_NONE;
        if (selectedSpeakers!=null && selectedSpeakers.size() > 0){
            for (SpeakerInfo speakerInfo : selectedSpeakers){
                // Null entries are logged and skipped, so they neither show nor block the tip.
                if (speakerInfo == null){
                    Logger.log("com.norveza.platform.audio.view.AudioPlayerView",
                            "checkTipState speakerInfo=null");
                    continue;
                }
                speakerInfo.toString();
                // All three conditions must hold. A speaker already saved in SpeakerHistory, or
                // marked used, no longer triggers the tip even when it is still new.
                if (speakerInfo.isNew() && SpeakerHistory.isNotInHistory(speakerInfo.getKey())
                        && !speakerInfo.isUsed()){
                    if (footerView != null){
                        footerView.showSpeakerTip();
                    }
                    return;
                }
            }
        }
        // Reached only when no speaker qualified for the tip, so the key is saved only after the
        // tip has been dismissed.
        if (TextUtils.equals(speakerType,"1")){
            // 清空音色提示状态
            SpeakerHistory.saveSpeaker(speakerKey);
        }
        if (footerView != null){
            footerView.hideSpeakerTip();
        }
    }

    /**
     * showMode 0 comes from the speed buttons and 1 from the timer buttons; the same dialog
     * instance serves both.
     */
    private void showSettingDialog(int showMode) {
        // The dialog is built once, so the listener, tracker and sleepMode it receives here are
        // the values present on the first open.
        if (settingsDialog == null) {
            settingsDialog = new AudioBookSettingDialog(context , bookInfo, this.playerListener,
                    audioTracker, sleepMode, new SleepTimerPanel.OnTimerSelectedListener() {
                @Override
                public void onTimerSelected(int minute) {
                    // 设定定时
                    sleepMode = minute;
                    // Only the special values -2 and -1 update the timing text from here; other
                    // minute values change sleepMode alone.
                    if (minute == -2 || minute  == -1){
                        controlView.setTimingText(minute);
                    }
                }
            });
        }
        // Speed and the speed listener are refreshed on every open, so a speed set through
        // setSpeedRate since the last open is shown.
        settingsDialog.setSpeed(speedRate);
        settingsDialog.setInnerSpeed(speedRate);
        settingsDialog.setOnSpeedChangedListener(new AudioSpeedScaleLineView.OnSpeedChangedListener() {
            @Override
            public void onSpeedChanged(float speed) {
                // 保存播放速率，通知播放器并刷新显示
                AudioPlayerView.this.speedRate = speed;
                // The new speed reaches the player, the footer label and the tracker, in that
                // order.
                AudioPlayerView.dispatchSpeed(AudioPlayerView.this,speed);
                footerView.setPlaySpeedText(String.valueOf(speed));
                if (AudioPlayerView.this.audioTracker != null){
                    AudioPlayerView.this.audioTracker.onSpeedClick(speed);
                }
            }
        });
        settingsDialog.setShowMode(showMode);

        // Calling show only when hidden avoids a second show on a dialog that is already visible.
        if (!settingsDialog.isShowing()) {
            settingsDialog.show();
        }
    }

    public AudioRelAdContainerView getAdContainer() {
        return adManager.getAdContainerView();
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * A sleep mode of -1 is stored and shown as -2, and -2 as -1. Any other value passes through
     * unchanged to sleepMode, the timing text and an open settings dialog.
     */
    public void setSleepMode(int sleepMode) {
        if (sleepMode == -1){
            this.sleepMode = -2;
            controlView.setTimingText(-2);
            AudioBookSettingDialog timeDialog = settingsDialog;
            if (timeDialog != null){
                timeDialog.setTimeRun(-2);
            }
        }else if (sleepMode == -2){
            this.sleepMode = -1;
            controlView.setTimingText(-1);
            AudioBookSettingDialog timeDialog = settingsDialog;
            if (timeDialog!= null){
                timeDialog.setTimeRun(-1);
            }
        }else {
            this.sleepMode = sleepMode;
            controlView.setTimingText(sleepMode);
            AudioBookSettingDialog timeDialog = this.settingsDialog;
            if (timeDialog != null){
                timeDialog.setTimeRun(sleepMode);
            }

        }
    }

    public AudioSettingCallback getAudioTracker() {
        return audioTracker;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The control view is updated before playState is stored. The previous and next selection
     * flags are then recomputed from the controller, and onClick reads those flags to decide
     * whether state 4 blocks the buttons.
     */
    public void updatePlayState(int state) {
        controlView.onPlayStateChanged(state);
        this.playState = state;
        AudioControllerCallback onPlay = this.playControl;
        boolean playing = onPlay != null ? onPlay.isPlaying2() : false;
        AudioControllerCallback onPlay2 = this.playControl;
        boolean loading = onPlay2 !=null ? onPlay2.isLoading() : false;
        AudioPlayerControls controls = this.controlView;
        // Previous is selected whenever the controller is missing or not playing, and next
        // whenever it is missing or not loading. With no controller, both are selected.
        controls.preButton.setSelected(!playing);
        controls.nextButton.setSelected(!loading);
    }

    /**
     * 处理 Activity 结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results are forwarded only while the "more" dialog exists and is on screen; any other
        // result is dropped.
        PlaySettingDialog dialog = this.dialog;
        if (dialog==null || !dialog.isPanelShowing()){
            return;
        }
        dialog.onActivityResult(requestCode,resultCode,data);
    }

    /**
     *  主要是View销毁的时候调用
     */
    public void onDestroy(){
        // Unregisters from EventRegistry, balancing the register call in the constructor; skipping
        // it would leave this view registered after the screen is gone.
        EventRegistry.unregister(this);
        adManager.onDestroy();
        if (captionView != null) {
            captionView.destroy();
        }
    }

    /**
     * 暂停时资源的释放
     */
    public void onPause(){
        adManager.onPause();
        if (captionView != null) {
            captionView.pause();
        }
    }

    public void onResume(){
        if (captionView != null && captionView instanceof AudioCaptionInfoView) {
            captionView.resume();
        }
    }

    /**
     * A percent of 0 sets the settings dialog's timer to -1; any other percent passes allSize
     * instead. Both values also go to the progress time display.
     */
    public void updateDownloadProgress(int percent, int allSize){
        controlView.setProgressTime(percent, allSize);
        if (this.settingsDialog != null) {
            if (percent == 0){
                this.settingsDialog.setTimeRun(-1);
            }else {
                this.settingsDialog.setTimeRun(allSize);
            }
        }
    }

    /**
     * If the cover view is missing, the caption view is not paused either.
     */
    public void pauseCaption(boolean pause){
        if (infoView == null){
            return;
        }
        infoView.onPause(pause);
        if (captionView == null){
            return;
        }
        captionView.onPause(pause);
    }

    public void setCanAddToShelf(boolean b) {
        canAddToShelf = b;
        footerView.setBookmarkState(b);
    }

    public void setShelfState(boolean isInShelf) {
        footerView.setBookmarkAdded(isInShelf);
    }

    public void setPlayControl(AudioControllerCallback playControl) {
        this.playControl = playControl;
    }

    public void setPlayerListener(AudioFunctionListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setColorListener(ColorListener colorListener) {
        infoView.setAudioMatchColorListener(colorListener);
        if (captionView != null) {
            captionView.setAudioMatchColorListener(colorListener);
        }
    }

    public void setCatalogListener(AudioPlaybackListener callback) {
        this.callback = callback;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * Stores the speaker type and key, tells AudioCommercialManager the page source, and shows the
     * matching speaker's name. For example, type "3" and key "k2" with type3Speakers [k1:A, k2:B]
     * gives "B". A key with no match, or an empty list, shows an empty name.
     */
    public void updateSpeaker(String speakerPageSource, String key) {
        speakerType = speakerPageSource;
        speakerKey = key;
        AudioCommercialManager.getInstance().setPageSource(speakerType);

        final List<SpeakerInfo> speakers;
        if (TextUtils.equals("1", speakerType)) {
            speakers = selectedSpeakers;
        } else if (TextUtils.equals("3", speakerType)) {
            speakers = type3Speakers;
        } else {
            speakers = defaultSpeakers;
        }
        String name = "";
        if(speakers!=null && speakers.size()>0) {
            for (SpeakerInfo speaker : speakers) {
                if (TextUtils.equals(speakerKey, speaker.getKey())) {
                    name = speaker.getName();
                    break;
                }
            }
        }
        footerView.setSpeakerText(name);
        if (footerView != null) {
            refreshTipState();
        }
    }

    public void setDebugSyncText(String text) {
        if (captionView != null) {
            captionView.setDebugSyncTextView(text);
        }
    }

    /**
     * Callbacks from this view to the screen's playback owner: fetching a play URL, starting
     * playback for a speaker, reporting speaker changes, reporting the speaker-panel request flag,
     * and dismissal.
     */
    public interface PlaybackListener {
        void requestPlayUrl(String key, String albumId, AudioPresenterHolder holder);
        void onPlayRequest(String speakerType, String key, String text, int chapterIndex, boolean start);
        void onSpeakerChange(boolean fromTts, String speakerType, String key, boolean hasSpeakerList);
        void onPlayingChange(boolean play);
        void onDismiss();
    }

    @Override
    public void onAudioSpeakerChanged(String speakerType, String key, String name) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Set through setCatalogListener; in the code shown, it is only tested for null before the
     * speaker dialog's dismiss callback runs.
     */
    private AudioPlaybackListener callback;

    /**
     * Passes the flag straight to the control view's setSkipEnabled.
     */
    public void setFunctionEnabled(boolean interceptEvent){
        controlView.setSkipEnabled(interceptEvent);
    }

    /**
     * A chosen speaker is handed to the function listener's requestChapter with the download
     * callback, and the selection is dropped when no listener is set.
     */
    @Override
    public void onSpeakerSelected(@NonNull SpeakerInfo speakerInfo, @NonNull DownloadListener2 callback) {
        if (playerListener != null) {
            playerListener.requestChapter(speakerInfo, callback);
        }
    }

    /**
     * Ignored until setBookInfo has run, and in that case the list is not stored either. The
     * catalog label depends on the book kind: web novels and podcasts show a plain label, Himalaya
     * books show the book's down size, and others show the list size, or 0 for null.
     */
    public void setCatalogList(final List<CatalogInfo> catalogList){
        if (this.bookInfo == null){
            return;
        }
        this.catalogs = catalogList;
        if (ReaderStatUtils.isWebNovel(this.bookInfo) || ReaderStatUtils.isPodcast(this.bookInfo)) {
            controlView.categoryText.setText("目录");
        } else {
            if (ReaderStatUtils.isHimalaya(this.bookInfo)) {
                controlView.setCatalogCount((int) bookInfo.getBookDownSize());
            } else {
                controlView.setCatalogCount(catalogList == null ? 0 : catalogList.size());
            }
        }

        // The previous and next selection flags are recomputed here with the same rule as
        // updatePlayState.
        AudioControllerCallback onPlay = this.playControl;
        boolean playing = onPlay != null ? onPlay.isPlaying2() : false;
        AudioControllerCallback onPlay2 = this.playControl;
        boolean loading = onPlay2 != null ? onPlay2.isLoading() : false;
        AudioPlayerControls controls = controlView;
        controls.preButton.setSelected(!playing);
        controls.nextButton.setSelected(!loading);
    }

    /**
     * A TTS speaker pick starts playback at once, passing empty text, chapter index -1 and start
     * true, then reports the change and the voice click.
     */
    @Override
    public void onTtsSpeakerChanged(@NonNull String speakerType, @NonNull String speakerKey, @NonNull String speakerName) {
        if (playbackListener != null) {
            playbackListener.onPlayRequest(speakerType, speakerKey, "", -1, true);
            // True only when both the selected and the default speaker lists are non-empty.
            boolean hasSpeakerList = selectedSpeakers != null && !selectedSpeakers.isEmpty() && defaultSpeakers != null && !defaultSpeakers.isEmpty();
            int type = SpeakerPanels.TYPE_NONE;
            playbackListener.onSpeakerChange(true, speakerType, speakerKey, hasSpeakerList);
        }
        if (audioTracker != null) {
            audioTracker.onVoiceClick(speakerKey, speakerName);
        }
    }

    /**
     * Each assignment refreshes the tip, so the tip always reflects the latest list.
     */
    public void setSelectedSpeakers(List<SpeakerInfo> speakers){
            selectedSpeakers = speakers;
        refreshTipState();
    }

    /**
     * The auto-play flag shares the field used for the like state and is shown through the
     * footer's liked mark.
     */
    @Override
    public void onAutoPlayChanged(boolean isAutoPlay) {
        playing = isAutoPlay;
        footerView.setLiked(isAutoPlay);
        if (playerListener != null) {
            playerListener.setAutoPlay(isAutoPlay);
        }
    }

    public void setChapterProgress(int progress){
        controlView.updatePlayState(progress);
    }

    /**
     * A null chapter is ignored. The book name is empty until setBookInfo has run.
     */
    public void updateChapterInfo(ChapterInfo chapterInfo)
    {
        if (chapterInfo == null) {
            return;
        }
        String bookName = "";
        if (bookInfo != null) {
            bookName = bookInfo.getBookName();
        }
        infoView.setBookNameAndChapterName(bookName, chapterInfo.getChapterName());
        if (captionView != null) {
            captionView.setBookNameAndChapterName(bookName, chapterInfo.getChapterName());
        }
        // The chapter id stored here becomes the album id sent by the like click.
        albumId = AudioBookUtils.getChapterCid(chapterInfo);
        // From here on, the local playing declared below shadows the field, so the field keeps the
        // like state while the buttons use the controller's playing state.
        playing = chapterInfo. getLikeState() == 1;
        footerView.setLiked(playing);
        AudioControllerCallback onPlay = this.playControl;
        boolean playing = onPlay != null ? onPlay.isPlaying2() : false;
        AudioControllerCallback onPlay2 = this.playControl;
        boolean loading = onPlay2 != null ? onPlay2.isLoading() : false;
        AudioPlayerControls controls = controlView;
        controls.preButton.setSelected(!playing);
        controls.nextButton.setSelected(!loading);
    }

    /**
     * Secondary progress is raised to at least the new progress. For example, secondary 30 and
     * progress 45 gives secondary 45, while secondary 60 and progress 45 leaves it at 60.
     */
    public void setProgress(int progress){
        CommonSeekBar bar = controlView.seekBar;
        bar.setProgress(progress);
        if (bar.getSecondaryProgress() < progress){
            bar.setSecondaryProgress(progress);
        }
    }

    /**
     * Copies the book into the cover and caption views and sets up the footer for the book kind.
     * The book must not be null.
     */
    public void setBookInfo(ReadBookInfo book){
        this.bookInfo = book;
        if (infoView!=null){
            // Book types 6 and 7 get a square cover.
            infoView.setBookCoverSquare(book.getType() == 6 || book.getType() == 7);
        }
        if (captionView!=null){
            captionView.setBookCoverSquare(book.getType() == 6 || book.getType() == 7);
        }
        if (ReaderStatUtils.isWebNovel(book) || ReaderStatUtils.isClouddrive(book)){
            // Web novel and cloud drive books fall back to the theme name when they have no image
            // URL; other books pass the URL as is, even when it is empty.
            String imgUrl = !TextUtils.isEmpty(book.getImageUrl()) ? book.getImageUrl() : ReaderSettingsHolder.getThemeName();
            infoView.setBookCoverUrl(imgUrl);
            if (captionView!=null){
                captionView.setBookCoverUrl(imgUrl);
            }
        }else {
            infoView.setBookCoverUrl(book.getImageUrl());
            if (captionView!=null){
                captionView.setBookCoverUrl(book.getImageUrl());
            }
        }
        if (ReaderStatUtils.isHimalaya(book)){
            // Himalaya books take their source icon from the "sourceIcon" extra entry; other books
            // clear it.
            infoView.setSourceIcon((String) book.getExtraInfo().get("sourceIcon"));
            if (captionView!=null){
                captionView.setSourceIcon((String) book.getExtraInfo().get("sourceIcon"));
            }
        }else {
            infoView.setSourceIcon(null);
            if (captionView!=null){
                captionView.setSourceIcon(null);
            }
        }
        // The book name fills both title slots until updateChapterInfo supplies the chapter name.
        infoView.setBookNameAndChapterName(
                book.getBookName(),
                book.getBookName());
        if (captionView!=null){
            captionView.setBookNameAndChapterName(
                    book.getBookName(),
                    book.getBookName());
            captionView.setBookInfo(book);
        }
        infoView.setAlbumId(book.getBookId());
        if (captionView!=null){
            captionView.setAlbumId(book.getBookId());
        }
        footerView.setAddBookmarkVisible(false);
        // Himalaya and podcast books hide both the speaker layout and the listen view, while every
        // other kind shows them.
        if (ReaderStatUtils.isHimalaya(book) || ReaderStatUtils.isPodcast(book)){
            footerView.setSpeakerLayoutVisible(false);
        }else {
            footerView.setSpeakerLayoutVisible(true);
        }
        if (ReaderStatUtils.isHimalaya(book) || ReaderStatUtils.isPodcast(book)){
            footerView.setListenViewVisible(false);
        }else {
            footerView.setListenViewVisible(true);
        }
        footerView.setNarratorName(book.getAuthor());
        footerView.setLikeMode(ReaderStatUtils.isPodcast(book));
        infoView.handleIvEntryIcon(ReaderStatUtils.isPodcast(book));
        if (captionView!=null){
            captionView.handleIvEntryIcon(ReaderStatUtils.isPodcast(book));
        }
    }

    public void setSecondaryProgress(int secondaryProgress){
        controlView.seekBar.setSecondaryProgress(secondaryProgress);
    }

    public void setSpeedRate(float speedRate){
        this.speedRate = speedRate;
        footerView.setPlaySpeedText(String.valueOf(speedRate));
    }

    public void setPlayStateRaw(int playState){
        this.playState = playState;
    }

    public void setControlsVisible(boolean visible){
        controlView.setForwardBackwardVisible(visible);
    }

    /**
     * Disabling also resets the bar to 0 and the time labels to "00:00"; enabling leaves both as
     * they are.
     */
    public void setProgressEnabled(boolean enable){
        CommonSeekBar sb = controlView.seekBar;
        if (sb != null) {
            sb.setEnabled(enable);
            if (!enable){
                sb.setProgress(0);
            }
        }
        if (enable == false){
            controlView.setDurationText("00:00","00:00");
        }
    }
    /**
     * Uses the same panel rule as the constructor, then always shows the audio controls again.
     */
    public void setCaptionMode( boolean captionMode){
        this.captionMode = captionMode;
        if (captionMode && captionEnabled){
            CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.play_book_info), View.GONE);
            CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.play_book_caption_info), View.VISIBLE);
        }else {
            CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.play_book_info), View.VISIBLE);
            CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.play_book_caption_info), View.GONE);
        }
        setAudioLayoutVisible(true);
    }

    public void setTimeText(String current, String total){
        controlView.setDurationText(current,total);
    }

    /**
     * Each button is matched by view id. Most actions are guarded by AudioUtils.isNotDoubleTap, so
     * a quick second tap is ignored; the more, real-person, download and book-name branches behave
     * differently, and the add-to-shelf guard applies only when adding is allowed. Controller and
     * tracker calls are skipped while those objects are null.
     */
    @Override
    public void onClick(View v) {
        // Backward calls the controller's onPrepare and reports onBackward15s.
        if (v.getId() == R.id.play_backward) {
            if (AudioUtils.isNotDoubleTap()) {
                AudioControllerCallback pc = playControl;
                if (pc != null) {
                    pc.onPrepare();
                }
                AudioSettingCallback atk = audioTracker;
                if (atk != null) {
                    atk.onBackward15s();
                }
            }
        } else if (v.getId() == R.id.play_forward) {
            // Forward calls the controller's onPause2 and reports onForward15s.
            if (AudioUtils.isNotDoubleTap()) {
                AudioControllerCallback pc = playControl;
                if (pc != null) {
                    pc.onPause2();
                }
                AudioSettingCallback atk = audioTracker;
                if (atk != null) {
                    atk.onForward15s();
                }

            }
        } else if (v.getId() == R.id.play_speed || v.getId() == R.id.play_speed_text) {
            if (AudioUtils.isNotDoubleTap()) {
                showSettingDialog(0);
            }
        } else if (v.getId() == R.id.play_pre) {
            // In state 4, a selected previous button (not playing) shows the prepare toast instead
            // of calling setSpeed(true).
            if (this.playState == 4 && controlView.preButton.isSelected()){
                showPrepareToast();
            } else {
                if (AudioUtils.isNotDoubleTap()) {
                    AudioControllerCallback pc = playControl;
                    if (pc != null) {
                        pc.setSpeed(true);
                    }
                    AudioSettingCallback atk = audioTracker;
                    if (atk != null) {
                        atk.onLastChapterClick();
                    }
                }
            }
        } else if (v.getId() == R.id.play_state) {
            if (AudioUtils.isNotDoubleTap()) {
                AudioControllerCallback pc = playControl;
                if (pc != null) {
                    pc.onStop2();
                }

            }
        } else if (v.getId() == R.id.play_next) {
            // In state 4, a selected next button (not loading) shows the prepare toast instead of
            // calling setMuted2(true).
            if (this.playState == 4 && controlView.nextButton.isSelected()){
                showPrepareToast();
            } else {
                if (AudioUtils.isNotDoubleTap()) {
                    AudioControllerCallback pc = playControl;
                    if (pc != null) {
                        pc.setMuted2(true);
                    }
                    AudioSettingCallback atk = audioTracker;
                    if (atk != null) {
                        atk.onNextChapterClick();
                    }
                }
            }
        } else if (v.getId() == R.id.play_view_category || v.getId() == R.id.play_view_category_text) {
            // States 4 and 5 block the catalog. Otherwise the panel depends on the book kind, and
            // nothing opens until setBookInfo has run.
            if (this.playState == 4 || this.playState == 5) {
                showPrepareToast();
            } else {
                if (AudioUtils.isNotDoubleTap()) {
                    ReadBookInfo bookInfo = this.bookInfo;
                    if (bookInfo != null) {
                        // Himalaya and web novel catalogs open with a null list; the catalog page
                        // is left to supply the entries.
                        if (ReaderStatUtils.isHimalaya(bookInfo) || ReaderStatUtils.isWebNovel(this.bookInfo)) {
                            new AudioCatalogPage(this.context, this.playerListener, this.bookInfo, (List<CatalogInfo>) null).showPanel();
                        } else if (ReaderStatUtils.isPodcast(this.bookInfo)) {
                            ViewGroup parent = (ViewGroup) this.playerLayout.getParent();
                            if (parent != null) {
                                // The factory view is created once and bound to a listener that
                                // removes it from this parent.
                                if (catalogView == null) {
                                    AdService ad = ServiceLocator.getService(AdService.class);
                                    catalogView = ad.getAdViewFactory();
                                    catalogView.createView(null, parent);
                                    catalogView.bindClickListener(new RemoveViewOnClickListener(this, parent));
                                }

                                View catalogLayout = catalogView.getView();
                                // A view can have only one parent, so the catalog is detached from
                                // any old parent before it is added again full size.
                                if (catalogLayout.getParent() != null) {
                                    ((ViewGroup) catalogLayout.getParent()).removeView(catalogLayout);
                                }
                                parent.addView(catalogLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            }
                        } else {
                            List<CatalogInfo> audioVoiceCatalogs = this.catalogs;
                            if (audioVoiceCatalogs != null && audioVoiceCatalogs.size() > 0) {
                                new AudioCatalogPage(this.context, this.playerListener, this.bookInfo, this.catalogs).showPanel();
                            }
                        }
                        // The catalog click is reported for any book, even when the list is empty
                        // and no panel opened.
                        if (audioTracker != null) {
                            audioTracker.onCatalogEntryClick();
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.play_time || v.getId() == R.id.play_time_text) {
            if (AudioUtils.isNotDoubleTap()) {
                showSettingDialog(1);
            }
        } else if (v.getId() == R.id.listen_view_add_content ||
                v.getId() == R.id.listen_view_add_btn ||
                v.getId() == R.id.listen_view_add_img) {
            //加入书架
            if (canAddToShelf) {
                // Adding to the shelf stops playback through the function listener, reports the
                // click, shows a toast and marks the footer as added.
                if (AudioUtils.isNotDoubleTap()) {
                    if (playerListener != null) {
                        playerListener.stopPlayback();
                    }
                    if (audioTracker != null) {
                        audioTracker.onAddToShelfClick();
                    }
                    LegacyToastService toastService = ServiceLocator.findService(LegacyToastService.class);
                    if (toastService != null){
                        toastService.showToast("已将有声书加入书架");
                    }
                    setShelfState(true);
                }
            } else {
                // When adding is not allowed, only the in-development toast appears.
                LegacyToastService toastService = ServiceLocator.findService(LegacyToastService.class);
                if (toastService != null){
                    toastService.showToast("正在开发中，敬请期待");
                }
            }
        } else if (v.getId() == R.id.listen_view_layout) {
            //听书页面
            if (AudioUtils.isNotDoubleTap()) {
                if (playerListener != null) {
                    playerListener.pausePlayback();
                }
                if (audioTracker != null) {
                    audioTracker.onOriginalContentClick();
                }
            }
        } else if (v.getId() == R.id.listen_more_btn || v.getId() == R.id.listen_more_img) {
            //更多
            if (dialog == null) {
                // The more dialog is built on first use with the current bookInfo and reused
                // afterwards.
                dialog = new PlaySettingDialog(this.context, bookInfo);
            }
            if (!dialog.isPanelShowing()) {
                dialog.showPanel();
            }
        } else if (v.getId() == R.id.listen_real_people_layout) {
            //真人配音
            new RealPeopleDialog(this.context,bookInfo).showPanel();
        } else if (v.getId() == R.id.listen_change_speaker_layout) {
            //点击变声
            if (this.playState == 4) {
                showPrepareToast();
            } else {
                // Opens the speaker panel through the request-play path, with requestList false
                // and an empty key.
                if (AudioUtils.isNotDoubleTap()){
                    showSpeakerDialog(false,"");
                    if (audioTracker != null) {
                        audioTracker.onVoiceListClick();
                    }
                }
            }
        } else if (v.getId() == R.id.play_view_download || v.getId() == R.id.play_view_download_text) {
            LegacyToastService toastService = ServiceLocator.findService(LegacyToastService.class);
            if (toastService != null){
                toastService.showToast("正在开发中，敬请期待");
            }
        } else if (v.getId() == R.id.listen_like_btn || v.getId() == R.id.listen_like_img) {
            if (AudioUtils.isNotDoubleTap()) {
                // Sends the stored album id, the book type and the like flag held in playing. It
                // reads bookInfo without a check.
                AlbumModelManager.like(albumId, bookInfo.getType(), playing);
                if (audioTracker!=null){
                    audioTracker.onLikeClick();
                }
            }
        } else if (v.getId() == R.id.cl_book_name) {
            if (AudioUtils.isNotDoubleTap()) {
                if (bookInfo!=null && ReaderStatUtils.isPodcast(bookInfo)){
                    if (infoView!=null){
                        infoView.addPodCastDetailView();
                    }
                }
            }
        }
    }

    public void setType3Speakers(List<SpeakerInfo> type3List) {
        type3Speakers = type3List;
    }

    public void setDefaultSpeakers(List<SpeakerInfo> speakerInfoList) {
        defaultSpeakers = speakerInfoList;
    }

    public void setCatalogItems(List<VoiceConfig> catalogList) {
        catalogItems = catalogList;
    }

    public void setAudioTracker(AudioSettingCallback tracker) {
        audioTracker = tracker;
    }

    public void setVisible(boolean visible) {
        rootView.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the five control sections together, and tells the count-down view the
     * opposite flag.
     */
    public void setAudioLayoutVisible(boolean visible) {
        if (rootView == null) {
            return;
        }
        CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.audio_function_view),
                visible ? View.VISIBLE : View.GONE);
        CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.audio_progress_layout),
                visible ? View.VISIBLE : View.GONE);
        CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.audio_layout_con),
                visible ? View.VISIBLE : View.GONE);
        CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.audio_ad_view),
                visible ? View.VISIBLE : View.GONE);
        CaptionViewUtilsKt.setVisibilityIfChanged(rootView.findViewById(R.id.audio_bottom_function_view),
                visible ? View.VISIBLE : View.GONE);
        countDownView.setVisibleWhenCaptionStateChange(!visible);
    }

    public void attachAd(ViewGroup vg) {
        adManager.attach(vg);
    }

    public void releaseCaption() {
        // The sentence list is cleared with null before release.
        if (captionView != null && captionView instanceof AudioCaptionInfoView) {
            ((AudioCaptionInfoView)captionView).onReceiveSentenceList(null);
            ((AudioCaptionInfoView)captionView).captionRelease();
        }
    }

    /**
     * 弹出音色选择；非直接选择且非网文、网盘、本地书时先请求播放信息
     * @param requestList 是否直接弹出音色选择
     * @param url 关闭弹窗后回调使用的音色key
     */
    public void showSpeakerDialog(boolean requestList,String url) {
        // Without a book nothing happens, and onPlayingChange is not reported either.
        if (bookInfo == null) {
            return;
        }
        // A direct request, or a web novel, cloud drive or local book, opens a panel at once;
        // other books first ask the playback listener for a play URL.
        if (requestList || ReaderStatUtils.isWebNovel(bookInfo) || ReaderStatUtils.isClouddrive(bookInfo)
                    || ReaderStatUtils.isLocal(bookInfo)) {
            boolean isNoneSpeaker = false;
            if (PlatformChecker.isQuarkPlatform()) {
                int type = SpeakerPanels.TYPE_NONE;
            }
            isNoneSpeaker = PlatformChecker.isUcPlatform() || PlatformChecker.isQuarkPlatform();
            if (isNoneSpeaker) {
                Context context = this.context;
                SpeakerDialog dialog = new SpeakerDialog(context);
                dialog.setSpeakerChangedListener(this);
                dialog.setSpeakers(selectedSpeakers, defaultSpeakers);
                dialog.setDefaultSpeakerIds(speakerType, speakerKey);
                dialog.showPanel();
            } else {
                // Unlike applySpeakers, this passes type "1" instead of the current speakerType.
                SpeakerChangeDialog speakerDialog = new SpeakerChangeDialog(context, this, defaultSpeakers, selectedSpeakers,
                        speakerKey, speakerKey,"1",bookInfo.getBookId());
                // On dismiss, playback restarts with url as the key only when both the catalog
                // callback and the playback listener are set; the speaker change is reported only
                // while speakerType is "1".
                speakerDialog.setDismissListener(
                        dialog -> {
                            if (callback != null) {
                                if (playbackListener!=null) {
                                    playbackListener.onPlayRequest(speakerType, url, "", -1, false);
                                    if (TextUtils.equals("1", speakerType)) {
                                        playbackListener.onSpeakerChange(false, speakerType, url, true);
                                    }
                                }
                            }
                        }
                );
                speakerDialog.showPanel();
            }
        } else if(playbackListener!=null) {
            // 先请求播放信息
            String book = AudioBookUtils.getBookId(bookInfo);
            // The holder wraps this view, so the play URL request can get back to it.
            playbackListener.requestPlayUrl(book, albumId, new AudioPresenterHolder(this));
        }

        // Runs on every branch once a book is set, with the requestList flag.
        if (playbackListener != null) {
            playbackListener.onPlayingChange(requestList);
        }
    }

    /**
     * A missing controller counts as neither playing nor loading.
     */
    public void refreshControls() {
        boolean isPlaying = playControl != null ? playControl.isPlaying2() : false;
        boolean isLoading = playControl != null ? playControl.isLoading() : false;
        controlView.startLoadingAnimation(isPlaying, isLoading);
    }

    public void setPlayStateAndRefresh(int state) {
        this.playState = state;
        refreshControls();
    }

    /**
     * Reports a speaker download's outcome: on success it gives the key, the play state and
     * whether the change came from TTS; on failure it gives only the key.
     */
    public interface DownloadListener2 {
        void onResult(String speakerKey, int playState, boolean fromTts);
        void onError(String speakerKey);
    }
}
