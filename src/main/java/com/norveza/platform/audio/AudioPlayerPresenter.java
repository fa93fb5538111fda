package com.norveza.platform.audio;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import player.AudioBookListener;
import app.audio.player.AudioControllerCallback;
import app.audio.player.AudioFunctionListener;
import app.audio.player.AudioPlaybackListener;
import app.audio.player.AudioPlayerCore;
import app.audio.player.AudioPlayerUi;
import app.audio.player.AudioSettingCallback;
import player.BookCaptureProcessor;
import app.audio.player.ColorListener;

import chapter.ChapterSwitchService;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.view.AudioNetworkErrorView;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.audio.view.AudioTitleBarView;
import com.norveza.platform.audio.view.AudioPresenterHolder;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlaybackNodeHolder;

import lifecycle.DataMap;

import java.util.Objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import registry.ModuleRegistry;

import app.service.api.EventService;
import app.service.api.LegacyStatusService;

import locator.ServiceLocator;

import model.SpeakerInfo;

public class AudioPlayerPresenter implements AudioPlayerUi, AudioPlayerCallback {
    public AudioPlayerBasePage page; // 播放器页面-view
    private AudioPlayerController ttsManager; // 管理器
    private AudioBookListener bookListener; // 书籍监听
    private ReadBookInfo bookInfo;
    private static final int MODE_INIT = 0;
    private static final int MODE_READY = 1;
    private static final int MODE_DESTROYED = 2;
    /**
     * Moves from MODE_INIT to MODE_READY in onBookInfoLoaded and to MODE_DESTROYED in destroy.
     * Nothing in this class moves it back.
     */
    private int state = MODE_INIT; // 状态管理
    private AudioPlayerCore playController; // 听说播放管理
    /**
     * One-shot flag so onChapterReady reaches the view only for the first chapter loaded after the
     * book is ready.
     */
    private boolean played = false;
    /**
     * When false, showLoading skips the loading UI. The next showLoading sets it back to true if a
     * related node exists.
     */
    private boolean resumeEnabled = true;
    /**
     * Extra key/value pairs added through putExtraParam. They are copied last into click and
     * exposure stats, so they override built-in keys with the same name.
     */
    private Map<String, String> extraParams = new HashMap<>();

    public AudioPlayerPresenter(AudioPlayerBasePage page) {
        this.page = page;
        // The page starts hidden, and it is dismissed again before the loading view shows.
        page.dismiss();
        page.titleBar.setOnPlayClickListener(this::onPlayClick);
        page.titleBar.setOnControlClickListener(new AudioControlClickListener(this));
        page.titleBar.setOnLeftTabClickListener(this::onTabLeftClick);
        page.titleBar.setOnRightTabClickListener(this::onTabRightClick);
        ((AudioPlayerView) page.audioPlayView).setPlaybackListener(playerViewListener);
        // Field initializers run before this constructor body, so playerViewListener is already
        // set when setTtsManager registers it as the settings listener.
        setTtsManager(new AudioController2(page.getContext(), this));

        AudioTitleBarView audioTitleBarView = page.titleBar;
        if (audioTitleBarView != null) {
            // The title content is pushed below the status bar plus 6dp. For example, if dip2px
            // returns 18px for 6dp, a 72px status bar gives a top margin of 90px.
            int statusBarHeight = AudioUtils.getStatusBarHeight();
            ((FrameLayout.LayoutParams) audioTitleBarView
                    .getContentView()
                    .getLayoutParams())
                    .setMargins(0, statusBarHeight + DensityUtils.dip2px(page.getContext(), 6.0F), 0, 0);
        }
    }

