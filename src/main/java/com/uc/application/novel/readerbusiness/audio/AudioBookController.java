/*
 * Links audiobook playback to the current book's pay state and saves listening progress. The
 * constructor registers a player listener and an action interceptor with AudioPlaybackFacade. The
 * listener keeps AudioSessionManager's active flag and clears state on destroy. The interceptor
 * lets each play, playNext or playPrev action proceed, then checks whether the target chapter
 * needs payment, which may pause playback and open a page through OpenVipPageAgent. setBookInfo
 * and setSourceId supply the state those checks read, and reset clears it; syncReadingProgress
 * fills a copy of the shelf record from the book's progress and hands it to the reader service.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.PayChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.framework.util.LazyValue;
import com.norveza.support.audio.facade.ActionChain;
import com.norveza.support.audio.facade.AudioPlaybackFacade;
import com.norveza.support.audio.facade.AudioPlayerListener;
import com.norveza.support.audio.facade.BackupStats;
import com.norveza.support.audio.facade.PlayerData;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.readerbusiness.data.bean.MultiIdBeanResult;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import repository.BackupDeviceStore;
import callback.SyncCallback;
import media.MediaMetadataParser;
import login.LoginManager;
import servicehub.ServiceHub;
import app.settings.listeners.ResetListener;
import appcontext.AppContextHolder;
import cover.CoverLoader;
import novel.vip.OpenVipPageAgent;

/**
 * 听书业务控制器。
 * <p>
 * 向 {@link AudioPlaybackFacade} 注册播放监听与操作拦截，
 * 管理当前听书的书籍信息，并保存听书进度。
 * </p>
 */
public class AudioBookController {

    /**
     * Holder behind getInstance; create ignores its params, and each controller it builds
     * registers its listener and interceptor with the facade in its constructor.
     */
    private static final LazyValue<AudioBookController> sInstanceHolder = new LazyValue<AudioBookController>() {
        @Override
        protected AudioBookController create(Object... params) {
            return new AudioBookController();
        }
    };

    public static AudioBookController getInstance() {
        return sInstanceHolder.get();
    }

    /**
     * Backs fetchBookIds; its requestMultiIds result is read directly on the calling thread.
     */
    private final BackupDeviceStore bookIdService;

    /**
     * Passed as the book id to OpenVipPageAgent in reportListenEvent; reset sets it to an empty
     * string, not null.
     */
    private String sourceId;
    /**
     * Book whose pay info and chapter map drive the interceptor; while it is null, isMonthlyPay2
     * returns false, so the interceptor does nothing after proceeding.
     */
    private ReadBookInfo bookInfo;

    private final AudioPlayerListener playerListener;
    /**
     * Interceptor registered for facade actions; it is a BackupStats, not a player listener.
     */
    private final BackupStats playerListener2;

