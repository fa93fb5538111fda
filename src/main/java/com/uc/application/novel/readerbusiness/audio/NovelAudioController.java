/*
 * A single process-wide controller that lets the shared AudioManager2 player act on the current
 * book and audio source. The private constructor registers two things: a listener that drives the
 * floating audio view and clears state on destroy, and an interceptor that first lets every play
 * action proceed. For monthly-pay books that are not VIP-free, the interceptor then decides
 * whether to open the player and a membership window for the target chapter. The remaining public
 * methods add a book to the shelf, look up related ids over the network, and build a
 * reading-progress request for openBook. While bookInfo is null, every book-dependent path returns
 * early.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.framework.util.LazyValue;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.InterceptNext;
import com.norveza.support.audio.facade.PlayerCallback;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerListenerAdapter;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.readerbusiness.data.bean.MultiIdBeanResult;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import multiid.MultiIdApi;
import callback.CompleteCallback;
import locator.ServiceLocator;
import appenv.AppContext;
import appcontext.AppContextHolder;
import app.callback7.NoArgCallback;
import novel.member.MemberWindowBuilder;
import login.LoginManager;
import util.StringUtils2;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide controller tying the shared AudioManager2 to the book passed to setBookInfo. The
 * player callbacks registered in the constructor read that book state.
 */
public class NovelAudioController {

    /**
     * Passed as the book id to the membership window. reset sets it to an empty string, not null.
     */
    private String audioSource;
    /**
     * Null means no book: the checks and tryPlayChapter then return false or do nothing.
     */
    private ReadBookInfo bookInfo;
    private PlayerCallback playerHolder;
    /**
     * Created once in the constructor and used only by fetchBookIds.
     */
    private final MultiIdApi multiIdApi;

    /**
     * create ignores its arguments, and the private constructor runs at most once through this
     * holder, so the callbacks are registered at most once.
     */
    private static final LazyValue<NovelAudioController> SINGLETON = new LazyValue<NovelAudioController>() {
        @Override
        protected NovelAudioController create(Object... args) {
            return new NovelAudioController();
        }
    };

    public static NovelAudioController getInstance() {
        return SINGLETON.get();
    }

    /**
     * Runs its checks in order: no book, no chapter at the index, distribution type 5, 6, 7 or 9,
     * or a chapter without an author-say URL each end the call. After that, the window stack
     * decides whether to send the stat now, do nothing, or open the player.
     */
    private void tryPlayChapter(int chapterIndex, boolean canShowControlPanel) {
        if (bookInfo == null) {
            return;
        }

        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
        if (chapterInfo == null) {
            return;
        }

        // TextUtils.equals returns false for a null type, so a book without a type continues past
        // this check.
        String disType = bookInfo.getPayInfo().getDisType();
        if (TextUtils.equals(disType, "5") || TextUtils.equals(disType, "6")
                || TextUtils.equals(disType, "7") || TextUtils.equals(disType, "9")) {
            return;
        }

        if (!(chapterInfo instanceof AuthorChapterInfo) || !((AuthorChapterInfo) chapterInfo).hasAuthorSayUrl()) {
            return;
        }

        NovelDispatchManager novelDispatchManager = NovelDispatchManager.getInstance();
        AbsWindow absWindow = novelDispatchManager.getCurrentWindow();
        
        // The audio book window is already on top, so only the stat window opens and the player is
        // not opened again.
        if (absWindow instanceof AudioBookWindow) {
            sendTtsListenStat();
            return;
        }

        if (NovelSDKEngine.getInstance().getFeedService().isReaderWindow(absWindow)) {
            // A reader window that sits directly above an audio book window suppresses both the
            // player and the stat.
            if (novelDispatchManager.getWindowBelow(absWindow) instanceof AudioBookWindow) {
                return;
            }
        }

        // The flag is callbackResult.success from the interceptor, so a failed play action never
        // opens the player here.
        if (!canShowControlPanel) {
            return;
        }

        AudioManager2.getInstance().openPlayer();

        // sendTtsListenStat checks bookInfo again when it runs, so a reset within these 500 ms
        // drops the stat.
        ThreadManager.postDelayed(2, () -> sendTtsListenStat(), 500);
    }

    private void sendTtsListenStat() {
        if (bookInfo == null) {
            return;
        }
        // Opens the membership window with entry "tts_listen", the audio source as book id and the
        // book's own id as source id.
        MemberWindowBuilder builder = new MemberWindowBuilder();
        builder.setEntry("tts_listen");
        builder.setBookId(audioSource);
        builder.setBookSourceId(bookInfo.getBookId());
        builder.open(null);
    }

    /**
     * 加入书架
     */
    public void addBookToShelf(String audioSource, ReadBookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }

        // Uses the parameters, not the fields. If the lookup by user id, audio source and 1 finds
        // no book, nothing is added.
        QuavaNex quavaNex = QuavaNexManager.getInstance().findBook(bookInfo.getUserId(), audioSource, 1);
        if (quavaNex != null) {
            AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
            builder.setFrom("audio");
            new AddShelfUseCase(builder).addFromBook(quavaNex);
        }
    }

    /**
     * Called from onDestroy, so interceptor calls made after the player is destroyed see no book.
     */
    public void reset() {
        this.bookInfo = null;
        this.audioSource = "";
    }

    private NovelAudioController() {
        PlayerListenerAdapter listenerAdapter = new PlayerListenerAdapter() {
            @Override
            public void onPlay() {
                // Shows the floating view and marks it visible on every play. Stop and pause keep
                // it visible.
                AudioFloatViewManager.getInstance().show();
                AudioFloatViewManager.getInstance().updateVisibility(true);
            }

            @Override
            public void onSpeakerChanged(String speaker) {
                // Saves the chosen speaker only when the app context is not restricted.
                if (!AppContext.isRestricted()) {
                    TtsSpeakerHelper.saveAudioSelection("2", speaker, true);
                }
            }

            @Override
            public void onStop() {
                AudioFloatViewManager.getInstance().updateVisibility(true);
            }

            @Override
            public void onPause() {
                AudioFloatViewManager.getInstance().updateVisibility(true);
            }

            @Override
            public void onDestroy() {
                // Hides the floating view, cancels the NoArgCallback from the service locator, and
                // then clears the book state.
                AudioFloatViewManager.getInstance().updateVisibility(false);
                AudioFloatViewManager.getInstance().hide();
                ServiceLocator.get(NoArgCallback.class).onCancel();

                reset();
            }
        };
        PlayerCallback callback = new PlayerCallback() {

            @Override
            public void play(String action, @NonNull CallbackResult callbackResult, InterceptNext next) {
                // Proceeds first, so the play action always continues and the code below only adds
                // UI on top of it.
                next.proceed();

                // Continues only for monthly-pay books that are not VIP-free. With no book,
                // isMonthlyPayBook is false and this returns.
                if (isVipFreeBook() || !isMonthlyPayBook()) {
                    return;
                }

                if (TextUtils.equals(action, "play")) {
                    PlayerData playerData = AudioManager2.getInstance().getPlayerData();
                    if (playerData != null) {
                        int chapterIndex = playerData.getChapterIndex();
                        String playInfo = playerData.getPlayInfo();
                        // Play info equal to the new-chapter or last-chapter resource string skips
                        // the chapter check.
                        if (TextUtils.equals(playInfo, AppContextHolder.getInstance()
                                .getApplicationContext().getString(R.string.listen_tts_new_chapter)) ||
                                TextUtils.equals(playInfo, AppContextHolder.getInstance()
                                        .getApplicationContext().getString(R.string.listen_tts_last_chapter))) {
                            return;
                        }

                        tryPlayChapter(chapterIndex, callbackResult.success);
                    }
                } else if (TextUtils.equals(action, "playNext")) {
                    PlayerData playerData = AudioManager2.getInstance().getPlayerData();
                    if (playerData != null) {
                        int chapterIndex = playerData.getChapterIndex();
                        // Example: with 10 chapters, index 3 tries chapter 4, while index 9 fails
                        // hasNextChapter and nothing happens.
                        if (hasNextChapter(chapterIndex)) {
                            tryPlayChapter(chapterIndex + 1, callbackResult.success);
                        }
                    }
                } else if (TextUtils.equals(action, "playPrev")) {
                    PlayerData playerData = AudioManager2.getInstance().getPlayerData();
                    if (playerData != null) {
                        int chapterIndex = playerData.getChapterIndex();
                        if (hasPrevChapter(chapterIndex)) {
                            tryPlayChapter(chapterIndex - 1, callbackResult.success);
                        }
                    }
                }
            }
        };

        multiIdApi = new MultiIdApi();
        AudioManager2.getInstance().addAudioCallback(listenerAdapter);
        AudioManager2.getInstance().addAudioInterceptor(callback);
    }

    private boolean hasNextChapter(int chapterIndex) {
        if (bookInfo == null) {
            return false;
        }

        Map<Integer, ChapterInfo> chapters = bookInfo.getChapterList();
        // True only for indexes from 0 to size minus 2, so with 10 entries, 0 to 8 pass. The check
        // uses the map's size, not its keys.
        return chapters != null && chapterIndex >= 0 && chapterIndex < chapters.size() - 1;
    }


    private boolean hasPrevChapter(int chapterIndex) {
        if (bookInfo == null) {
            return false;
        }
        Map<Integer, ChapterInfo> chapters = bookInfo.getChapterList();
        // True only for indexes from 1 to size minus 1, so index 0 has no previous chapter.
        return chapters != null && chapterIndex > 0 && chapterIndex < chapters.size();
    }

    protected boolean isMonthlyPayBook() {
        if (bookInfo == null) {
            return false;
        }

        return bookInfo.getPayInfo().isMonthlyPay();
    }

    protected boolean isVipFreeBook() {
        if (bookInfo == null) {
            return false;
        }
        return bookInfo.getPayInfo().isVipFreeRead();
    }

    @WorkerThread
    public Pair<String, String> fetchBookIds(String sourceId) {
        // Returns the book id and fastfish id of the first entry. It returns null for an empty
        // source id, a non-success result, missing data, an empty list or a null first entry. The
        // request runs on the calling thread, which is why the method is marked as worker-thread
        // only.
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        HttpResult<MultiIdBeanResult> httpResult = multiIdApi.requestMultiIds(sourceId);
        if (httpResult.isSuccessCode()) {
            MultiIdBeanResult multiIdBeanResult = httpResult.getData();
            if (multiIdBeanResult != null) {
                List<MultiIdBeanResult.MultiIdBean> ids = multiIdBeanResult.getIds();
                if (ids != null && !ids.isEmpty()) {
                    MultiIdBeanResult.MultiIdBean multiIdBean = ids.get(0);
                    if (multiIdBean != null) {
                        return Pair.create(multiIdBean.getBookId(), multiIdBean.getFastfishId());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Completes the callback at once when the user has no matching book or the reading info
     * carries no progress data. Otherwise the callback is handed to openBook.
     */
    public void syncBookProgress(@NonNull ReadBookInfo readBookInfo, CompleteCallback callback) {
        QuavaNex quavaNex = QuavaNexManager.getInstance().getBookForUser(readBookInfo.getBookSourceId());
        if (quavaNex == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // 构建书籍进度同步请求
        QuavaNex requestBook = new QuavaNex();
        // The setters below change this copy, not quavaNex.
        requestBook.cloneFrom(quavaNex);

        BookProgressData progressData = readBookInfo.getBookProgressData();
        if (progressData == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // The read type is set on the copy before the chapter fields are filled in.
        requestBook.setReadType(1);

        ChapterInfo chapterInfo = readBookInfo.getCurChapter();

        // 最后阅读章节
        NovelReadingProgress lastReadingChapter = null;
        // Clamps the offset to at least 1: an offset of 0 or less becomes 1, and 250 stays 250.
        int readOffset = Math.max(1, progressData.getOffset());
        if (chapterInfo != null) {
            lastReadingChapter = new NovelReadingProgress();
            // 用户id
            lastReadingChapter.setUserId(LoginManager.getInstance().getUserId());
            // 章节id
            lastReadingChapter.setSourceChapterId(chapterInfo.getCid());
            // For type 5 the CDN URL is always set, but the chapter id is set only when that URL
            // is non-empty and equal to the cid. Types other than 5, 6 and 7 get no chapter id.
            if (readBookInfo.getType() == 5) {
                lastReadingChapter.setCDNUrl(chapterInfo.getChapterUrl());
                if (!TextUtils.isEmpty(chapterInfo.getChapterUrl())
                        && TextUtils.equals(chapterInfo.getChapterUrl(), chapterInfo.getCid())) {
                    lastReadingChapter.setChapterId(chapterInfo.getCid());
                }
            } else if (readBookInfo.getType() == 6) {
                lastReadingChapter.setChapterId(chapterInfo.getCid());
            } else if (readBookInfo.getType() == 7) {
                JSONObject extInfo = new JSONObject();
                try {
                    extInfo.put("like_state",
                            String.valueOf(chapterInfo.getLikeState()));
                    extInfo.put("update_at", chapterInfo.getUpdateAt());
                } catch (Exception ignore) {
                }
                lastReadingChapter.setAlbumExtInfo(extInfo);
                lastReadingChapter.setChapterId(chapterInfo.getCid());
            }
            // 章节名称
            lastReadingChapter.setChapterName(chapterInfo.getChapterName());
            // 类型7不传递进度信息
            if (readBookInfo.getType() != 7) {
                // For non-type-7 books the content key is set to null explicitly, and the item
                // index and clamped offset are sent.
                lastReadingChapter.setContentKey(null);
                // 当前章节下的item索引
                lastReadingChapter.setItemIndex(chapterInfo.getChapterIndex());
                // 章节内容中对应的阅读位置, 章节内部进度
                lastReadingChapter.setReadingIndex(readOffset);
            }
        }

        // Stays null when the reading info has no current chapter.
        requestBook.setLastReadingChapter(lastReadingChapter);

        // 书籍进度参数：全书阅读进度
        String lastProgress = progressData.getLastProgress();
        if (StringUtils2.isEmpty(lastProgress)) {
            // 如果数据为空使用"0.1%"
            lastProgress = "0.1%";
        }
        // 全书阅读进度
        if (StringUtils2.isValid(lastProgress)) {
            requestBook.setReadingProgress(lastProgress);
        }
        // A null callback is passed on as null rather than wrapped.
        NovelSDKEngine.getInstance().getFeedService().openBook(readBookInfo, requestBook, callback == null ? null : callback::onComplete);
    }


    public void setAudioSource(String audioSource) {
        this.audioSource = audioSource;
    }

    public void setBookInfo(ReadBookInfo bookInfo) {
        // The interceptor and the stat read this field when they run, so the book must be set
        // before playback starts to take effect.
        this.bookInfo = bookInfo;
    }
}