    /**
     * 切换到关联书籍并上报点击
     */
    private void onTabLeftClick(View view) {
        // Read once from the remote switch when the presenter is built; only the value "1" enables
        // tab switching.
        if (!liveSwitchEnabled) {
            return;
        }
        AudioPlayerBasePage pageOld = page;
        if (pageOld == null) {
            return;
        }
        // 获取播放节点
        PlaybackNodeHolder mPlaylistNodes = AudioManager2.getInstance().playbackNodes;
        // Switching to the source book needs both the current node and the source node.
        if (mPlaylistNodes == null ||
                mPlaylistNodes.getCurrentNode() == null || mPlaylistNodes.getSourceNode() == null) {
            return;
        }
        String currentBookId = resolveBookId(mPlaylistNodes.getCurrentNode());
        String targetBookId = resolveBookId(mPlaylistNodes.getSourceNode());
        // Switches only when both book ids resolve and differ. Tapping the book already playing
        // changes no node but still reports the click below.
        if (currentBookId != null && targetBookId != null && !currentBookId.equals(targetBookId)) {
            mPlaylistNodes.setCurrentNode(mPlaylistNodes.getSourceNode());
            // Tabs stay unclickable until the controller re-enables them through
            // setRelateConvertClickable.
            pageOld.titleBar.setTabClickable(false);
            ModuleRegistry
                    .get(ChapterSwitchService.class)
                    .switchBook(mPlaylistNodes.getSourceNode());
        }
        // 埋点部分
        HashMap<String, String> paramsData = buildSpmParams("audio_book_tab_clk");
        // "0" marks the left (source book) tab in the audio_book stat; the right tab sends "1".
        HashMap<String, String> statData = buildStatParams("0", mPlaylistNodes);
        paramsData.putAll(statData);
        ServiceLocator
                .get(EventService.class)
                .trackClick("page_tts_listen", "", "audio_book_tab_clk", paramsData);
    }

    public void onPlayClick(View v) {
        // Clicks that AudioUtils rejects, for example repeats, are dropped before either the
        // manager or the core sees them.
        if (AudioUtils.isClickAllowed()) {
            if (ttsManager != null) {
                ttsManager.handlePlayClick();
            }
            if (playController != null) {
                playController.onPlayClick();
            }
        }
    }

    /**
     * Mirror of onTabLeftClick that targets the related node instead of the source node.
     */
    private void onTabRightClick(View view) {
        if (!liveSwitchEnabled) {
            return;
        }
        AudioPlayerBasePage pageOld = page;
        if (pageOld == null) {
            return;
        }
        // 获取播放节点
        PlaybackNodeHolder mPlaylistNodes = AudioManager2.getInstance().playbackNodes;
        if (mPlaylistNodes == null ||
                mPlaylistNodes.getCurrentNode() == null || mPlaylistNodes.getRelatedNode() == null) {
            return;
        }
        String currentBookId = resolveBookId(mPlaylistNodes.getCurrentNode());
        String targetBookId = resolveBookId(mPlaylistNodes.getRelatedNode());
        if (currentBookId != null && targetBookId != null && !currentBookId.equals(targetBookId)) {
            mPlaylistNodes.setCurrentNode(mPlaylistNodes.getRelatedNode());
            pageOld.titleBar.setTabClickable(false);
            ModuleRegistry
                    .get(ChapterSwitchService.class)
                    .switchBook(mPlaylistNodes.getRelatedNode());
        }
        // 埋点部分
        HashMap<String, String> paramsData = buildSpmParams("audio_book_tab_clk");
        HashMap<String, String> statData = buildStatParams("1", mPlaylistNodes);
        paramsData.putAll(statData);
        ServiceLocator
                .get(EventService.class)
                .trackClick("page_tts_listen", "", "audio_book_tab_clk", paramsData);
    }

    /**
     * Builds the book stats used by the tab clicks. Missing book info gives empty strings, and
     * extraParams are merged last so they win on clashing keys.
     */
    private HashMap<String, String> buildStatParams(String ext, PlaybackNodeHolder mPlaylistNodes) {
        HashMap<String, String> statData = new HashMap<>();
        statData.put("audio_book", ext);
        statData.put("book_author", bookInfo != null ? bookInfo.getAuthor() : "");
        statData.put("book_name", bookInfo != null ? bookInfo.getBookName() : "");
        statData.put("book_type", ReaderStatUtils.getBookType(bookInfo));
        statData.put("chapter_id", bookInfo != null ? String.valueOf(bookInfo.getType()) : "");
        statData.put("chapter_name", bookInfo != null ? String.valueOf(bookInfo.getType()) : "");
        statData.put("from", mPlaylistNodes.getSourceNode() != null ? mPlaylistNodes.getSourceNode().getString("from", null) : "");
        statData.putAll(extraParams);
        return statData;
    }