    private AudioBookController() {
        playerListener = new AudioPlayerListener() {
            @Override
            public void onPlay() {
                // Play marks the session active after notifying start; pause and stop below also
                // keep it active, and only destroy sets it false.
                AudioSessionManager.getInstance().onPlayStart();
                AudioSessionManager.getInstance().setAudioActive(true);
            }

            @Override
            public void onPause() {
                AudioSessionManager.getInstance().setAudioActive(true);
            }

            @Override
            public void onStop() {
                AudioSessionManager.getInstance().setAudioActive(true);
            }

            @Override
            public void onDestroy() {
                // Destroy tears down in order: the session is made inactive and cleared, the
                // registered ResetListener is notified, then this controller's book and source id
                // are dropped, so later interceptor calls skip their side effects.
                AudioSessionManager.getInstance().setAudioActive(false);
                AudioSessionManager.getInstance().clear();
                ServiceHub.get(ResetListener.class)
                        .onReset();
                reset();
            }

            @Override
            public void onOpenBook(String bookSourceId) {
                // Launches the audiobook page only when CoverLoader reports it is not loaded;
                // otherwise the request is ignored. The "2" and true arguments are passed as they
                // stand.
                if (!CoverLoader.isLoaded()) {
                    AudioBookLauncher.launch("2", bookSourceId, true);
                }
            }
        };

        playerListener2 = new BackupStats() {
            @Override
            public void intercept(String method, @NonNull BackupStats.ActionRunner callback, ActionChain chain) {
                // 先放行调用链，再根据 method 处理副作用
                chain.proceed();
                // Side effects run only when isMonthlyPay2 is true and isVipFreeRead2 is false;
                // with no bookInfo both return false, so the method returns here.
                if (isVipFreeRead2() || !isMonthlyPay2()) {
                    return;
                }
                if (TextUtils.equals(method, "play")) {
                    // For play, the chapter checked is the one the facade reports after the action
                    // has proceeded.
                    PlayerData currentPlayData = AudioPlaybackFacade.getInstance().getPlayerData();
                    if (currentPlayData != null) {
                        int chapterIndex = currentPlayData.getChapterIndex();
                        String playInfo = currentPlayData.getPlayInfo();

                        // 提示最新章节、最后一章时不处理
                        Context context = AppContextHolder.get().getApplicationContext();
                        if (TextUtils.equals(playInfo, context.getString(R.string.listen_tts_new_chapter)) ||
                                TextUtils.equals(playInfo, context.getString(R.string.listen_tts_last_chapter))) {
                            return;
                        }
                        onChapterChange(chapterIndex, callback.autoPlay);
                    }
                } else if (TextUtils.equals(method, "playNext")) {
                    PlayerData currentPlayData = AudioPlaybackFacade.getInstance().getPlayerData();
                    if (currentPlayData != null) {
                        int chapterIndex = currentPlayData.getChapterIndex();
                        // playNext checks the following chapter: at index 4 of 10 chapters it
                        // checks 5, while at index 9 no check is made.
                        if (hasNextChapter(chapterIndex)) {
                            chapterIndex++;
                            onChapterChange(chapterIndex, callback.autoPlay);
                        }
                    }
                } else if (TextUtils.equals(method, "playPrev")) {
                    PlayerData currentPlayData = AudioPlaybackFacade.getInstance().getPlayerData();
                    if (currentPlayData != null) {
                        int chapterIndex = currentPlayData.getChapterIndex();
                        // playPrev checks the chapter before: at index 3 it checks 2, while at
                        // index 0 no check runs.
                        if (hasPrevChapter(chapterIndex)) {
                            chapterIndex--;
                            onChapterChange(chapterIndex, callback.autoPlay);
                        }
                    }
                }
            }
        };

        bookIdService = new BackupDeviceStore();
        AudioPlaybackFacade.getInstance().addListener(playerListener);
        AudioPlaybackFacade.getInstance().addInterceptor(playerListener2);
    }

    /**
     * 章节切换时的副作用处理。
     *
     * @param chapterIndex 当前要播放的章节索引
     * @param curAutoPal   拦截回调中的 autoPlay 标记
     */
    private void onChapterChange(int chapterIndex, boolean curAutoPal) {
        if (bookInfo != null) {
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
            if (chapterInfo == null) {
                return;
            }
            // The pay check is skipped for dis types "5", "6", "7" and "9"; any other value,
            // including null, goes on.
            String payType = bookInfo.getPayInfo().getDisType();
            if (TextUtils.equals(payType, "5") || TextUtils.equals(payType, "6") ||
                    TextUtils.equals(payType, "7") || TextUtils.equals(payType, "9")) {
                return;
            }
            // Only a PayChapterInfo whose isNeedPay is true triggers anything; a plain ChapterInfo
            // leaves playback untouched.
            if (chapterInfo instanceof PayChapterInfo) {
                if (((PayChapterInfo) chapterInfo).isNeedPay()) {
                    NovelDispatchManager novelDispatchManager = NovelDispatchManager.getInstance();
                    AbsWindow topAbsWindow = novelDispatchManager.getTopWindow();
                    // With AudioBookWindow on top, the page opens at once and playback is not
                    // paused.
                    if (topAbsWindow instanceof AudioBookWindow) {
                        reportListenEvent();
                    } else if ((!NovelSDKEngine.getInstance().getReaderService().isReaderWindow(topAbsWindow)
                            || !(novelDispatchManager.getWindowBelow(topAbsWindow) instanceof AudioBookWindow))
                            && curAutoPal) {
                        // Reached when autoPlay is set and the top window is not a reader window
                        // sitting directly over AudioBookWindow: playback pauses and the page
                        // opens 500 ms later. With the reader over the audiobook window, or
                        // autoPlay false, nothing happens.
                        AudioPlaybackFacade.getInstance().pause();
                        ThreadManager.postDelayed(2, new Runnable() {
                            @Override
                            public void run() {
                                // The delayed run reads bookInfo again, so a reset within those
                                // 500 ms makes reportListenEvent return without opening anything.
                                reportListenEvent();
                            }
                        }, 500L);
                    }
                }
            }
        }
    }

