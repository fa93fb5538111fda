/*
 * Forwards player events through MediaPlayerMessenger and replays them against the matching
 * MediaPlayerRemote where they are handled. Each handled listener callback packs its arguments
 * into the Bundle of a PlayerTask subclass and calls PlayerTask.dispatch, which sends it as a
 * BundleRequest naming that task class as its handler class. On the handling side onHandle reads
 * the player id back and calls execute, which finds the player through a weak-reference cache
 * backed by the player service. It then either drives the player (start, pause, set position) or
 * calls that player's own listener. Tasks that fail to send wait in one static queue and go out
 * first, in order, on the next dispatch.
 */
package remoteplayer;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.uc.apollo.media.MediaPlayerListener;
import com.uc.apollo.media.impl.MediaPlayer;
import com.uc.apollo.media.impl.MediaPlayerBase;
import com.uc.apollo.media.impl.MediaPlayerRemote;
import com.uc.apollo.media.service.BnMediaPlayerService;
import com.alrivik.feature.video.web.remote.bridge.MediaPlayerMessenger;
import com.alrivik.feature.video.web.remote.bridge.RemoteRequest;
import com.alrivik.feature.video.web.remote.bridge.BaseRequestHandler;

import java.util.Objects;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.jetbrains.annotations.Nullable;

public class RemotePlayerListener implements MediaPlayerListener {
    /**
     * Written into every task's Bundle under key_playerid, so the handling side can find the same
     * player again.
     */
    private int playerId;
    public RemotePlayerListener(int playerId) {
        this.playerId = playerId;
    }

    /**
     * Static, shared by all instances and tasks; weak references let a released player be
     * collected, after which lookupRemotePlayer asks the service again.
     */
    private static SparseArray<WeakReference<MediaPlayerRemote>> playerCache = new SparseArray<>();

    /**
     * 将 playerId 转换为 MediaPlayerRemote
     */
    static MediaPlayerRemote getRemotePlayer(int playerId) {
        return lookupRemotePlayer(playerId);
    }

    /**
     * 将 playerId 转换为对应播放器的 MediaPlayerListener
     */
    static com.uc.apollo.media.impl.MediaPlayerListener getListener(int playerId) {
        // Stays null when no remote player is found, so every caller null-checks the result, as
        // the tasks do.
        com.uc.apollo.media.impl.MediaPlayerListener listener = null;
        MediaPlayerRemote remotePlayer = lookupRemotePlayer(playerId);
        if (remotePlayer != null) {
            Objects.toString(remotePlayer);
            listener = remotePlayer.getMediaPlayerListener();
        }
        return listener;
    }

    @Nullable
    private static MediaPlayerRemote lookupRemotePlayer(int playerId) {
        MediaPlayerRemote remotePlayer = null;
        WeakReference<MediaPlayerRemote> reference = playerCache.get(playerId);
        if (reference != null) {
            remotePlayer = reference.get();
        }
        // Reached on a cache miss or when the referent was collected; only a MediaPlayerRemote
        // result is cached, and a null service, a null player or another player type all give null
        // without caching.
        if (remotePlayer == null) {
            BnMediaPlayerService apolloService = MediaPlayerMessenger.getInstance().getPlayerService();
            if (apolloService != null) {
                MediaPlayer mediaPlayer = apolloService.getMediaPlayer(playerId);
                Objects.toString(mediaPlayer);
                if (mediaPlayer instanceof MediaPlayerRemote) {
                    remotePlayer = (MediaPlayerRemote) mediaPlayer;
                    playerCache.put(playerId, new WeakReference<>(remotePlayer));
                }
            }
        }
        Objects.toString(remotePlayer);
        return remotePlayer;
    }

    @Override
    public void onPrepared(int duration, int videoWidth, int videoHeight) {
        // Duration and size go under rpl_ keys that PreparedTask.execute reads back by the same
        // names.
        PreparedTask task = new PreparedTask();
        task.params.putInt("rpl_duration", duration);
        task.params.putInt("rpl_width", videoWidth);
        task.params.putInt("rpl_height", videoHeight);
        PlayerTask.dispatch(playerId, task);
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(int code, int extra, String msg) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Reuses the rpl_width and rpl_height keys that VideoSizeTask reads.
        VideoSizeTask task = new VideoSizeTask();
        task.params.putInt("rpl_width", width);
        task.params.putInt("rpl_height", height);
        PlayerTask.dispatch(playerId, task);
    }

    @Override
    public void onDurationChanged(int newDuration) {

    }

    @Override
    public void onInfo(int type, int extra, long extraLong, String extraString, HashMap<String, String> ext) {

    }

    @Override
    public void onStart() {
        // Carries no arguments of its own; dispatch adds only the player id.
        StartTask task = new StartTask();
        PlayerTask.dispatch(playerId, task);
    }

    @Override
    public void onPrepareBegin() {

    }