    /**
     * Splits the event name at its last underscore. For example, "audio_book_tab_clk" gives spmC
     * "audio_book_tab" and spmD "clk". A name without an underscore gets only spmB.
     */
    public static HashMap<String, String> buildSpmParams(String spmCD) {
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("spmB", "page_tts_listen");
        if (spmCD.lastIndexOf("_") != -1) {
            String spmC = spmCD.substring(0, spmCD.lastIndexOf("_"));
            String spmD = spmCD.substring(spmCD.lastIndexOf("_") + 1);
            paramsData.put("spmC", spmC);
            paramsData.put("spmD", spmD);
        }
        return paramsData;
    }

    /**
     * Prefers the book id inside the node's audio_book_info, falls back to its "novelId" string,
     * and returns null for a null node.
     */
    private String resolveBookId(DataMap mPlaylistNode) {
        if (mPlaylistNode == null) {
            return null;
        }
        ReadBookInfo bookInfo = mPlaylistNode.getTyped("audio_book_info", ReadBookInfo.class);
        if (bookInfo != null && bookInfo.getBookId() != null) {
            return bookInfo.getBookId();
        }
        return mPlaylistNode.getString("novelId", null);
    }

    public void destroy() {
        // Marked destroyed first so that a late onBookInfoLoaded from the manager is ignored.
        state = MODE_DESTROYED;
        if (ttsManager != null) {
            ttsManager.onDestroy();
        }
        if (page != null && page.audioPlayView != null) {
            ((AudioPlayerView) page.audioPlayView).release();
        }
    }