    /**
     * True for indices 0 to size-2, taking the map size as the chapter count: with 10 entries, 8
     * gives true and 9 gives false. A null bookInfo or map gives false.
     */
    private boolean hasNextChapter(int chapterIndex) {
        if (bookInfo != null) {
            Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
            if (chapterList == null) {
                return false;
            }
            if (chapterIndex >= 0 && chapterIndex < chapterList.size() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for indices 1 to size-1: with 10 entries, 1 and 9 give true, while 0 and 10 give false.
     */
    private boolean hasPrevChapter(int chapterIndex) {
        if (bookInfo != null) {
            Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
            if (chapterList == null) {
                return false;
            }
            if (chapterIndex > 0 && chapterIndex < chapterList.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the page with entry tts_listen, the sourceId field as book id and bookInfo.getBookId()
     * as book source id; does nothing without bookInfo.
     */
    private void reportListenEvent() {
        if (bookInfo == null) {
            return;
        }
        OpenVipPageAgent agent = new OpenVipPageAgent();
        agent.setEntry("tts_listen");
        agent.setBookId(sourceId);
        agent.setBookSourceId(bookInfo.getBookId());
        agent.open(null);
    }

    /**
     * Only a book that QuavaNexManager already finds for this user and source id (with 1 as the
     * third argument) is added to the shelf. An unknown book is skipped silently. The parameter
     * shadows the field of the same name.
     */
    public void addToShelf(String bookSourceId, ReadBookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        String userId = bookInfo.getUserId();
        QuavaNex book = QuavaNexManager.getInstance().findBook(userId, bookSourceId, 1);
        if (book != null) {
            AddShelfUseCase.Config config = new AddShelfUseCase.Config();
            config.setFrom("audio");
            AddShelfUseCase useCase = new AddShelfUseCase(config);
            useCase.execute(book);
        }
    }

    /**
     * Clears the state the interceptor reads; called from the player's onDestroy.
     */
    public void reset() {
        this.bookInfo = null;
        this.sourceId = "";
    }

    protected boolean isMonthlyPay2() {
        if (bookInfo == null) {
            return false;
        }
        return bookInfo.getPayInfo().isMonthlyPay();
    }

    /**
     * Returns false without bookInfo; a true result makes the interceptor skip the pay check even
     * for monthly-pay books.
     */
    protected boolean isVipFreeRead2() {
        if (bookInfo == null) {
            return false;
        }
        return bookInfo.getPayInfo().isVipFreeRead();
    }

    /**
     * Blocking lookup for a worker thread. Returns (bookId, fastfishId) from the first entry of
     * the id list. Returns null when sourceId is empty, the code is not success, or the data, list
     * or first entry is missing; later entries are ignored.
     */
    @WorkerThread
    public Pair<String, String> fetchBookIds(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        HttpResult<MultiIdBeanResult> idResult = bookIdService.requestMultiIds(sourceId);
        if (idResult.isSuccessCode()) {
            MultiIdBeanResult idResultData = idResult.getData();
            if (idResultData != null) {
                List<MultiIdBeanResult.MultiIdBean> bookIds = idResultData.getIds();
                if (bookIds != null && !bookIds.isEmpty()) {
                    MultiIdBeanResult.MultiIdBean data = bookIds.get(0);
                    if (data != null) {
                        return new Pair<>(data.getBookId(), data.getFastfishId());
                    }
                }
            }
        }
        return null;
    }

    /**
     * 保存听书进度。
     */
    public void syncReadingProgress(@NonNull ReadBookInfo bookInfo, SyncCallback callback) {
        // 听书阅读进度保存
        QuavaNexManager quavaNexManager = QuavaNexManager.getInstance();
        // Without a shelf record for this source id, the callback completes at once and nothing is
        // saved.
        QuavaNex quavaNex = quavaNexManager.findBookBySourceId(bookInfo.getBookSourceId());
        if (quavaNex == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // Edits go to a new QuavaNex filled with cloneFrom, not to the instance the manager
        // returned.
        final QuavaNex book = new QuavaNex();
        book.cloneFrom(quavaNex);
        BookProgressData progress = bookInfo.getBookProgressData();
        // Missing progress data also completes the callback without saving; past this point the
        // callback is handed to saveBookProgress instead.
        if (progress == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        book.setReadType(1);
        ChapterInfo chapterInfo = bookInfo.getCurChapter();
        // The offset is floored at 1: an offset of 0 or -3 is saved as 1, while 42 stays 42.
        int readingIndex = Math.max(1, progress.getOffset());
        NovelReadingProgress readingProgress = null;
        // Without a current chapter, readingProgress stays null and lastReadingChapter is set to
        // null.
        if (chapterInfo != null) {
            readingProgress = new NovelReadingProgress();
            readingProgress.setUserId(LoginManager.getInstance().getUserId());
            readingProgress.setSourceChapterId(chapterInfo.getChapterId());
            // Type 5 always records the CDN url but sets the chapter id only when the url is
            // non-empty and equals the chapter id; types other than 5, 6 and 7 get no chapter id.
            if (bookInfo.getType() == 5) {
                readingProgress.setCDNUrl(chapterInfo.getCdnUrl());
                if (!TextUtils.isEmpty(chapterInfo.getCdnUrl()) && TextUtils.equals(chapterInfo.getCdnUrl(), chapterInfo.getChapterId())) {
                    readingProgress.setChapterId(chapterInfo.getChapterId());
                }
            } else if (bookInfo.getType() == 6) {
                readingProgress.setChapterId(chapterInfo.getChapterId());
            } else if (bookInfo.getType() == 7) {
                // Type 7 stores like_state as a string and update_at in a JSON extra; a failed put
                // is swallowed, keeping the keys already added.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("like_state", String.valueOf(chapterInfo.getLikeState()));
                    jsonObject.put("update_at", chapterInfo.getUpdateAt());
                } catch (Exception ignore) {
                }
                readingProgress.setAlbumExtInfo(jsonObject);
                readingProgress.setChapterId(chapterInfo.getChapterId());
            }
            readingProgress.setChapterName(chapterInfo.getName());
            // Type 7 skips content key, item index and reading index, so the floored offset is not
            // saved for it.
            if (bookInfo.getType() != 7) {
                readingProgress.setContentKey(null);
                readingProgress.setItemIndex(chapterInfo.getChapterIndex());
                readingProgress.setReadingIndex(readingIndex);
            }
        }
        book.setLastReadingChapter(readingProgress);
        String chapterProgress = progress.getLastProgress();
        // A zero progress string is raised to "0.1%", then set only if MediaMetadataParser accepts
        // it; an invalid string leaves the progress copied by cloneFrom.
        if (MediaMetadataParser.isZeroProgress(chapterProgress)) {
            chapterProgress = "0.1%";
        }
        if (MediaMetadataParser.isValidProgress(chapterProgress)) {
            book.setReadingProgress(chapterProgress);
        }
        // 同步进度
        NovelSDKEngine.getInstance().getReaderService().saveBookProgress(bookInfo, book, callback);
    }

    /**
     * Read by reportListenEvent, so it should be set before a pay check can open the page.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Supplies the book the interceptor checks; null turns its side effects off.
     */
    public void setBookInfo(ReadBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

}
