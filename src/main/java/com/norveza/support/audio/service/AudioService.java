/*
 * An Android bound service that hosts one text-to-speech player and exposes it to a client through
 * a binder. Most client calls are queued on TaskExecutor2, while a few getters and setters touch
 * the player directly on the binder thread. Player events return through playerListener and are
 * forwarded to the client's AudioBinderCallback; play, pause and stop events also update the
 * notification and the wake and Wi-Fi locks. The player starts as a NullPlayer and is replaced by
 * reflection in setPlayerClass. A dead client triggers releaseService, which destroys the player,
 * drops the locks and stops the service.
 */
package com.norveza.support.audio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import app.audio.control.AudioController2;
import app.audio.player2.TtsPlayer;
import app.audio.player2.TtsPlayerListener;

import fallback.NullPlayer;

import classplayer.ClassPlayer;
import ttsapi.ClassPlayerMarker;

import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.TextPosition;
import com.norveza.support.audio.tts.Sentence;
import com.norveza.support.audio.tts.TtsConfig;

import d80.Task2;
import common.TaskExecutor2;

import app.AppContext;

import java.lang.reflect.Constructor;
import java.util.List;

public class AudioService extends Service {
    /**
     * Binder handed to clients in onBind; each method either queues work on TaskExecutor2 or
     * answers at once from the current player.
     */
    private final IAudioService.Listener binder = new IAudioService.Listener() {

        {
            // Registers this object under the descriptor, so a client in the same process gets
            // this object back from queryLocalInterface.
            attachInterface(this, "com.norveza.support.audio.service.AudioBinder");
        }

        @Override
        public void playData(PlayerData playerData) {
            // Queued rather than run on the calling binder thread, so the player and controller
            // are driven from TaskExecutor2.
            TaskExecutor2.post(() -> handlePlayerData(AudioService.this, playerData));
        }

        @Override
        public void pause() {
            TaskExecutor2.post(() -> pausePlayback(AudioService.this));
        }

        @Override
        public void resume() {
            TaskExecutor2.post(() -> resumePlayback(AudioService.this));
        }

        @Override
        public void pauseInternal() {
            TaskExecutor2.post(() -> notifyPause(AudioService.this));
        }

        @Override
        public void stop() {
            TaskExecutor2.post(() -> stopPlayback(AudioService.this));
        }

        // These getters read the player field directly on the binder thread, so a call made while
        // setPlayerClass is swapping players may reach either instance.
        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public int getDuration() {
            return player.getDuration();
        }

        @Override
        public int getPosition() {
            return player.getPosition();
        }

        @Override
        public boolean isBuffering() {
            return player.isFinished();
        }

        @Override
        public boolean isPrepared() {
            return player.isReady();
        }

        @Override
        public void setCallback(AudioBinderCallback audioServiceCallback) {
            // The callback is stored before notifyCreate is queued, so the queued task reads this
            // callback; any callback event before this point would dereference null.
            callback = audioServiceCallback;
            TaskExecutor2.post(() -> notifyCreate(AudioService.this));
        }

        @Override
        public void setNotificationEnabled(boolean value) {
            // Applied at once, unlike the queued chapter and book setters.
            audioController.setNotificationEnabled(value);
        }

        @Override
        public void startNotification() {
            TaskExecutor2.post(() -> showNotification(AudioService.this));
        }

        @Override
        public void destroy() {
            TaskExecutor2.post(AudioService.this::releaseService);
        }

        @Override
        public void setPlayerClass(String playerClassName) throws RemoteException {
            // Loads the named class: a TtsPlayer subclass is created by switchPlayer, a
            // ClassPlayerMarker class is handed to a ClassPlayer, and any other class fails. The
            // RemoteException for an illegal class is thrown inside the try, so the catch below
            // rewraps it, and the client receives the stack trace text.
            try {
                Class<TtsPlayer> playerBaseClazz = TtsPlayer.class;
                Class<?> clz = Class.forName(playerClassName);
                if (playerBaseClazz.isAssignableFrom(clz)) {// 传入的是TtsPlayer
                    switchPlayer(clz);
                } else if (ClassPlayerMarker.class.isAssignableFrom(clz)) {// 是ClassPlayer

                    // A current ClassPlayer is kept, and only its target class changes; otherwise
                    // a new ClassPlayer takes over the listener.
                    if (!(player instanceof ClassPlayer)) {// 当前没有ClassPlayer
                        TtsPlayer oldPlayer = player;
                        if (oldPlayer != null) {
                            // The old player is captured first, and its destroy runs later on the
                            // executor, after the field already points at the new player.
                            TaskExecutor2.post(() -> oldPlayer.destroy());
                        }
                        player = new ClassPlayer();
                        player.setListener(playerListener);
                    }

                    ClassPlayer classPlayer = (ClassPlayer) player;
                    classPlayer.setPlayerClass(clz);

                } else {
                    throw new RemoteException("Illegal Player " + playerClassName);
                }
            } catch (Exception e) {
                throw new RemoteException(TaskExecutor2.stackTraceOf(e));
            }
        }

        // Same class name means no change, so repeated calls keep the current instance and its
        // state. The target needs a public no-argument constructor. For example, with a NullPlayer
        // current and target X, an X is built, given the listener and stored, and then the
        // NullPlayer is destroyed on the executor. If construction fails, the old player stays in
        // place and is not destroyed.
        private void switchPlayer(Class<?> target) throws RemoteException {// 切换播放器
            TtsPlayer oldPlayer = player;
            String oldTag = oldPlayer != null ? oldPlayer.getClass().getName() : null;
            String newTag = target.getName();
            if (!TextUtils.equals(newTag, oldTag)) {
                try {
                    @SuppressWarnings("unchecked")
                    Constructor<TtsPlayer> c = (Constructor<TtsPlayer>) target.getConstructor();
                    TtsPlayer newPlayer = c.newInstance();
                    newPlayer.setListener(playerListener);
                    player = newPlayer;
                } catch (Exception e) {
                    throw new RemoteException(TaskExecutor2.stackTraceOf(e));
                }

                if (oldPlayer != null) {
                    TaskExecutor2.post(() -> oldPlayer.destroy());
                }
            }
        }

        @Override
        public void setChapterName(String chapterName) {
            TaskExecutor2.post(() -> audioController.setChapterName(chapterName));
        }

        @Override
        public void setBookInfo(String title, String author, String logoUrl) {
            TaskExecutor2.post(() -> audioController.setBookInfo(title, author, logoUrl));
        }

        @Override
        public void setSpeed(float speed) {
            TaskExecutor2.post(() -> {
                player.setSpeed(speed);
            });
        }

        @Override
        public void setDebugFlags(boolean debug, boolean alog) {
            // Applied immediately; the debug flag also decides whether RemoteException failures in
            // callbacks are rethrown as RuntimeException.
            AppContext.setDebug(debug);
            AppContext.setAlogEnabled(alog);
        }

        @Override
        public void setPlayerData(PlayerData data) {
            TaskExecutor2.post(() -> {
                loadPlayerData(data);
            });
        }

        @Override
        public void setPlayPosition(int position) {
            TaskExecutor2.post(() -> {
                player.seekTo(position);
            });
        }

        @Override
        public void setProgress(int progress) {
            TaskExecutor2.post(() -> {
                player.setProgress(progress);
            });
        }

        @Override
        public void setTtsConfig(TtsConfig config) {
            // Runs on the binder thread, not queued like the other player setters.
            player.setConfig(config);
        }

        @Override
        public void seekTo(int position) {
            TaskExecutor2.post(() -> {
                player.seekTo(position);
            });
        }

        @Override
        public TextPosition getTextPosition() {
            return player.getTextPosition();
        }

        @Override
        public void setVolumes(int leftVolume, int rightVolume) {
            // Volumes go to the controller, not to the player.
            audioController.setLeftVolume(leftVolume);
            audioController.setRightVolume(rightVolume);
        }

        @Override
        public void setSentences(List<Sentence> sentences) throws RemoteException {
            TaskExecutor2.post(() -> {
                player.setSentences(sentences);
            });
        }
    };
    /**
     * Null until setCallback; player and controller are created in onCreate.
     */
    AudioBinderCallback callback;
    TtsPlayer player;
    AudioController2 audioController;

