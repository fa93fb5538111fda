/*
 * Keeps one process-wide connection to a bound audio playback service and turns app calls into
 * calls on IAudioService. Commands sent through runOnServiceOrQueue before the bind completes are
 * queued and run in order once onServiceConnected fires. Calls through runOnService are dropped
 * while unbound. Events from the service arrive on binderCallback and are fanned out to
 * PlaybackListeners inline and to the current and registered PlayerListeners through
 * TaskExecutor2. When interceptors are registered, pause, play, resume, stop, next, previous, some
 * seeks and destroy pass through the interceptor chain first. Media-control requests come back
 * through actionController, which AudioNotifier receives when the bind starts. The released flag
 * gates both dispatch and queueing.
 */
package com.norveza.support.audio.facade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.api.ProblemReportApi;
import com.norveza.platform.framework.util.DeferredRunner;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.support.audio.event.AudioActionController;
import com.norveza.support.audio.event.AudioNotifier;
import com.norveza.support.audio.service.AudioBinderCallback;
import com.norveza.support.audio.service.AudioService;
import com.norveza.support.audio.service.IAudioService;
import com.norveza.support.audio.service.MainAudioService;
import com.norveza.support.audio.tts.Sentence;
import com.norveza.support.audio.tts.TtsConfig;
import com.uc.application.novel.readerbusiness.audio.audiobook.AudioBookPipeline;

import functions.Action2;
import d80.Task2;
import common.TaskExecutor2;

import appcontext.AppContext;

import app.service.api.FeatureService;
import app.service.api.StatisticsService;

import playback.PlaybackPositionSaver;

