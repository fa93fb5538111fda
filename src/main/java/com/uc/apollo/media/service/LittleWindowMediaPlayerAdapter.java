/*
 * Bridges one media player, reached through a client's holder, to the single floating little
 * window, with the static sInstance holding at most one bound adapter. show() moves the holder's
 * little-window listener to a new adapter, makes it the window's handler, shows the window and
 * replays the player's current state, while hide() undoes that wiring. Player callbacks from any
 * thread reach the window's listener on the main thread, but only while their adapter is still
 * sInstance. Window commands are posted to the main looper and handed to the holder as numeric
 * little-window messages.
 */
package com.uc.apollo.media.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.uc.apollo.Settings;
import com.uc.apollo.media.base.Statistic;
import com.uc.apollo.media.base.SystemUtil;
import com.uc.apollo.media.impl.DataSource;
import com.uc.apollo.media.impl.MediaPlayer;
import com.uc.apollo.media.impl.MediaPlayerClient;
import com.uc.apollo.media.impl.MediaPlayerHolder;
import com.uc.apollo.media.impl.MediaPlayerListener;
import com.uc.apollo.media.impl.MediaPlayerState;
import com.uc.apollo.util.Util;

import java.util.HashMap;

public final class LittleWindowMediaPlayerAdapter
        extends MediaPlayerListener.BaseImpl
        implements LittleWindowMediaPlayerHandler {

    /**
     * Main-looper handler shared by every adapter; forwarded callbacks and window commands are
     * queued here so the window is touched on one thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Adapter currently bound to the window, or null when hidden; posted work compares itself
     * against this so work from a replaced adapter is dropped.
     */
    private static LittleWindowMediaPlayerAdapter sInstance;
    private final MediaPlayerClient mClient;
    private final MediaPlayerHolder mHolder;

    private LittleWindowMediaPlayerAdapter(MediaPlayerClient client) {
        mClient = client;
        mHolder = mClient.getHolder();
    }

    /**
     * Pending window messages are cleared before hiding so none are delivered after unbinding;
     * clearing sInstance last turns any still-queued runnables of the old adapter into no-ops.
     */
    public static void hide() {
        Util.assertOnMainThread();
        if (sInstance == null) return;
        LittleWindow win = LittleWindow.getInstance();
        win.clearPendingMessages();
        win.hideNow();
        sInstance.mHolder.setLittleWindowListener(null);
        win.setMediaPlayerHandler(null);
        sInstance = null;
    }

    /**
     * No-op while nothing is shown; the rectangle and url travel to the window packed in one
     * Object array.
     */
    public static void moveToScreen(int left, int top, int width, int height, boolean animate, String url) {
        if (sInstance == null) return;
        LittleWindow win = LittleWindow.getInstance();
        win.moveToScreen(new Object[] { new int[] { left, top, width, height }, url }, animate);
    }

    /**
     * Runs at once on the main thread, otherwise posts; either way the command runs only if this
     * adapter is still sInstance at run time, so a hide or a newer show in between discards it.
     */
    private void runOnMainThread(final Runnable cmd) {
        if (Util.onMainThread()) {
            if (sInstance == this) {
                cmd.run();
            }
        } else {
            sHandler.post(() -> {
                if (sInstance == LittleWindowMediaPlayerAdapter.this) {
                    cmd.run();
                }
            });
        }
    }

    public static void show(MediaPlayerClient client, int left, int top, int width, int height, String url) {
        Util.assertOnMainThread();

        LittleWindow.init(Settings.getContext());

        LittleWindow win = LittleWindow.getInstance();
        win.clearPendingMessages();
        // The previous adapter is detached from its holder first, so its player stops feeding the
        // window being reused.
        if (sInstance != null) {
            sInstance.mHolder.setLittleWindowListener(null);
        }
        sInstance = new LittleWindowMediaPlayerAdapter(client);
        win.setMediaPlayerHandler(sInstance);
        sInstance.mHolder.setLittleWindowListener(sInstance);
        win.showNow(left, top, width, height, url);
        // The window missed any callbacks that came before this adapter was bound, so the player's
        // present state is replayed into it.
        sInstance.updatePlayerState();
    }

    /**
     * Rebuilds what a fresh listener would have seen: for a prepared player, onPrepared with
     * duration and size (1x1 for audio), messages 72 and 71 with media type and impl type, and the
     * position; then a state change from IDLE to the real state. Returns silently when the holder
     * has no player.
     */
    private void updatePlayerState() {
        MediaPlayer player = mHolder.getMediaPlayer();
        if (player == null) return;

        LittleWindow win = LittleWindow.getInstance();
        win.setDataSource(player.getDataSource());

        MediaPlayerListener listener = win.getMediaPlayerListener();

        if (player.prepared()) {
            listener.onPrepared(player.getID(),
                    player.getDuration(),
                    (player.isVideo() ? player.getVideoWidth() : 1),
                    (player.isVideo() ? player.getVideoHeight() : 1));
            listener.onMessage(player.getID(),
                    72,
                    player.getMediaType().value,
                    null);
            listener.onMessage(player.getID(),
                    71,
                    player.getImplType(),
                    player.getOnMediaPlayerImplCreateDesc());
            // Position is passed plus one, so 5000 ms becomes 5001.
            win.updateCurPosition(player.getCurrentPosition() + 1);
        }
        listener.onStateChange(player.getID(), MediaPlayerState.IDLE, player.getState());
    }

    /**
     * Always posted, even from the main thread; message 81 reaches the holder before fullscreen
     * opens, and nothing happens if this adapter was replaced meanwhile.
     */
    @Override public void enterFullscreen(final Bundle param) {
        sHandler.post(() -> {
            if (sInstance == LittleWindowMediaPlayerAdapter.this) {
                mHolder.onLittleWindowMessage(81, 0);
                SystemUtil.openVideoInFullscreen(mHolder.domID(), mHolder.getDataSource(), param);
            }
        });
    }

    @Override public void exitLittleWin() {
        onMessage(8);
    }

    @Override public int getMediaPlayerDomId() {
        return mHolder.domID();
    }

    @Override public String getOption(String key, String defValue) {
        return mHolder.getOption(key, defValue);
    }

    @Override public void onCompletion(final int id) {
        runOnMainThread(() -> {
            LittleWindow win = LittleWindow.getInstance();
            MediaPlayerListener listener = win.getMediaPlayerListener();
            listener.onCompletion(id);
        });
    }

    @Override public void onMessage(final int id, final int what, final int arg0, final Object arg1) {
        runOnMainThread(() -> {
            if (what == 87) {
                // position updates only refresh the little window's current position
                LittleWindow win = LittleWindow.getInstance();
                win.updateCurPosition(arg0);
                return;
            }

            LittleWindow win = LittleWindow.getInstance();
            MediaPlayerListener listener = win.getMediaPlayerListener();
            listener.onMessage(id, what, arg0, arg1);
        });
    }

    @Override public void onPrepared(final int id, final int dur, final int vw, final int vh) {
        runOnMainThread(LittleWindowMediaPlayerAdapter.this::updatePlayerState);
    }

    @Override public void onStateChange(final int id, final MediaPlayerState from, final MediaPlayerState to) {
        runOnMainThread(() -> {
            // On entering PREPARING the window gets the holder's current data source before the
            // state change is forwarded, so it sees the new source first.
            if (to == MediaPlayerState.PREPARING) {
                LittleWindow.getInstance().setDataSource(mHolder.getDataSource());
            }

            MediaPlayerListener listener = LittleWindow.getInstance().getMediaPlayerListener();
            listener.onStateChange(id, from, to);
        });
    }

    @Override public void onVideoSizeChanged(final int id, final int width, final int height) {
        runOnMainThread(() -> {
            LittleWindow win = LittleWindow.getInstance();
            MediaPlayerListener listener = win.getMediaPlayerListener();
            listener.onVideoSizeChanged(id, width, height);
        });
    }

    @Override public void pause() {
        onMessage(2);
    }

    @Override public void seekTo(int ms) {
        onMessage(3, ms);
    }

    @Override public void setOption(String key, String option) {
        mHolder.setOption(key, option);
    }

    /**
     * The id argument is ignored; the surface is set on the holder for this adapter's own client.
     */
    @Override public void setSurface(int id, Surface surface) {
        mHolder.setSurface(mClient, surface);
    }

    @Override public void start() {
        onMessage(1);
    }

    @Override public void statisticUpload(int key, HashMap<String, String> params) {
        // The page host is added as "s_h" only for key 2 and only when non-empty; params is
        // changed in place before being passed on.
        String url = DataSource.Tools.getPageHost(mHolder.getDataSource());
        if (key == 2) {
            if (Util.isNotEmpty(url)) {
                params.put("s_h", url);
            }
        }
        Statistic.onStatisticUpdate(mHolder.domID(), key, params);
    }

    /**
     * Single-code commands use 0 as the argument.
     */
    @Override public void onMessage(final int what) {
        onMessage(what, 0);
    }

    /**
     * Always posted, unlike runOnMainThread; for a replaced adapter only codes 1, 2, 3 and 8, the
     * ones sent by start, pause, seekTo and exitLittleWin, are dropped, while other codes still
     * reach that adapter's holder.
     */
    @Override public void onMessage(final int what, final int arg) {
        sHandler.post(() -> {
            // start, pause, seek and finish only apply to the adapter that is currently shown
            if (sInstance != LittleWindowMediaPlayerAdapter.this) {
                if (what == 1 ||
                        what == 2 ||
                        what == 3 ||
                        what == 8) {
                    return;
                }
            }
            mHolder.onLittleWindowMessage(what, arg);
        });
    }

}