    @Override
    public void onPause() {
        PauseTask task = new PauseTask();
        PlayerTask.dispatch(playerId, task);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onSeekTo(int position) {

    }

    @Override
    public void onSeekComplete() {
        SeekCompleteTask task = new SeekCompleteTask();
        PlayerTask.dispatch(playerId, task);
    }

    @Override
    public void onMessage(int what, int arg1, Object obj) {
        Objects.toString(obj);
        // Only code 87 is forwarded, with arg1 sent as the position for SetPositionTask; every
        // other code is dropped here.
        switch (what) {
            case 87: {
                SetPositionTask task = new SetPositionTask();
                task.params.putInt("rpl_position", arg1);
                PlayerTask.dispatch(playerId, task);
                break;
            }
        }
    }

    @Override
    public void onEnterFullScreen(boolean fullScreen) {

    }

    /**
     * Holds whatever object the framework attaches through setSibling and hands the same reference
     * back.
     */
    private Object sibling;
    @Override
    public Object getSibling() {
        return sibling;
    }

    @Override
    public void setSibling(Object obj) {
        this.sibling = obj;
    }

    @Override
    public void onSetDataSource(String url, String urlType, Uri uri, Map<String, String> headers) {

    }

    @Override
    public void onSetDataSource(FileDescriptor fd, long offset, long length) {

    }

    /**
     * Base of every task: the sending side fills params, and the handling side gets them back in
     * onHandle and runs execute.
     */
    private static abstract class PlayerTask extends BaseRequestHandler {
        protected Bundle params;

        public PlayerTask() {
            params = new Bundle();
        }

        /**
         * Null when nothing is waiting; dispatch creates it on the first failed send and sets it
         * back to null after a dispatch in which every send succeeded.
         */
        @Nullable
        static Queue<PlayerTask> pending;

        // 先按顺序补发积压的任务, 发送失败时将当前任务放入队列
        static void dispatch(int playerId, PlayerTask task) {
            // Stays true when the backlog is empty, so the new task is sent; turns false at the
            // first failed send.
            boolean clean = true;
            // Set before any send, so a task that ends up queued still carries its own player id
            // when it is resent later.
            task.params.putInt("key_playerid", playerId);
            while (pending != null && pending.size() > 0) {
                PlayerTask top = pending.peek();
                // A null head is simply polled away; on a failed send the loop breaks before poll,
                // leaving that task at the head so the order is kept.
                if (top != null) {
                    clean = new BundleRequest(top.params, top.getClass()).send(MediaPlayerMessenger.getInstance());
                    top.toString();
                    if (!clean) {
                        break;
                    }
                }
                pending.poll();
            }
            // The new task is sent only once the whole backlog has gone out, so it never overtakes
            // older tasks.
            if (clean) {
                task.params.putInt("key_playerid", playerId);
                clean = new BundleRequest(task.params, task.getClass()).send(MediaPlayerMessenger.getInstance());
            }
            // Example: two tasks wait, and the first resend fails; both stay queued and the new
            // task is appended as a third. With 100 already waiting, the new task is dropped.
            if (!clean) {
                if (pending == null) {
                    pending = new LinkedList<>();
                }
                if (pending.size() < 100) { // 队列最多保留 100 个待发送任务
                    pending.add(task);
                }
            } else {
                // Every send succeeded, so the emptied queue is discarded rather than kept empty.
                pending = null;
            }
        }

        @Override
        protected void onHandle(Bundle params) {
            int id = params.getInt("key_playerid");
            execute(id, params);
        }

        protected abstract void execute(int playerId, Bundle params);
    }

    /**
     * Wraps a ready Bundle and handler class as given, so a queued task's params can be resent
     * long after the listener call that made them.
     */
    private static class BundleRequest extends RemoteRequest {
        private Bundle bundle;
        private Class requestClass;
        public BundleRequest(Bundle bundle, Class requestClass) {
            this.bundle = bundle;
            this.requestClass = requestClass;
        }

        @Override
        public Bundle createBundle() { return bundle; }

        @Override
        public Class getHandlerClass() { return requestClass; }
    }

    public static class StartTask extends PlayerTask {
        @Override
        protected void execute(int playerId, Bundle params) {
            // Each task looks the player up again by id on the handling side and does nothing if
            // it is no longer found.
            MediaPlayerRemote remotePlayer = getRemotePlayer(playerId);
            if (remotePlayer != null) remotePlayer.start();
        }
    }

    public static class PauseTask extends PlayerTask {
        @Override
        protected void execute(int playerId, Bundle params) {
            // Held as MediaPlayerBase, since only pause is called; getRemotePlayer still returns a
            // MediaPlayerRemote.
            MediaPlayerBase remotePlayer = getRemotePlayer(playerId);
            if (remotePlayer != null) remotePlayer.pause();
        }
    }

    public static class SetPositionTask extends PlayerTask {
        @Override
        protected void execute(int playerId, Bundle params) {
            // The position that onMessage sent from arg1.
            int position = params.getInt("rpl_position");
            MediaPlayerRemote remotePlayer = getRemotePlayer(playerId);
            if (remotePlayer != null) remotePlayer.setCurrentPosition(position);
        }
    }

    public static class PreparedTask extends PlayerTask {
        @Override
        protected void execute(int playerId, Bundle params) {
            int duration = params.getInt("rpl_duration");
            int width = params.getInt("rpl_width");
            int height = params.getInt("rpl_height");

            // Re-raises the event on the player's own listener, whose callbacks take the player id
            // as an extra first argument.
            com.uc.apollo.media.impl.MediaPlayerListener listener = getListener(playerId);
            if (listener != null) {
                listener.onPrepared(playerId, duration, width, height);
            }
        }
    }

    public static class VideoSizeTask extends PlayerTask {
        @Override
        protected void execute(int playerId, Bundle params) {
            int width = params.getInt("rpl_width");
            int height = params.getInt("rpl_height");

            com.uc.apollo.media.impl.MediaPlayerListener listener = getListener(playerId);
            if (listener != null) {
                // Same pattern as PreparedTask: width and height are read back and passed on with
                // the player id.
                listener.onVideoSizeChanged(playerId, width, height);
            }
        }
    }

    public static class SeekCompleteTask extends PlayerTask {
        @Override
        protected void execute(int playerId, Bundle params) {
            // Carries no arguments beyond the player id, so the event is re-raised with the id
            // alone.
            com.uc.apollo.media.impl.MediaPlayerListener listener = getListener(playerId);
            if (listener != null) {
                listener.onSeekComplete(playerId);
            }
        }
    }
}
