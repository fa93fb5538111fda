/*
 * Hosts the listen-to-book page on top of AudioPlayerBasePage. It wires an AudioController2
 * presenter and an internal listener to the AudioPlayerView, then turns presenter callbacks such
 * as showPlayer, onReset, setPlaying and setControlsEnabled into view and title bar changes. Book
 * switching goes through AudioManager2's PlaybackNodeHolder. The first and second nodes hold two
 * related books, and the third node holds the one currently shown. The back and close handlers
 * copy a node into the third slot and ask ListenService to switch. When the relate-live-book
 * switch is on, those handlers send click events, and setPlaying sends an exposure event whenever
 * called with true, built from bookInfo, the first node's from value and extraParams.
 */
package com.norveza.platform.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import audioplayer.AudioConfigListener;
import app.audio.player.AudioControllerCallback;
import app.audio.player.AudioFunctionListener;
import app.audio.player.AudioPlaybackListener;
import app.audio.player.AudioPlayerCore;
import app.audio.player.AudioPlayerUi;
import audioplayer.AudioProgressListener;
import app.audio.player.AudioSettingCallback;
import app.audio.player.ColorListener;
import audioplayer.FeedAdHelper;
import app.service.api.EventService;
import app.service.api.LegacyStatusService;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.view.AudioNetworkErrorView;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.audio.view.AudioPresenterHolder;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlaybackNodeHolder;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

import lifecycle.DataMap;

import listen.ListenService;

import locator.ServiceLocator;

import registry.ApiRegistry;

/**
 * 听书页面容器。
 */
public class AudioPlayerPage extends AudioPlayerBasePage implements AudioPlayerUi {

    /**
     * Set in initViews to a new AudioController2. It can be replaced through setAudioPresenter,
     * which also registers this page, the view and the shared listener on it.
     */
    private AudioPlayerController presenter;
    /**
     * Supplied from outside through setAudioPageCallback. Every use is null-checked because it may
     * never be set.
     */
    private AudioPlayerCore pageCallback;
    private AudioConfigListener audioConfigListener;
    /**
     * Set by showPlayer. Until then, the tracking and speaker paths fall back to empty strings or
     * skip their work.
     */
    private ReadBookInfo bookInfo;
    /**
     * Goes true in showPlayer and false in refreshAudioView. Together with loadingShown, it gates
     * the one-time step in onChapterChanged.
     */
    private boolean bookLoaded = false;
    private boolean loadingShown = false;
    /**
     * When false, onReset does nothing. It is toggled by setEnableShowLoading.
     */
    private boolean showLoading = true;
    /**
     * Read once per page instance at construction from the Quark share-URL config under this key,
     * with "1" as the default. The back, close and tracking paths therefore stay on unless the
     * config returns some other value.
     */
    boolean relateLiveBookSwitch = Objects.equals(
            ServiceLocator.requireService(AppAbilityApi.class)
                    .getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_relate_live_book_switch", "1"), "1");
    /**
     * Limits the exposure event in setPlaying to the first visible report of this page
     * instance.
     */
    boolean exposeReported = false;

    public AudioPlayerPage(@NonNull Context context, boolean fullScreen) {
        // Each constructor calls initViews after super. The base class must therefore have created
        // audioPlayView by then, since initViews dereferences it.
        super(context, fullScreen);
        initViews();
    }

    public AudioPlayerPage(@NonNull Context context, @Nullable AttributeSet attrs, boolean fullScreen) {
        super(context, attrs, fullScreen);
        initViews();
    }

    public AudioPlayerPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean fullScreen) {
        super(context, attrs, defStyleAttr, fullScreen);
        initViews();
    }

    @Override
    public AudioNetworkErrorView getNerErrorView() {
        return getNetworkErrorView();
    }

    public AudioSettingCallback getUtActionListener() {
        return ((AudioPlayerView) audioPlayView).getAudioTracker();
    }

    @Override
    public void showError(boolean dark, String ttsInfoJson) {
        ((AudioPlayerView) audioPlayView).showSpeakerDialog(dark, ttsInfoJson);
    }

    @Override
    public boolean isFinishing() {
        return false;
    }

    public boolean isPlayingPrelude() {
        // True only while a presenter exists and reports that it is playing.
        return presenter != null && presenter.isPlaying();
    }

    @Override
    public void detach(Context context) {
        setFeedAdHelper(null);
    }

    @Override
    public void attach(Context context) {
        ((AudioPlayerView) audioPlayView).setVisible(false);
        hideLoadingView();
        // attach hides the player and the loading view, then calls showLoading, which in this
        // class shows the empty view with its message.
        hideLoading();
    }

