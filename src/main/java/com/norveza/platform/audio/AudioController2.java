/*
 * Drives one audio player page. On open it decides whether the requested book continues the shared
 * playback in AudioManager2 or replaces it. It then shows the player straight from the supplied
 * book info, or queues a book-info request on a single background executor. It keeps one lazily
 * created presenter per play type: "1", "2"/"3" (TTS, offline or online voice), "4" and "5".
 * Player commands and callbacks go to whichever presenter is current. Offline types first merge
 * TTS segments and speaker resources through the player core, with the view's play state marking
 * load progress. updatePlayIdentity keeps the current play type and chapter id in step with the
 * view, the callback and the presenter.
 */
package com.norveza.platform.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.FeatureInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.himalaya.HimalayaPlayerDataProvider;
import com.norveza.platform.audio.online.SpeakerRequester;
import com.norveza.platform.audio.podcast.PodcastPlayerDataProvider;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.audio.view.AudioPresenterHolder;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlaybackNodeHolder;
import com.norveza.support.audio.tts.TtsConfig;

import app.audio.player.AudioControllerCallback;
import app.audio.player.AudioFunctionListener;
import app.audio.player.AudioPlayerCore;
import app.audio.player.AudioPlayerUi;
import audioplayer.AudioChapterListener;
import app.audio.player.ListenerDispatcher;
import audioplayer.AudioView;
import audioplayer.PlayerView;
import audioplayer.AudioProgressListener;

import tts.audio.AudioThreadHelper;
import tts.audio.SpeakerListBuilder;
import tts.audio.SpeakerPanels;
import lifecycle.DataMap;
import com.norveza.platform.framework.util.ExecutorFactory;
import locator.ServiceLocator;
import device.DeviceInfo2;
import model.SpeakerInfo;
import app.service.api.LegacyToastService;
import listen.trace.TraceReporter;
import tts.DataLoadCallback;
import tts.TtsInfo;
import tts.TtsSegment;
import config.TtsConfigManager;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;

/**
 * Registered with the page view as both control listener and function listener, so view events
 * come back here. The setters (setView, setPlaybackData, setOnlineConfig, the provider setters)
 * should run before a play type is chosen. getOrCreateController copies those fields into the
 * chosen presenter on each call.
 */
public class AudioController2 implements AudioControllerCallback, AudioFunctionListener, AudioPlayerController {

    /**
     * Static cache of online speakers, shared by every instance. findSpeakerName fills it lazily
     * whenever it is empty, and nothing here clears it.
     */
    private static List<SpeakerInfo> speakerOptions = new ArrayList<>();
    protected final Context context;
    protected AudioPlayerUi pageView;
    protected AudioPlayerCore speakerManager;
    private OfflineAudioPresenter offlineController;
    private OnlineListenPresenter onlineController;
    private HimalayaAudioPresenter himalayaController;
    private PodcastAudioPresenter podcastController;
    /**
     * Stays null until openBook or startPlayback picks a presenter. The forwarding methods check
     * for null, but startOnController, changeSpeakerAndPlay and playInternal dereference it and so
     * need it set.
     */
    private BaseAudioPresenter currentController;
    private ReadBookInfo bookInfo;
    public String playerTag;
    /**
     * A single-thread executor, so OpenPlayerTask and DelayedActionTask run one at a time in
     * submission order. onDestroy shuts it down.
     */
    private ExecutorService requestExecutor;
    private AudioPlayData playbackData;
    protected ListenerDispatcher dataCallback;
    /**
     * Starts at "0" and "" so that the first updatePlayIdentity call with a real type and chapter
     * fails the equality check and pushes the identity to the view.
     */
    private String playType = "0";
    private String chapterId = "";
    private AudioConfig onlineConfig;

    // 无书籍信息时，用于后台请求书籍信息的参数
    private String pendingBookId;
    /**
     * The three pending fields are kept after open so reopenPlayer can resubmit the same request
     * without the original params.
     */
    private String pendingBookSource;
    private String pendingChapterId;
    private AudioPlayerOpenParams openParams;