import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AudioManager2 {
    /**
     * Created lazily by getInstance; the static exit helpers read it directly and skip the destroy
     * when it is still null.
     */
    private static AudioManager2 instance;

    /**
     * Tracks whether a bind is in flight and holds the commands issued before the service arrives.
     */
    private final AudioServiceConnection serviceConnection = new AudioServiceConnection();
    final Context appContext;
    /**
     * Null until onServiceConnected, and set back to null on disconnect or release; every call to
     * the service checks it first.
     */
    IAudioService audioService;

    /**
     * Receive each notifier after currentCallback; addAudioCallback ignores null and duplicates.
     */
    private final List<PlayerListener> audioCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Form a chain that runInterceptors walks from the last added entry to the first before the
     * real action runs.
     */
    private final List<PlayerCallback> audioInterceptors = new CopyOnWriteArrayList<>();
    /**
     * Like the two lists above, this is a copy-on-write list, so the loops over it see a stable
     * snapshot on whatever thread delivers the event.
     */
    private final List<PlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();

    /**
     * Last progress values from onProgressUpdate, kept so addPlaybackListener can replay them to a
     * listener that joins late.
     */
    private int currentOffset = 0;
    private int currentLength = 0;
    private int currentBase = 0;

    /**
     * Set by destroyOnce and by a disconnect, cleared by startBookService and on connect; while
     * true, dispatch and queued commands are dropped, isPlaying and isPaused report false and
     * isReady reports true.
     */
    private boolean released;
    /**
     * resetState sets this to Integer.MIN_VALUE; otherwise it holds the index given to startBook.
     */
    private int bookIndex;
    private String bookId;
    private String bookName;
    private String bookExtra;
    private String bookType;
    private String sourceTag;

    /**
     * Data of the chapter being played; play and applyPlayerData set it, and startBook, resetState
     * and deleteInvalidPlayerItem clear it. Speaker and chapter lookups fall back to "" or -1
     * while it is null.
     */
    private PlayerData playerData;
    /**
     * The owner set by startBook; every notifier reaches it before the registered callbacks.
     */
    private PlayerListener currentCallback;
    /**
     * Armed by startTimer(-1) and consumed by the next onPlayModeChanged.
     */
    private boolean timerEndOfChapter;
    /**
     * Replaced with a fresh AudioNotifier on each startBookService call.
     */
    private AudioNotifier mediaEvents;
    private int timerMinutes;
    private BookPipeline pipeline;

    /**
     * Enabled by startBook and disabled by exitPlayer and clearHistoryAndRelease.
     */
    public PlaybackNodeHolder playerListener;
    public static boolean exiting;
    public static String defaultSpeaker;

    /**
     * The last value passed to setSpeed, returned by getSpeed without asking the service.
     */
    private float speed;

    /**
     * Set when the service reports a notification inflate failure; it is passed to the service on
     * every connect.
     */
    private boolean notificationCrashed = false;

    /**
     * The service calls these methods through the binder. Most of them only wrap a notifier for
     * dispatchToCallbacks, which posts to TaskExecutor2. PlaybackListener loops run inline on the
     * thread that delivered the call.
     */
    private final AudioBinderCallback binderCallback = new AudioBinderCallback.Stub() {
        {
            // Registering the descriptor lets an in-process queryLocalInterface return this object
            // itself instead of a proxy.
            attachInterface(this, "com.norveza.support.audio.service.AudioBinderCallback");
        }

        @Override
        public void onPrepared() {
            dispatchToCallbacks(new ClassNotifier());
        }

        @Override
        public void onDestroy() throws RemoteException {
            dispatchToCallbacks(new PrepareNotifier());
        }

        @Override
        public void onPlayModeChanged(boolean prepared) {
            dispatchToCallbacks(new ResetNotifier());
            final boolean isPrepared = prepared;

            // When the end-of-chapter timer is armed, or the mode is not prepared, the flag is
            // cleared so it fires only once, and BindTask is run. Otherwise listeners advance with
            // next(). Example: after startTimer(-1), the first call takes the first branch and
            // later calls take the second.
            if (timerEndOfChapter || !isPrepared) {
                timerEndOfChapter = false;
                TaskExecutor2.execute(new ServiceTaskRunner(new BindTask()));
                dispatchToCallbacks(new BufferNotifier());
            } else {
                for (PlaybackListener listener : playbackListeners) {
                    listener.next();
                }
                dispatchToCallbacks(new ResumeFalseNotifier());
            }
        }

        @Override
        public void onSeekComplete() {
            for (PlaybackListener listener : playbackListeners) {
                listener.pre();
            }
            dispatchToCallbacks(new SNotifier());
        }

        @Override
        public void onReset() {
            for (PlaybackListener listener : playbackListeners) {
                listener.next();
            }
            dispatchToCallbacks(new ResumeNotifier());
        }

        @Override
        public void onTrackChanged(String id) {
            PlayerListener callback = getCallback();
            if (callback != null) {
                // Maps the service's track id to a position through the current callback; nothing
                // is dispatched without a callback.
                int i = callback.indexOf(id);
                dispatchToCallbacks(new IndexNotifier(i));
            }
        }

        @Override
        public void onMessage(int what, String message) {
            dispatchToCallbacks(new ErrorCodeNotifier(what, message));
            // onError does the same two steps, so both kinds of failure are reported except the
            // codes reportError skips.
            reportError(what, message);
            ServiceLocator.get(StatisticsService.class).setDebug(false);
        }

        @Override
        public void onUrlChanged(String url) {
            ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioBinderCallback onException stack=" + url);
            // A notification that cannot be inflated is remembered and handed to the service instead of crashing.
            if (!TextUtils.isEmpty(url) && url.contains("android.app.RemoteServiceException$BadForegroundServiceNotificationException") && url.contains("Couldn't inflate contentViewsandroid.view.InflateException")) {
                notificationCrashed = true;
                return;
            }

            // Any other stack text tears playback down through the interceptors, with forced set
            // to false. It is then handed to the default handler as a RuntimeException, so it is
            // treated like an uncaught crash on the current thread.
            destroyWithInterceptors(false);

            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), new RuntimeException(url));
            }
        }

        @Override
        public void onProgressUpdate(int state, int bufferedMs, int totalMs, int base, int sentenceIndex) {
            // The values are dispatched first and then stored. The sentence index is stored as the
            // offset and totalMs as the length, matching the three-argument progress call.
            dispatchToCallbacks(new FullProgressNotifier(state, bufferedMs, totalMs, base, sentenceIndex));

            currentOffset = sentenceIndex;
            currentLength = totalMs;
            currentBase = base;

            for (PlaybackListener listener : playbackListeners) {
                listener.progress(sentenceIndex, totalMs, base);
            }
        }

        @Override
        public void onNext() {
            dispatchToCallbacks(new EndNotifier());
        }

        @Override
        public void onTitleChanged(String title) throws RemoteException {
            dispatchToCallbacks(new StringNotifier(title));
        }

        @Override
        public void onCreate() {
            // The lifecycle callbacks go through the static dispatch helpers, which also notify
            // mediaEvents and the statistics service.
            dispatchCreated(AudioManager2.this);
        }

        @Override
        public void onError(int what, String message) {
            dispatchToCallbacks(new ErrorNotifier(what, message));
            reportError(what, message);
            ServiceLocator.get(StatisticsService.class).setDebug(false);
        }

        @Override
        public void onLoading() {
            dispatchToCallbacks(new ClassNotifier());
        }

        @Override
        public void onPause() {
            dispatchPause(AudioManager2.this);
        }

        @Override
        public void onPlay() {
            dispatchPlay(AudioManager2.this);
        }

        @Override
        public void onStop() {
            dispatchStop(AudioManager2.this);
        }

        @Override
        public void onPrevious() {
            dispatchToCallbacks(new ProgressNotifier());
        }

        @Override
        public void onSkip() {
            dispatchToCallbacks(new BufferNotifier());
        }

        @Override
        public void onBufferUpdate(int current, int duration) {
            dispatchToCallbacks(new SizeNotifier(current, duration));
            // Buffer updates use the two-argument progress overload, so listeners can tell them
            // apart from sentence progress.
            for (PlaybackListener listener : playbackListeners) {
                listener.progress(current, duration);
            }
        }

        @Override
        public void onReleased() {
            dispatchToCallbacks(new RecoverNotifier());
        }

        @Override
        public void onSeek(int i, int pad2) {
            dispatchToCallbacks(new RangeNotifier(i, pad2));
        }

        @Override
        public void onFinish() {
            dispatchToCallbacks(new ClassNotifier());
        }
    };

    /**
     * Passed to AudioNotifier in startBookService. Each request posts the matching player method
     * to TaskExecutor2 instead of running it on the caller's thread.
     */
    private final AudioActionController actionController = new PlayerTask() {

        @Override
        public void onPauseRequested(ActionReason reason) {
            TaskExecutor2.execute(new AudioTaskRunner(this));
            dispatchToCallbacks(new ProgressNotifier());
        }

        @Override
        public void onPrevRequested(ActionReason reason) {
            TaskExecutor2.execute(AudioManager2.this::playPrev);
        }

        @Override
        public void onToggleRequested(ActionReason reason) {
            TaskExecutor2.execute(new PlayToggleTask(this));
        }

        @Override
        public void onOpenRequested(ActionReason reason) {
            TaskExecutor2.execute(AudioManager2.this::openPlayer);
        }

        @Override
        public boolean onPauseIfPlaying(ActionReason reason) {
            // The result is decided at once from isPlaying, while the pause itself is posted.
            // Callers learn whether the request was taken before it has run.
            if (AudioManager2.this.isPlaying()) {
                TaskExecutor2.execute(AudioManager2.this::pause);
                return true;
            }
            return false;
        }

        @Override
        public void onPlayRequested(ActionReason reason) {
            TaskExecutor2.execute(AudioManager2.this::resume);
        }

        @Override
        public void onNextRequested(ActionReason reason) {
            TaskExecutor2.execute(AudioManager2.this::playNext);
        }

        @Override
        public void onTimerTick(int remainMinutes, int remainSeconds) {
            // The end toast is shown only when no minutes remain, and it runs on the main thread.
            // The tick itself is dispatched on every call.
            if (remainMinutes == 0) {
                Action2 toast = new TimerEndToast(this);
                TaskExecutor2.execute(() -> bridge.AppContext.runOnMain(toast));
            }
            dispatchToCallbacks(new TimerTickNotifier(remainMinutes, remainSeconds));
        }
    };

    private AudioManager2() {
        this.appContext = AppContext.getContext().getApplicationContext();
    }

    /**
     * The first caller creates the instance inside the class lock, and later calls return the same
     * object.
     */
    public static AudioManager2 getInstance() {
        if (instance == null) {
            synchronized (AudioManager2.class) {
                if (instance == null) {
                    instance = new AudioManager2();
                }
            }
        }
        return instance;
    }

    /**
     * When unbound, the command is queued and a bind is started, so it runs after the service
     * connects, in the order it was issued. When bound, it runs at once, or is posted through
     * DeferredRunner when that is enabled. A RemoteException is rethrown only in debug builds and
     * is otherwise dropped.
     */
    final void runOnServiceOrQueue(Task2 action) {
        if (released) {
            return;
        }
        if (audioService == null) {
            serviceConnection.addPendingTask(action);
            startBookService();
        } else {
            try {
                if (DeferredRunner.isFluencyEnabled()) {
                    DeferredRunner.post(new RemoteTaskRunner(action));
                } else {
                    action.run();
                }
            } catch (RemoteException e) {
                if (AppContext.isDebug()) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Unlike runOnServiceOrQueue, this drops the command while unbound. A pause, resume, stop or
     * seek issued before the bind has no effect.
     */
    private void runOnService(Task2 action) {
        if (audioService == null) {
            return;
        }
        try {
            if (DeferredRunner.isFluencyEnabled()) {
                DeferredRunner.post(new RemoteTaskRunner(action));
            } else {
                action.run();
            }
        } catch (RemoteException e) {
            if (AppContext.isDebug()) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The released check happens when the event is posted. currentCallback is read inside the
     * task, so the owner at run time receives the event.
     */
    private void dispatchToCallbacks(Action2<PlayerListener> notifier) {
        if (released) {
            return;
        }
        TaskExecutor2.execute(() -> {
            PlayerListener callback = currentCallback;
            if (callback != null) {
                notifier.apply(callback);
            }
            for (PlayerListener cb : audioCallbacks) {
                notifier.apply(cb);
            }
        });
    }

    /**
     * Reports false when released, when unbound, or when the remote call fails outside debug
     * builds.
     */
    public boolean isPlaying() {
        if (released) {
            return false;
        }
        boolean playing = false;
        if (audioService != null) {
            try {
                playing = audioService.isPlaying();
            } catch (RemoteException e) {
                if (AppContext.isDebug()) {
                    throw new RuntimeException(e);
                }
            }
        }
        return playing;
    }

    public boolean isPaused() {
        if (released) {
            return false;
        }
        boolean paused = false;
        if (audioService != null) {
            try {
                paused = audioService.isPaused();
            } catch (RemoteException e) {
                if (AppContext.isDebug()) {
                    throw new RuntimeException(e);
                }
            }
        }
        return paused;
    }

    public boolean hasService() {
        return !released && audioService != null;
    }

    /**
     * Reports true when released or unbound; otherwise it returns the service's isIdle.
     */
    public boolean isReady() {
        if (released) {
            return true;
        }
        boolean ready = true;
        if (audioService != null) {
            try {
                ready = audioService.isIdle();
            } catch (RemoteException e) {
                if (AppContext.isDebug()) {
                    throw new RuntimeException(e);
                }
            }
        }
        return ready;
    }

    public void addAudioCallback(PlayerListener callback) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager addAudioCallback " + callback);
        if (callback != null && !audioCallbacks.contains(callback)) {
            audioCallbacks.add(callback);
        }
    }

    public void removeAudioCallback(PlayerListener callback) {
        audioCallbacks.remove(callback);
    }

    public PlayerListener getCallback() {
        return currentCallback;
    }

    public void addAudioInterceptor(PlayerCallback interceptor) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager addAudioInterceptor " + interceptor);
        if (interceptor != null && !audioInterceptors.contains(interceptor)) {
            audioInterceptors.add(interceptor);
        }
    }

    public void removeAudioInterceptor(PlayerCallback interceptor) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager removeAudioInterceptor " + interceptor);
        audioInterceptors.remove(interceptor);
    }

    // Runs the interceptors from the last one down to the first, then the terminal action.
    private void runInterceptors(String action, PlayerCallback.CallbackResult request, int index, InterceptNext terminal) {
        if (index >= 0 && index < audioInterceptors.size()) {
            final int currentIndex = index;
            final InterceptNext outerTerminal = terminal;
            final String interceptAction = action;
            final PlayerCallback.CallbackResult callbackResult = request;

            audioInterceptors.get(currentIndex).play(interceptAction, callbackResult, new InterceptNext() {
                @Override
                public void proceed() {
                    InterceptNext nextTerminal = outerTerminal;
                    int nextIndex = currentIndex;
                    // Example with three interceptors: the caller passes 2, then proceed leads to
                    // 1, then to 0, and the proceed at index 0 runs the terminal action.
                    if (nextIndex >= 1) {
                        runInterceptors(interceptAction, callbackResult, nextIndex - 1, nextTerminal);
                    } else {
                        nextTerminal.proceed();
                    }
                }
            });
        }
    }

    public void openPlayer() {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager openPlayer");
        dispatchToCallbacks(new RecoverNotifier());
    }

    public void pause() {
        if (audioInterceptors.isEmpty()) {
            ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager pause");
            runOnService(() -> audioService.pause());
        } else {
            String speaker = playerData != null ? playerData.getSpeaker() : "";
            // Pause always asks the interceptors with success set to true and the current speaker,
            // or "" without player data.
            runInterceptors("pause", buildInterceptRequest(true, speaker), audioInterceptors.size() - 1, new InterceptNext() {
                @Override
                public void proceed() {
                    pausePlayer(AudioManager2.this);
                }
            });
        }
    }

    public void play(PlayerData data) {
        // Listeners advance before the new data is applied. The sentence list is sent afterwards,
        // whether or not the interceptors let the play go through.
        for (int i = 0; i < playbackListeners.size(); i++) {
            PlaybackListener listener = playbackListeners.get(i);
            listener.next();
        }
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager play " + data);
        // playerData is set before the interceptors run, so the getters already see the new
        // chapter even if an interceptor holds the play back.
        playerData = data;
        if (audioInterceptors.isEmpty()) {
            playerData = data;
            runOnServiceOrQueue(() -> audioService.play(data));
        } else {
            // The request uses the data's own manual flag and speaker; the other actions pass
            // fixed flags.
            PlayerCallback.CallbackResult request = buildInterceptRequest(data.isManual(), data.getSpeaker());
            runInterceptors("play", request, audioInterceptors.size() - 1, new InterceptNext() {
                @Override
                public void proceed() {
                    applyPlayerData(AudioManager2.this, data);
                }
            });
        }
        for (int i = 0; i < playbackListeners.size(); i++) {
            PlaybackListener listener = playbackListeners.get(i);
            listener.onReceiveSentenceList(data);
        }
    }

    /**
     * Moving forward never calls the service directly; it only advances the listeners and notifies
     * the callbacks, with or without interceptors.
     */
    public void playNext() {
        if (audioInterceptors.isEmpty()) {
            playNextNow();
        } else {
            String speaker = playerData != null ? playerData.getSpeaker() : "";
            runInterceptors("playNext", buildInterceptRequest(true, speaker), audioInterceptors.size() - 1, new InterceptNext() {
                @Override
                public void proceed() {
                    playNextNow();
                }
            });
        }
    }

    private void playNextNow() {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager playNext");
        for (int i = 0; i < playbackListeners.size(); i++) {
            PlaybackListener listener = playbackListeners.get(i);
            listener.next();
        }
        dispatchToCallbacks(new ResumeTrueNotifier());
    }

    public void playPrev() {
        if (audioInterceptors.isEmpty()) {
            playPrevNow();
        } else {
            String speaker = playerData != null ? playerData.getSpeaker() : "";
            runInterceptors("playPrev", buildInterceptRequest(true, speaker), audioInterceptors.size() - 1, new InterceptNext() {
                @Override
                public void proceed() {
                    playPrevNow();
                }
            });
        }
    }

    private void playPrevNow() {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager playPrev");
        for (int i = 0; i < playbackListeners.size(); i++) {
            PlaybackListener listener = playbackListeners.get(i);
            listener.pre();
        }
        dispatchToCallbacks(new SNotifier());
    }

    /**
     * Skips the interceptors and leaves playerData unchanged.
     */
    public void playSpecial(PlayerData data) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "playSpecial " + data);
        runOnServiceOrQueue(() -> audioService.playSpecial(data));
    }

    public void resume() {
        if (audioInterceptors.isEmpty()) {
            ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager resume");
            runOnService(() -> audioService.resume());
        } else {
            String speaker = playerData != null ? playerData.getSpeaker() : "";
            // Resume runs the interceptors under the action name "play", the same as play.
            runInterceptors("play", buildInterceptRequest(true, speaker), audioInterceptors.size() - 1, new InterceptNext() {
                @Override
                public void proceed() {
                    resumePlayer(AudioManager2.this);
                }
            });
        }
    }

    public void saveHistory(Runnable postAction) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager saveHistory");
        dispatchToCallbacks(new RunnableNotifier(postAction));
    }

    public void seekText(String chapterId, int chapterIndex, int sentenceIndex) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager seekText " + chapterIndex + ":" + sentenceIndex);

        String control = ServiceLocator.get(com.norveza.platform.framework.api.AppAbilityApi.class)
                .getShareUrl(com.norveza.platform.framework.api.AppAbilityApi.Platform.QUARK,
                        "cms_novel_seek_skip_business_fix", "1");
        // The interceptors are bypassed when the remote switch value is not "1", when there are
        // none, or while playing. Example: switch "1", one interceptor and playback paused, so the
        // "seek" chain runs first.
        if (!"1".equals(control) || audioInterceptors.isEmpty() || isPlaying()) {
            seekTextInternal(chapterId, chapterIndex, sentenceIndex);
            return;
        }

        String speaker = playerData != null ? playerData.getSpeaker() : "";
        runInterceptors("seek", buildInterceptRequest(true, speaker), audioInterceptors.size() - 1, new InterceptNext() {
            @Override
            public void proceed() {
                seekTextInternal(chapterId, chapterIndex, sentenceIndex);
            }
        });
    }

    /**
     * A seek inside the current chapter moves the service to the sentence. A seek to another
     * chapter asks the current callback to load it. Webnovel books match chapters by id, other
     * books by index. Example: the playing index is 5 and the seek is to 7, so onTrackChanged is
     * called.
     */
    private void seekTextInternal(String chapterId, int chapterIndex, int sentenceIndex) {
        if (playerData == null) {
            return;
        }

        if (TextUtils.equals("webnovel", bookType)) {
            if (TextUtils.equals(playerData.getChapterId(), chapterId)) {
                runOnService(() -> audioService.seekTextOffset(sentenceIndex));
            } else {
                PlayerListener callback = currentCallback;
                if (callback != null) {
                    callback.onTrackChanged(chapterId, chapterIndex, sentenceIndex);
                }
            }
        } else {
            if (playerData.getChapterIndex() == chapterIndex) {
                runOnService(() -> audioService.seekTextOffset(sentenceIndex));
            } else {
                PlayerListener callback = currentCallback;
                if (callback != null) {
                    callback.onTrackChanged(chapterId, chapterIndex, sentenceIndex);
                }
            }
        }
    }

    public void seekTime(int time) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager seekTime " + time);
        runOnService(() -> audioService.seekTo(time));
        // The position is then saved through the callbacks by a PlaybackPositionSaver.
        saveHistory(new PlaybackPositionSaver());
    }

    /**
     * Duplicates are ignored. A new listener at once receives the current data, which may be null,
     * and the last stored progress.
     */
    public void addPlaybackListener(PlaybackListener listener) {
        if (!playbackListeners.contains(listener)) {
            playbackListeners.add(listener);
            listener.onReceiveSentenceList(playerData);
            listener.progress(currentOffset, currentLength, currentBase);
        }
    }

    public void updateSentences(String bookId, String chapterIndex, List<Sentence> sentences) {
        // Applies only to the book and chapter in hand; the chapter index arrives as text and is
        // compared with String.valueOf, so "12" matches 12.
        if (playerData == null || !bookId.equals(playerData.getBookTag()) || !chapterIndex.equals(String.valueOf(playerData.getChapterIndex()))) {
            return;
        }
        playerData.setTtsSentence(sentences);
        for (int i = 0; i < playbackListeners.size(); i++) {
            PlaybackListener listener = playbackListeners.get(i);
            // A null list is still stored, and listeners get missCaption instead of the list.
            if (sentences == null) {
                listener.missCaption();
            } else {
                listener.onReceiveSentenceList(playerData);
            }
        }
    }

    public void removePlaybackListener(PlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    public String getBookId() {
        return bookId;
    }

    public void setPipeline(BookPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setSentenceList(List<Sentence> sentences) {
        runOnServiceOrQueue(() -> audioService.setSentences(sentences));
    }

    public void setSpeaker(String speaker) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager setSpeaker " + speaker);
        runOnServiceOrQueue(() -> audioService.setSpeaker(speaker));
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager setSpeed " + speed);
        runOnServiceOrQueue(() -> audioService.setSpeed(speed));
    }

    public void setTtsConfig(TtsConfig ttsConfig) {
        runOnServiceOrQueue(() -> audioService.setTtsConfig(ttsConfig));
    }

    public void setWordCallbackIndex(int sentenceIndex) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager setWordCallbackIndex " + sentenceIndex);
        runOnServiceOrQueue(() -> audioService.setWordCallbackIndex(sentenceIndex));
    }

    /**
     * Passing the current owner again returns early and leaves the old state in place. A new owner
     * first destroys the previous one, then replaces the book fields, clears playerData and sends
     * the TTS source and book info, queuing them if unbound.
     */
    public void startBook(String ttsUrl, int index, String gid, PlayerListener callback, String bookId, String bookName, String bookExtra, String bookType, String sourceTag) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "start play book " + bookId + " with " + gid);
        if (callback == currentCallback) {
            return;
        }
        if (currentCallback != null) {
            currentCallback.onDestroy();
        }
        bookIndex = index;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookExtra = bookExtra;
        this.bookType = bookType;
        currentCallback = callback;
        this.sourceTag = sourceTag;
        playerData = null;
        runOnServiceOrQueue(() -> {
            audioService.setTtsSource(ttsUrl);
            audioService.setBookInfo(bookId, bookName, bookExtra);
        });
        Action2 toast = new ToastNotifier();
        TaskExecutor2.execute(() -> bridge.AppContext.runOnMain(toast));
        if (playerListener != null) {
            playerListener.setEnabled(true);
        }
    }

    /**
     * Returns early while bound or binding. The binding flag is set before bindService, so calls
     * made before the connection arrives do nothing. The service class depends on the full-audio
     * flag.
     */
    public void startBookService() {
        if (audioService != null || serviceConnection.isBinding()) {
            return;
        }
        released = false;
        mediaEvents = new AudioNotifier(appContext, actionController);
        mediaEvents.onCollectionStart();

        serviceConnection.setBinding(true);
        Intent intent;
        if (AppContext.isFullAudioService()) {
            intent = new Intent(appContext, AudioService.class);
        } else {
            intent = new Intent(appContext, MainAudioService.class);
        }
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void startTimer(int minutes) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager startTimer " + minutes);
        TaskExecutor2.execute(() -> {
            resetTimer();
            // -1 arms the end-of-chapter timer; any other value starts a countdown of that many
            // minutes in mediaEvents.
            if (minutes == -1) {
                timerEndOfChapter = true;
            } else {
                if (mediaEvents != null) {
                    mediaEvents.onSeek(minutes);
                }
                timerMinutes = minutes;
            }
        });
    }

    /**
     * Returns -1 when the timer stops at the end of the chapter, the timer minutes while a timer runs, else -2.
     */
    public int getTimerMinutes() {
        if (timerEndOfChapter) {
            return -1;
        }
        AudioNotifier notifier = mediaEvents;
        if (notifier != null && notifier.isCollecting()) {
            return timerMinutes;
        }
        return -2;
    }

    public AudioNotifier getEventManager() {
        return mediaEvents;
    }

    /**
     * Returns 0 when unbound or when the remote call fails outside debug builds; getDuration
     * follows the same rule and getTextPosition returns null.
     */
    public int getPosition() {
        if (audioService == null) {
            return 0;
        }
        try {
            return audioService.getPosition();
        } catch (RemoteException e) {
            if (AppContext.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        return 0;
    }

    public TextPosition getTextPosition() {
        if (audioService == null) {
            return null;
        }
        try {
            return audioService.getTextPosition();
        } catch (RemoteException e) {
            if (AppContext.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public int getDuration() {
        if (audioService == null) {
            return 0;
        }
        try {
            return audioService.getDuration();
        } catch (RemoteException e) {
            if (AppContext.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        return 0;
    }

    public void stop() {
        if (audioInterceptors.isEmpty()) {
            ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager stop");
            runOnService(() -> audioService.stop());
        } else {
            String speaker = playerData != null ? playerData.getSpeaker() : "";
            // Stop asks the interceptors with success set to false, unlike pause and resume.
            runInterceptors("stop", buildInterceptRequest(false, speaker), audioInterceptors.size() - 1, new InterceptNext() {
                @Override
                public void proceed() {
                    stopPlayer(AudioManager2.this);
                }
            });
        }
    }

    /**
     * The forced flag becomes the request's success field: true from forceExit and false after an
     * unexpected stack report.
     */
    private void destroyWithInterceptors(boolean forced) {
        if (audioInterceptors.isEmpty()) {
            destroyOnce();
        } else {
            String speaker = playerData != null ? playerData.getSpeaker() : "";
            runInterceptors("destroy", buildInterceptRequest(forced, speaker), audioInterceptors.size() - 1, new InterceptNext() {
                @Override
                public void proceed() {
                    destroyOnce();
                }
            });
        }
    }

    /**
     * The released guard makes repeated destroys release once. Setting it before posting also
     * mutes dispatchToCallbacks from then on, so releaseResources posts its own notifications.
     */
    private void destroyOnce() {
        if (released) {
            return;
        }
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager realDestroy");
        released = true;
        TaskExecutor2.execute(() -> releaseResources(this));
    }

    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * Runs as a posted task that ends the mediaEvents timer and clears both timer fields.
     */
    public void resetTimer() {
        TaskExecutor2.execute(() -> {
            if (mediaEvents != null) {
                mediaEvents.onDestroy();
            }
            timerEndOfChapter = false;
            timerMinutes = 0;
        });
    }

    public String getBookExtra() {
        return bookExtra;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public String getChapterId() {
        return playerData != null ? playerData.getChapterId() : "";
    }

    public String getChapterName() {
        return playerData != null ? playerData.getChapterName() : "";
    }

    /** The author of the book playing, as its player data carries it; "" without player data. */
    public String getBookAuthor() {
        return playerData != null && playerData.getAuthor() != null ? playerData.getAuthor() : "";
    }

    public int getBookIndex() {
        return bookIndex;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    /**
     * The chapter index of the player data in hand, which an invalid-item error (-101) refers to;
     * -1 without data.
     */
    public int getCurrentItem() {
        return playerData != null ? playerData.getChapterIndex() : -1;
    }

    /**
     * Drops the player data the service reported as invalid (-101), so it is not played again.
     */
    public void deleteInvalidPlayerItem() {
        playerData = null;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Calls pendingTasks in the order they were added; binding stays true from startBookService
     * until connect or disconnect.
     */
    private class AudioServiceConnection implements ServiceConnection {
        private boolean binding;
        private final List<Task2> pendingTasks = new CopyOnWriteArrayList<>();

        public boolean isBinding() {
            return binding;
        }

        public void addPendingTask(Task2 action) {
            pendingTasks.add(action);
        }

        public void setBinding(boolean binding) {
            this.binding = binding;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            released = false;
            binding = false;
            // The service is configured and the callback registered before the queued commands
            // run, so a queued play finds the flags and device info already set. The queue is run
            // and then cleared inside one runOnService task, which DeferredRunner may post.
            audioService = IAudioService.Stub.asInterface(service);
            if (audioService != null) {
                runOnService(() -> {
                    audioService.setFlags(AppContext.isDebug(), AppContext.isFullAudioService());
                    audioService.setDeviceInfo(AppContext.getFirstParam(), AppContext.getSecondParam());
                    audioService.setNotificationCrashed(notificationCrashed);
                    audioService.registerCallback(binderCallback);
                    for (Task2 task : pendingTasks) {
                        task.run();
                    }
                    pendingTasks.clear();
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ServiceLocator.get(LogApi.class).w("AudioPlayer", "onServiceDisconnected");
            ServiceLocator.get(LogApi.class).i("www", "onServiceDisconnected");
            // Marking the manager released drops later queued commands until startBookService runs
            // again. The stored book state is wiped as well.
            released = true;
            binding = false;
            audioService = null;
            resetState(AudioManager2.this);
        }
    }

    /**
     * Clears the book identity, the player data, the owner callback and the end-of-chapter flag.
     * sourceTag, bookType, speed and timerMinutes keep their values.
     */
    private static void resetState(AudioManager2 manager) {
        manager.bookIndex = Integer.MIN_VALUE;
        manager.bookId = null;
        manager.bookName = null;
        manager.bookExtra = null;
        manager.playerData = null;
        manager.currentCallback = null;
        manager.timerEndOfChapter = false;
    }

    /**
     * The final step of the play chain; it stores the data and sends it to the service, queuing it
     * if unbound.
     */
    public static void applyPlayerData(AudioManager2 manager, PlayerData data) {
        manager.playerData = data;
        manager.runOnServiceOrQueue(() -> manager.audioService.play(data));
    }

    public static void resumePlayer(AudioManager2 manager) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager resume");
        manager.runOnService(() -> manager.audioService.resume());
    }

    public static void pausePlayer(AudioManager2 manager) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager pause");
        manager.runOnService(() -> manager.audioService.pause());
    }

    public static void stopPlayer(AudioManager2 manager) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager stop");
        manager.runOnService(() -> manager.audioService.stop());
    }

    /**
     * The flag is copied into the request's success field. Every caller passes the current
     * speaker, or "", as action.
     */
    public PlayerCallback.CallbackResult buildInterceptRequest(boolean result, String action) {
        PlayerCallback.CallbackResult request = new PlayerCallback.CallbackResult();
        request.success = result;
        ServiceLocator.find(FeatureService.class).isAllowed(action);
        return request;
    }

    public static void exitPlayer() {
        // Destroys with forced set to true and then disables playerListener;
        // clearHistoryAndRelease does the same and also clears the saved history.
        forceExit();
        if (getInstance().playerListener != null) {
            getInstance().playerListener.setEnabled(false);
        }
    }

    public static boolean hasPlayerData() {
        // Returns false when there is no application context, even if an instance holds data.
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        return getInstance().playerData != null;
    }

    public static void clearHistoryAndRelease() {
        forceExit();
        AudioManager2 manager = getInstance();
        // Writing "" under the history key erases the stored history. The pipeline is disabled
        // only when one was set through setPipeline.
        SharedPrefsUtil.putString("default_norveza_sp", "history_book_info", "");
        if (manager.pipeline != null) {
            AudioBookPipeline.disable();
        }
        AudioManager2 manager2 = getInstance();
        if (manager2.playerListener != null) {
            manager2.playerListener.setEnabled(false);
        }
    }

    public static void clearHistory() {
        forceExit();
        AudioManager2 manager = getInstance();
        SharedPrefsUtil.putString("default_norveza_sp", "history_book_info", "");
        if (manager.pipeline != null) {
            AudioBookPipeline.disable();
        }
    }

    private static void forceExit() {
        exiting = false;
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager exit");
        // Skips the destroy when no instance was ever created, but still calls start on the
        // statistics service.
        if (instance != null) {
            instance.destroyWithInterceptors(true);
        }
        ServiceLocator.get(StatisticsService.class).start();
    }

    public static void releaseResources(AudioManager2 manager) {
        // The owner is captured before resetState clears it, so the last notifications still reach
        // it.
        final PlayerListener lastCallback = manager.currentCallback;
        // Teardown runs only when a service is bound or a bind is in flight; the state reset and
        // the final notifier run in every case.
        if (manager.audioService != null || manager.serviceConnection.isBinding()) {
            final AudioManager2 self = manager;
            Action2<PlayerListener> releaseNotifier = new StopEventNotifier();
            TaskExecutor2.execute(() -> {
                PlayerListener callback = lastCallback;
                if (callback != null) {
                    releaseNotifier.apply(callback);
                }
                for (PlayerListener cb : manager.audioCallbacks) {
                    releaseNotifier.apply(cb);
                }
            });
            ServiceLocator.get(StatisticsService.class).start();
            AudioServiceConnection connection = manager.serviceConnection;
            if (connection.isBinding()) {
                // Commands queued before the destroy are dropped, so they never reach the service
                // that connects later.
                connection.pendingTasks.clear();
                // The queue now holds a single teardown task. It destroys the service as soon as
                // it connects, marks the manager released and unbinds.
                connection.addPendingTask(() -> {
                    if (self.mediaEvents != null) {
                        self.mediaEvents.onDestroy();
                    }
                    self.audioService.destroy();
                    self.audioService = null;
                    self.released = true;
                    self.appContext.unbindService(self.serviceConnection);
                });
            } else {
                manager.runOnService(() -> {
                    if (self.mediaEvents != null) {
                        self.mediaEvents.onDestroy();
                    }
                    self.audioService.destroy();
                    self.audioService = null;
                });
                // Unbinding happens at once, while the destroy task may still be posted through
                // DeferredRunner.
                manager.appContext.unbindService(connection);
            }
        }
        resetState(manager);
        Action2<PlayerListener> seekEndNotifier = new SeekEndNotifier();
        TaskExecutor2.execute(() -> {
            PlayerListener callback = lastCallback;
            if (callback != null) {
                seekEndNotifier.apply(callback);
            }
            for (PlayerListener cb : manager.audioCallbacks) {
                seekEndNotifier.apply(cb);
            }
        });
        ServiceLocator.get(StatisticsService.class).setLevel(0);
    }

    public static void dispatchCreated(AudioManager2 manager) {
        manager.dispatchToCallbacks(new CreateNotifier());
    }

    public static void dispatchPlay(AudioManager2 manager) {
        // Notifies mediaEvents with onStopRequested, then sends PlayNotifier and StopNotifier,
        // with statistics calls in between.
        if (manager.mediaEvents != null) {
            manager.mediaEvents.onStopRequested();
        }
        manager.dispatchToCallbacks(new PlayNotifier());
        ServiceLocator.get(StatisticsService.class).stop();
        ServiceLocator.get(StatisticsService.class).setLevel(0);
        ServiceLocator.get(StatisticsService.class).start();
        manager.dispatchToCallbacks(new StopNotifier());
        ServiceLocator.get(StatisticsService.class).setDebug(false);
    }

    public static void dispatchPause(AudioManager2 manager) {
        // Pause and stop both call onResumeRequested on mediaEvents and differ only in the
        // notifier sent.
        if (manager.mediaEvents != null) {
            manager.mediaEvents.onResumeRequested();
        }
        manager.dispatchToCallbacks(new PauseNotifier());
        ServiceLocator.get(StatisticsService.class).setLevel(0);
        ServiceLocator.get(StatisticsService.class).start();
    }

    public static void dispatchStop(AudioManager2 manager) {
        if (manager.mediaEvents != null) {
            manager.mediaEvents.onResumeRequested();
        }
        manager.dispatchToCallbacks(new DestroyNotifier());
        ServiceLocator.get(StatisticsService.class).setLevel(0);
        ServiceLocator.get(StatisticsService.class).start();
    }

    private void reportError(int what, String message) {
        // Codes -100 and -102 are never reported.
        if (what == -100 || what == -102) {
            return;
        }
        ProblemReportApi api = ServiceLocator.find(ProblemReportApi.class);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("page", "page_tts_listen");
        extra.put("errorMsg", message);
        extra.put("stackFunc", "听书错误 " + what + " " + message);
        // The hash covers only the code. Example: every -101 report carries the hash of "-101",
        // whatever its message.
        extra.put("stackHash", Md5Utils.stringMd5(String.valueOf(what), false));
        api.report("CLIENT_CAUSE", "AUDIO", extra, new Throwable());
    }

    /**
     * next and pre follow forward and back moves, and next also runs on play. The three-argument
     * progress comes from sentence progress and the two-argument one from buffer updates.
     * missCaption marks a chapter update without sentences.
     */
    public interface PlaybackListener {
        void pre();

        void next();

        void progress(int progress, int duration);

        void progress(int progress, int duration, int offset);

        void missCaption();

        void onReceiveSentenceList(PlayerData data);
    }

    /**
     * Holds no members; the clear methods only check whether one was set.
     */
    public interface BookPipeline {
    }

    /** An action controller bound to this player; the tasks it posts act on player. */
    public abstract class PlayerTask extends AudioActionController {
        public final AudioManager2 player = AudioManager2.this;
    }

    /** A task bound to this player, run once its service is bound. */
    public class BindTask {
        public final AudioManager2 player = AudioManager2.this;
    }
}
