package com.alrivik.feature.clouddrive.video;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries the cloud-drive video player's state (play item, play list, series, tabs, anthology
 * panel, play status) and its events to the Flutter series page over a method channel. The latest
 * state of each kind is kept, so a page that attaches later gets it at once; events given while
 * no page is attached wait until one is.
 */
public final class PelneDorPlugin implements FlutterPlugin {
    public static final String CHANNEL = "clouddrive/pelne_dor";

    private static final PelneDorPlugin sInstance = new PelneDorPlugin();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The latest state of each kind, by method name, in the order it first came. */
    private final Map<String, Object> mState = new LinkedHashMap<>();
    /** Events waiting for a page: method name and arguments. */
    private final List<Object[]> mPendingEvents = new ArrayList<>();
    private MethodChannel mChannel;

    private PelneDorPlugin() {
    }

    public static PelneDorPlugin getInstance() {
        return sInstance;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        Map<String, Object> state;
        List<Object[]> pending;
        synchronized (this) {
            mChannel = channel;
            state = new LinkedHashMap<>(mState);
            pending = new ArrayList<>(mPendingEvents);
            mPendingEvents.clear();
        }
        for (Map.Entry<String, Object> e : state.entrySet()) {
            send(channel, e.getKey(), e.getValue());
        }
        for (Object[] event : pending) {
            send(channel, (String) event[0], event[1]);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        synchronized (this) {
            mChannel = null;
        }
    }

    private void send(MethodChannel channel, String method, Object args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            channel.invokeMethod(method, args);
        } else {
            mMainHandler.post(() -> channel.invokeMethod(method, args));
        }
    }

    /** Keeps the state and hands it to the attached page. */
    private void updateState(String method, Object args) {
        MethodChannel channel;
        synchronized (this) {
            mState.put(method, args);
            channel = mChannel;
        }
        if (channel != null) {
            send(channel, method, args);
        }
    }

    /** Hands the event to the attached page, or keeps it for the next one. */
    private void sendEvent(String method, Object args) {
        MethodChannel channel;
        synchronized (this) {
            channel = mChannel;
            if (channel == null) {
                mPendingEvents.add(new Object[] {method, args});
            }
        }
        if (channel != null) {
            send(channel, method, args);
        }
    }

    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Opens the series panel with the series parameters. */
    public void open(String seriesParams) {
        sendEvent("open", seriesParams);
    }

    /** Prepares the series panel with the series parameters without showing it. */
    public void preload(String seriesParams) {
        sendEvent("preload", seriesParams);
    }

    public void setCurrentFid(String fid) {
        updateState("setCurrentFid", fid);
    }

    public void updatePlayItem(String encodedItem) {
        updateState("updatePlayItem", encodedItem);
    }

    public void updatePlayList(String encodedList) {
        updateState("updatePlayList", encodedList);
    }

    public void updateSeriesList(String encodedList) {
        updateState("updateSeriesList", encodedList);
    }

    public void updateTabList(String encodedTabs) {
        updateState("updateTabList", encodedTabs);
    }

    public void updateAnthologyPanel(String encodedPanel) {
        updateState("updateAnthologyPanel", encodedPanel);
    }

    /** The play status of the video, as CloudPelneDorAdapter.mapPlayStatus maps it. */
    public void updatePlayStatus(String fid, int status) {
        updateState("updatePlayStatus", args("fid", fid, "status", status));
    }

    /** The video with the fid was saved to the user's cloud drive. */
    public void onPlayItemSaved(String fid) {
        sendEvent("onPlayItemSaved", fid);
    }

    /** The sign-in dialog shown over the video with the fid was closed. */
    public void onSignInDialogDismiss(String fid) {
        sendEvent("onSignInDialogDismiss", fid);
    }

    /** The user touched the video; the page may fold its panels. */
    public void onVideoTouchDown() {
        MethodChannel channel;
        synchronized (this) {
            channel = mChannel;
        }
        if (channel != null) {
            send(channel, "onVideoTouchDown", null);
        }
    }

    /** A shared file that a guest opened, with the share token that grants access to it. */
    public void handleGuestFile(String fid, String token) {
        sendEvent("handleGuestFile", args("fid", fid, "token", token));
    }
}
