/*
 * Connects the web view's media messages to the app's web video player system. A media-message
 * listener tracks the player IDs the page reports and keeps one shared PlayerParams object for the
 * page. It registers each found player with WebPlayerManager and routes fullscreen enter and exit
 * through that player's handler. It also forwards subtitle bundles and stats, and starts or
 * cancels video preloads. A progress listener keeps the shared params' title current. Both
 * listeners are registered with the web container on load and removed on unload.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.video.player.MediaPlayer;
import com.alrivik.feature.video.stat.WebVideoStats;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.video.web.WebPlayerManager;

import app.cloudconfig.CloudSaveEntryManager;
import eventregistry.ListenerRegistry;
import preload.VideoPreloadManager;
import util.StringUtils2;
import webevent.MediaMessageEvents;
import webevent.ProgressEvents;

import java.util.Objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class VideoPlayerPlugin extends AbstractWebPlugin {
    /**
     * IDs the page has reported as found and not yet destroyed. Only positive IDs are ever stored.
     */
    private final Set<Integer> playerIds = new HashSet<>();

    @Nullable
    private WebMediaPlayer.PlayerParams player;

    private final ProgressEvents.ProgressListener progressListener = new ProgressEvents.ProgressListener() {

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // URL-like titles are skipped, so an address is never stored as the page title.
            if (StringUtils2.isUrl(title)) {
                return;
            }
            webView.getProgress();
            if (player != null) {
                player.setPageInfo(webView.getUrl(), title);
            }
        }
    };

    private final MediaMessageEvents.MediaMessageListener mediaMessageListener = new MediaMessageEvents.MediaMessageListener() {

        @Override
        public Object onMediaMessage(WebView webView, UCClient.MediaMessageType type, Object msg, ValueCallback<Object> callback) {
            // Messages for a missing or destroyed web view are ignored, and the method returns
            // null.
            if (null == webView || webView.isDestroied()) {
                return null;
            }
            Objects.toString(type);
            Objects.toString(msg);
            Objects.toString(callback);
            // The ID comes from the bundle's player_id. A non-Bundle message or a missing key
            // gives -1, which every ID-guarded branch below skips.
            int playerId = msg instanceof Bundle ? ((Bundle) msg).getInt("player_id", -1) : -1;
            switch (type) {
                case FOUND_VIDEO:
                    if (playerId > 0) {
                        playerIds.add(playerId);
                        // Only the first found video creates the params, with a fullscreen handler
                        // bound to this web view. Later players reuse that same object.
                        if (null == player) {
                            player = new WebMediaPlayer.IdentifiedParams(new WebMediaPlayer.DefaultFullScreenHandler(webView));
                            if (null != getWebContainer()) {
                                player.setWebViewId(getWebContainer().hashCode());
                            }
                        }
                        String pageUrl = webView.getUrl();
                        String pageTitle = webView.getTitle();
                        // Page URL and title are refreshed from the web view on every found video.
                        // Earlier text-track bundles are cleared before the shared params are
                        // registered under this ID.
                        player.setPageUrl(pageUrl);
                        player.setPageInfo(pageUrl, pageTitle);
                        player.clearBundles();
                        WebPlayerManager.getInstance().addPlayer(playerId, player);
                        CloudSaveEntryManager.getInstance().onVideoFound();
                    }
                    break;
                case DESTROY_VIDEO:
                    if (playerId > 0) {
                        playerIds.remove(playerId);
                        WebPlayerManager.getInstance().removePlayer(playerId);
                    }
                    break;
                case CAN_PLAY_IF_ENOUGH_DATA:
                    // Unlike the other cases, this one runs for any ID, including -1. If the
                    // player exists and its video URL is playable, it gets the first-play notice;
                    // otherwise the manager is told that this ID can play.
                    WebMediaPlayer player1 = WebPlayerManager.getInstance().getPlayer(playerId);
                    if (null != player1 && StringUtils2.isPlayableUrl(player1.getVideoUrl())) {
                        player1.notifyFirstPlay();
                    } else {
                        WebPlayerManager.getInstance().onPlayerCanPlay(playerId);
                    }
                    break;
                case BEFORE_PLAY_MEDIA:
                    Objects.toString(msg);
                    break;
                case ENTER_FULLSCREEN:
                    if (playerId > 0) {
                        final WebMediaPlayer.FullScreenHandler handler = WebPlayerManager.getInstance().getFullScreenHandler(playerId);
                        if (null != handler) {
                            // Casting msg here is sound, because a positive ID can only come from
                            // a Bundle. The orientation defaults to unspecified.
                            final int orientation = ((Bundle) msg).getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            // The framework callback is wrapped together with the player ID before
                            // it goes to the handler. The player is then sent message 10002.
                            handler.requestFullScreenCallback(true, orientation,
                                    new PlayerAwareValueCallback(callback, playerId));
                            WebMediaPlayer player2 = WebPlayerManager.getInstance().getPlayer(playerId);
                            if (null != player2) {
                                player2.handleMessage(10002, null, null);
                            }
                            // A handled enter returns 3 instead of null. Without a handler, the
                            // case breaks and null is returned.
                            return 3;
                        }
                    }
                    break;
                case EXIT_FULLSCREEN:
                    if (playerId > 0) {
                        final WebMediaPlayer.FullScreenHandler handler = WebPlayerManager.getInstance().getFullScreenHandler(playerId);
                        if (null != handler) {
                            // Exit is requested with orientation 6 and no callback. The player
                            // itself is then taken out of fullscreen even when no handler exists.
                            handler.requestFullScreenCallback(false, 6, null);
                        }
                        MediaPlayer player2 = WebPlayerManager.getInstance().getPlayer(playerId);
                        if (null != player2) {
                            player2.exitFullScreen();
                        }
                    }
                    break;
                case ADD_TEXT_TRACK:
                    // Text-track bundles go into the shared params. Before any video is found,
                    // player is null and the bundles are dropped.
                    if (null != player && msg instanceof Bundle) {
                        player.addBundle((Bundle) msg);
                    }
                    break;
                case NOTIFY_STATS:
                    if (msg instanceof String) {
                        WebVideoStats.onStats((String) msg);
                    }
                    break;
                case START_PRELOAD_VIDEO_SOURCE:
                    type.toString();
                    String.valueOf(msg);
                    if (msg instanceof Bundle) {
                        Bundle h5Bundle = (Bundle) msg;
                        String prefetchUrl = h5Bundle.getString("url");
                        // A preload needs a non-empty url. Without one, the method returns null at
                        // once.
                        if (TextUtils.isEmpty(prefetchUrl)) {
                            return null;
                        }
                        String pageUrl = h5Bundle.getString("pageUrl");
                        String referrer = h5Bundle.getString("referrer");
                        String cookie = h5Bundle.getString("cookie");
                        String pageTitle = h5Bundle.getString("title");
                        String userAgent = h5Bundle.getString("ua");
                        String from = h5Bundle.getString("from");
                        // Only non-empty referrer, user agent and cookie values become request
                        // headers. For example, a bundle holding only a referrer yields
                        // {Referer=...}.
                        HashMap<String, String> reqHeaders = new HashMap<>();
                        if (!TextUtils.isEmpty(referrer)) {
                            reqHeaders.put("Referer", referrer);
                        }
                        if (!TextUtils.isEmpty(userAgent)) {
                            reqHeaders.put("User-Agent", userAgent);
                        }
                        if (!TextUtils.isEmpty(cookie)) {
                            reqHeaders.put("Cookie", cookie);
                        }
                        // Preloads are keyed by the web view's hashCode and the prefetch URL,
                        // which is passed twice. The cancel case below uses the same pair.
                        VideoPreloadManager.getInstance().startPreload(webView.hashCode(), prefetchUrl, prefetchUrl, pageTitle, pageUrl, referrer, reqHeaders, from);
                    }
                    break;
                case CANCEL_PRELOAD_VIDEO_SOURCE:
                    type.toString();
                    String.valueOf(msg);
                    if (msg instanceof Bundle) {
                        Bundle h5Bundle = (Bundle) msg;
                        String prefetchUrl = h5Bundle.getString("url");
                        if (!TextUtils.isEmpty(prefetchUrl)) {
                            VideoPreloadManager.getInstance().cancelPreload(webView.hashCode(), prefetchUrl);
                        }
                    }
                    break;
                default:
                    break;
            }
            return null;
        }
    };

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    public boolean hasPlayerId(int playerId) {
        return playerIds.contains(playerId);
    }

    @NonNull
    public Set<Integer> getPlayerIds() {
        // The live set is returned, not a copy, so callers see and can change this plugin's
        // tracking.
        return playerIds;
    }

    /**
     * Replaces the shared params. Passing null makes the next found video create a new one.
     */
    public void setPlayer(@Nullable WebMediaPlayer.PlayerParams player) {
        this.player = player;
    }

    @Override
    protected void onLoad() {
        ListenerRegistry.of(MediaMessageEvents.class).register(getWebContainer(), mediaMessageListener);
        ListenerRegistry.of(ProgressEvents.class).register(getWebContainer(), progressListener);
    }

    @Override
    protected void onUnload() {
        ListenerRegistry.of(MediaMessageEvents.class).unregister(getWebContainer(), mediaMessageListener);
        ListenerRegistry.of(ProgressEvents.class).unregister(getWebContainer(), progressListener);
    }

    @Override
    public void onSettingChanged(String key) {

    }
}
