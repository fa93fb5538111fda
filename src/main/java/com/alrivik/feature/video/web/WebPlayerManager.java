package com.alrivik.feature.video.web;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import com.alrivik.feature.video.ShellVideoFloatingPresenter;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.ucweb.common.util.msg.MessageDef;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appconfig.AppConfig;
import appcontext.AppContextHolder;
import messaging.MessageBus;

/**
 * Keeps the web page videos: the params each page registers for a video id, the media players
 * made for them, and the wrappers of the web video views. It also finds the page, window and
 * video container a player belongs to.
 */
public final class WebPlayerManager {

    /** The media players made for web videos, by player id. */
    public static final class PlayerRegistry {

        /** Hears that the media of a player changed. */
        public interface MediaUpdateListener {
            void onMediaUpdated(int playerId);
        }

        private static final PlayerRegistry INSTANCE = new PlayerRegistry();

        private final SparseArray<WebMediaPlayer> players = new SparseArray<>();
        private final List<MediaUpdateListener> listeners = new CopyOnWriteArrayList<>();

        private PlayerRegistry() {
        }

        public static PlayerRegistry getInstance() {
            return INSTANCE;
        }

        public synchronized WebMediaPlayer getPlayer(int playerId) {
            return players.get(playerId);
        }

        public synchronized void putPlayer(int playerId, WebMediaPlayer player) {
            players.put(playerId, player);
        }

        public synchronized void removePlayer(int playerId) {
            players.remove(playerId);
        }

        public synchronized List<WebMediaPlayer> getPlayers() {
            List<WebMediaPlayer> list = new ArrayList<>();
            for (int i = 0; i < players.size(); i++) {
                list.add(players.valueAt(i));
            }
            return list;
        }

        public void addListener(MediaUpdateListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(MediaUpdateListener listener) {
            listeners.remove(listener);
        }

        public void notifyMediaUpdated(int playerId) {
            for (MediaUpdateListener listener : listeners) {
                listener.onMediaUpdated(playerId);
            }
        }
    }

    public static final String KEY_AUTO_FLOATING = "web_video_play_style_auto_floating";

    private static final WebPlayerManager INSTANCE = new WebPlayerManager();

    private final SparseArray<WebMediaPlayer.PlayerParams> params = new SparseArray<>();
    private final List<WeakReference<WebVideoViewWrapper>> wrappers = new CopyOnWriteArrayList<>();
    private final List<Integer> canPlayIds = new ArrayList<>();
    private boolean initialized;
    private boolean autoFloating;

    private WebPlayerManager() {
    }

    public static WebPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Reads the play style; called once when the video controller starts. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        autoFloating = AppConfig.getInstance().getBoolean(KEY_AUTO_FLOATING, false);
    }

    public boolean isAutoFloating() {
        return autoFloating;
    }

    /** The user changed the web video play style: players pick it up again. */
    public void onPlayStyleChanged() {
        autoFloating = AppConfig.getInstance().getBoolean(KEY_AUTO_FLOATING, false);
        for (WebMediaPlayer player : PlayerRegistry.getInstance().getPlayers()) {
            if (player != null) {
                player.refreshPresenter();
            }
        }
    }

    // ---- params and players ----

    /** A page found a video: its params are kept under the player id. */
    public synchronized void addPlayer(int playerId, WebMediaPlayer.PlayerParams playerParams) {
        if (playerParams != null) {
            params.put(playerId, playerParams);
        }
    }

    /** The page's video is gone: its params and player are dropped. */
    public synchronized void removePlayer(int playerId) {
        params.remove(playerId);
        canPlayIds.remove(Integer.valueOf(playerId));
        PlayerRegistry.getInstance().removePlayer(playerId);
    }

    public synchronized WebMediaPlayer.PlayerParams getParams(int playerId) {
        return params.get(playerId);
    }

    public WebMediaPlayer getPlayer(int playerId) {
        return PlayerRegistry.getInstance().getPlayer(playerId);
    }