    @Override
    public void setTimeText(String ttsInfoJson, String chapterId) {
        if (presenter != null) {
            // The download zone is shown only when the presenter reports the chapter as available.
            // Without a presenter, the title bar is left unchanged.
            titleBar.setDownloadZoneVisible(presenter.isAvailable(chapterId));
        }
    }

    @NonNull
    private HashMap<String, String> buildTrackParams(String secondParam, PlaybackNodeHolder holder) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("audio_book", secondParam);
        maps.put("book_author", bookInfo != null ? bookInfo.getAuthor() : "");
        maps.put("book_name", bookInfo != null ? bookInfo.getBookName() : "");
        maps.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
        maps.put("chapter_id", bookInfo != null ? String.valueOf(bookInfo.getType()) : "");
        maps.put("chapter_name", bookInfo != null ? String.valueOf(bookInfo.getType()) : "");
        maps.put("from", holder.getFirstNode() != null ?
                holder.getFirstNode().getString("from", null) : "");
        maps.putAll(extraParams);
        return maps;
    }

    /**
     * Splits at the last underscore: "audio_book_tab_clk" gives spmC "audio_book_tab" and spmD
     * "clk". Without an underscore only spmB is set. secondParam must not be null.
     */
    public static HashMap<String, String> buildSpmParams(String secondParam) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spmB", "page_tts_listen");
        if (secondParam.lastIndexOf("_") != -1) {
            String c = secondParam.substring(0, secondParam.lastIndexOf("_"));
            String d = secondParam.substring(secondParam.lastIndexOf("_") + 1);
            maps.put("spmC", c);
            maps.put("spmD", d);
        }
        return maps;
    }

    /**
     * Prefers the book id of a ReadBookInfo stored under audio_book_info and falls back to
     * novelId. This lets nodes carrying only novelId, like the one AlbumInfoCallback builds,
     * compare against nodes carrying full book info. Returns null for a null node or when neither
     * value is present.
     */
    private String resolveBookId(DataMap node) {
        if (node == null) return null;
        ReadBookInfo info = node.getTyped("audio_book_info", ReadBookInfo.class);
        if (info != null && info.getBookId() != null) return info.getBookId();
        return node.getString("novelId", null);
    }

    @Override
    public void onCloseClicked() {
        // Close switches to the second node's book when it differs from the third node's book. The
        // third node is updated first, so a repeated tap finds equal ids and does not switch
        // again. The read-text button stays unclickable until setRelateConvertClickable(true) is
        // called.
        if (relateLiveBookSwitch) {
            PlaybackNodeHolder playerHolder = AudioManager2.getInstance().playerListener;
            if (playerHolder != null && playerHolder.getThirdNode() != null
                    && playerHolder.getSecondNode() != null) {
                String firstId = resolveBookId(playerHolder.getThirdNode());
                String secondId = resolveBookId(playerHolder.getSecondNode());
                if (firstId != null && secondId != null && !firstId.equals(secondId)) {
                    playerHolder.setThirdNode(playerHolder.getSecondNode());
                    titleBar.setReadTextsClickable(false);
                    ApiRegistry.getApi(ListenService.class).switchToBook(playerHolder.getSecondNode());
                }
                // Tracking is sent whenever the holder and both nodes exist, even when no switch
                // happened because the ids matched or could not be resolved.
                HashMap<String, String> strings = buildSpmParams("audio_book_tab_clk");
                HashMap<String, String> maps = buildTrackParams("1", playerHolder);
                strings.putAll(maps);
                ServiceLocator.getService(EventService.class).trackClick("page_tts_listen", "", "audio_book_tab_clk", strings);
            }
        }
    }

    @Override
    public void onBackClicked() {
        // Mirrors onCloseClicked, but with the first node as the target and "0" as the audio_book
        // flag.
        if (relateLiveBookSwitch) {
            PlaybackNodeHolder playerHolder = AudioManager2.getInstance().playerListener;
            if (playerHolder != null && playerHolder.getThirdNode() != null
                    && playerHolder.getFirstNode() != null) {
                String firstId = resolveBookId(playerHolder.getThirdNode());
                String secondId = resolveBookId(playerHolder.getFirstNode());
                if (firstId != null && secondId != null && !firstId.equals(secondId)) {
                    playerHolder.setThirdNode(playerHolder.getFirstNode());
                    titleBar.setReadTextsClickable(false);
                    ApiRegistry.getApi(ListenService.class).switchToBook(playerHolder.getFirstNode());
                }
                HashMap<String, String> strings = buildSpmParams("audio_book_tab_clk");
                HashMap<String, String> maps = buildTrackParams("0", playerHolder);
                strings.putAll(maps);
                ServiceLocator.getService(EventService.class).trackClick("page_tts_listen", "", "audio_book_tab_clk", strings);
            }
        }
    }

    @Override
    public void setPlaying(boolean exposure) {
        // The album button follows every call, but the exposure is reported only once. Unlike
        // buildTrackParams, this map tolerates a null author, name, holder or EventService, and
        // book_type here is the raw type number.
        titleBar.setAudioBookToAlbumVisible(exposure);
        if (exposure && !exposeReported) {
            exposeReported = true;
            HashMap<String, String> strings = buildSpmParams("audio_book_expose");
            strings.put("book_author", bookInfo == null || bookInfo.getAuthor() == null ? "" : bookInfo.getAuthor());
            strings.put("book_name", bookInfo == null || bookInfo.getBookName() == null ? "" : bookInfo.getBookName());
            strings.put("book_type", bookInfo == null ? "" : String.valueOf(bookInfo.getType()));
            PlaybackNodeHolder holder = AudioManager2.getInstance().playerListener;
            strings.put("from", holder == null || holder.getFirstNode() == null ? "" : holder.getFirstNode().getString("from", null));
            strings.putAll(extraParams);
            EventService service = ServiceLocator.getService(EventService.class);
            if (service != null) {
                service.trackExposure("page_tts_listen", "", "audio_book_expose", strings);
            }
        }
    }

    @Override
    public void onBookmarkClicked() {
        // Taps that come within the system double-tap timeout of the previous isNotDoubleTap call
        // are ignored. Because that timestamp is static, taps elsewhere in the app count too.
        if (AudioUtils.isNotDoubleTap()) {
            if (presenter != null) {
                presenter.stop();
            }
            if (pageCallback != null) {
                pageCallback.release();
            }
        }
    }

    @Override
    public void onReset() {
        // Hides the player and dismisses before showing the loading view. The whole step is
        // skipped after setEnableShowLoading(false).
        if (showLoading) {
            ((AudioPlayerView) audioPlayView).setVisible(false);
            dismiss();
            showLoadingView();
        }
    }

    @Override
    public void setRelateConvertClickable(boolean relateConvertClickable) {
        titleBar.setReadTextsClickable(relateConvertClickable);
    }

    /**
     * Receives user actions from AudioPlayerView and is also given to the presenter as its
     * settings listener, so both sources reach the same handlers.
     */
    private final AudioPlayerView.PlaybackListener playerUiListener = new AudioPlayerView.PlaybackListener() {
        @Override
        public void onSpeakerChange(boolean front, String ttsInfoJson, String chapterId, boolean play) {
            if (pageCallback != null)
                pageCallback.reportPlayEvent(true, bookInfo != null ? bookInfo.getBookId() : "", ttsInfoJson, chapterId, play);
        }

        @Override
        public void onPlayingChange(boolean play) {
            if (play && audioConfigListener != null) {
                audioConfigListener.getClass();
            }
        }

        @Override
        public void onDismiss() {
            // Resets the view's selected speakers from the page callback's chapters for the book's
            // feature info. It needs a loaded book, a page callback and the view.
            if (audioPlayView != null && bookInfo != null && pageCallback != null) {
                ((AudioPlayerView) audioPlayView).setSelectedSpeakers(pageCallback.getChapters(bookInfo.getFeatureInfo()));
            }
        }

        @Override
        public void requestPlayUrl(String ttsJson, String chapterId, AudioPresenterHolder holder) {
            // Forwards to presenter.showDialog only when the page callback, holder and presenter
            // are all present. Otherwise the request is dropped.
            if (pageCallback != null && holder != null && presenter != null) {
                pageCallback.getClass();
                presenter.showDialog(ttsJson, chapterId, holder);
            }
        }

        @Override
        public void onPlayRequest(String ttsJson, String chapterId, String name, int position, boolean forceDownload) {
            if (presenter != null) {
                // Playback requests from the view are dropped while there is no presenter.
                presenter.startPlayback(ttsJson, chapterId, name, position, forceDownload);
            }
        }
    };

    public void setAudioMatchColorListener(ColorListener colorListener) {
        ((AudioPlayerView) audioPlayView).setColorListener(colorListener);
    }

    @Override
    public void setAudioPlayerListener(AudioPlaybackListener listener) {
        ((AudioPlayerView) audioPlayView).setCatalogListener(listener);
    }

    public void setEnableShowLoading(boolean show) {
        showLoading = show;
    }

    public void setDebugSyncTextView(String syncText) {
        ((AudioPlayerView) audioPlayView).setDebugSyncText(syncText);
    }

    public void setAudioConfigListener(AudioConfigListener listener) {
        // Stored for onPlayingChange and pushed to the current presenter. A presenter set later
        // through setAudioPresenter does not receive it.
        audioConfigListener = listener;
        if (presenter != null) {
            presenter.setChapterListener(listener);
        }
    }

    public void setAudioPayListener(AudioProgressListener payListener) {
        // The listener is not stored, so a call made before a presenter exists has no effect.
        if (presenter != null) {
            presenter.setProgressListener(payListener);
        }
    }

    public void setFeedAdHelper(FeedAdHelper feedAdHelper) {
    }

    // ================== 视图初始化 ==================
    private void initViews() {
        ((AudioPlayerView) audioPlayView).setPlaybackListener(playerUiListener);
        // Creating the presenter here means every constructor leaves the page wired to an
        // AudioController2 through setAudioPresenter.
        setAudioPresenter(new AudioController2(getContext(), this));
        // The title bar is pushed down by the status bar height plus 6dp. Its root view's layout
        // params must be FrameLayout.LayoutParams, or the cast throws.
        if (titleBar != null) {
            ((FrameLayout.LayoutParams) titleBar.getRootView().getLayoutParams()).setMargins(0, AudioUtils.getStatusBarHeight()
                    + DensityUtils.dp2px(getContext(), 6), 0, 0);
        }
    }

    /**
     * Merged last into every tracking map built here, so its entries override keys of the same
     * name.
     */
    private Map<String, String> extraParams = new HashMap<>();

    public void setAudioPageCallback(AudioPlayerCore pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setAudioPresenter(AudioPlayerController presenter) {
        this.presenter = presenter;
        // presenter must not be null. Registration order is page callback, then view, then
        // settings listener.
        this.presenter.setPlayerCallback(this);
        this.presenter.setView(audioPlayView);
        this.presenter.setSettingsListener(playerUiListener);
    }


    private void attachAdView(ViewGroup adView) {
        // A null ad view is ignored.
        if (adView != null) {
            ((AudioPlayerView) audioPlayView).attachAd(adView);
        }
    }

    @Override
    public void setUtActionListener(AudioSettingCallback callback) {
        ((AudioPlayerView) audioPlayView).setAudioTracker(callback);
    }

    @Override
    public void showLoading() {
        ((AudioPlayerView) audioPlayView).setVisible(false);
        hideLoadingView();
        showEmptyView(0, "抱歉，该书暂时无法收听，我们正在争取版权");
    }

    @Override
    public void showPlayer(@NonNull ReadBookInfo bookInfo, String chapterId, String chapterCid, boolean offline, boolean autoRetry) {
        // bookInfo and bookLoaded are set before openBook, so callbacks fired while the book opens
        // already see the new book. presenter is not null-checked here, unlike elsewhere.
        this.bookInfo = bookInfo;
        this.bookLoaded = true;
        ((AudioPlayerView) audioPlayView).setBookInfo(bookInfo);
        LegacyStatusService statusBarService = ServiceLocator.getService(LegacyStatusService.class);
        if (statusBarService != null) {
            // The night mask follows the legacy status service's checked state. When that service
            // is missing, the mask is left unchanged.
            setNightMaskVisible(statusBarService.isChecked());
        }
        presenter.openBook(bookInfo, chapterId, chapterCid, offline, autoRetry);
    }

    @Override
    public void refreshAudioView() {
        // Clearing bookLoaded makes onChapterChanged skip until the next showPlayer. loadingShown
        // is not reset, so that step runs at most once per page.
        bookLoaded = false;
        if (presenter != null) {
            presenter.onDestroy();
        }
        ((AudioPlayerView) audioPlayView).onDestroy();
    }

    @Override
    public void onChapterChanged(ChapterInfo chapterInfo) {
        // Runs its step only on the first chapter change after a book has loaded.
        if (bookLoaded && !loadingShown) {
            loadingShown = true;
            ((AudioPlayerView) audioPlayView).getAdContainer();
        }
    }

    @Override
    public void setControlsEnabled(boolean prevEnabled, boolean nextEnabled) {
        // The previous and next flags map onto the title bar's smart-read and live-read selected
        // states.
        titleBar.setSmartReadSelected(prevEnabled);
        titleBar.setLiveReadSelected(nextEnabled);
    }

    @Override
    public void setAudioControllerListener(AudioControllerCallback callback) {
        ((AudioPlayerView) audioPlayView).setPlayControl(callback);
    }


    @Override
    public void setAudioFunctionListener(AudioFunctionListener listener) {
        ((AudioPlayerView) audioPlayView).setPlayerListener(listener);
    }

    public AudioPlayerController getAudioPresenter() {
        return presenter;
    }
}