    public void pause() {
        if (ttsManager != null) {
            ttsManager.onPause();
        }
        // Only page is checked, so a missing audioPlayView leads to a NullPointerException here,
        // unlike in destroy.
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).onPause();
        }
    }

    public void resume() {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).onResume();
        }
    }

    public void open(@NonNull AudioPlayerOpenParams audioPlayerOpenParams,
                     AudioPlayerCore playController, boolean needInterrupt) {
        // Stored before delegating, so listener callbacks triggered during open already see the
        // new core.
        this.playController = playController;
        ttsManager.open(audioPlayerOpenParams, playController, needInterrupt, true);
    }

    public void stopPlay() {
        // Assumes ttsManager is set, which the constructor guarantees.
        ttsManager.release();
    }

    public void setAutoPlay(boolean autoPlay) {
        // Passes the flag straight to setMuted.
        ttsManager.setMuted(autoPlay);
    }

    public void setBookListener(AudioBookListener bookInfoListener) {
        // Kept only here and forwarded to the current manager; a manager installed later through
        // setTtsManager does not receive it.
        this.bookListener = bookInfoListener;
        if (ttsManager != null) {
            ttsManager.setChapterListener(bookInfoListener);
        }
    }

    public void setViewListener(ColorListener viewListener) {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).setColorListener(viewListener);
        }
    }

    public void setPlayController(AudioPlayerCore audioPlayerCore) {
        playController = audioPlayerCore;
    }

    public void setTtsCallback(BookCaptureProcessor ttsCallback) {
        if (ttsManager != null) {
            ttsManager.setProgressListener(ttsCallback);
        }
    }

    public void setTtsManager(AudioPlayerController ttsManager) {
        // The player callback and view are attached only when a page exists, but the settings
        // listener is always attached.
        this.ttsManager = ttsManager;
        if (page != null) {
            ttsManager.setPlayerCallback(this);
            this.ttsManager.setView(page.audioPlayView);
        }
        this.ttsManager.setSettingsListener(this.playerViewListener);
    }

    /**
     * 设置是否可以呼起播放器
     */
    public void setResumeEnabled(boolean enabled) {
        resumeEnabled = enabled;
    }

    @Override
    public boolean isFinishing() {
        // Always reports that the presenter is not finishing.
        return false;
    }

    @Override
    public void showNetworkError(Context context) {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).setVisible(false);
            // Hides both the player view and the page's loading view, then also calls hideLoading
            // on the page.
            page.hideLoadingView();
        }
        hideLoading();
    }

    @Override
    public void showLoading() {
        // Before the loading view appears, the player view and the whole page are hidden.
        if (resumeEnabled && page != null) {
            ((AudioPlayerView) page.audioPlayView).setVisible(false);
            dismissPage();
            page.showLoadingView();
        }
        // resumeEnabled 为 false 时，若当前播放节点存在关联节点则恢复为 true
        if (!resumeEnabled) {
            if (AudioManager2.getInstance().playbackNodes != null &&
                    AudioManager2.getInstance().playbackNodes.getRelatedNode() != null) {
                resumeEnabled = true;
            }
        }
    }

    @Override
    public void dismissLoading() {
        if (page != null) {
            page.hideLoadingView();
        }
    }

    /**
     * Forwards user actions in the player view to the playback core or the manager. Each handler
     * ignores the event while its target is null.
     */
    private final AudioPlayerView.PlaybackListener playerViewListener =
            new AudioPlayerView.PlaybackListener() {
        @Override
        public void onSpeakerSelected(boolean b, String speakerKey, String speakerName, boolean canPlay) {
            if (playController != null) {
                // An empty book id is reported when no book info has arrived yet.
                String bookId = bookInfo != null ?
                        bookInfo.getBookId() : "";
                playController.reportPlayEvent(true, bookId,
                        speakerKey, speakerName, canPlay);
            }
        }

        @Override
        public void onLiveHotChanged(boolean liveHot) {
            if (liveHot) {
                if (bookListener != null) {
                }
            }
        }

        @Override
        public void onSpeakerListRequested() {
            // The speaker list is fetched from the core using the book's feature info, so it needs
            // a page, a view, a book and a core.
            if (page != null && page.audioPlayView != null
                    && bookInfo != null) {
                if (playController == null) {
                    return;
                }
                List<SpeakerInfo> data =
                        playController.getChapters(bookInfo.getFeatureInfo());
                ((AudioPlayerView) page.audioPlayView).setSelectedSpeakers(data);
            }
        }

        @Override
        public void onMarkItemClick(String markType, String markInfo, String clickItemKey, int itemPosition,
                      boolean isClickable) {
            if (ttsManager != null) {
                ttsManager.startPlayback(markType, markInfo, clickItemKey, itemPosition,
                        isClickable);
            }
        }

        @Override
        public void onShowSpeakerDialog(String speakerKey, String speakerName, AudioPresenterHolder holder) {
            // The dialog is shown by ttsManager, but it also requires a non-null core and holder.
            if (playController == null || holder == null) {
                return;
            }

            if (ttsManager == null) {
                return;
            }

            ttsManager.showDialog(speakerKey, speakerName, holder);
        }
    };

    @Override
    public void onBookInfoLoaded(@NonNull ReadBookInfo bookInfo, String bookId, String fileFormat,
                  boolean canPlay, boolean needNotify) {
        // Late book info after destroy is dropped, so the manager never opens a book for a
        // torn-down page.
        if (state == MODE_DESTROYED) {
            return;
        }
        this.bookInfo = bookInfo;
        state = MODE_READY;
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).setBookInfo(bookInfo);
            LegacyStatusService dayModeService = ServiceLocator.get(LegacyStatusService.class);
            if (dayModeService != null) {
                boolean dayMode = dayModeService.isChecked();
                // The night mask follows the service's isChecked value.
                page.setNightMaskVisible(dayMode);
            }
        }
        // Runs even when page is null, after state is already MODE_READY.
        ttsManager.openBook(bookInfo, bookId, fileFormat, canPlay, needNotify);
    }

    @Override
    public void showCopyrightError() {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).setVisible(false);
            page.hideLoadingView();
            page.showEmptyView(0, "抱歉，该书暂时无法收听，我们正在争取版权");
        }
    }

    @Override
    public void hideLoading() {
        if (page != null) {
            page.hideLoading();
        }
    }

    @Override
    public void onNetworkRecovered(Context context) {

    }

    @Override
    public void onSpeakerChanged(String key, String bookId) {
        if (ttsManager != null && page != null) {
            // The title bar gets the manager's relate info for the given book id.
            page.titleBar.setRelateInfo(ttsManager.getRelateInfo(bookId));
        }
    }

    @Override
    public void onChapterLoaded(ChapterInfo chapterInfo) {
        // Fires only once MODE_READY is reached; played is never reset here, so later chapter
        // loads and later books do not trigger it again.
        if (page != null && state == MODE_READY && !played) {
            played = true;
            ((AudioPlayerView) page.audioPlayView).onChapterReady();
        }
    }

    @Override
    public void setRelateEntryVisible(boolean relateArticle, boolean relateLive) {
        if (page != null) {
            page.titleBar.setRelateArticleVisible(relateArticle);
            page.titleBar.setRelateLiveVisible(relateLive);
        }
    }

    @Override
    public AudioNetworkErrorView getNerErrorView() {
        if (page != null) {
            return page.getNetworkErrorView();
        }
        // Returns null when there is no page.
        return null;
    }

    @Override
    public void setRelateBookVisible(boolean relateVisible) {
        if (page != null) {
            page.titleBar.setAudioBookToAlbumVisible(relateVisible);
            // The exposure event is sent at most once per presenter, the first time the relate
            // entry becomes visible.
            if (relateVisible && !exposeReported) {
                this.exposeReported = true;
                HashMap<String, String> exposureParams = buildSpmParams("audio_book_expose");
                // Null book fields become empty strings so the event map holds no null author or
                // name.
                exposureParams.put("book_author", bookInfo == null || bookInfo.getAuthor() == null ? "" : bookInfo.getAuthor());
                exposureParams.put("book_name", bookInfo == null || bookInfo.getBookName() == null ? "" : bookInfo.getBookName());
                exposureParams.put("book_type", bookInfo == null ? "" : String.valueOf(bookInfo.getType()));
                exposureParams.put("from", AudioManager2.getInstance().playbackNodes == null
                        || AudioManager2.getInstance().playbackNodes.getSourceNode() == null
                        ? "" : AudioManager2.getInstance().playbackNodes.getSourceNode().getString("from", null));
                exposureParams.putAll(extraParams);
                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService != null) {
                    eventService.trackExposure("page_tts_listen",
                            "", "audio_book_expose",
                            exposureParams);
                }
            }
        }
    }

    /**
     * Compared to "1" with Objects.equals, so a null result simply disables switching.
     */
    boolean liveSwitchEnabled = Objects.equals(ServiceLocator.obtain(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_relate_live_book_switch", "1"), "1");
    /**
     * Set once in setRelateBookVisible and never cleared.
     */
    boolean exposeReported = false;

    @Override
    public void setUtActionListener(AudioSettingCallback audioSettingCallback) {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).setUtActionListener(audioSettingCallback);
        }
    }

    @Override
    public void setAudioPlayerListener(AudioPlaybackListener audioPlayerListener) {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).setPlayerListener(audioPlayerListener);
        }
    }

    /**
     * 设置播放器控制监听
     */
    @Override
    public void setAudioControllerListener(AudioControllerCallback audioControllerListener) {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).setControllerListener(audioControllerListener);
        }
    }

    /**
     * 设置功能区域监听
     */
    @Override
    public void setAudioFunctionListener(
            AudioFunctionListener audioFunctionListener) {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).setFunctionListener(audioFunctionListener);
        }
    }

    public void putExtraParam(String key, String value) {
        // Later puts with the same key replace earlier ones, and the values go out with every
        // later tab click and exposure.
        extraParams.put(key, value);
    }

    /**
     * 设置关联区域是否展示
     */
    public void setRelateVisible(boolean relateVisible) {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).setRelateVisible(relateVisible);
        }
    }

    public AudioPlayerController getTtsManager() {
        // Never null after construction unless setTtsManager is handed null.
        return ttsManager;
    }

    /**
     * 设置是否可点击
     */
    @Override
    public void setRelateConvertClickable(boolean clickable) {
        if (page != null) {
            // Also used to re-enable the tabs after a tab click disabled them.
            page.titleBar.setTabClickable(clickable);
        }
    }

    @Override
    public void updateSpeakerState(boolean arg, String bookId) {
        if (page != null) {
            ((AudioPlayerView) page.audioPlayView).updateSpeakerState(arg, bookId);
        }
    }

    @Override
    public void dismissPage() {
        if (page != null) {
            // Also called from showLoading, so the page hides whenever loading shows.
            page.dismiss();
        }
    }

}