    /**
     * Both locks are created in onCreate, acquired in notifyPlay and released on pause, stop and
     * releaseService.
     */
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    /**
     * Forwards player events to the client. Plain events go through runSafe on whatever thread the
     * player calls from, while play, pause and stop are queued because they also change the
     * notification and locks.
     */
    private final TtsPlayerListener playerListener = new TtsPlayerListener() {

        @Override
        public void onError(int error, String errorInfo) {
            runSafe(() -> callback.onError(error, errorInfo));
        }

        @Override
        public void onPageLoaded(int retryTimes, String url) {
            runSafe(() -> callback.onMessage(retryTimes, url));
        }

        @Override
        public void onSpeakingChanged(boolean isBuffering) {
            runSafe(() -> callback.onPlayModeChanged(isBuffering));
        }

        @Override
        public void onLoading() {
            runSafe(() -> callback.onLoading());
        }

        @Override
        public void onProgressChanged(int percent, int position, int duration, int hasNext, int hasPre) {
            runSafe(() -> callback.onProgressUpdate(percent, position, duration, hasNext, hasPre));
        }

        @Override
        public void onPlay() {
            TaskExecutor2.post(() -> notifyPlay(AudioService.this));
        }

        @Override
        public void onPause() {
            TaskExecutor2.post(() -> notifyPause(AudioService.this));
        }

        @Override
        public void onFinish() {
            runSafe(() -> callback.onFinish());
        }

        @Override
        public void onStop() {
            TaskExecutor2.post(() -> notifyStop(AudioService.this));
        }

        @Override
        public void onReady() {
            runSafe(() -> callback.onPrepared());
        }

        @Override
        public void onVoiceChanged(String voice) {
            runSafe(() -> callback.onTitleChanged(voice));
        }

        @Override
        public void onPositionChanged(int position, int offset) {
            runSafe(() -> callback.onBufferUpdate(position, offset));
        }

        @Override
        public void onRangeChanged(int start, int end) {
            runSafe(() -> callback.onSeek(start, end));
        }
    };
    String playUrl;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        AppContext.init(context);