    /**
     * The player of the id; made from the page's params when there is none yet. nativeControls
     * false makes a hybrid player that keeps the page's controls. Null without params.
     */
    public WebMediaPlayer getPlayer(int playerId, boolean nativeControls) {
        WebMediaPlayer player = getPlayer(playerId);
        if (player != null) {
            return player;
        }
        WebMediaPlayer.PlayerParams playerParams = getParams(playerId);
        if (playerParams == null) {
            return null;
        }
        Object presenter = MessageBus.getInstance().sendMessageSync(MessageDef.MSG_CREATE_WEB_VIDEO_VIEW_PRESENTER,
                playerId, playerParams.getWindowId(), null);
        if (!(presenter instanceof ShellVideoFloatingPresenter)) {
            return null;
        }
        Context context = AppContextHolder.getContext();
        player = new WebMediaPlayer(context, (ShellVideoFloatingPresenter) presenter, playerId, !nativeControls, playerParams);
        PlayerRegistry.getInstance().putPlayer(playerId, player);
        synchronized (this) {
            if (canPlayIds.remove(Integer.valueOf(playerId))) {
                player.notifyFirstPlay();
            }
        }
        return player;
    }

    /** The page says the video can play; a player made later for the id is told at once. */
    public synchronized void onPlayerCanPlay(int playerId) {
        WebMediaPlayer player = PlayerRegistry.getInstance().getPlayer(playerId);
        if (player != null) {
            player.notifyFirstPlay();
        } else if (!canPlayIds.contains(playerId)) {
            canPlayIds.add(playerId);
        }
    }

    public WebMediaPlayer.FullScreenHandler getFullScreenHandler(int playerId) {
        WebMediaPlayer.PlayerParams playerParams = getParams(playerId);
        return playerParams != null ? playerParams.getFullScreenHandler() : null;
    }

    // ---- view wrappers ----

    public void addWrapper(WebVideoViewWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        for (WeakReference<WebVideoViewWrapper> ref : wrappers) {
            if (ref.get() == wrapper) {
                return;
            }
        }
        wrappers.add(new WeakReference<>(wrapper));
    }

    public void removeWrapper(WebVideoViewWrapper wrapper) {
        for (WeakReference<WebVideoViewWrapper> ref : wrappers) {
            WebVideoViewWrapper w = ref.get();
            if (w == null || w == wrapper) {
                wrappers.remove(ref);
            }
        }
    }

    /** The live wrappers (cleared references are dropped). */
    public List<WeakReference<WebVideoViewWrapper>> getWrapperList() {
        Iterator<WeakReference<WebVideoViewWrapper>> it = wrappers.iterator();
        List<WeakReference<WebVideoViewWrapper>> result = new ArrayList<>();
        while (it.hasNext()) {
            WeakReference<WebVideoViewWrapper> ref = it.next();
            if (ref.get() == null) {
                wrappers.remove(ref);
            } else {
                result.add(ref);
            }
        }
        return result;
    }

    // ---- pages, windows and containers ----

    /** The video plugin of a page's WebView, or null. */
    public static VideoPlayerPlugin getVideoPlayerPlugin(WebView webView) {
        if (webView instanceof WebViewImpl) {
            return ((WebViewImpl) webView).getPlugin(VideoPlayerPlugin.class);
        }
        return null;
    }

    /** The current web window, or null. */
    public static WebWindow getCurrentWindow() {
        final WebWindow[] holder = new WebWindow[1];
        ValueCallback<WebWindow> callback = window -> holder[0] = window;
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_WEBWINDOW, 0, 0, callback);
        return holder[0];
    }

    /**
     * The WebView of the current window when the player's video belongs to it (the page
     * registered the player's params), else null.
     */
    public static WebView getWebView(int playerId) {
        WebMediaPlayer.PlayerParams playerParams = getInstance().getParams(playerId);
        WebWindow window = getCurrentWindow();
        if (playerParams == null || window == null || window.getWebView() == null) {
            return null;
        }
        WebView webView = window.getWebView().getBrowserWebView();
        VideoPlayerPlugin plugin = getVideoPlayerPlugin(webView);
        if (plugin != null && plugin.getWebContainer() != null
                && plugin.getWebContainer().hashCode() == playerParams.getWebViewId()) {
            return webView;
        }
        return null;
    }

    /** The nearest view around the WebView that can show its video full screen, or null. */
    public static IVideoContainer getVideoContainer(View webView) {
        if (webView == null) {
            return null;
        }
        ViewParent parent = webView.getParent();
        while (parent != null) {
            if (parent instanceof IVideoContainer) {
                return (IVideoContainer) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