    protected PlayerView playerView;
    private String playSource;
    private String defaultSpeaker;
    private ArrayList<String> selectedTrackIds;
    /**
     * Seeded from the open params, then recomputed by startListenWithFeature against the speakers
     * the book actually offers.
     */
    private boolean autoSelectEnabled;
    protected AudioChapterListener playerCallback;
    protected com.norveza.platform.audio.AudioPlayerCallback relateBookHelper;
    protected AudioProgressListener audioStateListener;
    private HimalayaPlayerDataProvider.ProgressCallback himalayaProvider;
    private PodcastPlayerDataProvider.ProgressListener podcastProvider;
    private AudioPlayerView.PlaybackListener speakerCallback;
    /**
     * Read once per instance, when field initializers run before the constructor body. Any value
     * other than "1" makes updateRelateBookButton return immediately.
     */
    boolean relateLiveEnabled = Objects.equals(ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_relate_live_book_switch", "1"), "1");
    /**
     * Set first in onDestroy. checkBookSupport tests it so that book-info results arriving after
     * destruction do not touch the page.
     */
    boolean destroyed = false;

    /**
     * pageView must be non-null because it is dereferenced at once. Each controller gets its own
     * request executor.
     */
    public AudioController2(Context context, @NonNull AudioPlayerUi pageView) {
        this.context = context;
        this.pageView = pageView;
        this.pageView.setAudioControllerListener(this);
        pageView.setAudioFunctionListener(this);
        this.requestExecutor = ExecutorFactory.createSingle("audio requestBookInfo thread");
    }

    /**
     * The parameter named speedSettings is stored as speakerManager, which startOpenTask,
     * reopenPlayer and startListenWithFeature require. Every open overwrites the book, the source,
     * the auto-select flag, the tip speaker ids and the default speaker before any branching.
     */
    @Override
    public void open(@NonNull AudioPlayerOpenParams openParams, @NonNull AudioPlayerCore speedSettings, boolean resetInterfaceFirst, boolean allowDownload) {
        this.speakerManager = speedSettings;
        this.openParams = openParams;
        this.playSource = openParams.getPageFrom();

        this.bookInfo = openParams.getBookInfo();
        this.autoSelectEnabled = openParams.isShowSpeakerDialog();
        this.selectedTrackIds = openParams.getTipSpeakers();
        this.defaultSpeaker = openParams.getSpeaker();

        // Captured before any stop or exit below, so the trace decision further down reflects the
        // playback that existed before this open.
        boolean audioRunning = AudioManager2.hasPlayerData();
        ReadBookInfo currentBook = this.bookInfo;
        String openBookId = openParams.getBookId();
        String openChapterId = openParams.getChapterId();
        String audioType = openParams.getBookTypeName();
        boolean isNewBook;
        // 判断是否是跨本或跨章切换
        if (TextUtils.equals(AudioManager2.getInstance().getBookType(), "podcast")
                && TextUtils.equals(audioType, "podcast")) {
            // Podcast replacing podcast: a different book or chapter only stops the shared player.
            // isNewBook stays false, so the trace is reset rather than restarted.
            String realBookId = currentBook != null ? currentBook.getBookId() : openBookId;
            if (!TextUtils.equals(AudioManager2.getInstance().getBookId(), realBookId)
                    || !TextUtils.equals(AudioManager2.getInstance().getChapterId(), openChapterId)) {
                AudioManager2.getInstance().stop();
            }
            isNewBook = false;
        } else {
            // Otherwise the shared player is exited only when its book id matches neither the book
            // id nor the file path. Example: shared id "/sdcard/a.txt", book id "123", file path
            // "/sdcard/a.txt" gives a match on the second test, so isNewBook is false.
            String realBookId = currentBook != null ? currentBook.getBookId() : openBookId;
            String filePath = currentBook != null ? currentBook.getFilePath() : null;
            if (!TextUtils.equals(AudioManager2.getInstance().getBookId(), realBookId)
                    && !TextUtils.equals(AudioManager2.getInstance().getBookId(), filePath)) {
                AudioManager2.exitPlayer();
                isNewBook = true;
            } else {
                isNewBook = false;
            }
        }

        // Continuing existing playback resets the trace. A new book, or nothing playing, starts a
        // fresh trace tagged with the requested ids.
        if (audioRunning && !isNewBook) {
            TraceReporter.getInstance().reset();
        } else {
            TraceReporter.getInstance().setBookIds(openParams.getBookId(), openParams.getBookTypeName(), openParams.getChapterId());
            TraceReporter.getInstance().startTrace(null);
        }

        // With book info in hand the player is shown now. Without it, the info is fetched in the
        // background and checkBookSupport later repeats the branch below.
        if (bookInfo != null) {
            pageView.detach(context);

            ReadBookInfo bookInfoFinal = bookInfo;
            // The history write runs through AudioThreadHelper off the calling path. The lambda
            // needs an effectively final copy of the book.
            AudioThreadHelper.post(() -> saveHistoryBookInfo(this, bookInfoFinal, openParams));

            ReadBookInfo book = bookInfo;
            String source = playSource;
            // Book types 6 and 7 map straight to presenter types "4" and "5". They skip the
            // feature check, pass no speaker and turn auto-select off.
            if (book.getType() == 6) {
                this.pageView.showPlayer(book, "4", null, false, allowDownload);
            } else if (book.getType() == 7) {
                this.pageView.showPlayer(book, "5", null, false, allowDownload);
            } else {
                FeatureInfo feature = book.getFeatureInfo();
                boolean supported = false;
                if (feature != null) {
                    // Supported only when the low bit of featureOpt is clear, the feature is not
                    // hidden and reading is open. A null feature counts as unsupported. Example:
                    // featureOpt 3 gives 3 & 1 = 1, so the book is unsupported.
                    supported = (feature.getFeatureOpt() & 1) != 1
                            && !feature.isHide()
                            && feature.isReadOpen();
                }
                if (supported) {
                    TraceReporter.getInstance().reportWithParams("listen_check_book_support", null, 1, null);
                    startListenWithFeature(feature, book, source, defaultSpeaker, allowDownload);
                } else {
                    TraceReporter.getInstance().reportTrace("listen_check_book_support", null, 0, null);
                    // Unsupported books leave the page in its loading state instead of showing the
                    // player.
                    pageView.showLoading();
                }
            }
            // Runs for every supplied book, including types 6 and 7.
            updateRelateBookButton(bookInfo);
        } else {
            // pendingBookId is stored even when empty. In that case nothing is requested and the
            // page is simply attached.
            this.pendingBookId = openParams.getBookId();
            if (!TextUtils.isEmpty(pendingBookId)) {
                this.pendingBookSource = openParams.getBookTypeName();
                this.pendingChapterId = openParams.getChapterId();
                pageView.detach(context);
                startOpenTask(this, openParams, pendingBookId, pendingBookSource, pendingChapterId, playSource, resetInterfaceFirst, allowDownload);
            } else {
                pageView.attach(context);
            }
        }
    }

    public void setDataCallback(ListenerDispatcher dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Result handler for the player core's track merge. The ssml argument is compared with segment
     * chapter ids and speaker keys. Nothing happens without playback data. The first matching
     * segment supplies the speak path, and the first speaker with the same key is marked selected;
     * other speakers' flags are left as they were.
     */
    static void applyOfflineResources(AudioController2 controller, String ssml, List<TtsSegment> loadedSegments, List<TtsInfo> loadedSpeakers) {
        if (controller.playbackData == null) {
            return;
        }
        if (loadedSegments != null) {
            TtsSegment matchedSegment = null;
            for (TtsSegment segment : loadedSegments) {
                if (segment != null && TextUtils.equals(ssml, segment.getChapterId())) {
                    matchedSegment = segment;
                    break;
                }
            }
            if (matchedSegment != null) {
                List<SpeakerInfo> chapters = controller.playbackData.getSpeakerList();
                if (chapters != null) {
                    for (SpeakerInfo chapter : chapters) {
                        if (chapter != null && TextUtils.equals(chapter.getKey(), ssml)) {
                            chapter.setSelected(true);
                            break;
                        }
                    }
                }
                TtsConfig ttsConfig = controller.playbackData.getTtsConfig();
                if (ttsConfig != null) {
                    ttsConfig.setSpeakPath(matchedSegment.getUrl());
                }
            }
        }
        if (loadedSpeakers != null) {
            // Replaces the TTS config's so path list even when every voice path is empty, in which
            // case the list set is empty.
            ArrayList<String> localPaths = new ArrayList<>();
            for (TtsInfo speaker : loadedSpeakers) {
                String so = speaker.getVoice();
                if (!TextUtils.isEmpty(so)) {
                    localPaths.add(so);
                }
            }
            TtsConfig ttsConfig = controller.playbackData.getTtsConfig();
            if (ttsConfig != null) {
                ttsConfig.setSoLocalPathList(localPaths);
            }
        }
    }

    /**
     * Static and takes the controller explicitly so background book-info results can call it. It
     * follows the book branch of open with three differences: it hides the page first, it shows
     * loading for a null book, and it does not update the relate button.
     */
    static void checkBookSupport(AudioController2 controller, ReadBookInfo bookInfo, String playSource, boolean allowDownload) {
        AudioPlayerUi audioPlayerUi = controller.pageView;
        // Late results are dropped once the page is finishing or the controller is destroyed.
        if (audioPlayerUi.isFinishing() || controller.destroyed) return;

        audioPlayerUi.hide();

        if (bookInfo == null) {
            audioPlayerUi.showLoading();
            return;
        }

        if (bookInfo.getType() == 6) {
            bookInfo.getBookName();
            controller.pageView.showPlayer(bookInfo, "4", null, false, allowDownload);
        } else if (bookInfo.getType() == 7) {
            bookInfo.getBookName();
            controller.pageView.showPlayer(bookInfo, "5", null, false, allowDownload);
        } else {
            FeatureInfo feature = bookInfo.getFeatureInfo();
            boolean supported = false;
            if (feature != null) {
                supported = (feature.getFeatureOpt() & 1) != 1
                        && !feature.isHide()
                        && feature.isReadOpen();
            }

            if (supported) {
                TraceReporter.getInstance().reportWithParams("listen_check_book_support", null, 1, null);
                controller.startListenWithFeature(feature, bookInfo, playSource, controller.defaultSpeaker, allowDownload);
            } else {
                audioPlayerUi.showLoading();
                TraceReporter.getInstance().reportTrace("listen_check_book_support", null, 0, null);
            }
        }
    }

    /**
     * Does nothing until open has supplied the player core. A requested view reset happens on the
     * calling thread, before the task is queued.
     */
    static void startOpenTask(AudioController2 controller, AudioPlayerOpenParams openParams, String bookId, String sourceId, String chapterId, String source, boolean resetInterfaceFirst, boolean allowDownload) {
        if (controller.speakerManager == null) {
            return;
        }
        if (resetInterfaceFirst) {
            controller.pageView.onReset();
        }
        // Queued tasks run strictly one after another, so repeated opens are processed in order.
        controller.requestExecutor.execute(new OpenPlayerTask(controller, bookId, sourceId, chapterId, source, allowDownload, openParams));
    }

    /**
     * Skipped when the page is finishing, the book is null or the novel type is 0. Null ids are
     * written as empty strings. imageUrl comes from the controller's own book, which in open is
     * the same object passed here.
     */
    public static void saveHistoryBookInfo(AudioController2 controller, ReadBookInfo readBookInfo, AudioPlayerOpenParams openParams) {
        if (controller.pageView.isFinishing() || readBookInfo == null || openParams.getQuarkNovelType() == 0) return;
        try {
            JSONObject json = new JSONObject();
            json.put("novelId", readBookInfo.getBookSourceId() != null ? readBookInfo.getBookSourceId() : "");
            json.put("offset", openParams.getOffset());
            json.put("chapterId", openParams.getChapterId() != null ? openParams.getChapterId() : "");
            json.put("sqNovelId", readBookInfo.getBookId() != null ? readBookInfo.getBookId() : "");
            json.put("novelType", openParams.getQuarkNovelType());
            json.put("imageUrl", controller.bookInfo != null && controller.bookInfo.getImageUrl() != null ? controller.bookInfo.getImageUrl() : "");
            // Novel type 66 additionally stores the whole book as Gson JSON under its own key.
            if (openParams.getQuarkNovelType() == 66) {
                SharedPrefsUtil.putString("default_norveza_sp", "history_read_book_info", new Gson().toJson(readBookInfo));
            }
            // trackId is written only when the book carries progress data.
            if (readBookInfo.getBookProgressData() != null) {
                json.put("trackId", readBookInfo.getBookProgressData().getCid() != null ? readBookInfo.getBookProgressData().getCid() : "");
            }
            // A single key holds the entry, so each save overwrites the last. Any exception is
            // swallowed so a history failure never interrupts opening.
            SharedPrefsUtil.putString("default_norveza_sp", "history_book_info", json.toJSONString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the book's speaker list, settles auto-select, hands speaker lists to the player view,
     * then asks the player core which play type and speaker to open with.
     */
    private void startListenWithFeature(FeatureInfo featureInfo, @NonNull ReadBookInfo bookInfo, String playSource, String defaultSpeaker, boolean allowDownload) {
        List<SpeakerInfo> default_type = null;
        List<SpeakerInfo> default_type3 = null;
        // The speaker and pending lists come from the previous playback data, if any, and are
        // passed to the view as its default and type-3 speakers.
        if (this.playbackData != null) {
            default_type = this.playbackData.getSpeakerList();
            default_type3 = this.playbackData.getPendingChapters();
        }
        List<SpeakerInfo> speakers = SpeakerListBuilder.buildSpeakers(featureInfo);
        // The online config's items are replaced by the speakers built from this book's feature.
        if (onlineConfig != null) {
            onlineConfig.setItems(speakers);
        }

        // With tip ids, auto-select stays on only if it was on and one built speaker's key is
        // among those ids. Tip ids with auto-select off or no speakers turn it off. Without tip
        // ids it stays on only if it was on and speakers exist. Example: ids ["a"], keys
        // ["b","c"], flag true gives false.
        if (selectedTrackIds != null && selectedTrackIds.size() > 0 && autoSelectEnabled && !speakers.isEmpty()) {
            boolean matched = false;
            for (SpeakerInfo speaker : speakers) {
                if (selectedTrackIds.contains(speaker.getKey())) {
                    matched = true;
                    break;
                }
            }
            autoSelectEnabled = matched;
        } else if ((selectedTrackIds != null && !selectedTrackIds.isEmpty()) || !autoSelectEnabled || speakers.isEmpty()) {
            autoSelectEnabled = false;
        } else {
            autoSelectEnabled = true;
        }

        // Without a player core, neither the speaker lists nor the player are shown.
        if (speakerManager != null) {
            if (playerView != null) {
                ((AudioPlayerView) playerView).setDefaultSpeakers(default_type);
                ((AudioPlayerView) playerView).setType3Speakers(default_type3);
                List<SpeakerInfo> filteredSpeakers = speakerManager.filterChapters(speakers);
                ((AudioPlayerView) playerView).setSelectedSpeakers(filteredSpeakers);
            }
            // first is the play type and second the speaker id. Both are recorded in the trace
            // before the player is shown with them.
            Pair<String, String> result = speakerManager.buildFeatureParams(featureInfo, bookInfo, playSource, defaultSpeaker);
            TraceReporter.getInstance().setAudioType(result.first);
            TraceReporter.getInstance().setSpeakerId(result.second);
            TraceReporter.getInstance().reportWithParams("listen_preference_speaker", null, 1, null);
            pageView.showPlayer(bookInfo, result.first, result.second, autoSelectEnabled, allowDownload);
        }
    }


    /**
     * Maps a speaker key to its display name through the online speaker cache. It refills the
     * cache when empty and returns "" when no key matches. Type "3" uses the name as the TTS
     * model.
     */
    private String findSpeakerName(@NonNull String speakerId) {

        if (speakerOptions == null || speakerOptions.isEmpty()) {
            speakerOptions = TtsConfigManager.getInstance().getOnlineSpeakers();
        }
        if (speakerOptions != null) {
            for (SpeakerInfo option : speakerOptions) {
                if (TextUtils.equals(option.getKey(), speakerId)) {
                    return option.getName();
                }
            }
        }
        return "";
    }

    /**
     * Sets play state 4 while resources load. It merges a copy of the chapter's segments with the
     * TTS info list. Success applies the resources, sets state 0 and starts playback. Failure
     * shows a toast and sets state 5, after which onStop2, setMuted2 and setSpeed retry through
     * here.
     */
    private void loadOfflineResourcesThenStart(String type, String chapter, boolean allowDownload) {
        ((AudioPlayerView) playerView).updatePlayState(4);
        ArrayList<TtsSegment> segments = new ArrayList<>();
        List<TtsInfo> speakers = null;
        if (playbackData != null) {
            Map<String, List<TtsSegment>> chapterMap = playbackData.getSpeakerGroups();
            if (chapterMap != null) {
                List<TtsSegment> ttsSegments = chapterMap.get(chapter);
                if (ttsSegments != null) {
                    segments.addAll(ttsSegments);
                }
            }
            speakers = playbackData.getTtsInfoList();
        }
        speakerManager.mergeTracks(segments, speakers, new DataLoadCallback() {
            @Override
            public void onLoaded(boolean success, List<TtsSegment> loadedSegments, List<TtsInfo> loadedSpeakers, String ssml) {
                if (success) {
                    applyOfflineResources(AudioController2.this, ssml, loadedSegments, loadedSpeakers);
                    ((AudioPlayerView) playerView).updatePlayState(0);
                    TraceReporter.getInstance().reportWithParams("listen_load_offline_so_resource", null, 1, null);
                    // autoSelectEnabled fills startOnController's hasStarted slot and
                    // allowDownload its autoPlayAfterReady slot. With auto-select on, a presenter
                    // that has not started shows the error view.
                    boolean effectiveAutoSelect = autoSelectEnabled;
                    startOnController(type, chapter, effectiveAutoSelect, allowDownload);
                } else {
                    TraceReporter.getInstance().reportTrace("listen_load_offline_so_resource", null, 0, null);
                    LegacyToastService toast = ServiceLocator.find(LegacyToastService.class);
                    if (toast != null) {
                        toast.showToast(context.getResources().getString(R.string.listen_book_prepare_resource_failed));
                    }
                    // 状态 5：离线资源加载失败，可重试
                    ((AudioPlayerView) playerView).updatePlayState(5);
                }
            }
        });
    }

    /**
     * Reports a trace event by presenter type, then branches. A started presenter gets
     * onErrorMessage for the chapter. The "4" and "5" presenters play at once with index -1.
     * hasStarted true shows the page error. Anything else goes through startPlayback, which
     * resolves the presenter again.
     */
    private void startOnController(String type, String chapter, boolean hasStarted, boolean autoPlayAfterReady) {
        if (currentController instanceof OnlineListenPresenter) {
            TraceReporter.getInstance().report("listen_real_online_start_audio", null);
        } else if (currentController instanceof OfflineAudioPresenter) {
            TraceReporter.getInstance().report("listen_real_offline_start_audio", null);
        } else if (currentController instanceof HimalayaAudioPresenter) {
            TraceReporter.getInstance().setAudioType(type);
            TraceReporter.getInstance().report("listen_himalaya_start_audio", null);
        }

        if (!currentController.isStarted()) {
            if (currentController instanceof HimalayaAudioPresenter) {
                playInternal(type, chapter, "", -1, 0, autoPlayAfterReady);
            } else if (currentController instanceof PodcastAudioPresenter) {
                playInternal(type, chapter, "", -1, 0, autoPlayAfterReady);
            } else if (hasStarted) {
                // 否者当前tab播放失败
                if (pageView != null) {
                    pageView.showError(true, chapter);
                }
            } else {
                if (currentController instanceof OfflineAudioPresenter && speakerManager != null) {
                    speakerManager.reportPlayEvent(false, bookInfo != null ? bookInfo.getBookId() : "", type, chapter, true);
                }
                // Speaker id -1 makes playInternal call setPlaying rather than onTtsChange once
                // the presenter is ready.
                startPlayback(type, chapter, "", -1, autoPlayAfterReady);
            }
        } else {
            currentController.onErrorMessage(chapter);
        }
    }

    /**
     * Runs after the presenter finishes loadBook in openBook. It syncs identity and wires the
     * presenter as the page's player and action listener. It then hides the page, shows the player
     * view, and routes offline presenters through resource loading first.
     */
    public static void startPlaybackFromController(AudioController2 controller, String type, String chapter, boolean download, boolean hasPreviousSpeaker) {
        controller.updatePlayIdentity(type, chapter);
        if (controller.currentController != null && controller.pageView != null) {
            controller.pageView.setAudioPlayerListener(controller.currentController);
            controller.pageView.setUtActionListener(controller.currentController.getSettingCallback());
        }
        if (controller.pageView != null) {
            controller.pageView.hide();
        }
        ((AudioPlayerView) controller.playerView).setVisible(true);
        if (controller.currentController instanceof OfflineAudioPresenter) {
            controller.loadOfflineResourcesThenStart(type, chapter, download);
        } else {
            controller.startOnController(type, chapter, hasPreviousSpeaker, download);
        }
    }

    /**
     * index below zero on a started presenter means resume. Speed, position and current id are
     * read back, so a presenter at position 1200 continues from 1200 rather than 0. A changed
     * presenter or play type releases the old presenter and plays only after the new one loads the
     * book. Without book info it plays immediately.
     */
    final void changeSpeakerAndPlay(String type, String chapter, boolean download, String speaker, int index, BaseAudioPresenter targetController) {
        if (targetController instanceof OnlineListenPresenter) {
            TraceReporter.getInstance().report("listen_real_change_online_speaker", null);
        } else {
            TraceReporter.getInstance().report("listen_real_change_offline_speaker", null);
        }
        String finalSpeaker;
        int finalIndex = index;
        int finalOffset;
        if (this.currentController.isStarted() && finalIndex < 0) {
            finalIndex = this.currentController.getSpeed();
            finalOffset = this.currentController.getPosition();
            finalSpeaker = this.currentController.getCurrentId();
        } else {
            finalSpeaker = speaker;
            finalOffset = 0;
        }
        if (this.currentController != targetController || !TextUtils.equals(type, this.playType)) {
            this.currentController.release();
            this.currentController = targetController;

            if (this.bookInfo != null) {
                String finalSpeaker1 = finalSpeaker;
                int finalIndex1 = finalIndex;
                int finalOffset1 = finalOffset;
                targetController.loadBook(bookInfo, () -> playInternal(type, chapter, finalSpeaker1, finalIndex1, finalOffset1, download));
                return;
            }
        }
        playInternal(type, chapter, finalSpeaker, finalIndex, finalOffset, download);
    }

    /**
     * Syncs identity and wires listeners again, because the presenter may have just changed. Index
     * -1 starts plain playback. Any other index applies the speaker, index and offset through
     * onTtsChange.
     */
    private void playInternal(String type, String chapter, String speaker, int index, int offset, boolean download) {
        updatePlayIdentity(type, chapter);
        if (this.currentController != null && this.pageView != null) {
            this.pageView.setAudioPlayerListener(this.currentController);
            this.pageView.setUtActionListener(this.currentController.getSettingCallback());
        }
        this.currentController.setTitle(chapter); // 设置章节ID
        if (index == -1) {
            this.currentController.setPlaying(download);
        } else {
            this.currentController.onTtsChange(speaker, index, offset, download);
        }
    }

    @Override
    public void setChapterListener(AudioChapterListener chapterChangeListener) {
        this.playerCallback = chapterChangeListener;
    }

    /**
     * Stores the book and resolves the presenter for the play type. Types "2" and "3" dereference
     * playbackData and the player core, so setPlaybackData and open must have run. For type "3"
     * the chapterId argument is treated as a speaker key and mapped to a name for the TTS model.
     */
    @Override
    public void openBook(@NonNull ReadBookInfo bookInfo, String playType, String chapterId, boolean isStart, boolean download) {
        this.bookInfo = bookInfo;
        if (TextUtils.equals(playType, "3")) {
            String speakerId = findSpeakerName(chapterId);
            if (playbackData != null && playbackData.getTtsConfig() != null) {
                playbackData.getTtsConfig().setModel(speakerId);
            }
        }
        currentController = getOrCreateController(playType);

        // The shared book service is started, when absent, before the presenter is asked to load
        // the book.
        if (!AudioManager2.getInstance().hasService()) {
            AudioManager2.getInstance().startBookService();
        }
        currentController.loadBook(bookInfo, () -> startPlaybackFromController(AudioController2.this, playType, chapterId, download, isStart));
    }

    @Override
    public void onPrepare() {
        if (currentController != null) {
            currentController.onPrepare();
        }
    }

    /**
     * On the two platforms checked here the player core loads the current book. Elsewhere the call
     * is forwarded to the presenter's onPrepare.
     */
    public void onPrepared2() {
        if (PlatformChecker.isQuarkPlatform() || PlatformChecker.isUcPlatform()) {
            if (speakerManager != null) {
                speakerManager.loadBook(this.bookInfo);
            }
        } else if (currentController != null) {
            currentController.onPrepare();
        }
    }

    /**
     * In play state 5 the stop control becomes a retry for the offline presenter, passing true as
     * the download flag. setMuted2 and setSpeed below follow the same pattern with their own flag.
     */
    @Override
    public void onStop2() {
        if (((AudioPlayerView) playerView).getPlayState() == 5) {
            if (currentController instanceof OfflineAudioPresenter) {
                loadOfflineResourcesThenStart(playType, chapterId, true);
            }
        } else if (currentController != null) {
            currentController.onStop2();
        }
    }

    @Override
    public void setMuted2(boolean muted) {
        if (((AudioPlayerView) playerView).getPlayState() == 5) {
            if (currentController instanceof OfflineAudioPresenter) {
                loadOfflineResourcesThenStart(playType, chapterId, muted);
            }
        } else if (currentController != null) {
            currentController.setMuted2(muted);
        }
    }

    public void setOnlineConfig(AudioConfig onlineConfig) {
        this.onlineConfig = onlineConfig;
    }

    public void setHimalayaProvider(HimalayaPlayerDataProvider.ProgressCallback HimalayaPlayConfig) {
        this.himalayaProvider = HimalayaPlayConfig;
    }

    public void setPodcastProvider(PodcastPlayerDataProvider.ProgressListener podcastPlayConfig) {
        this.podcastProvider = podcastPlayConfig;
    }

    /**
     * Pushes the play list into the view's catalog when the view already exists. setView does the
     * same, so these two setters may be called in either order.
     */
    public void setPlaybackData(AudioPlayData playbackData) {
        this.playbackData = playbackData;
        if (playerView != null && playbackData != null) {
            List<VoiceConfig> playList = playbackData.getPlayList();
            ((AudioPlayerView) playerView).setCatalogItems(playList);
        }
    }

    @Override
    public void setPlayerCallback(com.norveza.platform.audio.AudioPlayerCallback audioPlayerCallback) {
        this.relateBookHelper = audioPlayerCallback;
    }

    /**
     * The catalog is filled only when ReaderStatUtils classifies the book as neither isHimalaya
     * nor isPodcast. A null book passes straight to those checks.
     */
    @Override
    public void setView(AudioView playerview) {
        this.playerView = (PlayerView) playerview;
        if (!ReaderStatUtils.isHimalaya(bookInfo) && !ReaderStatUtils.isPodcast(bookInfo)) {
            if (playerView != null && playbackData != null) {
                List<VoiceConfig> playList = playbackData.getPlayList();
                ((AudioPlayerView) playerView).setCatalogItems(playList);
            }
        }
    }


    /**
     * destroyed is set before anything else so queued book-info results are dropped. shutdown
     * accepts no new tasks but lets those already submitted run. Every cached presenter is
     * released, then the current one, then the data callback is cleared.
     */
    @Override
    public void onDestroy() {
        this.destroyed = true;
        if (requestExecutor != null) {
            requestExecutor.shutdown();
        }
        if (offlineController != null) {
            offlineController.onRelease();
        }
        if (onlineController != null) {
            onlineController.onRelease();
        }

        if (himalayaController != null) {
            himalayaController.onRelease();
        }
        if (podcastController != null) {
            podcastController.onRelease();
        }

        if (currentController != null) {
            currentController.onRelease();
        }
        if (dataCallback != null) {
            dataCallback = null;
        }
    }

    /**
     * Pausing only asks the presenter to sync its progress; playback itself is not paused here.
     */
    @Override
    public void onPause() {
        if (currentController != null) {
            currentController.syncProgress();
        }
    }

    /**
     * Maps play types to cached presenters: "2" and "3" offline, "1" online, "4" and "5" the
     * remaining two. Any other type yields null. Every call rewires listener, view and player
     * core, so a cached presenter picks up the latest setter values. Offline types need
     * playbackData and its TTS config non-null.
     */
    @NonNull
    protected BaseAudioPresenter getOrCreateController(String type) {
        if (TextUtils.equals(type, "2") || TextUtils.equals(type, "3")) {
            if (offlineController == null) {
                offlineController = new OfflineAudioPresenter(context);
            }
            if (TextUtils.equals(type, "3")) {
                playbackData.getTtsConfig().setOnlineTts(true);//使用在线音色
                playbackData.getTtsConfig().setDegradeOfflineSpeaker(speakerManager.getBookId());//设置降级离线音色
            } else {
                playbackData.getTtsConfig().setOnlineTts(false);//不使用在线音色
            }
            // The offline presenter receives the current playback data only after the online-voice
            // flags above are set, so it sees them.
            offlineController.listener = relateBookHelper;
            offlineController.view = playerView;
            offlineController.speedSettings = speakerManager;
            offlineController.applyConfig(playbackData);
            return offlineController;
        } else if (TextUtils.equals(type, "1")) {
            if (onlineController == null) {
                onlineController = new OnlineListenPresenter(context);
            }
            // The online presenter also gets the view listener from setSettingsListener, the
            // chapter listener and the online config.
            onlineController.listener = relateBookHelper;
            onlineController.view = playerView;
            onlineController.setViewListener(speakerCallback);
            onlineController.setCallback(playerCallback);
            onlineController.speedSettings = speakerManager;
            onlineController.applyOpenParams(onlineConfig);
            return onlineController;
        } else if (TextUtils.equals(type, "4")) {
            if (himalayaController == null) {
                himalayaController = new HimalayaAudioPresenter(context);
            }
            himalayaController.listener = relateBookHelper;
            himalayaController.view = playerView;
            himalayaController.speedSettings = speakerManager;
            himalayaController.setDataListener(this.himalayaProvider);
            return himalayaController;
        } else if (TextUtils.equals(type, "5")) {
            if (podcastController == null) {
                podcastController = new PodcastAudioPresenter(context);
            }
            podcastController.listener = relateBookHelper;
            podcastController.view = playerView;
            podcastController.speedSettings = speakerManager;
            podcastController.setPlaylistListener(this.podcastProvider);
            return podcastController;
        }
        return null;
    }

    @Override
    public void setProgressListener(AudioProgressListener speakSpeedListener) {
        this.audioStateListener = speakSpeedListener;

    }

    @Override
    public void onPause2() {
        if (currentController != null) {
            currentController.onPause2();
        }
    }

    /**
     * Does nothing without a book. In play state 4 or 5 only the player core is released.
     * Otherwise the presenter stops and the core is told the current book.
     */
    @Override
    public void stop() {
        if (bookInfo == null) {
            return;
        }
        if (((AudioPlayerView) playerView).getPlayState() == 4 || ((AudioPlayerView) playerView).getPlayState() == 5) {
            if (speakerManager != null) {
                speakerManager.release();
            }
        } else {
            if (currentController != null) {
                currentController.stopPlayback();

                if (speakerManager != null) {
                    speakerManager.onBookChanged(bookInfo);
                }
            }
        }
    }

    @Override
    public void setVoice(String playType, int speedValue) {
        if (currentController != null) {
            currentController.setVoice(playType, speedValue);
        }
    }

    /**
     * Resubmits the request saved by open, without a view-reset flag and with downloads off. It
     * needs open to have set the player core.
     */
    public void reopenPlayer() {
        if (speakerManager == null) {
            return;
        }
        pageView.onReset();
        requestExecutor.execute(new OpenPlayerTask(this, pendingBookId, pendingBookSource, pendingChapterId, playSource, false, openParams));
    }

    @Override
    public boolean isAvailable(String playType) {
        if (currentController != null) {
            return currentController.isAvailable(playType);
        }
        return false;
    }

    /**
     * Needs a data callback. mode true resets the page first. The task is queued on the same
     * executor, so it runs after any pending open task.
     */
    public void reloadProgress(boolean mode) {
        if (dataCallback == null) {
            return;
        }
        if (mode) {
            pageView.onReset();
        }
        requestExecutor.execute(new DelayedActionTask(this, mode));
    }

    /**
     * Enables relate controls, true then false, only when the book's source id equals the first
     * playback node's source id. That id comes from the node's stored book info when it has a book
     * id, otherwise from its "novelId" string. Example: "abc" against node novelId "abc" enables
     * them.
     */
    final void updateRelateBookButton(ReadBookInfo bookInfo) {
        if (!relateLiveEnabled) return;
        if (pageView.isFinishing()) return;

        PlaybackNodeHolder nodeManager = AudioManager2.getInstance().playerListener;
        if (nodeManager != null && relateBookHelper != null) {
            if (bookInfo.getBookSourceId() != null) {
                String expectedId = bookInfo.getBookSourceId();
                String firstNodeId = null;
                DataMap firstNode = nodeManager.getFirstNode();
                if (firstNode != null) {
                    ReadBookInfo storedBookInfo = firstNode.getTyped("audio_book_info", ReadBookInfo.class);
                    if (storedBookInfo != null && storedBookInfo.getBookId() != null) {
                        firstNodeId = storedBookInfo.getBookSourceId();
                    } else {
                        firstNodeId = firstNode.getString("novelId", null);
                    }
                }
                if (expectedId.equals(firstNodeId)) {
                    relateBookHelper.setControlsEnabled(true, false);
                } else {
                    relateBookHelper.setControlsEnabled(false, true);
                }
            } else {
                relateBookHelper.setControlsEnabled(false, true);
            }

            // With no second node and book type 1, 2 or 5, the book name is posted to the album
            // endpoint and the answer goes to AlbumInfoCallback. A JSONException only omits the
            // name; the request is still sent.
            if (nodeManager.getSecondNode() == null) {
                if (bookInfo.getType() == 1 || bookInfo.getType() == 2 || bookInfo.getType() == 5) {
                    if (bookInfo.getType() == 6) return;
                    org.json.JSONObject params = new org.json.JSONObject();
                    try {
                        if (this.bookInfo != null) {
                            params.put("name", this.bookInfo.getBookName());
                        }
                    } catch (JSONException e) {
                    }
                    DeviceInfo2.post(params.toString(), "/quark/novel/api/v1/client/audio/bookToAlbum", new AlbumInfoCallback(this));
                }
            } else if (nodeManager.getSecondNode() != null) {
                relateBookHelper.setRelateConvertClickable(true);
                relateBookHelper.setPlaying(true);
            }
        }
    }

    /**
     * Returns early when both type and chapter are unchanged. Otherwise it writes "type:chapter",
     * for example "1:1001", to the view's debug text and passes both to the callback's time text.
     * It also sets the chapter on the presenter. relateBookHelper must be set by then.
     */
    public void updatePlayIdentity(String newType, String newChapterId) {
        if (TextUtils.equals(newType, this.playType) && TextUtils.equals(this.chapterId, newChapterId)) {
            return;
        }
        this.playType = newType;
        this.chapterId = newChapterId;

        ((AudioPlayerView) this.playerView).setDebugSyncText(newType + ":" + newChapterId);
        this.relateBookHelper.setTimeText(newType, newChapterId);
        if (this.currentController != null) {
            BaseAudioPresenter baseAudioPresenter = this.currentController;
            baseAudioPresenter.setChapterId(newChapterId);
        }
    }

    /**
     * Player-core progress and state callbacks go only to the current presenter and are dropped
     * when there is none.
     */
    @Override
    public void onProgress(int position, int duration) {
        if (currentController != null) {
            currentController.onProgress(position, duration);
        }
    }

    @Override
    public void onStateChanged(int audioState, boolean errorMessage) {
        if (currentController != null) {
            currentController.onStateChanged(audioState, errorMessage);
        }
    }

    @Override
    public void setSettingsListener(AudioPlayerView.PlaybackListener playbackListener) {
        speakerCallback = playbackListener;
    }

    @Override
    public void setPosition(int position, int percentPosition) {
        if (currentController != null) {
            currentController.setPosition(position, percentPosition);
        }
    }

    /**
     * Type "3" first maps the chapter key to a speaker name for the TTS model. Within the same
     * type, a started presenter only updates identity and receives onErrorMessage. Offline
     * presenters merge resources and continue in SpeakerLoadCallback. Others go to
     * changeSpeakerAndPlay, with playNow as download, languageType as speaker and speakerId as
     * index.
     */
    @Override
    public void startPlayback(String playType, String chapterId, String languageType, int speakerId, boolean playNow) {
        if (TextUtils.equals(playType, "3")) {
            String speakerIdNew = findSpeakerName(chapterId);
            if (playbackData != null && playbackData.getTtsConfig() != null) {
                playbackData.getTtsConfig().setModel(speakerIdNew);
            }
        }
        BaseAudioPresenter targetController = getOrCreateController(playType);
        if (currentController == targetController && currentController.isStarted() && TextUtils.equals(playType, this.playType)) {
            updatePlayIdentity(playType, chapterId);
            currentController.onErrorMessage(chapterId);
            return;
        }
        if (targetController instanceof OfflineAudioPresenter) {
            // Always true here, because getOrCreateController returns the offline presenter only
            // for "2" and "3". State 4 marks the merge in progress.
            if (TextUtils.equals(playType, "2") || TextUtils.equals(playType, "3")) {
                ((AudioPlayerView) playerView).updatePlayState(4);
                ArrayList<TtsSegment> segments = new ArrayList<TtsSegment>();
                List<TtsInfo> speakers = null;
                if (this.playbackData != null) {
                    Map<String, List<TtsSegment>> chapterMap = this.playbackData.getSpeakerGroups();
                    if (chapterMap != null) {
                        List<TtsSegment> ttsSegments = chapterMap.get(chapterId);
                        if (ttsSegments != null) {
                            segments.addAll(ttsSegments);
                        }
                        int typeNone = SpeakerPanels.TYPE_NONE;
                    }
                    speakers = this.playbackData.getTtsInfoList();
                }

                // SpeakerLoadCallback receives every argument so it can finish the switch once the
                // merge reports back.
                speakerManager.mergeTracks(segments, speakers, new SpeakerLoadCallback(this, playType, chapterId, playNow, languageType, speakerId, targetController));
            }
        } else {
            changeSpeakerAndPlay(playType, chapterId, playNow, languageType, speakerId, targetController);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (currentController != null) {
            currentController.setAutoPlay(autoPlay);
        }
    }

    @Override
    public void setSpeed(boolean speed) {
        if (((AudioPlayerView) playerView).getPlayState() == 5) {
            if (currentController instanceof OfflineAudioPresenter) {
                loadOfflineResourcesThenStart(playType, chapterId, speed);
            }
        } else if (currentController != null) {
            currentController.setSpeed(speed);
        }
    }

    /**
     * Returns false regardless of any view state.
     */
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setVolume(float volume) {
        if (currentController != null) {
            currentController.setVolume(volume);
        }
    }

    /**
     * Gives the current presenter's position, or 0 without one.
     */
    public int getOffset() {
        if (currentController != null) {
            return currentController.getPosition();
        }
        return 0;
    }


    /**
     * Both delegate to their "2" variants, so setMuted inherits the play state 5 retry behaviour.
     */
    @Override
    public boolean isPlaying() {
        return isPlaying2();
    }

    @Override
    public void setMuted(boolean muted) {
        setMuted2(muted);
    }

    @Override
    public void release() {
        if (currentController != null) {
            currentController.release();
        }
    }

    @Override
    public String getCurrentId() {
        if (currentController != null) {
            return currentController.getCurrentId();
        }
        return "";
    }

    @Override
    public int getSpeed() {
        if (currentController != null) {
            return currentController.getSpeed();
        }
        return 0;
    }

    @Override
    public void pausePlayback() {
        if (currentController != null) {
            currentController.pausePlayback();
        }
    }

    @Override
    public void stopPlayback() {
        if (currentController != null) {
            currentController.stopPlayback();
        }
    }

    @Override
    public boolean isPlaying2() {
        if (currentController != null) {
            return currentController.isPlaying2();
        }
        return false;
    }

    @Override
    public boolean isLoading() {
        if (currentController != null) {
            return currentController.isLoading();
        }
        return false;
    }

    /**
     * When the online config lists speakers, their details are requested and delivered to the
     * holder through SpeakerListUpdater. Otherwise the holder's presenter is given a null speaker
     * list straight away.
     */
    @Override
    public void showDialog(String message, String languageType, AudioPresenterHolder presenterHolder) {
        AudioConfig onlineConfig = this.onlineConfig;
        if (onlineConfig != null) {
            String[] onlineSpeakers = onlineConfig.getSpeakers();
            if (onlineSpeakers != null && onlineSpeakers.length > 0) {
                SpeakerRequester.requestSpeakers(onlineSpeakers, message, languageType, new SpeakerListUpdater(this, presenterHolder));
                return;
            }
        }
        if (presenterHolder != null) {
            AudioPlayerView.applySpeakers(presenterHolder.presenter, null);
        }

    }

    /**
     * Relies on the current presenter's setting callback being non-null.
     */
    public void reportUtAction() {
        if (currentController != null) {
            currentController.getSettingCallback().onPlayClick();
        }
    }

    @Override
    public void onRelease() {
        if (currentController != null) {
            currentController.onRelease();
        }
    }

    /**
     * Looks up the segments for the speaker's key. A missing map or key reports failure with value
     * 0 at once. Otherwise the player core downloads the segments and reports through the
     * listener. Nothing is reported at all when the player core is absent.
     */
    @Override
    public void requestChapter(@NonNull SpeakerInfo speaker, @NonNull AudioPlayerView.DownloadListener2 downloadListener) {
        if (speakerManager == null) {
            return;
        }
        String chapterId = speaker.getKey(); // 获取目标章节ID
        if (playbackData != null) {
            // 获取所有章节数据映射
            Map<String, List<TtsSegment>> chapterMap = playbackData.getSpeakerGroups();
            // 检查映射是否存在且包含请求的章节ID
            if (chapterMap != null && chapterMap.containsKey(chapterId)) {
                List<TtsSegment> segments = chapterMap.get(chapterId);
                speakerManager.updateSegments(segments, downloadListener);
            } else {
                downloadListener.onResult(chapterId, 0, false);
            }
        } else {
            downloadListener.onResult(chapterId, 0, false);
        }
    }

    /**
     * Forwarded as is to the current presenter; dropped when none is set.
     */
    @Override
    public void setRange(int autoPlay, int position) {
        if (currentController != null) {
            currentController.setRange(autoPlay, position);
        }
    }
}
