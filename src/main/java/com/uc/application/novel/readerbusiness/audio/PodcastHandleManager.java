/*
 * Handles an intent that asks to play a podcast track. handleIntentParams checks novelId,
 * novelType 98 and trackId, then either seeks and resumes the player when it already holds that
 * track, or requests the album tracks over the network. On success it saves a QuavaNex record,
 * bindBook turns the album's tracks into a ReadBookInfo, NovelAudioController receives it, and
 * startPlayback starts the book at offset. Request state lives in singleton fields read from
 * ThreadManager-posted runnables, and a requesting flag drops new intents until 3 s after the last
 * markRequesting call.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.bririlin.novelsdk.kmp.podcast.cache.PodcastCaches;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.podcast.PodcastPlayerDataProvider;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerListener;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appcontext.AppContext;
import app.network.ResultCallback;
import audio.AudioApi;
import app.service.api.TrackerService;
import locator.ServiceLocator;
import lifecycle.DataMap;

public class PodcastHandleManager {

    /**
     * Created lazily on the first getInstance call under the class lock, then kept for the
     * process.
     */
    private static PodcastHandleManager instance;

    /**
     * The player data source used by startPlayback. It is either reused from the audio manager's
     * current callback or newly built, and reset clears it.
     */
    private PodcastPlayerDataProvider playerDataProvider;

    /**
     * The book built by bindBook from the fetched album. startPlayback may swap it for the reused
     * provider's book.
     */
    private ReadBookInfo bookInfo;
    /**
     * The last parsed album. It is assigned before the id checks in the response handler, so a
     * rejected album still replaces it. bindBook reads its tracks, so it must be set before
     * bindBook runs.
     */
    private HimalayaAlbum album;
    /**
     * Album-wide like state taken from the saved reading progress and copied onto every chapter.
     * reset does not clear it, but a failed parse sets it back to 0.
     */
    private int likeState = 0;
    private String novelId;
    /**
     * The track to play, taken from the intent. The response handler and startPlayback read this
     * field, not a copy.
     */
    private String trackId;
    /**
     * The start position passed to seekTime and loadChapter. reset sets it to 0, and it is then
     * filled from the intent or, when not positive, from the play history.
     */
    private int offset;

    private final Context context;
    /**
     * True while an intent is being handled. Later intents are dropped until resetRunnable clears
     * it.
     */
    private boolean requesting = false;
    // clears the requesting flag once the guard delay has passed
    private final Runnable resetRunnable = () -> requesting = false;
    /**
     * Bound to the main looper, so resetRunnable always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PodcastHandleManager() {
        context = AppContext.getInstance().getApplicationContext();
    }

    public static PodcastHandleManager getInstance() {
        if (instance == null){
            synchronized (PodcastHandleManager.class){
                if (instance == null){
                    instance = new PodcastHandleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds bookInfo from the album field, while quavaNex only supplies the cover, and novelId
     * serves as both book id and source id. Each track becomes one ChapterInfo stored in two maps,
     * one keyed by track id and one by position, so two tracks with the same position leave only
     * the later one in the index map. A null quavaNex returns before bookInfo changes, and a null
     * track list yields empty maps.
     */
    public void bindBook(String novelId, QuavaNex quavaNex) {
        if (quavaNex == null) return;
        String userId = login.LoginManager.getInstance().getUserId();

        ReadBookInfo readBookInfo = new ReadBookInfo(new PayInfo());

        readBookInfo.setUserId(userId);
        readBookInfo.setBookId(novelId);
        readBookInfo.setBookSourceId(novelId);
        readBookInfo.setType(7);
        readBookInfo.setSubType(10);
        readBookInfo.setImageUrl(quavaNex.getCover());

        bookInfo = readBookInfo;

        ConcurrentHashMap<String, ChapterInfo> chapterMapById = new ConcurrentHashMap<>();
        bookInfo.setChapterListWidthId(chapterMapById);

        ConcurrentHashMap<Integer, ChapterInfo> chapterMapByIndex = new ConcurrentHashMap<>();
        bookInfo.setChapterList(chapterMapByIndex);

        for (HimalayaAlbum.Track track : album.getTracks() == null ? new ArrayList<HimalayaAlbum.Track>() : album.getTracks()) {

            ChapterInfo chapterInfo = new ChapterInfo();
            chapterInfo.setCid(track.getTrackId());
            chapterInfo.setChapterIndex(track.getPosition());
            chapterInfo.setChapterName(track.getName());
            // The track duration is stored as the chapter's end index.
            chapterInfo.setEndIndex(track.getDuration());
            // The track's play count is stored as the pay mode, narrowed to int.
            chapterInfo.setPayMode((int) track.getPlayCount());
            chapterInfo.setLikeState(0);
            chapterInfo.setCoverUrl(bookInfo.getImageUrl());
            chapterInfo.setUpdateAt(track.getSourceCreated());
            chapterInfo.setLikeState(likeState);
            chapterMapById.put(chapterInfo.getCid(), chapterInfo);
            chapterMapByIndex.put(chapterInfo.getChapterIndex(), chapterInfo);

        }

    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Each call cancels the pending reset and schedules a new one 3000 ms later, whatever value is
     * set. The flag is therefore cleared 3 s after the last call: calls at 0 s and 2 s clear it at
     * 5 s.
     */
    public void markRequesting(boolean value) {
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, 3000L);
        requesting = value;
    }

    /**
     * reset runs only after the requesting check, so a dropped call leaves the running request's
     * state intact. The guard is armed before the null check, so a null call still blocks others
     * for 3 s.
     */
    public void handleIntentParams(DataMap ucParams) {
        if (requesting) return;
        reset();
        markRequesting(true);
        if (ucParams == null) return;

        novelId = ucParams.getString("novelId", null);
        String sourceType = ucParams.getString("novelType", null);
        trackId = ucParams.getString("trackId", null);

        int type = 0;
        // A null or non-numeric novelType returns here, after novelId and trackId are stored and
        // with the guard still armed.
        try {
            type = Integer.parseInt(sourceType);
        } catch (Exception ignored) {
            return;
        }
        // All three ids must be non-empty and the type exactly 98. Any other intent stops here
        // without playing.
        if (!TextUtils.isEmpty(novelId) && !TextUtils.isEmpty(sourceType) && type == 98 && !TextUtils.isEmpty(trackId)) {

            String offsetStr = ucParams.getString("offset", null);
            if (!TextUtils.isEmpty(offsetStr)) {
                try {
                    // An unparsable offset leaves the 0 set by reset.
                    offset = Integer.parseInt(offsetStr);
                } catch (Exception e) {
                    // ignore exception
                }
            }

            // When the player already holds this podcast book and track, no network request is
            // made. It only seeks to a positive offset and resumes if paused.
            if (TextUtils.equals(AudioManager2.getInstance().getBookType(), "podcast")
                    && TextUtils.equals(AudioManager2.getInstance().getBookId(), novelId)
                    && TextUtils.equals(AudioManager2.getInstance().getChapterId(), trackId)) {

                if (offset > 0) {
                    AudioManager2.getInstance().seekTime(offset);
                }

                if (!AudioManager2.getInstance().isPlaying()) {
                    AudioManager2.getInstance().resume();
                }

            } else {
                // Otherwise the reading progress, the fallback offset and the like state are read
                // on a posted runnable, and only then is the track request sent.
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        NovelReadingProgress progress = QuavaNexManager.getInstance().getReadingProgressForUser(novelId, 1);
                        // Only a missing or non-positive intent offset is replaced by the stored
                        // play offset for this album and track.
                        if (offset <= 0) {
                            // update offset
                            try {
                                long result = PodcastCaches.getHistory().getPlayOffset(novelId, trackId);
                                int value = (int) result;
                                // Rejects a stored offset that does not fit in an int. For
                                // 3000000000 the cast gives a different negative number, the
                                // exception is swallowed and offset keeps its value.
                                if (result != value) throw new ArithmeticException();
                                offset = value;
                            } catch (Exception e) {
                                // ignore exception
                            }
                        }

                        try {
                            String likeStateStr = "";
                            if (progress != null) {
                                JSONObject albumExtInfoJo = progress.getAlbumExtInfo();
                                if (albumExtInfoJo != null) {
                                    likeStateStr = albumExtInfoJo.optString("like_state", "");
                                }
                            }
                            // Missing progress or an empty like_state makes parseInt throw, so
                            // likeState falls back to 0.
                            likeState = Integer.parseInt(likeStateStr);
                        } catch (Exception e) {
                            likeState = 0;
                        }

                        // The request names only the requested track, and the handler below checks
                        // that the first returned track matches it.
                        ArrayList<String> trackIds = new ArrayList<>();
                        trackIds.add(trackId);

                        // This copy is used for the book lookup, bindBook and the audio source,
                        // while the match check below reads the novelId field.
                        final String requestNovelId = novelId;
                        AudioApi.getAlbumTracks(requestNovelId, trackIds, new ResultCallback<Object>() {

                            @Override
                            public void onFailure(@NonNull HttpException e) {
                                // A failed request only shows a short toast, and the requesting
                                // flag expires on its own timer.
                                ThreadManager.post(2, new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastManager.getInstance().showToast("网络异常，请稍后再试", Toast.LENGTH_SHORT, 5);
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(@NonNull HttpResult<Object> response) {
                                // The response is parsed on a posted runnable, not inside the
                                // callback.
                                ThreadManager.post(0, new Runnable() {
                                    @Override
                                    public void run() {
                                        byte[] originBytes = response.getOriginBytes();
                                        if (originBytes != null) {
                                            // Decoded with the platform default charset, which is
                                            // UTF-8 on Android. A null body does nothing.
                                            String json = new String(originBytes);
                                            try {
                                                final JSONObject jo = new JSONObject(json);
                                                final int code = jo.getInt("code");
                                                // Any other code is ignored without a toast.
                                                if (code == 2000000) {
                                                    JSONObject dataJo = jo.getJSONObject("data");
                                                    JSONArray array = dataJo.getJSONArray("albums");
                                                    // Only the first album is used. An empty albums
                                                    // array makes get throw JSONException, which ends in
                                                    // the toast below.
                                                    JSONObject albumJo = (JSONObject) array.get(0);
                                                    TrackerService trackerService = ServiceLocator.get(TrackerService.class);
                                                    HimalayaAlbum album2 = trackerService.getObject(albumJo.toString(), HimalayaAlbum.class);
                                                    album = album2;
                                                    if (album2 != null) {
                                                        // skip albums that do not match the requested album and track
                                                        if (!TextUtils.equals(String.valueOf(album2.getAlbumId()), novelId)) {
                                                            return;
                                                        }
                                                        final List<HimalayaAlbum.Track> tracks = album2.getTracks();

                                                        // A null or empty track list passes this check.
                                                        // startPlayback then finds no chapter for trackId
                                                        // and starts no book.
                                                        if (!(tracks == null || tracks.isEmpty()) && (!TextUtils.equals(tracks.get(0).getTrackId(), trackId))) {
                                                            return;
                                                        }


                                                        AccountManagerApi accountManagerApi = ServiceLocator.get(AccountManagerApi.class);
                                                        String userId = accountManagerApi.getUserId();

                                                        // An existing record for this user and album is
                                                        // reused, otherwise a new one is made. Either way,
                                                        // the fields below are overwritten before saving.
                                                        QuavaNex book = QuavaNexManager.getInstance().getBookWithFallback(userId, requestNovelId);
                                                        if (book == null) {
                                                            book = new QuavaNex();
                                                        }
                                                        book.setUserId(userId);
                                                        book.setBookId(String.valueOf(album2.getAlbumId()));
                                                        book.setType(98);
                                                        book.setReadType(1);
                                                        book.setTitle(album2.getName());
                                                        book.setCover(album2.getCoverUrl());
                                                        book.setChapterNum(album2.getIncludeTrackCount());
                                                        book.setIntro(album2.getMeta());
                                                        book.setReplyPeopleNum(album2.getPlayCount());
                                                        // An isFinished of 0 is saved as state 2, and any
                                                        // other value is saved unchanged.
                                                        book.setState(album2.getIsFinished() == 0 ? 2 : album2.getIsFinished());
                                                        book.setSource(String.valueOf(album2.getSource()));
                                                        QuavaNexManager.getInstance().saveBook(book);

                                                        // bindBook must come after the album assignment
                                                        // above, since it reads that album's tracks. The
                                                        // resulting bookInfo goes to NovelAudioController
                                                        // before playback starts.
                                                        bindBook(requestNovelId, book);
                                                        NovelAudioController.getInstance().setBookInfo(bookInfo);
                                                        NovelAudioController.getInstance().setAudioSource(requestNovelId);

                                                        startPlayback();
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                // Malformed JSON or a missing key ends here with the
                                                // same toast as a network failure.
                                                ThreadManager.post(2, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastManager.getInstance().showToast("网络异常，请稍后再试", Toast.LENGTH_SHORT, 5);
                                                    }
                                                });
                                            }

                                        }
                                    }
                                });
                            }
                        });
                    }
                });

            }

        }
    }

    /**
     * Starts the book service, then picks a data provider. The audio manager's current
     * PodcastPlayerDataProvider is reused, together with its own bookInfo, only when the player is
     * on this book, at book index 3, and on the chapter of bookInfo's progress data. In every
     * other case a new provider is bound to bookInfo.
     */
    private void startPlayback() {

        AudioManager2.getInstance().startBookService();
        PlayerListener listener = AudioManager2.getInstance().getCallback();

        if (TextUtils.equals(AudioManager2.getInstance().getBookId(), bookInfo.getBookId())
                && AudioManager2.getInstance().getBookIndex() == 3
                && bookInfo.getBookProgressData() != null
                && AudioManager2.getInstance().getPlayerData() != null
                && TextUtils.equals(AudioManager2.getInstance().getPlayerData().getChapterId(), bookInfo.getBookProgressData().getCid())
                && listener instanceof PodcastPlayerDataProvider) {
            playerDataProvider = (PodcastPlayerDataProvider) listener;
            // From here the trackId lookup below runs against the reused provider's book.
            bookInfo = playerDataProvider.getBookInfo();
        } else {
            playerDataProvider = new PodcastPlayerDataProvider(context, AudioManager2.getInstance());
            playerDataProvider.bindBook(bookInfo);
        }

        // A new progress listener is set on every call, including on a reused provider.
        playerDataProvider.setProgressListener(new com.uc.application.novel.readerbusiness.audio.audiobook.PodcastDataProvider());
        // If bookInfo is null or has no chapter for trackId, the book service is running but no
        // book is started.
        if (bookInfo != null && bookInfo.getChapterInfo(trackId) != null) {

            AudioManager2.getInstance().startBook(audioplayer.AudioPlayer.class.getName(),
                    3,
                    "", playerDataProvider,
                    bookInfo.getBookId(),
                    bookInfo.getBookName(),
                    bookInfo.getImageUrl(),
                    ReaderStatUtils.getBookTypeName(bookInfo),
                    bookInfo.getAuthor());
            // Loads the requested track at offset once startBook has registered the provider.
            playerDataProvider.loadChapter(bookInfo.getChapterInfo(trackId), offset, true, false);


            // The speed comes from the shared TTS setting, and the timer is reset for the new
            // book.
            AudioManager2.getInstance().setSpeed(TtsSpeakerHelper.getPlaySpeed());
            AudioManager2.getInstance().resetTimer();
        }
    }

    /**
     * Clears the per-request fields when each accepted intent begins. It leaves the requesting
     * guard alone, so the running timer still applies.
     */
    public void reset() {
        bookInfo = null;
        playerDataProvider = null;

        trackId = null;
        album = null;
        novelId = null;
        offset = 0;
    }
}