        // Placeholder that lets binder calls made before setPlayerClass reach a non-null player.
        player = new NullPlayer();

        audioController = new AudioController2(this);

        PowerManager pl = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; the full Wi-Fi lock keeps
        // Wi-Fi active during streaming.
        wakeLock = pl.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SQAudioPlayer");
        WifiManager wl = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiLock = wl.createWifiLock(WifiManager.WIFI_MODE_FULL, "SQAudioPlayer");

        setupExceptionHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command shows the notification with false before the default handling.
        audioController.showNotification(false, this);
        return super.onStartCommand(intent, flags, startId);
    }

    protected void setupExceptionHandler() {
        // Reports the crash to the client, then kills the player process
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Reports the crash text through the client's onUrlChanged callback.
            try {
                String stackTrace = TaskExecutor2.stackTraceOf(e);
                callback.onUrlChanged(stackTrace);
            } catch (DeadObjectException ignore) {
                // The client process is gone, so the service tears itself down before the kill
                // below.
                releaseService();
            } catch (RemoteException ignore) {
                if (AppContext.isDebug()) {
                    throw new RuntimeException(ignore);
                }
            }

            // After reporting, the process kills itself, unless the debug rethrow above has
            // already left the handler.
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        });
    }

    /**
     * Reached through the queued setPlayerData binder call.
     */
    public void loadPlayerData(PlayerData data) {
        player.loadPlayerData(data);
    }

    /**
     * Shared error policy for client callbacks, repeated in the static helpers below. A
     * DeadObjectException means the client died, so the service releases itself. Any other
     * RemoteException is ignored unless debug is on, in which case it is rethrown.
     */
    void runSafe(Task2 task2) {
        try {
            task2.run();
        } catch (DeadObjectException ignore) {
            releaseService();
        } catch (RemoteException ignore) {
            if (AppContext.isDebug()) {
                throw new RuntimeException(ignore);
            }
        }
    }

    static void pausePlayback(AudioService service) {
        service.player.pause();
    }

    static void resumePlayback(AudioService service) {
        // A false result means the player had nothing to resume, so the client is asked with
        // onNext to supply the next item.
        boolean playable = service.player.resume();
        if (!playable) {
            try {
                service.callback.onNext();
            } catch (DeadObjectException ignore) {
                service.releaseService();
            } catch (RemoteException ignore) {
                if (AppContext.isDebug()) {
                    throw new RuntimeException(ignore);
                }
            }
        }

        // Marks the notification as playing whether or not the resume succeeded.
        service.updateLocks(true);
    }

    static void stopPlayback(AudioService service) {
        service.player.stop();
    }

    static void handlePlayerData(AudioService service, PlayerData data) {
        service.audioController.setChapterName(data.getChapterName());
        // The notification is marked as playing before the data reaches the player.
        service.updateLocks(true);

        boolean hasNext = data.isHasNext();
        boolean hasPre = data.isHasPre();
        service.audioController.setHasNext(hasNext);
        service.audioController.setHasPre(hasPre);
        service.player.setPlayerData(data);
    }

    static void notifyPause(AudioService service) {
        // Pause clears the playing state and drops both locks before telling the client.
        service.updateLocks(false);
        service.releaseLocks();
        try {
            service.callback.onPause();
        } catch (DeadObjectException ignore) {
            service.releaseService();
        } catch (RemoteException ignore) {
            if (AppContext.isDebug()) {
                throw new RuntimeException(ignore);
            }
        }
    }

    static void notifyPlay(AudioService service) {
        // Play events arrive from the player listener after playback starts, so the locks are
        // taken here rather than in resume.
        service.updateLocks(true);

        try {
            // Each play acquires any lock not already held. Acquire failures are ignored so the
            // client still gets onPlay.
            if (!service.wakeLock.isHeld()) service.wakeLock.acquire();
            if (!service.wifiLock.isHeld()) service.wifiLock.acquire();
        } catch (Exception ignore) {
        }

        try {
            service.callback.onPlay();
        } catch (DeadObjectException ignore) {
            service.releaseService();
        } catch (RemoteException ignore) {
            if (AppContext.isDebug()) {
                throw new RuntimeException(ignore);
            }
        }
    }

    static void notifyStop(AudioService service) {
        // Stop mirrors pause: clear the playing state, release the locks, then notify the client.
        service.updateLocks(false);
        service.releaseLocks();
        try {
            service.callback.onStop();
        } catch (DeadObjectException ignore) {
            service.releaseService();
        } catch (RemoteException ignore) {
            if (AppContext.isDebug()) {
                throw new RuntimeException(ignore);
            }
        }
    }

    static void notifyCreate(AudioService service) {
        AudioBinderCallback callback = service.callback;
        try {
            callback.onCreate();
        } catch (DeadObjectException ignore) {
            service.releaseService();
        } catch (RemoteException ignore) {
            if (AppContext.isDebug()) {
                throw new RuntimeException(ignore);
            }
        }
    }

    static void showNotification(AudioService service) {
        service.audioController.resetNotification(service);
    }

    /**
     * Destroys the current player, resets the notification, drops the locks and puts back a
     * NullPlayer, so later binder calls still find a player. It then asks the system to stop the
     * service.
     */
    private void releaseService() {
        TtsPlayer ttsPlayer = player;
        if (ttsPlayer == null) {
            return;
        }
        ttsPlayer.destroy();
        audioController.resetNotification(this);
        releaseLocks();
        player = new NullPlayer();
        playUrl = null;
        stopSelf();
    }

    private void releaseLocks() {
        try {
            // Release failures, such as a lock that is not held, are ignored. Both calls share one
            // try, so a failure on the wake lock skips the Wi-Fi release.
            wakeLock.release();
            wifiLock.release();
        } catch (Exception ignore) {
        }
    }

    /**
     * Only changes the controller's playing state; false is sent only when the controller reports
     * it is playing, so repeated pauses or stops cause no update.
     */
    final void updateLocks(boolean playing) {
        if (playing) {
            audioController.setPlaying(true, this);
        } else if (audioController.isPlaying()) {
            audioController.setPlaying(false, this);
        }
    }
}
