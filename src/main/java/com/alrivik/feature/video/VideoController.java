/*
 * Coordinates two kinds of video players: a single shell player held in mShellVideoViewPresenter,
 * and in-page web players held as weak references in a map keyed by player id, each tagged with
 * the window id it belongs to. onMessage holds back the two shell-building messages until the top
 * web window has a WebView, then handleMessage routes each message id to a helper. Most helpers
 * walk a pruned snapshot from copyCoreVideoViewPresentersSafe, filter it by window id, page URL or
 * player id, and forward a numeric code to the matching player. onPause records a playing
 * presenter that onResume restarts, and the cast handlers keep a weak reference for the same
 * purpose.
 */
package com.alrivik.feature.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;

import app.clouddrive.aitip.AiResolutionTipManager;

import appcontext.AppContextHolder;
import logging.Logger2;

import appconfig.AppConfig;

import video.atmosphere.AtmosphereConfigManager;

import bizvideo.BizVideoViewManager;

import playback.CacheStatus;
import playback.CacheStatusExtra;

import cast.CastInfo;
import cast.CastViewController;

import castenv.CastEnvironment;

import cloudhistory.CloudHistoryItem;
import cloudhistory.CloudHistoryManager;
import cloudhistory.VelteFenTimeTask;

import cms.CmsConfig;

import weakref.CollectionUtils;

import com.MelvaLor.Apollo.MediaPlayer;
import com.bririlin.browser.R;
import com.uc.webview.export.media.MediaController;
import com.alrivik.bundle.BundleManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ApolloConditionHandler;
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ConditionApolloSmartManager;
import com.alrivik.feature.clouddrive.user.CloudUserInsightManager;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.bgplay.VideoBgPlayManager;
import com.alrivik.feature.video.cloud.playguide.PlayGuideManager;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.MediaOrientationDetector;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionApplyFrom;
import com.alrivik.feature.video.player.resolution.ResolutionHelper;
import com.alrivik.feature.video.seekpreview.cloud.CloudSeekPreviewInfo;
import com.alrivik.feature.video.stat.StatEventKeys;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.feature.video.web.WebPlayerManager;
import com.alrivik.feature.video.web.WebVideoViewWrapper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowManagerListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.video.episodes.EpisodeManager;

import webvideo.floating.VideoFloatingHelper;

import video.effect.GuideImageConfig;

import java.util.Objects;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mediacontrol.MediaControllerView;

import messaging.MessageBus;
import messaging.NotificationCenter;

import util.NumberParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import floatwindow.FloatPermissionChecker;

import playerstate.LogoutCleaner;
import playerstate.SubtitleTimeDiffManager;

import videoutils.PermissionDialogHelper;
import playerutil.UrlUtils;

import preload.VideoPreloadManager;

import com.uc.mirror.ProjManager;

import resrelease.ResourceReleaseHelper;

import speedup.SpeedupConfig;

import util.StringUtils2;

import privacy.ConfigManager2;

import app.video.trial.CloudResolutionTrialManager;

import app.upload.UploadTaskManager;

import videohistory.VideoHistoryRecord;

import message.FeedbackObserver;
import message.MessageBundle;

import ui.windowstack.WindowStackManager;

/**
 * Besides the window-stack and window-manager listeners registered in onCreate, the controller is
 * the shell video layer of every ShellVideoViewPresenter it builds (shellVideoLayer = this). It is
 * also the floating callback of each web presenter made for MSG_CREATE_WEB_VIDEO_VIEW_PRESENTER.
 * That is why attach, detach and destroy of the shell layer and the web first-play callback arrive
 * here.
 */
public class VideoController extends BaseController implements
        FeedbackObserver, WindowStackManager.WindowStackListener, WindowManagerListener,
        ShellVideoViewPresenter.ShellVideoLayer, ShellVideoFloatingPresenter.FloatingPlayerCallback {

    /**
     * Compared with msg.arg2 in the container key-back branch; only this value makes the shell
     * player be asked, with code 10032, whether it takes over the back press before handleKeyBack
     * runs.
     */
    public static final int VIDEO_NORAML_BACK = 0;
    public static final int VIDEO_FORCE_BACK = 1;
    /**
     * Used as the "not set" default for window ids and also reused as the default for progress,
     * name space and space id read from message bundles, so a missing progress arrives at the
     * player as -1.
     */
    public static final int VIDEO_WINDOW_ID_UNKNOWN = -1;
    /**
     * Set in onPreEnterFullScreen when the system navigation bar was hidden, and checked in
     * onExitFullScreen so the bar is restored once per hide and not on exits that never hid it.
     */
    private boolean mHasAdapterSysNaviBarInFullScreen;
    /**
     * Values of bundle key 121 in handleCoreVideoChangeDisplayStatus; each maps to a player code,
     * and any other value fails the callback with error 3.
     */
    private static final int DISPLAY_STATUS_EXIT_FULL_SCREEN = 1;
    private static final int DISPLAY_STATUS_FULL_SCREEN = 2;
    /**
     * Created lazily by openBizVideoView, so it stays null until the first
     * MSG_OPEN_BIZ_VIDEO_VIEW. The key-back branch falls back to its presenter when it is in full
     * screen, and onNotification forwards every notification to it.
     */
    private BizVideoViewManager mBizVideoViewManager;
    /**
     * Keyed by player id, which the code stores in each presenter's resolutionCode. Values are
     * weak so the map does not keep presenters alive; cleared entries are pruned by
     * copyCoreVideoViewPresentersSafe. Every read and write locks on the map itself.
     */
    private final Map<Integer, WeakReference<ShellVideoFloatingPresenter>> mCoreVideoViewPresenters = new HashMap<>();
    /**
     * The one shell presenter. initShellVideoLayer and createShellVideoViewPresenter replace it;
     * destroyShellVideoLayer and the exit-pending-episodes branch set it back to null. Many
     * branches check it for null before use, but switchShellVideoPlayerDataSource dereferences it
     * directly.
     */
    private ShellVideoViewPresenter mShellVideoViewPresenter = null;
    /**
     * Created on the first show-cast-page message; the other cast handlers do nothing while it is
     * null.
     */
    protected CastViewController mCastViewController;
    /**
     * True from onPause until the next onResume, and reported to senders of MSG_GET_WINDOW_ID
     * under "background".
     */
    private boolean mIsBackground = false;
    /**
     * Strong reference set in onPause to a playing presenter of the current window whose video id
     * equals the window URL; onResume starts that presenter again and clears the field.
     */
    private ShellVideoFloatingPresenter mNeedResumeCoreVideoViewPresenter;
    /**
     * Weak reference written by pauseCoreVideoByCast and consumed by resumeCoreVideoByCast, so a
     * presenter collected while the cast page is open is simply not resumed.
     */
    private WeakReference<ShellVideoFloatingPresenter> mNeedResumeCoreVideoViewPresenterForCast;

    /**
     * Returns a new list of the live presenters, built under the lock, so callers can loop without
     * holding it and can call methods that change the map, such as
     * removeCoreVideoViewPresenterByPlayerId in onRemoveWindowStack, without a
     * ConcurrentModificationException.
     */
    private Collection<ShellVideoFloatingPresenter> copyCoreVideoViewPresentersSafe() {
        List<ShellVideoFloatingPresenter> list = new ArrayList<>();
        synchronized (mCoreVideoViewPresenters) {
            Iterator<Map.Entry<Integer, WeakReference<ShellVideoFloatingPresenter>>> iterator = mCoreVideoViewPresenters.entrySet().iterator();
            while (iterator.hasNext()) {
                WeakReference<ShellVideoFloatingPresenter> reference = iterator.next().getValue();
                ShellVideoFloatingPresenter presenter = reference == null ? null : reference.get();
                if (presenter != null) {
                    list.add(presenter);
                } else {
                    // Removing through the iterator is the only legal way to drop an entry while
                    // walking the entry set; this is where entries for collected presenters leave
                    // the map.
                    iterator.remove();
                }
            }
        }
        return list;
    }

    /**
     * Returns null both when no entry exists and when the entry's presenter has been collected;
     * unlike the copy method it leaves dead entries in place.
     */
    private ShellVideoFloatingPresenter findCoreVideoViewPresenterByPlayerId(int resolutionCode) {
        ShellVideoFloatingPresenter presenter;
        synchronized (mCoreVideoViewPresenters) {
            WeakReference<ShellVideoFloatingPresenter> reference = mCoreVideoViewPresenters.get(resolutionCode);
            presenter = reference == null ? null : reference.get();
        }
        return presenter;
    }

    /**
     * Drops the entry but leaves the player running; callers that also need the player destroyed
     * go through destroyVideoViewByPlayerId.
     */
    private ShellVideoFloatingPresenter removeCoreVideoViewPresenterByPlayerId(int resolutionCode) {
        synchronized (mCoreVideoViewPresenters) {
            WeakReference<ShellVideoFloatingPresenter> reference = mCoreVideoViewPresenters.remove(resolutionCode);
            return reference == null ? null : reference.get();
        }
    }

    /**
     * HashMap.put replaces any earlier entry under the same id without touching the presenter it
     * held.
     */
    private void putCoreVideoViewPresenterSafe(int resolutionCode, ShellVideoFloatingPresenter presenter) {
        synchronized (mCoreVideoViewPresenters) {
            mCoreVideoViewPresenters.put(resolutionCode, new WeakReference<>(presenter));
        }
    }

    /**
     * Registers a newly built web presenter under its player id and tags it with its window id,
     * which every window-filtered lookup below compares against.
     */
    private void processVideoView(int resolutionCode, int windowId, ShellVideoFloatingPresenter videoViewPresenter) {
        // Destroys the player of any presenter already registered under this id before the put
        // replaces it, so a reused id does not leave an orphaned player running.
        destroyVideoViewByPlayerId(resolutionCode);
        putCoreVideoViewPresenterSafe(resolutionCode, videoViewPresenter);
        videoViewPresenter.setWindowId(windowId);
    }

    private List<WeakReference<WebVideoViewWrapper>> getWebVideoViewWrapperList() {
        return WebPlayerManager.getInstance().getWrapperList();
    }

    /**
     * Collects the players of the live presenters whose windowId equals the argument; presenters
     * without a player are skipped, so the list may be shorter than the number of presenters in
     * that window.
     */
    private List<VideoPresenterApi> getContainerVideoViews(int windowId) {
        List<VideoPresenterApi> list = new ArrayList<>();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId != windowId) {
                continue;
            }
            VideoPresenterApi videoPresenter = videoViewPresenter.player;
            if (videoPresenter == null) {
                continue;
            }
            list.add(videoPresenter);
        }
        return list;
    }

    /**
     * Pauses only the players that report isPlaying, so players already paused or stopped receive
     * no call.
     */
    private void onVideoPause(int windowId) {
        for (VideoPresenterApi videoPresenter : getContainerVideoViews(windowId)) {
            if (videoPresenter.isPlaying()) {
                videoPresenter.pause();
            }
        }
    }

    /**
     * This and the next two handlers, and onFullScreenPlaySeedEvent, share one pattern: each
     * forwards its own fixed code (10023, 10021, 10019, 10022) to every player of the given window
     * that is in full screen, and does nothing for windowed players.
     */
    private void onFullScreenBackEvent(int windowId) {
        for (VideoPresenterApi videoPresenter : getContainerVideoViews(windowId)) {
            if (videoPresenter.isFullScreen()) {
                videoPresenter.handleMessage(10023, null, null);
            }
        }
    }

    private void onFullScreenPlayEvent(int windowId) {
        for (VideoPresenterApi videoPresenter : getContainerVideoViews(windowId)) {
            if (videoPresenter.isFullScreen()) {
                videoPresenter.handleMessage(10021, null, null);
            }
        }
    }

    private void onFullScreenLockViewEvent(int windowId) {
        for (VideoPresenterApi videoPresenter : getContainerVideoViews(windowId)) {
            if (videoPresenter.isFullScreen()) {
                videoPresenter.handleMessage(10019, null, null);
            }
        }
    }

    private void onFullScreenPlaySeedEvent(int windowId) {
        for (VideoPresenterApi videoPresenter : getContainerVideoViews(windowId)) {
            if (videoPresenter.isFullScreen()) {
                videoPresenter.handleMessage(10022, null, null);
            }
        }
    }

    /**
     * Player id comes from key 23 as an Integer, defaulting to -1, which skips the map lookup. The
     * shell presenter is used only when its resolutionCode equals that id; the chosen player then
     * receives code 10090.
     */
    private void onSwitchLittleWindowEvent(MessageBundle params) {
        int resolutionCode = MessageBundle.getOrDefault(params, 23, Integer.class, -1);
        BaseVideoViewPresenter presenter = null;
        if (resolutionCode != -1) {
            presenter = findCoreVideoViewPresenterByPlayerId(resolutionCode);
        }
        // The map holds only web presenters, so a player id that belongs to the shell player is
        // found by this fallback.
        if (presenter == null) {
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.resolutionCode == resolutionCode) {
                presenter = mShellVideoViewPresenter;
            }
        }
        if (presenter != null && presenter.player != null) {
            presenter.player.handleMessage(10090, null, null);
        }
    }

    /**
     * Re-dispatches through the two-argument handleMessage on ThreadManager queue 2 after the
     * given delay; onMessage uses it to retry a message after creating the WebView.
     */
    private void handleMessage(int what, final Message msg, long delay) {
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                VideoController.this.handleMessage(what, msg);
            }
        }, delay);
    }

    /**
     * Only the two messages that build a shell player are held back until the top web window has a
     * WebView.
     */
    private boolean needConfigWebViewCreate(int msgID) {
        return msgID == MessageDef.MSG_PLAY_VIDEO_ON_SHELL || msgID == MessageDef.MSG_CREATE_SHELL_VIDEOVIEW;
    }

    @Override
    public void onMessage(int what, Message msg) {
        // Checks the top window rather than the current one; when it is a WebWindow without a
        // WebView the message is not handled now but after ensureWebView, one second later.
        if (needConfigWebViewCreate(what) && getWindowManager().getTopWindow() instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) getWindowManager().getTopWindow();
            if (webWindow != null && webWindow.getWebView() == null) {
                // create the WebView first, then handle the message again after a delay
                // (on a copy: the bus recycles msg once this returns)
                final Message retry = Message.obtain(msg);
                // The retry is posted instead of run inline, so ensureWebView and the delayed
                // re-dispatch both run on queue 2 and onMessage returns at once.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        webWindow.ensureWebView(true, false, null);
                        handleMessage(what, retry, 1000L);
                    }
                });
                return;
            }
        }
        handleMessage(what, msg);
    }

    /**
     * Tests each message id in turn and handles only the first match; ids not listed here are
     * ignored without error.
     */
    private void handleMessage(int what, Message msg) {
        if (MessageDef.MSG_POP_CURRENT_STACK_TO_WEB_WINDOW == what) {
            popCurrentStackToWebWindow();
            return;
        }
        if (MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK == what) {
            // msg.obj is a one-element boolean array that the sender reads back: back[0] ends up
            // true when the back press was consumed by a video player.
            Logger2.checkNotNull(msg);
            if (msg == null) {
                return;
            }
            Logger2.check(msg.obj instanceof boolean[]);
            if (!(msg.obj instanceof boolean[])) {
                return;
            }
            boolean[] back = (boolean[]) msg.obj;
            boolean backAvailable = false;
            // Target is the shell presenter; when there is none, the biz presenter is used, but
            // only while it is in full-screen mode.
            ShellVideoViewPresenter shellVideoViewPresenter = mShellVideoViewPresenter;
            if (shellVideoViewPresenter == null && mBizVideoViewManager != null
                    && mBizVideoViewManager.getPresenter() != null && mBizVideoViewManager.getPresenter().isFullScreenMode()) {
                shellVideoViewPresenter = mBizVideoViewManager.getPresenter();
            }
            if (shellVideoViewPresenter != null) {
                // arg1 of -1 means any window; otherwise the press only reaches the presenter of
                // the matching window. Example: arg1 = 5 and presenter windowId = 3 leaves
                // backAvailable false.
                boolean hasKeyBackControl = msg.arg1 == -1 || msg.arg1 == shellVideoViewPresenter.windowId;
                if (hasKeyBackControl) {
                    // Example: arg2 = 0 and the player writes false under key 26 sets back[0] to
                    // true and returns before handleKeyBack; a null or true value goes on to
                    // handleKeyBack.
                    int backFlag = msg.arg2;
                    if (backFlag == VIDEO_NORAML_BACK) {
                        MessageBundle keyBackParam = MessageBundle.obtain();
                        shellVideoViewPresenter.player.handleMessage(10032, null, keyBackParam);
                        // 接管返回
                        Boolean intercept = (Boolean) keyBackParam.get(26);
                        if (intercept != null && !intercept) {
                            back[0] = true;
                            return;
                        }
                    }
                    backAvailable = shellVideoViewPresenter.handleKeyBack();
                }
            }
            // When the shell presenter did not consume the press, the first full-screen web
            // wrapper of the current window gets code 10032, and its return value becomes the
            // answer.
            if (!backAvailable) {
                ShellVideoPlayer webVideoViewPresenter = findCurrentWindowFullScreenVideoViewWrapper();
                if (webVideoViewPresenter != null) {
                    backAvailable = webVideoViewPresenter.player.handleMessage(10032, null, null);
                }
            }
            back[0] = backAvailable;
        } else if (MessageDef.MSG_PLAY_VIDEO_ON_SHELL == what) {
            // Any existing shell player is stopped and destroyed before the new one is built, so
            // at most one shell presenter exists. msg.arg1 is the start value passed to
            // initShellVideoLayer.
            Logger2.check(msg.obj instanceof MessageBundle);
            if (!(msg.obj instanceof MessageBundle)) {
                return;
            }
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.stopAndDestroyShell();
            }
            initShellVideoLayer((MessageBundle) msg.obj, msg.arg1);
            NotificationCenter.getInstance().post(NotificationDef.N_CLOSE_CLOUD_VIDEO_PAGE);
        } else if (MessageDef.MSG_REQUEST_LITTLE_WIN_PERMISSION == what) {
            // The callback gets the current permission state at once; when it is missing the
            // dialog is shown, but the callback has already been told false and is not called
            // again.
            ValueCallback<Boolean> callback = (ValueCallback<Boolean>) msg.obj;
            Context context = getContext();
            boolean hasPermission = FloatPermissionChecker.hasPermission(context);
            if (!hasPermission) {
                PermissionDialogHelper.showDialog(context, ResourceUtil.getString(R.string.system_alert_window_permission_dialog_title), null, null);
            }
            callback.onReceiveValue(hasPermission);
        } else if (MessageDef.MSG_REQUEST_OPEN_VIDEO_PLAYER == what) {
            // msg.obj is read as five strings: video URL, page URL, title, player id and a decode
            // flag parsed by Boolean.valueOf. Any other object leaves videoUrl null, and the
            // branch does nothing.
            String videoUrl = null, pageUrl = null, title = null, playerId = null;
            boolean needDecode = false;
            if (msg.obj instanceof String[]) {
                String[] params = (String[]) msg.obj;
                videoUrl = params[0];
                pageUrl = params[1];
                title = params[2];
                playerId = params[3];
                needDecode = Boolean.valueOf(params[4]);
            }
            // An empty video URL ends the branch without touching the current shell player.
            if (!StringUtils2.isEmpty(videoUrl)) {
                Uri videoUri = Uri.parse(videoUrl);
                // Content URIs are turned into file URIs when the resolver reports a MIME type
                // starting with "video" and the media store row has a non-empty file path;
                // otherwise the original URL is kept.
                if (videoUri != null && "content".equalsIgnoreCase(videoUri.getScheme())) {
                    Uri path = null;
                    Cursor cursor = null;
                    try {
                        if (videoUri.getScheme().equalsIgnoreCase("content")) {
                            ContentResolver cr = AppContextHolder.getContext().getContentResolver();
                            String type = cr.getType(videoUri);
                            if (StringUtils2.isNotEmpty(type) && type.startsWith("video")) {
                                // Cursor columns follow this projection order, which is why index
                                // 2 is read as the file path below.
                                cursor = MediaStore.Video.query(cr, videoUri, new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DATA});
                                if (cursor != null && cursor.moveToNext()) {
                                    String videoPath = cursor.getString(2);
                                    if (!StringUtils2.isEmpty(videoPath)) {
                                        path = Uri.fromFile(new File(videoPath));
                                    }
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Any exception during the lookup is swallowed and leaves path null, so
                    // playback falls back to the content URI unchanged.
                    if (path != null) {
                        videoUrl = path.toString();
                    }
                }
                int startWay;
                String url = videoUrl;
                // With the decode flag the player library is initialized and the URL is
                // URL-decoded as UTF-8; a decoding error sets url to null, and the empty check
                // below then ends the branch.
                if (needDecode) {
                    ApolloInitializer.initialize(getContext());
                    try {
                        url = URLDecoder.decode(videoUrl, "utf-8");
                    } catch (Exception e) {
                        url = null;
                    }
                    // startWay is the start value handed to initShellVideoLayer, 100010 for the
                    // decoded path and 100004 otherwise.
                    startWay = 100010;
                } else {
                    startWay = 100004;
                }
                if (StringUtils2.isEmpty(url)) {
                    return;
                }
                // The old shell presenter is detached and released before the new one is built by
                // initShellVideoLayer, which overwrites the field.
                if (mShellVideoViewPresenter != null) {
                    destroyShellVideoLayer();
                }
                MessageBundle params = null;
                // A player id that NumberParser reads as non-zero loads saved source parameters
                // from PlaySourceHelper; an id such as "abc" parses to 0 and a fresh bundle is
                // built instead.
                if (!TextUtils.isEmpty(playerId)) {
                    int pid = NumberParser.parseInt(playerId, 0);
                    if (pid != 0) {
                        params = PlaySourceHelper.getPlayerSource(pid);
                    }
                }
                // A fresh bundle gets NORMAL cache status and extra so initShellVideoLayer does
                // not fall back to the defaults.
                if (params == null) {
                    params = MessageBundle.obtain();
                    params.put(97, CacheStatus.NORMAL);
                    params.put(98, CacheStatusExtra.NORMAL);
                }
                // These four keys are written last, so they override the same keys in a bundle
                // loaded from PlaySourceHelper. Key 23 holds the id as a String, which
                // initShellVideoLayer parses with Integer.valueOf; a null id fails that parse and
                // ends up as PlaySourceHelper.getDefaultConfig().
                params.put(19, title);
                params.put(20, pageUrl);
                params.put(18, url);
                params.put(23, playerId);

                initShellVideoLayer(params, startWay);
                // The stat event is sent only when a player id string was supplied, even when it
                // parsed to 0.
                if (playerId != null) {
                    HashMap<String, String> statParams = StatAgent.createParams();
                    StatAgent.onEventWithPriority(StatDef.Priority.IMPORTANT, "video", "vid_ent_fro_l_w", statParams);
                }
            }
        } else if (MessageDef.MSG_CREATE_SHELL_VIDEOVIEW == what) {
            // msg.obj is a Map used in both directions: the sender supplies "UcParams", "From",
            // "Container" and "VideoListener", and reads the built player back from
            // "VideoViewWrapper".
            Logger2.checkNotNull(msg);
            if (msg == null) {
                return;
            }
            Map wrapperCreator = (Map) msg.obj;
            MessageBundle params = (MessageBundle) wrapperCreator.get("UcParams");
            Logger2.check(params != null);
            if (params == null) {
                return;
            }
            // A missing or non-Integer "From" defaults to 100003, which
            // createShellVideoViewPresenter treats as a start value that opens and starts the
            // video at once.
            int from = wrapperCreator.get("From") instanceof Integer ? (int) wrapperCreator.get("From") : 100003;
            ViewGroup floatingContainer = (ViewGroup) wrapperCreator.get("Container");
            VideoListener videoListener = (VideoListener) wrapperCreator.get("VideoListener");
            ShellVideoViewPresenter videoViewPresenter = createShellVideoViewPresenter(params, from, floatingContainer, videoListener);
            if (videoViewPresenter != null) {
                // The result key is written only when a presenter was built; with null params the
                // sender finds no "VideoViewWrapper" entry.
                wrapperCreator.put("VideoViewWrapper", videoViewPresenter.player);
            }
        } else if (MessageDef.MSG_DESTORY_SHELL_VIDEOVIEW == what) {
            // msg.obj must be an Object array of exactly one VideoViewApi; the shell layer is
            // destroyed only when that view is the current shell presenter's own player, and any
            // other view is ignored.
            Logger2.checkNotNull(msg);
            if (msg == null) {
                return;
            }
            Object[] args = (Object[]) msg.obj;
            Logger2.check(args.length == 1);
            if (args.length != 1) {
                return;
            }
            Logger2.check(args[0] instanceof VideoViewApi);
            if (!(args[0] instanceof VideoViewApi)) {
                return;
            }
            VideoViewApi videoView = (VideoViewApi) args[0];
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.player == videoView) {
                destroyShellVideoLayer();
            }
        } else if (MessageDef.MSG_WEB_VIDEO_ENTER_FULL == what) {
            // getCurrentWindowVideoPresenter returns null when the current window has zero or
            // several presenters, so this toggles layout only for a single windowed player.
            BaseVideoViewPresenter presenter = getCurrentWindowVideoPresenter();
            if (presenter != null && presenter.player != null && !presenter.player.isFullScreen()) {
                presenter.player.toggleLayout();
            }
        } else if (MessageDef.MSG_WEB_VIDEO_EXIT_FULL == what) {
            // Searches the WebPlayerManager wrapper list across all windows rather than the
            // presenter map, and sends code 24016 to the first full-screen, non-stopped wrapper.
            ShellVideoPlayer videoViewPresenter = findTheOnFullScreenVideoViewWrapper();
            if (videoViewPresenter != null) {
                videoViewPresenter.handleMessage(24016, null, null);
            }
        } else if (MessageDef.MSG_OPEN_BIZ_VIDEO_VIEW == what) {
            // The Bundle goes straight to BizVideoViewManager.open, after the manager is created
            // if needed.
            openBizVideoView((Bundle) msg.obj);
        } else if (MessageDef.MSG_GET_WINDOW_ID == what) {
            // Fills the caller's Bundle in place with the current window id and the background
            // flag; any other obj is left untouched.
            if (msg.obj instanceof Bundle) {
                Bundle bundle = (Bundle) msg.obj;
                bundle.putInt("windowId", getEnv().getWindowManager().getCurrentWindow().getID());
                bundle.putBoolean("background", mIsBackground);
            }
        } else if (MessageDef.MSG_VIDEO_BG_PLAY_NOTIFICATION_CLICK == what) {
            VideoBgPlayManager.getInstance().onNotificationClick();
        } else if (MessageDef.MSG_CREATE_WEB_VIDEO_VIEW_PRESENTER == what) {
            // arg1 is the player id and arg2 the window id. The new presenter is registered
            // through processVideoView, which destroys any player already under that id, and is
            // handed back to the sender through msg.obj.
            int resolutionCode = msg.arg1;
            int windowId = msg.arg2;
            ShellVideoFloatingPresenter videoViewPresenter = new ShellVideoFloatingPresenter(getContext(), getWindowManager(), CacheStatus.WEB, CacheStatusExtra.WEB, 100000, resolutionCode, null, null);
            videoViewPresenter.floatingCallback = this;
            processVideoView(resolutionCode, windowId, videoViewPresenter);
            msg.obj = videoViewPresenter;
        } else if (MessageDef.MSG_DESTROY_WEB_VIDEO_VIEW_PRESENTER == what) {
            // Destroys the player registered under arg1 and leaves no map entry for that id.
            int resolutionCode = msg.arg1;
            destroyVideoViewByPlayerId(resolutionCode);
            removeCoreVideoViewPresenterByPlayerId(resolutionCode);
        } else if (MessageDef.MSG_VIDEO_OPEN_FLOATING_PLAYER == what) {
            // msg.obj must be a MessageBundle; requestOpenShellVideoPlayer decides whether to
            // reuse, switch or rebuild the shell player.
            MessageBundle params = (MessageBundle) msg.obj;
            requestOpenShellVideoPlayer(params);
        } else if (MessageDef.MSG_VIDEO_EXIT_FLOATING_PLAYER == what) {
            // Only a floating shell player is paused and closed; a full-screen shell player is
            // left alone.
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFloating()) {
                mShellVideoViewPresenter.player.pause();
                mShellVideoViewPresenter.closeFloatingWindow();
            }
        } else if (MessageDef.MSG_VIDEO_RESUME_CORE_VIDEO_PLAYER == what) {
            // Player id is key 23 as an Integer, defaulting to -1; resumeCoreVideoPlayer matches
            // it against each web player's current index.
            if (msg.obj instanceof MessageBundle) {
                MessageBundle params = (MessageBundle) msg.obj;
                int playerId = MessageBundle.getOrDefault(params, 23, Integer.class, -1);
                resumeCoreVideoPlayer(playerId);
            }
        } else if (MessageDef.MSG_VIDEO_EXIT_FULL_CORE_VIDEO_PLAYER == what) {
            // Same lookup as the web exit-full branch above but sends code 10023, the code
            // onExitFullScreen also uses.
            ShellVideoPlayer videoViewPresenter = findTheOnFullScreenVideoViewWrapper();
            if (videoViewPresenter != null) {
                videoViewPresenter.handleMessage(10023, null, null);
            }
        } else if (MessageDef.MSG_ON_VIDEO_PLAYER_PREENTER_FLOATING_MODE == what) {
            // Only presenters in the map are found, so a player id that belongs to the shell
            // player gets no message.
            if (msg.obj instanceof Integer) {
                int resolutionCode = (int) msg.obj;
                BaseVideoViewPresenter videoViewPresenter = findCoreVideoViewPresenterByPlayerId(resolutionCode);
                if (videoViewPresenter != null && videoViewPresenter.player != null) {
                    videoViewPresenter.player.handleMessage(22106, null, null);
                }
            }
        } else if (MessageDef.MSG_VIDEO_REFRESH_CORE_VIDEO_PLAYER == what) {
            // Player id is key 23 as an Integer; a presenter with that id in the map gets code
            // 24013.
            if (msg.obj instanceof MessageBundle) {
                MessageBundle params = (MessageBundle) msg.obj;
                int resolutionCode = MessageBundle.getOrDefault(params, 23, Integer.class, -1);
                BaseVideoViewPresenter videoViewPresenter = findCoreVideoViewPresenterByPlayerId(resolutionCode);
                if (videoViewPresenter != null && videoViewPresenter.player != null) {
                    videoViewPresenter.player.handleMessage(24013, null, null);
                }
            }
        } else if (MessageDef.MSG_VIDEO_PAUSE_CURRENT_WEB_VIDEO_PLAYER == what) {
            pauseCurrentWebWindowVideoPlay();
        } else if (MessageDef.MSG_VIDEO_PAUSE_ALL_WEB_VIDEO_PLAYER == what) {
            pauseAllWebVideoPlay();
        } else if (MessageDef.MSG_GET_CURRENT_WINDOW_VIDEO_INFO == what) {
            // Fills msg.obj with the page and play URL only when exactly one presenter exists in
            // the current window; otherwise msg.obj keeps whatever the sender put there.
            ShellVideoFloatingPresenter currentPresenter = getCurrentWindowVideoPresenter();
            VideoPresenterApi player = currentPresenter == null ? null : currentPresenter.player;
            if (player != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("p_url", player.getSourceUrl());
                map.put("v_url", player.getPlayUrl());
                msg.obj = map;
            }
        } else if (MessageDef.MSG_GET_WINDOW_VIDEO_INFO == what) {
            // Window id and page URL come from msg.getData(); both must be set (window id above 0)
            // before findWindowVideoPresenter, which compares the page URL case-sensitively with
            // each presenter's video id.
            int windowId = msg.getData().getInt("v_win_id", VIDEO_WINDOW_ID_UNKNOWN);
            String pageUrl = msg.getData().getString("p_url", null);
            if (windowId > 0 && StringUtils2.isNotEmpty(pageUrl)) {
                ShellVideoFloatingPresenter currentPresenter = findWindowVideoPresenter(windowId, pageUrl);
                VideoPresenterApi player = currentPresenter == null ? null : currentPresenter.player;
                if (player != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("p_url", player.getSourceUrl());
                    map.put("v_url", player.getPlayUrl());
                    map.put("v_title", player.getTitle());
                    // title_block is "1" when the player's callback data reports the title as
                    // blocked, else "0".
                    map.put("title_block", (player.getPlayerCallBackData().isTitleBlocked()) ? "1" : "0");
                    msg.obj = map;
                }
            }
        } else if (MessageDef.MSG_IS_SHELL_PLAYER_PENDING_SWITCH_EPISODES == what) {
            // Writes under key 26 whether the shell presenter is pending on an episode whose URL
            // equals the page URL. When it is, the player's video size is written under keys 56
            // and 57, the same keys initShellVideoLayer and switchShellVideoPlayerDataSource read
            // as window width and height.
            if (msg.obj instanceof MessageBundle) {
                MessageBundle params = (MessageBundle) msg.obj;
                String pageUrl = MessageBundle.getOrDefault(params, 20, String.class, null);
                boolean pending = mShellVideoViewPresenter != null && mShellVideoViewPresenter.currentEpisode != null
                        && StringUtils2.equals(pageUrl, mShellVideoViewPresenter.currentEpisode.url);
                params.put(26, pending);
                if (pending) {
                    params.put(56, mShellVideoViewPresenter.player.getVideoWidth());
                    params.put(57, mShellVideoViewPresenter.player.getVideoHeight());
                }
            }
        } else if (MessageDef.MSG_EXIT_PENDING_SWITCH_EPISODES_SHELL_PLAYER == what) {
            // Uses the same episode-URL match as the branch above; a shell presenter pending on
            // another page is kept.
            if (msg.obj instanceof MessageBundle) {
                MessageBundle params = (MessageBundle) msg.obj;
                String pageUrl = MessageBundle.getOrDefault(params, 20, String.class, null);
                boolean mustPending = mShellVideoViewPresenter != null && mShellVideoViewPresenter.currentEpisode != null
                        && StringUtils2.equals(pageUrl, mShellVideoViewPresenter.currentEpisode.url);
                if (mustPending) {
                    if (mShellVideoViewPresenter.currentEpisode != null && mShellVideoViewPresenter.episodesInfo != null) {
                        // Play time is uptime since the presenter's start time; for example a
                        // start at 10,000 ms and now 25,000 ms reports 15,000 ms.
                        long playTime = SystemClock.uptimeMillis() - mShellVideoViewPresenter.getStartTime();
                        VideoStatHelper.reportEpisodeSwitch(mShellVideoViewPresenter.player.getPlayerCallBackData(), true,
                                mShellVideoViewPresenter.currentEpisode.name,
                                mShellVideoViewPresenter.episodesInfo.source,
                                mShellVideoViewPresenter.episodesInfo.getType(), playTime);
                        mShellVideoViewPresenter.episodesInfo = null;
                        mShellVideoViewPresenter.currentEpisode = null;
                    }
                    if (mShellVideoViewPresenter.shellVideoLayer != null) {
                        mShellVideoViewPresenter.shellVideoLayer.detachShellVideoLayerFromWindow(mShellVideoViewPresenter.getFloatingView());
                    }
                    // The view is detached first, then the field is cleared, so later messages see
                    // no shell presenter.
                    mShellVideoViewPresenter = null;
                }
            }
        } else if (MessageDef.MSG_ON_RECEIVE_JS_EPISODES_LIST == what) {
            // Keys read here: 20 page URL, 18 video URL, 45 source type, 26 pending flag, 60
            // episode list, 39 window id and 123 space id. The presenter is matched by window id
            // and a case-insensitive page URL.
            if (msg.obj instanceof MessageBundle) {
                MessageBundle params = (MessageBundle) msg.obj;
                String pageUrl = MessageBundle.getOrDefault(params, 20, String.class, null);
                String videoUrl = MessageBundle.getOrDefault(params, 18, String.class, null);
                String sourceType = MessageBundle.getOrDefault(params, 45, String.class, "");
                Boolean isPending = MessageBundle.getOrDefault(params, 26, Boolean.class, Boolean.FALSE);
                List<EpisodesInfo> episodes = null;
                if (params.has(60)) {
                    episodes = (List<EpisodesInfo>) params.get(60);
                }
                int windowId = MessageBundle.getOrDefault(params, 39, Integer.class, VIDEO_WINDOW_ID_UNKNOWN);
                int spaceId = MessageBundle.getOrDefault(params, 123, Integer.class, VIDEO_WINDOW_ID_UNKNOWN);
                String title = null;
                ShellVideoFloatingPresenter presenter = findCoreVideoViewPresenter(windowId, pageUrl);
                VideoPresenterApi presenterInfo = presenter != null ? presenter.player : null;
                if (presenterInfo != null) {
                    title = presenterInfo.getTitle();
                    presenter.player.getPlayerCallBackData().putExtra("trans_video_type", sourceType);
                    // When the shell presenter is pending on this same page it adopts the window
                    // id and space id, each only when above 0, plus the source type.
                    if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.currentEpisode != null &&
                            StringUtils2.equals(pageUrl, mShellVideoViewPresenter.currentEpisode.url)) {
                        if (windowId > 0) {
                            mShellVideoViewPresenter.setWindowId(windowId);
                        }
                        if (spaceId > 0 && mShellVideoViewPresenter.player != null) {
                            mShellVideoViewPresenter.player.getPlayerCallBackData().setSpaceId(String.valueOf(spaceId));
                        }
                        if (mShellVideoViewPresenter.player != null) {
                            mShellVideoViewPresenter.player.getPlayerCallBackData().putExtra("trans_video_type", sourceType);
                        }
                    }
                }
                // EpisodeManager is updated whether or not a presenter matched; without a match
                // the title passed is null.
                EpisodeManager.getInstance().updateEpisodes(pageUrl, videoUrl, title, sourceType, episodes, isPending);
            }
        } else if (MessageDef.MSG_ON_RECEIVE_EPISODES_VIDEO_URL == what) {
            // This branch and the next two all switch the shell player's source, and only when a
            // shell presenter exists, because switchShellVideoPlayerDataSource uses it without a
            // null check.
            if (msg.obj instanceof MessageBundle && mShellVideoViewPresenter != null) {
                MessageBundle params = (MessageBundle) msg.obj;
                switchShellVideoPlayerDataSource(params);
            }
        } else if (MessageDef.MSG_ON_RECEIVE_ANTHOLOGY_VIDEO_URL == what) {
            if (msg.obj instanceof MessageBundle && mShellVideoViewPresenter != null) {
                MessageBundle params = (MessageBundle) msg.obj;
                switchShellVideoPlayerDataSource(params);
            }
        } else if (MessageDef.MSG_ON_SHELL_PLAYER_SWITCH_DATA_SOURCE == what) {
            if (msg.obj instanceof MessageBundle && mShellVideoViewPresenter != null) {
                MessageBundle params = (MessageBundle) msg.obj;
                switchShellVideoPlayerDataSource(params);
            }
        } else if (MessageDef.MSG_ON_WEB_VIDEO_EXIT_FULLSCREEN == what) {
            // 退出全屏成功
            boolean shellFullScreen = mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFullScreenMode();
            // The rotate message with argument 1 is sent only when the shell player is not itself
            // in full screen.
            if (!shellFullScreen) {
                MessageBus.getInstance().sendWithArg(MessageDef.MSG_ROTATE_SCREEN_SYNC, 1);
            }
        } else if (MessageDef.MSG_UPDATE_CURRENT_FULL_PLAYER_BOTTOM_BAR_CMS_TIPS == what) {
            if (msg.obj instanceof MessageBundle) {
                handleUpdateFullPlayerBottomBarTips((MessageBundle) msg.obj);
            }
        } else if (MessageDef.MSG_VIDEO_IS_FULLSCREEN == what) {
            // Stores a Boolean in msg.obj for the sender to read; isFullScreen checks web players
            // of the current window first, then the shell player.
            msg.obj = isFullScreen();
        } else if (MessageDef.MSG_VIDEO_ON_PAUSE == what) {
            if (msg.obj instanceof Integer) {
                onVideoPause((Integer) msg.obj);
            }
        } else if (MessageDef.MSG_VIDEO_FULL_SCREEN_BACK_EVENT == what) {
            if (msg.obj instanceof Integer) {
                onFullScreenBackEvent((Integer) msg.obj);
            }
        } else if (MessageDef.MSG_VIDEO_FULL_SCREEN_PLAY_EVENT == what) {
            if (msg.obj instanceof Integer) {
                onFullScreenPlayEvent((Integer) msg.obj);
            }
        } else if (MessageDef.MSG_VIDEO_FULL_SCREEN_LOCK_VIEW_EVENT == what) {
            if (msg.obj instanceof Integer) {
                onFullScreenLockViewEvent((Integer) msg.obj);
            }
        } else if (MessageDef.MSG_VIDEO_FULL_PLAY_SPEED_EVENT == what) {
            if (msg.obj instanceof Integer) {
                onFullScreenPlaySeedEvent((Integer) msg.obj);
            }
        } else if (MessageDef.MSG_VIDEO_SWITCH_LITTLE_WINDOW == what) {
            if (msg.obj instanceof MessageBundle) {
                onSwitchLittleWindowEvent((MessageBundle) msg.obj);
            }
        } else if (MessageDef.MSG_REQUEST_VIDEO_FULL_SCREEN_PORTRAIT == what) {
            requestPlayerFullScreenPortrait();
        } else if (MessageDef.MSG_ON_VIDEO_CLOUD_SAVE_TO_INFO_CHANGED == what) {
            // arg1 is the player id; a non-Boolean obj counts as not saved.
            boolean saved = false;
            if (msg.obj instanceof Boolean) {
                saved = (Boolean) msg.obj;
            }
            handleVideoCloudSaveToInfoChanged(msg.arg1, saved);
        } else if (MessageDef.MSG_ON_VIDEO_CLOUD_SAVE_TO_PROGRESS_STATUS_CHANGED == what) {
            if (msg.obj instanceof MessageBundle) {
                // This branch and the next share one handler and differ only in the code
                // forwarded, 10087 here and 10088 for the complete-tips message.
                MessageBundle params = (MessageBundle) msg.obj;
                handleVideoCloudSaveToProgressChanged(msg.arg1, params, 10087);
            }
        } else if (MessageDef.MSG_ON_VIDEO_CLOUD_SAVE_TO_PROGRESS_COMPLETE_TIPS == what) {
            if (msg.obj instanceof MessageBundle) {
                MessageBundle params = (MessageBundle) msg.obj;
                handleVideoCloudSaveToProgressChanged(msg.arg1, params, 10088);
            }
        } else if (MessageDef.MSG_CAST_SHOW_FLUTTER_CAST_PAGE == what) {
            handleShowFlutterCastPage(msg);
        } else if (MessageDef.MSG_CAST_CLOSE_FLUTTER_CAST_PAGE == what) {
            handleCloseFlutterCastPage(msg);
        } else if (MessageDef.MSG_CAST_SHOW_MINIMAL_CAST_PAGE == what) {
            handleShowMinimalCastPage(msg);
        } else if (MessageDef.MSG_CAST_ON_SWITCH_TO_CASTING_PAGE == what) {
            handleCastSwitchToCastingPage(msg);
        } else if (MessageDef.MSG_CAST_ON_FLUTTER_PLAY_COMPLETE == what) {
            handleOnFlutterPlayComplete(msg);
        } else if (MessageDef.MSG_CAST_ON_FLUTTER_PLAY_POSITION_UPDATE == what) {
            handleOnFlutterPlayPositionUpdate(msg);
        } else if (MessageDef.MSG_CAST_FLUTTER_BEGIN_CAST == what) {
            handleFlutterBeginCast(msg);
        } else if (MessageDef.MSG_REQUEST_CLOSE_SHELL_FLOATING_PLAYER == what) {
            // The shell player is released only while floating, but the close-cloud-video-page
            // notification is posted in every case.
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFloating()) {
                mShellVideoViewPresenter.release();
            }
            NotificationCenter.getInstance().post(NotificationDef.N_CLOSE_CLOUD_VIDEO_PAGE);
        } else if (MessageDef.MSG_VIDEO_REQUEST_FULL_SCREEN == what) {
            handleCoreVideoRequestFullScreen(msg);
        } else if (MessageDef.MSG_VIDEO_GET_CORE_VIDEO_INSTANCE_INFO == what) {
            handleGetCoreVideoInstanceInfo(msg);
        } else if (MessageDef.MSG_ON_WEB_VIDEO_REWARD_AD_STATUS_CHANGED == what) {
            handleWebVideoRewardAdStatusChanged();
        } else if (MessageDef.MSG_ON_WEB_VIDEO_REWARD_ACHIEVED == what) {
            handleWebVideoRewardAchieved();
        } else if (MessageDef.MSG_IS_SHELL_PLAYER_FULL_SCREEN == what) {
            // Stores a Boolean in msg.obj: false when no shell presenter exists.
            msg.obj = mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFullScreenMode();
        } else if (MessageDef.MSG_VIDEO_CHANGE_DISPLAY_STATUS == what) {
            handleCoreVideoChangeDisplayStatus(msg);
        } else if (MessageDef.MSG_START_WEB_VIDEO_ACCEL == what) {
            handleStartWebVideoAccel();
        } else if (MessageDef.MSG_CLOSE_CLOUD_DRIVE_DIALOG == what) {
            // arg1 of 1 means visible; msg.obj is cast to String and may be null.
            handleCloseCloudDriveDialog(msg.arg1 == 1, (String) msg.obj);
        }
    }

    /**
     * Reads key 48 and returns it only when it is an anthology audio object, so a missing key or a
     * value of another type both give null.
     */
    @Nullable
    private VideoAnthologyVideoInfo.Audio getDolbyAudioFromParam(MessageBundle params) {
        if (params == null) {
            return null;
        }
        Object obj = params.get(48);
        return obj instanceof VideoAnthologyVideoInfo.Audio ? (VideoAnthologyVideoInfo.Audio) obj : null;
    }

    /**
     * API level 29 and above hide the system navigation bar when entering full screen.
     */
    private boolean needAdapterSysNaviBarInFullScreen() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Adds the shell view to the window manager and announces MSG_VIDEO_LAYER_SHOW;
     * detachShellVideoLayerFromWindow is its counterpart, so each show is matched by a hide.
     */
    @Override
    public void attachShellVideoLayerToWindow(View floatingView) {
        getEnv().getWindowManager().addView(floatingView);
        MessageBus.getInstance().send(MessageDef.MSG_VIDEO_LAYER_SHOW);
    }

    /**
     * Callers check that the view still has a parent before calling, so the hide message is sent
     * only for a view that was attached.
     */
    @Override
    public void detachShellVideoLayerFromWindow(View floatingView) {
        getEnv().getWindowManager().removeView(floatingView);
        MessageBus.getInstance().send(MessageDef.MSG_VIDEO_LAYER_HIDE);
    }

    /**
     * Builds a shell presenter from params (18 video URL, 19 title, 20 page URL, 23 player id
     * string, 25 display mode, 27 cloud source, 97 and 98 cache status). Returns null only for
     * null params; otherwise a presenter is returned even when it is not stored in the field.
     */
    public ShellVideoViewPresenter createShellVideoViewPresenter(MessageBundle params, int from, ViewGroup floatingContainer, VideoListener videoListener) {
        ShellVideoViewPresenter presenter = null;
        if (params == null) {
            return null;
        }
        String videoUrl = (String) params.get(18);
        String title = (String) params.get(19);
        String pageUrl = (String) params.get(20);
        int cloudFrom = params.get(27) != null ? (int) params.get(27) : 0;
        int displayMode = MessageBundle.getOrDefault(params, 25, Integer.class, 0);
        // Any current shell presenter is released and cleared first, so the null check below is
        // true whenever execution reaches it.
        if (mShellVideoViewPresenter != null) {
            mShellVideoViewPresenter.release();
            mShellVideoViewPresenter = null;
        }
        if (mShellVideoViewPresenter == null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("pageUrl", pageUrl);
            bundle.putString("videoUrl", videoUrl);
            bundle.putBoolean("is_traceless", ConfigManager2.getInstance().isTraceless());
            // The id string is parsed with Integer.valueOf; a missing, null or non-numeric value
            // throws, is ignored, and leaves -1, which is replaced by
            // PlaySourceHelper.getDefaultConfig(). Example: "12" gives 12, "x" gives the default.
            Integer playerId = -1;
            try {
                playerId = Integer.valueOf((String) params.get(23));
            } catch (Exception execption) {
                // ignore
            }
            if (playerId == -1) {
                playerId = PlaySourceHelper.getDefaultConfig();
            }
            CacheStatus cacheStatus = CacheStatus.DEFAULT;
            if (params.get(97) instanceof CacheStatus) {
                cacheStatus = (CacheStatus) params.get(97);
            }
            CacheStatusExtra cacheStatusExtra = CacheStatusExtra.DEFAULT;
            if (params.get(98) instanceof CacheStatusExtra) {
                cacheStatusExtra = (CacheStatusExtra) params.get(98);
            }
            presenter = new ShellVideoViewPresenter(getContext(), getWindowManager(), cacheStatus, cacheStatusExtra, from, playerId, null, null);
            ShellVideoPlayer player = new ShellVideoPlayer(getContext(), presenter, playerId, true, displayMode, cloudFrom);
            presenter.floatingContainer = floatingContainer;
            presenter.bindPlayer(player);
            presenter.shellVideoLayer = this;
            presenter.setVideoListener(videoListener);
            player.restoreState(bundle);
            // Only start values 100003 and 100005 open and start the video here; any other value
            // leaves the player built but idle.
            if (from == 100003 || from == 100005) {
                presenter.player.openVideo(videoUrl, null);
                presenter.player.start();
            }
        }
        // With start value 100005 the presenter is only returned to the caller; because the old
        // shell presenter was already cleared above, the controller then holds no shell presenter.
        if (from != 100005) {
            mShellVideoViewPresenter = presenter;
        }
        // v_is_ind carries the start value so the stat can tell the callers apart.
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("v_is_ind", String.valueOf(from));
        StatAgent.onEvent("video", "vid_get_she_v", statParams);
        return presenter;
    }

    /**
     * Reuses an existing shell player when possible; with no shell presenter it builds one with
     * start value 100013.
     */
    protected void requestOpenShellVideoPlayer(MessageBundle params) {
        if (mShellVideoViewPresenter != null) {
            // A missing key 97 yields null, which differs from the presenter's cache status, so
            // requests without a cache status always rebuild the shell player.
            CacheStatus cacheStatus = MessageBundle.getOrDefault(params, 97, CacheStatus.class, null);
            if (cacheStatus != mShellVideoViewPresenter.cacheStatus) {
                // 悬浮窗缓存类型不一致,关闭当前悬浮窗重新打开一个
                destroyShellVideoLayer();
                initShellVideoLayer(params, 100013);
                return;
            }
            Integer playerId = -1;
            try {
                playerId = Integer.valueOf((String) params.get(23));
            } catch (Exception execption) {
                // ignore
            }
            // Same parse-and-fallback rule as createShellVideoViewPresenter: a key 23 string that
            // is missing or not a number becomes the default player id.
            if (playerId == -1) {
                playerId = PlaySourceHelper.getDefaultConfig();
            }
            // Example: the shell player has id 7 and the request carries 9. The shell player
            // stops, switchShellVideoPlayerDataSource sets resolutionCode to 9, and the web player
            // whose current index is 7 receives code 22107.
            int oldResolutionCode = mShellVideoViewPresenter.resolutionCode;
            int newResolutionCode = playerId;
            if (newResolutionCode != oldResolutionCode) {
                mShellVideoViewPresenter.player.stop();
                // 播放器id不同才切换视频源数据
                switchShellVideoPlayerDataSource(params);
                resumeCoreVideoPlayer(oldResolutionCode);
            } else {
                // With the same id only the shell mode (default FullScreen) and the mini-on-back
                // flag (default true) change; playback is not touched.
                VideoConstant.ShellMode shellMode = MessageBundle.getOrDefault(params, 33, VideoConstant.ShellMode.class, VideoConstant.ShellMode.FullScreen);
                boolean autoMiniOnBack = MessageBundle.getOrDefault(params, 51, Boolean.class, Boolean.TRUE);
                mShellVideoViewPresenter.setShellMode(shellMode);
                mShellVideoViewPresenter.setAllowMiniModeForWeb(autoMiniOnBack);
            }
        } else {
            initShellVideoLayer(params, 100013);
        }
    }

    /**
     * Matches on each player's getCurrentIndex rather than the map key, and sends code 22107 to
     * every match, not just the first.
     */
    private void resumeCoreVideoPlayer(int playerId) {
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            VideoPresenterApi videoPresenterApi = videoViewPresenter.player;
            if (videoPresenterApi == null) {
                continue;
            }
            if (videoPresenterApi.getCurrentIndex() == playerId) {
                videoPresenterApi.handleMessage(22107, null, null);
            }
        }
    }

    /**
     * Loads a new source into the existing shell player; mShellVideoViewPresenter must be
     * non-null, which is why every caller checks it first. It builds a restore bundle,
     * reconfigures the player, applies episodes, anthology and resolution lists, then starts
     * playback or a trial resolution switch.
     */
    public void switchShellVideoPlayerDataSource(MessageBundle params) {
        if (params == null) {
            return;
        }
        String videoUrl = (String) params.get(18);
        String localVideoPath = (String) params.get(54);
        String title = (String) params.get(19);
        String pageUrl = (String) params.get(20);
        String fileId = (String) params.get(30);
        String entry = (String) params.get(55);
        Resolution resolution = MessageBundle.getOrDefault(params, 22, Resolution.class, null);
        String originEntry = MessageBundle.getOrDefault(params, 59, String.class, "");
        AudioEffect audioEffect = MessageBundle.getOrDefault(params, 58, AudioEffect.class, AudioEffect.NONE);
        boolean switchAnthology = MessageBundle.getOrDefault(params, 80, Boolean.class, Boolean.FALSE);
        ResolutionApplyFrom applyFrom = MessageBundle.getOrDefault(params, 83, ResolutionApplyFrom.class, ResolutionApplyFrom.DEFAULT);
        int audioProgress = MessageBundle.getOrDefault(params, 108, Integer.class, 0);
        int windowWidth = MessageBundle.getOrDefault(params, 56, Integer.class, -1);
        int windowHeight = MessageBundle.getOrDefault(params, 57, Integer.class, -1);
        VideoConstant.ShellMode shellMode = MessageBundle.getOrDefault(params, 33, VideoConstant.ShellMode.class, VideoConstant.ShellMode.FullScreen);
        boolean autoMiniOnBack = MessageBundle.getOrDefault(params, 51, Boolean.class, Boolean.TRUE);
        String source = MessageBundle.getOrDefault(params, 77, String.class, "");
        String cloudSceneData = (String) params.get(81);
        int riskCheckDelayThreshold = MessageBundle.getOrDefault(params, 105, Integer.class, 0);
        int nameSpace = MessageBundle.getOrDefault(params, 102, Integer.class, VIDEO_WINDOW_ID_UNKNOWN);
        int cloudGuest = MessageBundle.getOrDefault(params, 103, Integer.class, 0);
        float playSpeed = MessageBundle.getOrDefault(params, 50, Float.class, 1f);
        String startFrom = MessageBundle.getOrDefault(params, 29, String.class, "");
        int audioTrackIndex = MessageBundle.getOrDefault(params, 114, Integer.class, -1);
        String businessType = MessageBundle.getOrDefault(params, 127, String.class, "");
        // A missing or non-Integer key 24 gives a progress of -1; progress <= 0 is what lets a
        // cloud trial start below.
        int progress = params.get(24) == null || !(params.get(24) instanceof Integer) ? VIDEO_WINDOW_ID_UNKNOWN : (int) params.get(24);
        ArrayList<Resolution> resolutions = null;
        if (params.get(21) != null && params.get(21) instanceof ArrayList) {
            resolutions = (ArrayList<Resolution>) params.get(21);
        }
        Map<String, String> statParams = null;
        if (params.get(28) != null && params.get(28) instanceof HashMap) {
            statParams = (HashMap<String, String>) params.get(28);
        }
        CloudSeekPreviewInfo seekPreviewInfo = params.get(31) instanceof CloudSeekPreviewInfo ? (CloudSeekPreviewInfo) params.get(31) : null;
        CacheStatus cacheStatus = MessageBundle.getOrDefault(params, 97, CacheStatus.class, CacheStatus.DEFAULT);
        CacheStatusExtra cacheStatusExtra = MessageBundle.getOrDefault(params, 98, CacheStatusExtra.class, CacheStatusExtra.DEFAULT);
        // An empty video URL falls back to the chosen resolution's URL, so a caller may send just
        // a resolution.
        if (TextUtils.isEmpty(videoUrl) && resolution != null) {
            videoUrl = resolution.getUrl();
        }
        Bundle extendStat = new Bundle();
        if (params.get(99) instanceof Bundle) {
            extendStat = (Bundle) params.get(99);
        }
        // Window and WebView ids default to -1 and are always written to the bundle, while the two
        // web entry strings are written only when the entry is non-empty.
        int windowId = MessageBundle.getOrDefault(params, 122, Integer.class, -1);
        int webViewId = MessageBundle.getOrDefault(params, 123, Integer.class, -1);
        String webEntry = MessageBundle.getOrDefault(params, 124, String.class, null);
        String webSubEntry = MessageBundle.getOrDefault(params, 125, String.class, null);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("pageUrl", pageUrl);
        bundle.putString("videoUrl", videoUrl);
        bundle.putString("fid", fileId);
        bundle.putString("entry", entry);
        bundle.putString("original_entry", originEntry);
        bundle.putInt("audio_effect", audioEffect.ordinal());
        bundle.putBoolean("switch_anthology", switchAnthology);
        bundle.putInt("resolution_apply_from", applyFrom.ordinal());
        bundle.putString("cloud_resource_from", source);
        bundle.putInt("file_risk_check_delay", riskCheckDelayThreshold);
        bundle.putString("cloud_scene_data", cloudSceneData);
        bundle.putFloat("play_speed", playSpeed);
        bundle.putInt("name_space", nameSpace);
        bundle.putInt("cloud_guest", cloudGuest);
        bundle.putBundle("extend_stats_dict", extendStat);
        bundle.putInt("window_id", windowId);
        bundle.putInt("webview_id", webViewId);
        if (!TextUtils.isEmpty(webEntry)) {
            bundle.putString("web_entry", webEntry);
            bundle.putString("web_sub_entry", webSubEntry);
        }
        // Size is stored only when both sides are positive; the height key is spelled "heigt" here
        // and in initShellVideoLayer, so readers must use that exact key.
        if (windowWidth > 0 && windowHeight > 0) {
            bundle.putInt("width", windowWidth);
            bundle.putInt("heigt", windowHeight);
        }
        bundle.putBoolean("is_traceless", ConfigManager2.getInstance().isTraceless());
        // Same parse-and-fallback rule for the player id; the result is written to the bundle and
        // becomes the presenter's new resolutionCode.
        Integer playerId = -1;
        try {
            playerId = Integer.valueOf((String) params.get(23));
        } catch (Exception execption) {
            // ignore
        }
        if (playerId == -1) {
            playerId = PlaySourceHelper.getDefaultConfig();
        }
        bundle.putInt("player_id", playerId);
        // resolutionCode changes before the restore, so lookups by player id, such as the cloud
        // save-to handlers, match the new id from here on.
        mShellVideoViewPresenter.setVipPlayLimited(true);
        mShellVideoViewPresenter.resolutionCode = playerId;
        PlaySourceHelper.setCurrentPlayerId(playerId);
        mShellVideoViewPresenter.setAllowMiniModeForWeb(autoMiniOnBack);
        // A URL processor under key 32 replaces the presenter's cache key generator only when
        // present; otherwise the previous generator stays.
        if (params.get(32) instanceof UrlUtils.UrlProcessor) {
            UrlUtils.UrlProcessor urlProcessor = (UrlUtils.UrlProcessor) params.get(32);
            mShellVideoViewPresenter.setCacheKeyGenerator(urlProcessor);
        }
        VideoAnthologyVideoInfo.Audio dolbyAudio = getDolbyAudioFromParam(params);
        // State is restored before initPlayer so the rebuilt player sees the new title, URLs and
        // options. The anthology audio, when present, is applied with key 108 as its progress.
        mShellVideoViewPresenter.restorePlayerState(bundle);
        mShellVideoViewPresenter.applyDolbyVisionConfig(resolution);
        if (dolbyAudio != null) {
            mShellVideoViewPresenter.applyAnthologyAudio(dolbyAudio, false);
            if (mShellVideoViewPresenter.player != null) {
                mShellVideoViewPresenter.player.setProgress(audioProgress);
            }
        }
        mShellVideoViewPresenter.initPlayer(cacheStatus, cacheStatusExtra, null);
        if (mShellVideoViewPresenter.player != null) {
            // An empty string rather than null is passed when no local path is given, so both the
            // path and the player option are set on every switch.
            String audioUrl = TextUtils.isEmpty(localVideoPath) ? "" : localVideoPath;
            if (mShellVideoViewPresenter.player != null) {
                mShellVideoViewPresenter.player.setLocalVideoPath(audioUrl);
            }
            UrlUtils.setPlayerOption(mShellVideoViewPresenter.player, "rw.instance.set_audio_play_url", audioUrl);
        }
        // Key 60 gates the episode update; keys 61 and 62 may be absent and then arrive as null.
        if (params.has(60)) {
            EpisodesInfo episodesInfo = MessageBundle.getOrDefault(params, 61, EpisodesInfo.class, null);
            EpisodesItemInfo episodesItemInfo = MessageBundle.getOrDefault(params, 62, EpisodesItemInfo.class, null);
            List<EpisodesItemInfo> episodesInfoList = (List<EpisodesItemInfo>) params.get(60);
            mShellVideoViewPresenter.updateEpisodes(episodesInfoList, episodesInfo, episodesItemInfo);
        }
        // Key 78 gates anthology selection; key 79 may be absent and then arrives as null.
        if (params.has(78)) {
            VideoAnthologyInfo info = MessageBundle.getOrDefault(params, 79, VideoAnthologyInfo.class, null);
            List<VideoAnthologyVideoInfo> videoInfoList = (List<VideoAnthologyVideoInfo>) params.get(78);
            mShellVideoViewPresenter.selectAnthology(videoInfoList, info);
        }
        // canTrial stays false unless a resolution list is given, it needs the trial filter,
        // progress is 0 or less, the user is not a member and the trial tips may be shown.
        // Example: progress 30,000 gives false, and the filter is applied.
        boolean canTrial = false;
        if (resolutions != null) {
            if (ResolutionHelper.needTrialFilter(resolutions)) {
                // 处理云端试用
                canTrial = progress <= 0 && !MemberModel.getInstance().isVip() && CloudResolutionTrialManager.getInstance().shouldShowStartTips();
                if (!canTrial) {
                    ResolutionHelper.applyTrialFilter(resolutions);
                }
            }
            // setResolutions runs whenever a list is given, after any filtering, so the player
            // sees the filtered list.
            mShellVideoViewPresenter.player.setResolutions(resolutions);
        }
        if (statParams != null) {
            mShellVideoViewPresenter.extraStatParams = statParams;
        }
        if (mShellVideoViewPresenter.player != null && mShellVideoViewPresenter.player.getPlayerCallBackData() != null) {
            mShellVideoViewPresenter.player.getPlayerCallBackData().setSeekPreviewInfo(seekPreviewInfo);
        }
        if (params.get(64) instanceof Boolean) {
            boolean extraPlayFlag = (boolean) params.get(64);
            if (mShellVideoViewPresenter.player != null) {
                PlayerCallBackData data = mShellVideoViewPresenter.player.getPlayerCallBackData();
                if (data != null) {
                    data.setExtraPlayFlag(extraPlayFlag);
                }
            }
        }
        // Progress is passed to setPlayerStatus, so the -1 default from a missing key reaches the
        // player.
        mShellVideoViewPresenter.player.setPlayerStatus(progress);
        mShellVideoViewPresenter.showStatusBar(shellMode == VideoConstant.ShellMode.FullScreen);
        // Extra list items under key 113 are appended to the player's existing extra list rather
        // than replacing it.
        List extraList = MessageBundle.getOrDefault(params, 113, List.class, null);
        if (extraList != null) {
            mShellVideoViewPresenter.player.getPlayerCallBackData().getExtraList().addAll(extraList);
        }
        VideoSubtitleInfo subtitleInfo = MessageBundle.getOrDefault(params, 128, VideoSubtitleInfo.class, null);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setSubtitleInfo(subtitleInfo);
        // The trial path switches to the requested resolution and shows the status bar instead of
        // calling startShellPlay.
        if (canTrial) {
            mShellVideoViewPresenter.switchResolution(resolution);
            mShellVideoViewPresenter.showStatusBar(true);
        } else {
            startShellPlay(videoUrl, localVideoPath, resolution, statParams, progress);
        }
        // An audio-mode presenter is forced into Mini mode after playback starts, whatever shell
        // mode was requested.
        if (mShellVideoViewPresenter.isAudioMode()) {
            mShellVideoViewPresenter.setShellMode(VideoConstant.ShellMode.Mini);
        }
        // Only business type "proj" posts a ShellMessageRunnable, 250 ms later on the player view.
        if (!TextUtils.isEmpty(businessType)) {
            ShellVideoViewPresenter presenter = mShellVideoViewPresenter;
            if (StringUtils2.equals(businessType, "proj")) {
                presenter.player.getView().postDelayed(new ShellMessageRunnable(presenter), 250L);
            }
        }
    }

    /**
     * Does nothing when no shell presenter exists.
     */
    private void startShellPlay(@NonNull String videoUrl, @Nullable String localVideoPath, Resolution resolution, Map<String, String> statParams, int progress) {
        if (mShellVideoViewPresenter != null) {
            // A resolution with no URL counts as none, so playback uses the plain URL; otherwise
            // the switch goes through the UI resolution path with the same stat params and
            // progress.
            if (resolution == null || TextUtils.isEmpty(resolution.getUrl())) {
                mShellVideoViewPresenter.playUrl(videoUrl, localVideoPath, statParams, progress, true);
            } else {
                mShellVideoViewPresenter.switchResolutionFromUi(resolution, statParams, progress);
            }
        }
    }

    /**
     * Builds and starts a new shell presenter from params, with from selecting the start path. The
     * field is overwritten without releasing an earlier presenter; the shown callers destroy or
     * stop the old one before calling. Null params leave everything unchanged.
     */
    @Override
    public void initShellVideoLayer(MessageBundle params, int from) {
        if (params == null) {
            return;
        }
        String videoUrl = (String) params.get(18);
        String localVideoPath = (String) params.get(54);
        String title = (String) params.get(19);
        String pageUrl = (String) params.get(20);
        Resolution resolution = (Resolution) params.get(22);
        String fileId = (String) params.get(30);
        String entry = (String) params.get(55);
        String originEntry = MessageBundle.getOrDefault(params, 59, String.class, "");
        AudioEffect audioEffect = MessageBundle.getOrDefault(params, 58, AudioEffect.class, AudioEffect.NONE);
        int windowWidth = MessageBundle.getOrDefault(params, 56, Integer.class, -1);
        int windowHeight = MessageBundle.getOrDefault(params, 57, Integer.class, -1);
        VideoConstant.ShellMode shellMode = MessageBundle.getOrDefault(params, 33, VideoConstant.ShellMode.class, VideoConstant.ShellMode.FullScreen);
        int displayMode = MessageBundle.getOrDefault(params, 25, Integer.class, 0);
        String source = MessageBundle.getOrDefault(params, 77, String.class, "");
        int riskCheckDelayThreshold = MessageBundle.getOrDefault(params, 105, Integer.class, 0);
        int nameSpace = MessageBundle.getOrDefault(params, 102, Integer.class, VIDEO_WINDOW_ID_UNKNOWN);
        int cloudGuest = MessageBundle.getOrDefault(params, 103, Integer.class, 0);
        float playSpeed = MessageBundle.getOrDefault(params, 50, Float.class, 1f);
        String startFrom = MessageBundle.getOrDefault(params, 29, String.class, "");
        int audioTrackIndex = MessageBundle.getOrDefault(params, 114, Integer.class, -1);
        boolean forceAiResolution = MessageBundle.getOrDefault(params, 49, Boolean.class, Boolean.FALSE);
        int subtitleTimeDiff = MessageBundle.getOrDefault(params, 94, Integer.class, 0);
        String preloadKey = MessageBundle.getOrDefault(params, 121, String.class, "");
        String businessType = MessageBundle.getOrDefault(params, 127, String.class, "");
        String cloudSceneData = (String) params.get(81);
        // A missing or non-Integer progress becomes -1, as in switchShellVideoPlayerDataSource.
        int progress = params.get(24) == null || !(params.get(24) instanceof Integer) ? VIDEO_WINDOW_ID_UNKNOWN : (int) params.get(24);
        ArrayList<Resolution> resolutions = null;
        if (params.get(21) instanceof ArrayList) {
            resolutions = (ArrayList<Resolution>) params.get(21);
        }
        VideoAnthologyVideoInfo.Audio dolbyAudio = getDolbyAudioFromParam(params);
        String cloudSource = params.get(76) instanceof String ? (String) params.get(76) : null;
        Map<String, String> statParams = null;
        if (params.get(28) instanceof HashMap) {
            statParams = (HashMap<String, String>) params.get(28);
        }
        CloudSeekPreviewInfo seekPreviewInfo = params.get(31) instanceof CloudSeekPreviewInfo ? (CloudSeekPreviewInfo) params.get(31) : null;
        Bundle extendStat = new Bundle();
        if (params.get(99) instanceof Bundle) {
            extendStat = (Bundle) params.get(99);
        }
        // Extra info defaults to an empty Bundle, so the restore bundle always carries an
        // "extra_info" entry.
        Bundle extraInfo = params.get(101) instanceof Bundle ? (Bundle) params.get(101) : new Bundle();
        // Cache status comes first from key 97, then from "b_stype" in the extended stats parsed
        // as an int (unparsable text gives -1 to fromValue), and otherwise DEFAULT.
        CacheStatus cacheStatus;
        if (params.get(97) instanceof CacheStatus) {
            cacheStatus = (CacheStatus) params.get(97);
        } else if (extendStat.containsKey("b_stype")) {
            cacheStatus = CacheStatus.fromValue(NumberParser.parseInt(extendStat.getString("b_stype"), -1));
        } else {
            cacheStatus = CacheStatus.DEFAULT;
        }
        CacheStatusExtra cacheStatusExtra = params.get(98) instanceof CacheStatusExtra ? (CacheStatusExtra) params.get(98) : CacheStatusExtra.DEFAULT;
        // Play URL falls back to the resolution's URL only when the video URL is empty and a
        // resolution is given.
        String playUrl = TextUtils.isEmpty(videoUrl) && resolution != null ? resolution.getUrl() : videoUrl;
        // Resolution size is used only when both given sides are 0 or less. Example: width 0 and
        // height 720 skip this fallback, and the positive-size check below then stores no size.
        if (windowWidth <= 0 && windowHeight <= 0 && resolution != null) {
            windowWidth = resolution.getWidth();
            windowHeight = resolution.getHeight();
        }
        int windowId = MessageBundle.getOrDefault(params, 122, Integer.class, -1);
        int webViewId = MessageBundle.getOrDefault(params, 123, Integer.class, -1);
        String webEntry = MessageBundle.getOrDefault(params, 124, String.class, null);
        String webSubEntry = MessageBundle.getOrDefault(params, 125, String.class, null);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("pageUrl", pageUrl);
        bundle.putString("referer", (String) params.get(120));
        bundle.putString("videoUrl", playUrl);
        bundle.putString("fid", fileId);
        bundle.putString("entry", entry);
        bundle.putString("original_entry", originEntry);
        bundle.putInt("audio_effect", audioEffect.ordinal());
        bundle.putString("cloud_resource_from", source);
        bundle.putString("cloud_scene_data", cloudSceneData);
        bundle.putInt("file_risk_check_delay", riskCheckDelayThreshold);
        bundle.putFloat("play_speed", playSpeed);
        bundle.putInt("audio_track_index", audioTrackIndex);
        bundle.putBundle("extend_stats_dict", extendStat);
        bundle.putBundle("extra_info", extraInfo);
        bundle.putInt("name_space", nameSpace);
        bundle.putInt("cloud_guest", cloudGuest);
        bundle.putInt("webview_id", webViewId);
        bundle.putInt("window_id", windowId);
        if (!TextUtils.isEmpty(webEntry)) {
            bundle.putString("web_entry", webEntry);
            bundle.putString("web_sub_entry", webSubEntry);
        }
        // Same both-positive rule and "heigt" key as switchShellVideoPlayerDataSource.
        if (windowWidth > 0 && windowHeight > 0) {
            bundle.putInt("width", windowWidth);
            bundle.putInt("heigt", windowHeight);
        }
        if (resolution != null) {
            bundle.putInt("rotate", resolution.getRotate());
        }
        bundle.putBoolean("is_traceless", ConfigManager2.getInstance().isTraceless());
        Integer playerId = -1;
        try {
            playerId = Integer.valueOf((String) params.get(23));
        } catch (Exception execption) {
            // ignore
        }
        if (playerId == -1) {
            playerId = PlaySourceHelper.getDefaultConfig();
        }
        // Preload key and progress go into the payload only when key 121 is non-empty; otherwise
        // the presenter gets an empty map.
        HashMap<String, Object> payloadMap = new HashMap<>();
        if (StringUtils2.isNotEmpty(preloadKey)) {
            payloadMap.put("b_preload_ck", preloadKey);
            payloadMap.put("b_preload_pos", progress);
        }
        // The presenter gets a play-stat listener, and this controller as its layer, before the
        // player is built against it and bound.
        mShellVideoViewPresenter = new ShellVideoViewPresenter(getContext(), getWindowManager(), cacheStatus, cacheStatusExtra, from, playerId, startFrom, payloadMap);
        mShellVideoViewPresenter.setVideoListener(new VideoPlayStatListener());
        mShellVideoViewPresenter.shellVideoLayer = this;
        // Cloud source 0 is passed here, unlike createShellVideoViewPresenter, which passes key
        // 27.
        ShellVideoPlayer player = new ShellVideoPlayer(getContext(), mShellVideoViewPresenter, playerId, true, displayMode, 0);
        mShellVideoViewPresenter.bindPlayer(player);
        mShellVideoViewPresenter.applyDolbyVisionConfig(resolution);
        if (resolutions != null) {
            for (Resolution r : resolutions) {
                if (r != null && "dolby_vision".equals(r.getCode())) {
                    // 强制使用surface view，再播放前设置
                    UrlUtils.setCoreOption(player.getPlayerCore(), "rw.instance.use_surface_view", "1");
                }
            }
        }
        // Flags under keys 63 and 64 are applied only when stored as Booleans; otherwise the
        // callback data keeps its defaults.
        if (params.get(63) instanceof Boolean) {
            boolean playFlag = (boolean) params.get(63);
            if (mShellVideoViewPresenter.player != null) {
                PlayerCallBackData data = mShellVideoViewPresenter.player.getPlayerCallBackData();
                if (data != null) {
                    data.setPlayFlag(playFlag);
                }
            }
        }
        // The requested shell mode is copied into the callback data before restoreState and before
        // playback starts.
        if (mShellVideoViewPresenter.player != null) {
            PlayerCallBackData data = mShellVideoViewPresenter.player.getPlayerCallBackData();
            if (data != null) {
                data.setShellMode(shellMode);
            }
        }
        player.restoreState(bundle);
        if (params.has(60)) {
            EpisodesInfo episodesInfo = MessageBundle.getOrDefault(params, 61, EpisodesInfo.class, null);
            EpisodesItemInfo episodesItemInfo = MessageBundle.getOrDefault(params, 62, EpisodesItemInfo.class, null);
            List<EpisodesItemInfo> episodesInfoList = (List<EpisodesItemInfo>) params.get(60);
            mShellVideoViewPresenter.updateEpisodes(episodesInfoList, episodesInfo, episodesItemInfo);
        }
        if (params.get(32) instanceof UrlUtils.UrlProcessor) {
            UrlUtils.UrlProcessor urlProcessor = (UrlUtils.UrlProcessor) params.get(32);
            mShellVideoViewPresenter.setCacheKeyGenerator(urlProcessor);
        }
        // Key 131 may be absent, in which case null is passed as the cache key.
        mShellVideoViewPresenter.setCacheKey(MessageBundle.getOrDefault(params, 131, String.class, null));
        if (cloudSource != null) {
            mShellVideoViewPresenter.player.getPlayerCallBackData().setCloudSource(cloudSource);
        }
        if (statParams != null) {
            mShellVideoViewPresenter.extraStatParams = statParams;
        }
        if (mShellVideoViewPresenter.player != null && mShellVideoViewPresenter.player.getPlayerCallBackData() != null) {
            mShellVideoViewPresenter.player.getPlayerCallBackData().setSeekPreviewInfo(seekPreviewInfo);
        }
        if (params.get(64) instanceof Boolean) {
            boolean extraPlayFlag = (boolean) params.get(64);
            if (mShellVideoViewPresenter.player != null) {
                PlayerCallBackData data = mShellVideoViewPresenter.player.getPlayerCallBackData();
                if (data != null) {
                    data.setExtraPlayFlag(extraPlayFlag);
                }
            }
        }
        // Cloud speed-up is recorded only when key 73 is a Boolean that is true and key 74 is an
        // Integer.
        Object speedUpByCloud = params.get(73);
        Object speedUpValue = params.get(74);
        if (speedUpByCloud instanceof Boolean && speedUpValue instanceof Integer) {
            boolean byCloud = (Boolean) speedUpByCloud;
            int value = (Integer) speedUpValue;
            if (mShellVideoViewPresenter.player != null) {
                PlayerCallBackData data = mShellVideoViewPresenter.player.getPlayerCallBackData();
                if (data != null && byCloud) {
                    data.setSpeedUpStatus(PlayerCallBackData.SpeedUpStatus.SPEED_UP_BY_CLOUD);
                    data.setSpeedUpValue(value);
                }
            }
        }
        // Except for start value 100013, a FullScreen request toggles the layout before playback;
        // the same condition below decides whether the view is attached to the window.
        if (from != 100013 && shellMode == VideoConstant.ShellMode.FullScreen) {
            player.toggleLayout();
        }
        if (resolutions != null) {
            mShellVideoViewPresenter.player.setResolutions(resolutions);
        }
        if (!TextUtils.isEmpty(localVideoPath)) {
            if (mShellVideoViewPresenter.player != null) {
                mShellVideoViewPresenter.player.setLocalVideoPath(localVideoPath);
            }
        }
        if (dolbyAudio != null) {
            mShellVideoViewPresenter.applyAnthologyAudio(dolbyAudio, true);
        }
        Resolution playResolution = resolution;
        boolean canTrial = false;
        // Trial and AI handling run only for start values 100001 and 100017; other values pass the
        // list through unchanged.
        if (resolutions != null) {
            // 列表不为空都设置一遍
            if (from == 100001 || from == 100017) {
                // Non-members: canTrial follows the same rules as in
                // switchShellVideoPlayerDataSource, and when false the trial filter strips entries
                // before setResolutions.
                if (!MemberModel.getInstance().isVip()) {
                    // 处理云端试用
                    canTrial = progress <= 0 && ResolutionHelper.needTrialFilter(resolutions)
                            && CloudResolutionTrialManager.getInstance().shouldShowStartTips();
                    if (!canTrial) {
                        ResolutionHelper.applyTrialFilter(resolutions);
                    }
                } else if ("video_ai_resolution".equals(originEntry)
                        || "video_web_ai_resolution".equals(originEntry)
                        || forceAiResolution) {
                    // Members from an AI entry, or with key 49 set, get a clone of the first
                    // resolution marked ai, svip and vip, inserted at index 0 when it has a URL.
                    // Example: [1080p, 720p] becomes [clone of 1080p, 1080p, 720p], and the clone
                    // is played.
                    Resolution firstResolution = resolutions.get(0);
                    if (StringUtils2.isNotEmpty(firstResolution.getUrl())) {
                        Resolution svipResolution = firstResolution.clone();
                        svipResolution.setCode(firstResolution.getCode());
                        // 标志ai分辨率
                        svipResolution.setType("ai");
                        // 标志vip
                        svipResolution.setLabel("svip");
                        svipResolution.setVip(true);
                        resolutions.add(0, svipResolution);
                        // The enlarged list is written back to key 21 of the caller's bundle, and
                        // the originally requested resolution is kept as the initial one; a
                        // non-null key 111 below overrides it.
                        params.put(21, resolutions);
                        if (mShellVideoViewPresenter.player != null) {
                            mShellVideoViewPresenter.player.getPlayerCallBackData().setInitialResolution(resolution);
                        }
                        playResolution = svipResolution;
                    }
                }
            }
            mShellVideoViewPresenter.player.setResolutions(resolutions);
        }
        Resolution initialResolution = MessageBundle.getOrDefault(params, 111, Resolution.class, null);
        if (initialResolution != null) {
            if (mShellVideoViewPresenter.player != null) {
                mShellVideoViewPresenter.player.getPlayerCallBackData().setInitialResolution(initialResolution);
            }
        }
        List extraList = MessageBundle.getOrDefault(params, 113, List.class, null);
        if (extraList != null) {
            mShellVideoViewPresenter.player.getPlayerCallBackData().getExtraList().addAll(extraList);
        }
        VideoSubtitleInfo subtitleInfo = MessageBundle.getOrDefault(params, 128, VideoSubtitleInfo.class, null);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setSubtitleInfo(subtitleInfo);
        // The subtitle offset from key 94 is set both as a player option and in the shared
        // SubtitleTimeDiffManager.
        UrlUtils.setPlayerOption(mShellVideoViewPresenter.player, "rw.instance.subtitle_time_diff_ms", String.valueOf(subtitleTimeDiff));
        SubtitleTimeDiffManager.getInstance().setTimeDiff(subtitleTimeDiff);
        String entrySource = MessageBundle.getOrDefault(params, 115, String.class, null);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setEntrySource(entrySource);
        String entryScene = MessageBundle.getOrDefault(params, 117, String.class, null);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setEntryScene(entryScene);
        boolean autoEnabled = MessageBundle.getOrDefault(params, 118, Boolean.class, Boolean.FALSE);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setAutoEnabled(autoEnabled);
        // The JSON object under key 119 is stored as its string form, or null when absent.
        com.alibaba.fastjson.JSONObject extraJson = MessageBundle.getOrDefault(params, 119, com.alibaba.fastjson.JSONObject.class, null);
        mShellVideoViewPresenter.player.getPlayerCallBackData().setExtraJson(extraJson != null ? extraJson.toJSONString() : null);
        // Start values pick the path: 100006 plays; 100004 and 100009 play and show the status
        // bar; 100013 sets status, hides the bar, then plays; 100014 plays and then plays an
        // episode. canTrial can only be true for 100001 and 100017, which reach the trial branch
        // below.
        if (from == 100006) {
            startShellPlay(playUrl, localVideoPath, playResolution, statParams, progress);
        } else if (from == 100004 || from == 100009) {
            startShellPlay(playUrl, localVideoPath, playResolution, statParams, progress);
            mShellVideoViewPresenter.showStatusBar(true);
        } else if (from == 100013) {
            mShellVideoViewPresenter.player.setPlayerStatus(progress);
            mShellVideoViewPresenter.showStatusBar(false);
            startShellPlay(playUrl, localVideoPath, playResolution, statParams, progress);
        } else if (from == 100014) {
            long autoPlayTime = MessageBundle.getOrDefault(params, 130, Long.class, 0L);
            mShellVideoViewPresenter.showStatusBar(true);
            startShellPlay(playUrl, localVideoPath, playResolution, statParams, progress);
            EpisodesInfo episodesInfo = MessageBundle.getOrDefault(params, 61, EpisodesInfo.class, null);
            EpisodesItemInfo episodesItemInfo = MessageBundle.getOrDefault(params, 62, EpisodesItemInfo.class, null);
            // playEpisode gets the episode info from keys 61 and 62 and the auto-play time from
            // key 130, default 0.
            mShellVideoViewPresenter.playEpisode(episodesInfo, episodesItemInfo, true, autoPlayTime);
        } else if (canTrial) {
            // The trial path switches to the chosen resolution instead of calling startShellPlay.
            mShellVideoViewPresenter.switchResolution(playResolution);
            mShellVideoViewPresenter.showStatusBar(true);
        } else {
            mShellVideoViewPresenter.player.setPlayerStatus(progress);
            startShellPlay(playUrl, localVideoPath, playResolution, statParams, progress);
            mShellVideoViewPresenter.showStatusBar(shellMode == VideoConstant.ShellMode.FullScreen);
        }
        // Only a full-screen start not coming from 100013 attaches the player view to the window
        // and sends the stat.
        if (from != 100013 && shellMode == VideoConstant.ShellMode.FullScreen) {
            attachShellVideoLayerToWindow(mShellVideoViewPresenter.player.getView());

            HashMap<String, String> statParams2 = new HashMap<>();
            statParams2.put("v_is_ind", String.valueOf(from));
            StatAgent.onEvent("video", "vid_get_she_v", statParams2);
        } else {
            // Every other start stays unattached here: the mini-on-back flag and shell mode are
            // applied and the player receives code 22109.
            boolean autoMiniOnBack = MessageBundle.getOrDefault(params, 51, Boolean.class, Boolean.TRUE);
            mShellVideoViewPresenter.setAllowMiniModeForWeb(autoMiniOnBack);
            mShellVideoViewPresenter.setShellMode(shellMode);
            mShellVideoViewPresenter.player.handleMessage(22109, null, null);
        }
        if (!TextUtils.isEmpty(businessType)) {
            ShellVideoViewPresenter presenter = mShellVideoViewPresenter;
            if (StringUtils2.equals(businessType, "proj")) {
                presenter.player.getView().postDelayed(new ShellMessageRunnable(presenter), 250L);
            }
        }
    }

    /**
     * Detaches the presenter's view when it still has a parent; only the current shell presenter
     * is also released and cleared, so another presenter passed in is detached but kept.
     */
    @Override
    public void destroyShellVideoLayer(ShellVideoViewPresenter presenter) {
        if (presenter != null && presenter.getFloatingView() != null && presenter.getFloatingView().getParent() != null) {
            detachShellVideoLayerFromWindow(presenter.getFloatingView());
        }
        // Comparing with the field keeps a stale presenter's callback from releasing the newer
        // shell player.
        if (presenter == mShellVideoViewPresenter) {
            mShellVideoViewPresenter.release();
            mShellVideoViewPresenter = null;
        }
    }

    /**
     * Same detach-then-release order as the one-argument version, applied to the current shell
     * presenter; with none, nothing happens.
     */
    public void destroyShellVideoLayer() {
        if (mShellVideoViewPresenter != null) {
            if (mShellVideoViewPresenter.getFloatingView() != null && mShellVideoViewPresenter.getFloatingView().getParent() != null) {
                detachShellVideoLayerFromWindow(mShellVideoViewPresenter.getFloatingView());
            }
            mShellVideoViewPresenter.release();
            mShellVideoViewPresenter = null;
        }

    }

    /**
     * Returns false for every code, so feedback messages addressed to the controller itself are
     * reported as unhandled.
     */
    @Override
    public boolean handleMessage(int what, MessageBundle params, MessageBundle ret) {
        return false;
    }

    /**
     * Registers for the homepage-switch and page-changed notifications and for window stack and
     * window events, hands itself to the orientation detector, and starts the managers and configs
     * the players rely on.
     */
    @Override
    protected void onCreate(WindowEnvironment env) {
        super.onCreate(env);
        NotificationCenter.getInstance().register(new int[]{NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE,
                NotificationDef.N_ON_WEB_WINDOW_PAGE_CHANGED}, getClass());
        getWindowStackManager().addStackListener(this);
        getWindowManager().addWindowListener(this);
        MediaOrientationDetector.getInstance().setVideoController(this);
        //web webViewWrapper管理（初始化）
        WebPlayerManager.getInstance().init();
        // 获取用户云端洞察
        CloudUserInsightManager.getInstance().refresh(false, false);

        // The floating-play stat is sent only when the app config flag is on; the flag defaults to
        // false.
        if (AppConfig.getInstance().getBoolean("web_video_play_in_floating_mode", false)) {
            HashMap<String, String> params = VideoStatHelper.buildCommonParams();
            StatAgent.onCustomEvent(19999, StatEventKeys.EVENT_FLOATING_PLAY, params);
        }
        AtmosphereConfigManager.getInstance().loadConfig();
        AtmosphereConfigManager.getInstance().loadConfig();
        PlayGuideManager.getInstance().load();
        BundleManager.getInstance().load();
        //条件智能配置
        ConditionApolloSmartManager.getInstance().load();
        GuideImageConfig.getInstance().ensureLoaded();
    }

    /**
     * Clears the background flag and revives presenters of the current window: loading is turned
     * off, the presenter recorded by onPause is started again with its condition handler resumed,
     * and each gets windowDisplay 300 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsBackground = false;
        int windowID = getWindowManager().getCurrentWindow().getID();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId != windowID) {
                continue;
            }
            VideoPresenterApi videoPresenter = videoViewPresenter.player;
            if (videoPresenter != null) {
                videoPresenter.setLoading(false);
                // Only the presenter recorded in onPause is restarted; other paused players in the
                // window stay paused.
                if (videoViewPresenter == mNeedResumeCoreVideoViewPresenter) {
                    videoViewPresenter.player.start();
                    ApolloConditionHandler handler = videoViewPresenter.apolloConditionHandler;
                    if (handler != null) {
                        handler.resume();
                    }
                    mNeedResumeCoreVideoViewPresenter = null;
                }
            }
            // windowDisplay is posted for every presenter in the current window, including ones
            // without a player.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    videoViewPresenter.windowDisplay();
                }
            }, 300L);
        }
        MediaOrientationDetector.getInstance().enable2();
        // The shell presenter resumes after the web presenters, whether or not it is in the
        // current window.
        if (mShellVideoViewPresenter != null) {
            mShellVideoViewPresenter.onResume();
        }
    }

    /**
     * Undoes onPreEnterFullScreen: shows the biz view again unless the start value is 100005,
     * restores the navigation bar if it was hidden, and sends code 10023 to a full-screen web
     * wrapper.
     */
    @Override
    public void onExitFullScreen(int from) {
        if (from != 100005) {
            if (mBizVideoViewManager != null && mBizVideoViewManager.getPresenter() != null && mBizVideoViewManager.getPresenter().player != null && mBizVideoViewManager.getPresenter().player.getView() != null) {
                mBizVideoViewManager.getPresenter().player.getView().setVisibility(View.VISIBLE);
            }
        }
        if (needAdapterSysNaviBarInFullScreen() && mHasAdapterSysNaviBarInFullScreen) {
            mHasAdapterSysNaviBarInFullScreen = false;
            NavigationBarManager.getInstance().restoreSystemNavBar(getActivity());
        }
        ShellVideoPlayer webVideoViewPresenter = findTheOnFullScreenVideoViewWrapper();
        if (webVideoViewPresenter != null) {
            webVideoViewPresenter.handleMessage(10023, null, null);
        }
    }

    /**
     * Start value 100005 leaves the biz view visible; other values make it INVISIBLE, which keeps
     * its layout space.
     */
    @Override
    public void onPreEnterFullScreen(int from) {
        if (from != 100005) {
            if (mBizVideoViewManager != null && mBizVideoViewManager.getPresenter() != null && mBizVideoViewManager.getPresenter().player != null && mBizVideoViewManager.getPresenter().player.getView() != null) {
                // The long null chain lets this run when the manager, presenter, player or view
                // does not exist yet.
                mBizVideoViewManager.getPresenter().player.getView().setVisibility(View.INVISIBLE);
            }
        }
        // The flag is set before hiding so onExitFullScreen knows to restore the bar.
        if (needAdapterSysNaviBarInFullScreen()) {
            mHasAdapterSysNaviBarInFullScreen = true;
            NavigationBarManager.getInstance().hideSystemNavBar(getActivity());
        }
    }

    /**
     * Handles screen lock, theme, window, page, upload, logout and membership notifications for
     * the shell and web players. Every notification, handled here or not, is also passed to the
     * biz manager at the end.
     */
    @Override
    public void onNotification(int nid, Message msg) {
        if (nid == NotificationDef.N_SCREEN_LOCK) {
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.pausePlaybackForBackground();
            }
        } else if (nid == NotificationDef.N_SCREEN_UNLOCK) {
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.resumeAfterBackground();
            }
        } else if (nid == NotificationDef.N_THEME_CHANGE) {
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.player != null) {
                mShellVideoViewPresenter.player.onThemeChanged();
            }
            if (mCastViewController != null) {
                mCastViewController.onThemeChanged();
            }
            Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
            for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
                if (videoViewPresenter == null) {
                    continue;
                }
                VideoPresenterApi videoPresenter = videoViewPresenter.player;
                if (videoPresenter != null) {
                    videoPresenter.onThemeChanged();
                }
            }
        } else if (nid == NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE) {
            // Only a WebWindow in msg.obj is passed on to the shell presenter.
            if (msg.obj instanceof WebWindow) {
                if (mShellVideoViewPresenter != null) {
                    mShellVideoViewPresenter.onWindowShown((AbsWindow) msg.obj);
                }
            }
        } else if (nid == NotificationDef.N_ON_OPEN_FLUTTER_PAGE) {
            // A blacklisted page URL closes the floating shell player; a full-screen shell player
            // is left open.
            if (msg.obj instanceof String) {
                String msgPageUrl = (String) msg.obj;
                boolean inBlacklist = VideoFloatingHelper.isFlutterPageBlacklisted(msgPageUrl);
                if (inBlacklist) {
                    if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFloating()) {
                        mShellVideoViewPresenter.closeFloatingWindow();
                    }
                }
            }
        } else if (nid == NotificationDef.N_ON_ENTER_MULTI_WINDOW) {
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.onWindowAttached(getWindowManager().getCurrentWindow());
            }
        } else if (nid == NotificationDef.N_ON_WEB_WINDOW_PAGE_CHANGED) {
            // Page changes from other windows are ignored; a non-String obj is treated as an empty
            // page URL.
            if (mShellVideoViewPresenter != null) {
                int windowId = msg.arg1;
                int currentWindowId = getWindowManager().getCurrentWindow().getID();
                String pageUrl = msg.obj instanceof String ? (String) msg.obj : "";
                if (windowId == currentWindowId) {
                    mShellVideoViewPresenter.onPageChanged(pageUrl);
                }
            }
        } else if (nid == NotificationDef.N_ACTIVITY_BACK_EXIT) {
            if (mShellVideoViewPresenter != null) {
                mShellVideoViewPresenter.stopAndDestroyShell();
            }
        } else if (nid == NotificationDef.N_CLOUD_DRIVE_UPLOAD_STATE_CHANGED) {
            if (msg.obj instanceof JSONObject) {
                JSONObject result = (JSONObject) msg.obj;
                UploadTaskManager.getInstance().onUploadStateChanged(result);
            }
        } else if (nid == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            // On logout, uploads are cleared, the shell player and every web player receive code
            // 30011, and the speed-up config, AI resolution tips and logout cleaner are reset.
            UploadTaskManager.getInstance().clearAll();
            if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.player != null) {
                mShellVideoViewPresenter.player.handleMessage(30011, null, null);
            }
            Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
            for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
                if (videoViewPresenter == null) {
                    continue;
                }
                VideoPresenterApi videoPresenter = videoViewPresenter.player;
                if (videoPresenter != null) {
                    videoPresenter.handleMessage(30011, null, null);
                }
            }
            SpeedupConfig.SpeedupConfigHolder.clear();
            AiResolutionTipManager.INSTANCE.reset();
            LogoutCleaner.INSTANCE.clear();
        } else if (nid == NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED) {
            handleWebVideoRewardAdStatusChanged();
        }
        // The biz manager sees each notification after this controller has acted on it.
        if (mBizVideoViewManager != null) {
            mBizVideoViewManager.dispatchNotification(nid, msg);
        }
    }

    /**
     * Sets the background flag and prepares every web presenter, in any window, for background:
     * loading follows the background-play rule, and a playing presenter of the current window is
     * recorded for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsBackground = true;
        int windowID = getWindowManager().getCurrentWindow().getID();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            VideoPresenterApi videoPresenter = videoViewPresenter.player;
            if (videoPresenter != null) {
                // Background play is decided per player from its source URL; allowed presenters
                // also receive code 10304.
                boolean bgPlayer = VideoBgPlayManager.getInstance().shouldBgPlay(videoPresenter.getSourceUrl());
                videoPresenter.setLoading(bgPlayer);
                if (bgPlayer) {
                    videoViewPresenter.handleMessage(10304, null, null);
                }
                // The candidate must be in the current window and have a video id equal to the
                // window URL. When several match, the last in map order wins; the field is
                // overwritten only when a candidate is found.
                if (videoViewPresenter.windowId == windowID && Objects.equals(videoViewPresenter.getVideoId(), getWindowManager().getCurrentWindow().getUrl())) {
                    if (videoPresenter.isPlaying()) {
                        mNeedResumeCoreVideoViewPresenter = videoViewPresenter;
                    }
                }
            }
        }
        MediaOrientationDetector.getInstance().disable2();
        if (mShellVideoViewPresenter != null) {
            mShellVideoViewPresenter.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Releases helper resources each time the controller is stopped, as onDestroy also does.
     */
    @Override
    public void onStop() {
        ResourceReleaseHelper.release();
    }

    @Override
    public void onDestroy() {
        ResourceReleaseHelper.release();
        // The cache-prune flag defaults to true, which hands the expiry value 1800 to the player
        // as a global option; otherwise UrlUtils.pruneCache runs with the same value on a
        // background thread.
        if (CmsConfig.getBoolean("cms_enable_use_apollo_prune_cache", true)) {
            MediaPlayer.setGlobalOption("rw.global.prune_cache_expired", String.valueOf(1800L));
        } else {
            ThreadManager.runInBackground(() -> UrlUtils.pruneCache(1800L));
        }
    }

    /**
     * When one web player first plays, other presenters in the same window whose play URL equals
     * the page URL, ignoring case, are dropped from the map. Example: ids 3 and 5 share that URL
     * in window 8; 5 starts, so entry 3 is removed.
     */
    @Override
    public void onWebVideoFirstPlay(int resolutionCode, int windowId, String pageUrl) {
        List<Integer> pendingRemovalList = new ArrayList<>();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            VideoPresenterApi videoPresenter = videoViewPresenter.player;
            if (videoPresenter == null) {
                continue;
            }
            // The player that just started is excluded by its id, so it is never removed by its
            // own callback.
            if (videoViewPresenter.resolutionCode != resolutionCode && videoViewPresenter.windowId == windowId
                    && StringUtils2.equalsIgnoreCase(pageUrl, videoPresenter.getPlayUrl())) {
                pendingRemovalList.add(videoViewPresenter.resolutionCode);
            }
        }
        // Matches only leave the map; their players are not destroyed here.
        if (!CollectionUtils.isEmpty(pendingRemovalList)) {
            for (int pendingResolutionCode : pendingRemovalList) {
                removeCoreVideoViewPresenterByPlayerId(pendingResolutionCode);
            }
        }
    }


    @Override
    public void onAddWindowStack(int wndStackID, AbsWindow window) {

    }

    /**
     * Releases every presenter of the removed window and tells the preload manager when that
     * window is a WebWindow.
     */
    @Override
    public void onRemoveWindowStack(int wndStackID, AbsWindow window) {
        if (window == null) {
            return;
        }
        int windowID = window.getID();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId == windowID) {
                removeCoreVideoViewPresenterByPlayerId(videoViewPresenter.resolutionCode);
                // The entry is removed before release so no later lookup finds a released
                // presenter.
                videoViewPresenter.release();
            }
        }

        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            VideoPreloadManager.getInstance().onWindowRemoved(webWindow);
        }
    }

    /**
     * Lets the shell presenter follow the newly shown window stack.
     */
    @Override
    public void onSwitchWindowStack(int wndStackID, AbsWindow window) {
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
        }
        if (mShellVideoViewPresenter != null) {
            mShellVideoViewPresenter.onWindowAttached(window);
        }
    }

    @Override
    public void onPrePushWindow(AbsWindow currentWindow, AbsWindow nextWindow, boolean shouldShowAnimation) {

    }

    /**
     * The shell presenter gets both windows of every switch, including non-web ones.
     */
    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow currentWindow, AbsWindow newWindow, boolean show) {
        if (newWindow instanceof WebWindow) {
            int newWindowID = newWindow.getID();
            Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
            for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            }
        }
        if (mShellVideoViewPresenter != null) {
            mShellVideoViewPresenter.onWindowSwitched(currentWindow, newWindow);
        }
    }

    /**
     * Compares each player's current index, not the map key, with the id.
     */
    @Override
    public boolean isPlayerFromWebView(int resolutionCode) {
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            VideoPresenterApi webVideoViewPresenter = videoViewPresenter.player;
            if (webVideoViewPresenter != null && webVideoViewPresenter.getCurrentIndex() == resolutionCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a shell presenter exists and either its id matches or its play URL equals
     * pageUrl, ignoring case; isFloating() is not consulted.
     */
    @Override
    public boolean isPlayerFloating(int resolutionCode, String pageUrl) {
        ShellVideoViewPresenter presenter = mShellVideoViewPresenter;
        if (presenter == null) {
            return false;
        }
        return presenter.resolutionCode == resolutionCode || StringUtils2.equalsIgnoreCase(pageUrl, presenter.player.getPlayUrl());
    }

    /**
     * Pauses every web player of the current window, playing or not; other windows are untouched.
     */
    public void pauseCurrentWebWindowVideoPlay() {
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null || videoViewPresenter.windowId != windowId) {
                continue;
            }
            VideoViewApi webVideoViewPresenter = videoViewPresenter.player;
            if (webVideoViewPresenter != null) {
                webVideoViewPresenter.pause();
            }
        }
    }

    /**
     * Pauses web players in all windows; the shell player is not paused.
     */
    public void pauseAllWebVideoPlay() {
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            VideoViewApi webVideoViewPresenter = videoViewPresenter.player;
            if (webVideoViewPresenter == null) {
                continue;
            }
            webVideoViewPresenter.pause();
        }
    }

    public void setEnableSwipeGesture(boolean enable) {
        getWindowManager().getCurrentWindow().setEnableSwipeGesture(enable);
    }

    /**
     * Example: one presenter in the current window returns it; none returns null.
     */
    public ShellVideoFloatingPresenter getCurrentWindowVideoPresenter() {
        int currentWindowId = getWindowManager().getCurrentWindow().getID();
        ShellVideoFloatingPresenter curPresenter = null;
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId == currentWindowId) {
                if (curPresenter != null) {
                    // more than one presenter in the current window: no single result
                    return null;
                }
                curPresenter = videoViewPresenter;
            }
        }
        return curPresenter;
    }

    @Nullable
    private WebVideoViewWrapper findCurrentWindowVideoViewWrapper() {
        return findCurrentWindowVideoViewWrapper(null);
    }

    /**
     * Returns the first web wrapper in the current window that is not stopped and whose view is
     * still on screen. Map order is that of a HashMap, so with several matches the one returned is
     * not defined.
     */
    @Nullable
    private WebVideoViewWrapper findCurrentWindowVideoViewWrapper(String url) {
        int currentWindowId = getWindowManager().getCurrentWindow().getID();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId != currentWindowId) {
                continue;
            }
            // An empty url disables the URL filter; a non-empty one must equal the presenter's
            // play URL exactly, including case.
            if (!TextUtils.isEmpty(url) && !url.equals(videoViewPresenter.getPlayUrl())) {
                continue;
            }
            if (!(videoViewPresenter.player instanceof WebVideoViewWrapper)) {
                continue;
            }
            WebVideoViewWrapper webVideoViewPresenter = (WebVideoViewWrapper) videoViewPresenter.player;
            // isCorePresenterDestroyed rejects wrappers whose media controller view is gone, at
            // most 2 px in a dimension, or detached from the window.
            if (webVideoViewPresenter != null && !webVideoViewPresenter.player.isStopped() &&
                    !isCorePresenterDestroyed(videoViewPresenter)) {
                return webVideoViewPresenter;
            }

        }
        return null;
    }

    /**
     * Unlike the lookup above, this one does not check whether the controller view is still on
     * screen.
     */
    @Nullable
    private WebVideoViewWrapper findCurrentWindowFullScreenVideoViewWrapper() {
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId != windowId) {
                continue;
            }
            if (!(videoViewPresenter.player instanceof WebVideoViewWrapper)) {
                continue;
            }
            WebVideoViewWrapper webVideoViewPresenter = (WebVideoViewWrapper) videoViewPresenter.player;
            if (webVideoViewPresenter != null &&
                    !webVideoViewPresenter.player.isStopped() && webVideoViewPresenter.player.isFullScreen()) {
                return webVideoViewPresenter;
            }
        }
        return null;
    }

    /**
     * Compares page URL with video id case-sensitively, while findCoreVideoViewPresenter ignores
     * case.
     */
    private ShellVideoFloatingPresenter findWindowVideoPresenter(int windowId, String pageUrl) {
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId == windowId) {
                if (StringUtils2.equals(pageUrl, videoViewPresenter.getVideoId())) {
                    return videoViewPresenter;
                }
            }
        }
        return null;
    }

    /**
     * Used by the JS episodes branch; a null url matches nothing.
     */
    private ShellVideoFloatingPresenter findCoreVideoViewPresenter(int windowId, String url) {
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId == windowId) {
                if (StringUtils2.equalsIgnoreCase(url, videoViewPresenter.getVideoId())) {
                    return videoViewPresenter;
                }
            }
        }
        return null;
    }

    /**
     * Searches the WebPlayerManager wrapper list instead of the presenter map, so it covers every
     * window; collected references are skipped but not removed.
     */
    @Nullable
    private WebVideoViewWrapper findTheOnFullScreenVideoViewWrapper() {
        List<WeakReference<WebVideoViewWrapper>> list = getWebVideoViewWrapperList();
        for (WeakReference<WebVideoViewWrapper> weakRef : list) {
            WebVideoViewWrapper videoViewPresenter = weakRef.get();
            if (videoViewPresenter != null && !videoViewPresenter.player.isStopped()
                    && videoViewPresenter.player.isFullScreen()) {
                return videoViewPresenter;
            }
        }

        return null;
    }

    /**
     * An empty video URL returns null at once; an empty page URL matches any page.
     */
    public ShellVideoFloatingPresenter getCoreVideoPresenter(String videoUrl, String pageUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            // Both URL comparisons ignore case.
            if (videoUrl.equalsIgnoreCase(videoViewPresenter.getPlayUrl())
                    && (TextUtils.isEmpty(pageUrl) || pageUrl.equalsIgnoreCase(videoViewPresenter.getVideoId()))) {
                return videoViewPresenter;
            }
        }
        return null;
    }

    /**
     * Removes the entry first, then destroys the player; with no live presenter under the id,
     * nothing is destroyed.
     */
    private void destroyVideoViewByPlayerId(int resolutionCode) {
        ShellVideoFloatingPresenter videoViewPresenter = removeCoreVideoViewPresenterByPlayerId(resolutionCode);
        if (videoViewPresenter != null) {
            VideoViewApi player = videoViewPresenter.player;
            if (player != null) {
                player.destroy();
            }
        }
    }

    /**
     * Public removal that leaves the player alone, for presenters that destroy themselves.
     */
    public void onDestroyCoreVideoViewPresenter(int resolutionCode) {
        removeCoreVideoViewPresenterByPlayerId(resolutionCode);
    }

    /**
     * Only one player receives code 10055: the shell player when it is full screen, otherwise the
     * first full-screen web presenter in any window.
     */
    private void requestPlayerFullScreenPortrait() {
        if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFullScreenMode()) {
            mShellVideoViewPresenter.handleMessage(10055, null, null);
            return;
        }
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.isFullScreenMode()) {
                videoViewPresenter.handleMessage(10055, null, null);
                return;
            }
        }
    }

    /**
     * Pops windows without animation until the current window is a WebWindow; when it already is
     * one, nothing is popped.
     */
    private void popCurrentStackToWebWindow() {
        AbsWindow window = getWindowManager().getCurrentWindow();
        while (!(window instanceof WebWindow)) {
            getWindowManager().popWindow(false);
            window = getWindowManager().getCurrentWindow();
        }
    }

    /**
     * Checks web players of the current window first; when the current window is null only the
     * shell player is checked.
     */
    private boolean isFullScreen() {
        AbsWindow window = getWindowManager().getCurrentWindow();
        if (window != null) {
            int windowId = getWindowManager().getCurrentWindow().getID();
            Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
            for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
                if (videoViewPresenter == null) {
                    continue;
                }
                if (videoViewPresenter.windowId != windowId) {
                    continue;
                }
                if (videoViewPresenter.player == null) {
                    continue;
                }
                if (videoViewPresenter.player.isFullScreen()) {
                    return true;
                }
            }
        }
        return mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFullScreenMode();
    }

    /**
     * The shell player gets the tips when it is full screen, otherwise the first full-screen web
     * wrapper; it is passed MessageBundle.copy(params) rather than params itself.
     */
    private void handleUpdateFullPlayerBottomBarTips(MessageBundle params) {
        FeedbackObserver fullVideoPresenter;
        if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.isFullScreenMode()) {
            fullVideoPresenter = mShellVideoViewPresenter.player;
        } else {
            fullVideoPresenter = findTheOnFullScreenVideoViewWrapper();
        }
        if (fullVideoPresenter != null) {
            fullVideoPresenter.handleMessage(23020, MessageBundle.copy(params), null);
        }
    }

    /**
     * A player id of -1 is ignored. Otherwise the same bundle, with key 26 holding the saved flag,
     * goes both to the web presenter with that id and to the shell presenter when its id matches.
     */
    private void handleVideoCloudSaveToInfoChanged(int playerId, boolean saved) {
        if (playerId == -1) {
            return;
        }
        ShellVideoFloatingPresenter videoViewPresenter = findCoreVideoViewPresenterByPlayerId(playerId);
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(26, saved);
        if (videoViewPresenter != null) {
            videoViewPresenter.handleMessage(10084, bundle, null);
        }
        if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.resolutionCode == playerId) {
            mShellVideoViewPresenter.handleMessage(10084, bundle, null);
        }
    }

    /**
     * A player id of -1 is resolved from the bundle when both key 20, page URL, and key 18, video
     * URL, are present; if nothing matches, the update is dropped.
     */
    private void handleVideoCloudSaveToProgressChanged(int playerId, MessageBundle params, int msgId) {
        if (playerId == -1 && params.get(20) != null
                && params.get(18) != null) {
            String videoUrl = (String) params.get(18);
            String pageUrl = (String) params.get(20);
            ShellVideoFloatingPresenter videoPresenter = getCoreVideoPresenter(videoUrl, pageUrl);
            if (videoPresenter != null) {
                playerId = videoPresenter.resolutionCode;
            }
        }
        if (playerId == -1) {
            return;
        }
        ShellVideoFloatingPresenter videoViewPresenter = findCoreVideoViewPresenterByPlayerId(playerId);
        if (videoViewPresenter != null) {
            videoViewPresenter.handleMessage(msgId, params, null);
        }
        if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.resolutionCode == playerId) {
            mShellVideoViewPresenter.handleMessage(msgId, params, null);
        }
    }

    /**
     * The manager is built on first use with this controller as its host and reused for later
     * opens.
     */
    private void openBizVideoView(Bundle bundle) {
        if (mBizVideoViewManager == null) {
            mBizVideoViewManager = new BizVideoViewManager(getEnv(), this);
        }
        mBizVideoViewManager.open(bundle);
    }

    /**
     * Ensures casting is initialized and the cast controller exists; msg.obj must be a Map
     * carrying "cast_page", "cast_source", "cast_info" and "cast_observer", and missing entries
     * become empty strings or null.
     */
    private void handleShowFlutterCastPage(Message msg) {
        ProjManager.getInstance().ensureInit();
        if (mCastViewController == null) {
            mCastViewController = new CastViewController(new CastEnvironment(getContext(), getWindowManager(), getWindowStackManager()));
        }
        Object objField = msg.obj;
        if (objField instanceof Map) {
            Map map = (Map) objField;
            Object mapField = map.get("cast_page");
            String fromPage = mapField instanceof String ? (String) mapField : "";
            mapField = map.get("cast_source");
            String source = mapField instanceof String ? (String) mapField : "";
            mapField = map.get("cast_info");
            CastInfo castInfo = mapField instanceof CastInfo ? (CastInfo) mapField : null;
            mapField = map.get("cast_observer");
            CastViewController.CastObserver observer = mapField instanceof CastViewController.CastObserver ? (CastViewController.CastObserver) mapField : null;
            // Records the playing web presenter of the current window before the cast page opens,
            // so closing or minimizing the page can start it again.
            pauseCoreVideoByCast();
            mCastViewController.showCastPage(getActivity(), castInfo, fromPage, source, observer);
        }
    }

    /**
     * The recorded web player is resumed before the cast page closes; a non-String obj becomes an
     * empty source.
     */
    private void handleCloseFlutterCastPage(Message msg) {
        if (mCastViewController != null) {
            Object objField = msg.obj;
            String source = objField instanceof String ? (String) objField : "";
            resumeCoreVideoByCast();
            mCastViewController.closeCastPage(source, false, true);
        }
    }

    /**
     * Minimizing the cast page also resumes the recorded web player.
     */
    private void handleShowMinimalCastPage(Message msg) {
        if (mCastViewController != null) {
            resumeCoreVideoByCast();
            mCastViewController.showMinimalPage();
        }
    }


    /**
     * Records a web presenter of the current window that is playing, and the last one in map order
     * wins; no pause call is made here.
     */
    private void pauseCoreVideoByCast() {
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            VideoViewApi videoPresenter = videoViewPresenter.player;
            if (videoPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId == windowId && videoPresenter.isPlaying()) {
                mNeedResumeCoreVideoViewPresenterForCast = new WeakReference<>(videoViewPresenter);
            }
        }
    }

    /**
     * Starts only the recorded presenter, and only if it is in the current window; a presenter
     * recorded in another window stays recorded for a later call.
     */
    private void resumeCoreVideoByCast() {
        ShellVideoFloatingPresenter needResumePresenter = mNeedResumeCoreVideoViewPresenterForCast != null
                ? mNeedResumeCoreVideoViewPresenterForCast.get()
                : null;
        if (needResumePresenter == null) {
            return;
        }
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (videoViewPresenter.windowId != windowId) {
                continue;
            }
            VideoViewApi videoPresenter = videoViewPresenter.player;
            // After the restart the condition handler resumes and the reference is cleared, so one
            // cast session restarts the player once.
            if (videoPresenter != null && videoViewPresenter == needResumePresenter) {
                videoPresenter.start();
                ApolloConditionHandler handler = videoViewPresenter.apolloConditionHandler;
                if (handler != null) {
                    handler.resume();
                }
                mNeedResumeCoreVideoViewPresenterForCast = null;
            }
            // windowDisplay is posted 300 ms later for every presenter in the current window, as
            // in onResume.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    videoViewPresenter.windowDisplay();
                }
            }, 300L);
        }
    }

    private void handleCastSwitchToCastingPage(Message msg) {
        if (mCastViewController != null) {
            mCastViewController.switchToCastingPage();
        }
    }

    /**
     * arg1 of 1 means leave directly; otherwise a toast is shown and the cast page closes with
     * source "complete".
     */
    private void handleOnFlutterPlayComplete(Message msg) {
        if (mCastViewController != null) {
            boolean exitDirectly = msg.arg1 == 1;
            if (!exitDirectly) {
                ToastManager.getInstance().showToast("投屏结束，已自动退出", 0);
                mCastViewController.closeCastPage("complete", true, true);
            }
        }
    }

    /**
     * Stores the cast playback position in local or cloud history and recycles the bundle; it acts
     * only when the app is in the background (arg1 1) or the saved flag under key 26 is true.
     */
    void handleOnFlutterPlayPositionUpdate(Message msg) {
        if (msg == null || !(msg.obj instanceof MessageBundle)) {
            return;
        }
        MessageBundle params = (MessageBundle) msg.obj;
        boolean appInBackground = msg.arg1 == 1;
        boolean saved = MessageBundle.getOrDefault(params, 26, Boolean.class, Boolean.FALSE);
        // Example: arg1 0 with the saved flag false recycles the bundle and returns without
        // recording.
        if (!appInBackground && !saved) {
            params.recycle();
            return;
        }
        try {
            String fileId = MessageBundle.getOrDefault(params, 30, String.class, "");
            String url = MessageBundle.getOrDefault(params, 18, String.class, "");
            String referer = MessageBundle.getOrDefault(params, 20, String.class, "");
            String title = MessageBundle.getOrDefault(params, 19, String.class, "");
            int sourceFrom = MessageBundle.getOrDefault(params, 97, Integer.class, 0);
            int position = MessageBundle.getOrDefault(params, 10, Integer.class, 0);
            int anthologyIndex = MessageBundle.getOrDefault(params, 9, Integer.class, 0);
            float playSpeed = MessageBundle.getOrDefault(params, 50, Float.class, 1.0f);
            // With no file id, a saved position returns at once, so the local history path runs
            // only in the background with the flag false. It seeks a matching web player and adds
            // a video history record.
            if (TextUtils.isEmpty(fileId)) {
                if (MessageBundle.getOrDefault(params, 26, Boolean.class, Boolean.FALSE)) {
                    return;
                }
                ShellVideoFloatingPresenter videoPresenter = getCoreVideoPresenter(url, referer);
                if (videoPresenter != null
                        && videoPresenter.player != null
                        && videoPresenter.player.getPlayerCallBackData() != null) {
                    // The seek goes to the player core when it exists, while the callback data's
                    // seek position is updated in either case.
                    if (videoPresenter.player.getPlayerCore() != null) {
                        videoPresenter.player.getPlayerCore().seekTo(position);
                    }
                    videoPresenter.player.getPlayerCallBackData().setSeekPosition(position);
                }
                VideoHistoryRecord historyRecord = new VideoHistoryRecord();
                historyRecord.setType(sourceFrom);
                historyRecord.setPageUrl(referer);
                historyRecord.setVideoUrl(url);
                historyRecord.setTitle(title);
                historyRecord.setPosition(position);
                historyRecord.setIndex(anthologyIndex);
                historyRecord.setTime(System.currentTimeMillis());
                VideoHistoryManager.getInstance().addRecord(historyRecord);
            } else {
                // With a file id, a new cloud history item is added only when an account with a
                // non-empty uid is found, first live and then cached; an existing item just has
                // its progress updated.
                if (CloudHistoryManager.getInstance().getItem(fileId) == null) {
                    AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                    if (accountInfo == null) {
                        accountInfo = AccountManager.getInstance().getCachedAccountInfo();
                    }
                    if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                        CloudHistoryItem historyItem = new CloudHistoryItem();
                        historyItem.userId = accountInfo.getUid();
                        historyItem.videoId = fileId;
                        historyItem.title = title;
                        historyItem.index = anthologyIndex;
                        historyItem.progressMs = position;
                        historyItem.updateTime = System.currentTimeMillis();
                        historyItem.sourceType = 100001;
                        CloudHistoryManager.getInstance().addItem(historyItem);
                    }
                } else {
                    CloudHistoryManager.getInstance().updateProgress(fileId, "", position, anthologyIndex);
                }
                // The position is scaled by 0.001 and truncated; for example 12,345 becomes 12.
                ThreadManager.execute(
                        new VelteFenTimeTask(fileId, (int) (position * 0.001))
                );
                // The speed is saved as file id, colon, speed, for example "f1:1.5", so only the
                // last file played keeps a stored speed.
                AppConfig.getInstance().putString("user_last_cloud_play_speed", fileId + ":" + playSpeed);
            }
        } catch (Throwable e) {
            // ignore
        }
        params.recycle();
    }

    /**
     * Casting starts only when the cast controller exists and msg.obj is a CastInfo.
     */
    void handleFlutterBeginCast(Message msg) {
        if (mCastViewController != null) {
            Object castInfo = msg.obj;
            if (castInfo instanceof CastInfo) {
                mCastViewController.beginCast((CastInfo) castInfo);
            }
        }
    }

    /**
     * Sends code 10320 to the players of all web presenters, in every window.
     */
    private void handleWebVideoRewardAdStatusChanged() {
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoPresenter : collection) {
            if (videoPresenter == null) {
                continue;
            }
            VideoViewApi player = videoPresenter.player;
            if (player != null) {
                player.handleMessage(10320, null, null);
            }
        }
    }

    /**
     * Sends code 10321 to the first presenter with a player in the current window and stops there.
     */
    private void handleWebVideoRewardAchieved() {
        int windowId = getWindowManager().getCurrentWindow().getID();
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        for (ShellVideoFloatingPresenter videoPresenter : collection) {
            if (videoPresenter == null) {
                continue;
            }
            if (videoPresenter.windowId != windowId) {
                continue;
            }
            FeedbackObserver handler = videoPresenter.player;
            if (handler != null) {
                handler.handleMessage(10321, null, null);
                break;
            }
        }
    }

    /**
     * Finds the web player of the current window for the page in the CoreVideoMessage, sends it
     * code 10002 and completes the callback. It fails with error key 12 set to 2 for several
     * candidates or 1 for none.
     */
    private void handleCoreVideoRequestFullScreen(Message msg) {
        Object object = msg.obj;
        if (!(object instanceof CoreVideoMessage)) {
            return;
        }
        CoreVideoMessage coreVideoMsg = (CoreVideoMessage) object;
        MessageBundle params = coreVideoMsg.getData();
        String pageUrl = MessageBundle.getOrDefault(params, 20, String.class, null);
        String videoUrl = MessageBundle.getOrDefault(params, 18, String.class, null);
        // An empty page URL or no current window returns without completing or failing the
        // callback.
        if (!StringUtils2.isNotEmpty(pageUrl)) {
            return;
        }
        if (getWindowManager().getCurrentWindow() == null) {
            return;
        }
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        int currentWindowId = getWindowManager().getCurrentWindow().getID();
        List<ShellVideoFloatingPresenter> matchedPresenters = new ArrayList<>();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            // The page URL must equal the video id exactly; an empty video URL matches any play
            // URL.
            if (pageUrl.equals(videoViewPresenter.getVideoId())
                    && videoViewPresenter.windowId == currentWindowId
                    && (StringUtils2.isEmpty(videoUrl) || videoUrl.equals(videoViewPresenter.getPlayUrl()))) {
                if (!isCorePresenterDestroyed(videoViewPresenter)) {
                    VideoViewApi videoInfo = videoViewPresenter.player;
                    // A playing match wins at once, even when other matches exist.
                    if (videoInfo != null && videoInfo.isPlaying()) {
                        videoViewPresenter.player.handleMessage(10002, null, null);
                        coreVideoMsg.getCallback().complete(null);
                        return;
                    }
                    matchedPresenters.add(videoViewPresenter);
                }
            }
        }
        // Example: two paused matches give error 2; a single match that has not started is started
        // first, then gets 10002.
        int count = matchedPresenters.size();
        if (count == 1) {
            ShellVideoFloatingPresenter presenter = matchedPresenters.get(0);
            if (presenter != null) {
                VideoPresenterApi videoInfo = presenter.player;
                if (videoInfo != null) {
                    PlayerCallBackData data = videoInfo.getPlayerCallBackData();
                    if (data != null && !data.isStarted()) {
                        presenter.player.start();
                    }
                    presenter.player.handleMessage(10002, null, null);
                    coreVideoMsg.getCallback().complete(null);
                }
            }
        } else if (count > 1) {
            // Each error bundle is recycled right after fail returns, so the callback must read it
            // before returning.
            MessageBundle error = MessageBundle.obtain();
            error.put(12, 2);
            coreVideoMsg.getCallback().fail(error);
            error.recycle();
        } else {
            MessageBundle error = MessageBundle.obtain();
            error.put(12, 1);
            coreVideoMsg.getCallback().fail(error);
            error.recycle();
        }
    }

    /**
     * Same matching as handleCoreVideoRequestFullScreen, but the code sent depends on the display
     * status under key 121.
     */
    private void handleCoreVideoChangeDisplayStatus(Message msg) {
        Object object = msg.obj;
        if (!(object instanceof CoreVideoMessage)) {
            return;
        }
        CoreVideoMessage coreVideoMsg = (CoreVideoMessage) object;
        MessageBundle params = coreVideoMsg.getData();
        String pageUrl = MessageBundle.getOrDefault(params, 20, String.class, null);
        String videoUrl = MessageBundle.getOrDefault(params, 18, String.class, null);
        Integer displayStatus = MessageBundle.getOrDefault(params, 121, Integer.class, 0);
        int statusValue;
        // Status 2 maps to code 10002 and status 1 to 10032; the status is checked before the page
        // URL, so a bad status fails even without one.
        if (displayStatus == DISPLAY_STATUS_FULL_SCREEN) {
            statusValue = 10002;
        } else if (displayStatus == DISPLAY_STATUS_EXIT_FULL_SCREEN) {
            statusValue = 10032;
        } else {
            // Error 3 reports an unknown display status.
            MessageBundle error = MessageBundle.obtain();
            error.put(12, 3);
            coreVideoMsg.getCallback().fail(error);
            return;
        }
        if (!StringUtils2.isNotEmpty(pageUrl)) {
            return;
        }
        if (getWindowManager().getCurrentWindow() == null) {
            return;
        }
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        int currentWindowId = getWindowManager().getCurrentWindow().getID();
        List<ShellVideoFloatingPresenter> matchedPresenters = new ArrayList<>();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            if (pageUrl.equals(videoViewPresenter.getVideoId())
                    && videoViewPresenter.windowId == currentWindowId
                    && (StringUtils2.isEmpty(videoUrl) || videoUrl.equals(videoViewPresenter.getPlayUrl()))) {
                if (!isCorePresenterDestroyed(videoViewPresenter)) {
                    VideoViewApi videoInfo = videoViewPresenter.player;
                    if (videoInfo != null && videoInfo.isPlaying()) {
                        videoViewPresenter.player.handleMessage(statusValue, null, null);
                        coreVideoMsg.getCallback().complete(null);
                        return;
                    }
                    matchedPresenters.add(videoViewPresenter);
                }
            }
        }
        int count = matchedPresenters.size();
        if (count == 1) {
            ShellVideoFloatingPresenter presenter = matchedPresenters.get(0);
            if (presenter != null) {
                VideoPresenterApi videoInfo = presenter.player;
                if (videoInfo != null) {
                    PlayerCallBackData data = videoInfo.getPlayerCallBackData();
                    if (data != null && !data.isStarted()) {
                        presenter.player.start();
                    }
                    presenter.player.handleMessage(statusValue, null, null);
                    coreVideoMsg.getCallback().complete(null);
                }
            }
        } else if (count > 1) {
            MessageBundle error = MessageBundle.obtain();
            error.put(12, 2);
            coreVideoMsg.getCallback().fail(error);
            error.recycle();
        } else {
            MessageBundle error = MessageBundle.obtain();
            error.put(12, 1);
            coreVideoMsg.getCallback().fail(error);
            error.recycle();
        }
    }

    /**
     * Completes the callback with a JSON array under key 16 listing the player id, video URL, page
     * URL and window id of each matching web presenter that is still on screen; with no matches
     * the array is empty.
     */
    private void handleGetCoreVideoInstanceInfo(Message msg) {
        Object object = msg.obj;
        if (!(object instanceof CoreVideoMessage)) {
            return;
        }
        CoreVideoMessage coreVideoMsg = (CoreVideoMessage) object;
        String pageUrl = MessageBundle.getOrDefault(coreVideoMsg.getData(), 20, String.class, null);
        if (!StringUtils2.isNotEmpty(pageUrl)) {
            return;
        }
        if (getWindowManager().getCurrentWindow() == null) {
            return;
        }
        Collection<ShellVideoFloatingPresenter> collection = copyCoreVideoViewPresentersSafe();
        JSONArray instanceList = new JSONArray();
        int currentWindowId = getWindowManager().getCurrentWindow().getID();
        for (ShellVideoFloatingPresenter videoViewPresenter : collection) {
            if (videoViewPresenter == null) {
                continue;
            }
            // Only presenters of the current window whose video id equals the page URL exactly are
            // listed.
            if (pageUrl.equals(videoViewPresenter.getVideoId()) && videoViewPresenter.windowId == currentWindowId) {
                if (!isCorePresenterDestroyed(videoViewPresenter)) {
                    JSONObject instanceInfo = new JSONObject();
                    try {
                        instanceInfo.put("playerId", videoViewPresenter.resolutionCode);
                        instanceInfo.put("videoUrl", videoViewPresenter.getPlayUrl());
                        instanceInfo.put("pageUrl", videoViewPresenter.getVideoId());
                        instanceInfo.put("windowId", videoViewPresenter.windowId);
                    } catch (JSONException e) {
                        // ignore
                    }
                    instanceList.put(instanceInfo);
                }
            }
        }
        // The result bundle is recycled after complete returns, so the callback must copy what it
        // needs.
        MessageBundle params = MessageBundle.obtain();
        params.put(16, instanceList);
        coreVideoMsg.getCallback().complete(params);
        params.recycle();
    }

    /**
     * Starts online acceleration for the current window's web video. A missing wrapper fails with
     * cause -2 and an unsupported video with cause -3.
     */
    private void handleStartWebVideoAccel() {
        ShellVideoPlayer videoViewPresenter = findCurrentWindowVideoViewWrapper();
        if (videoViewPresenter != null) {
            PlayerCallBackData data = videoViewPresenter.player.getPlayerCallBackData();
            SpeedupConfig config = SpeedupConfig.SpeedupConfigHolder;
            // canAccelerate is checked against the wrapper player's callback data before any
            // target is chosen.
            if (!config.canAccelerate(data)) {
                handleStartWebVideoAccelFailed("当前视频不支持在线加速", -3);
                return;
            }

            FeedbackObserver target = videoViewPresenter;
            // When the web data comes from the shell and both play URLs are equal, the request
            // goes to the shell presenter instead of the wrapper.
            if (data.isFromShell() && mShellVideoViewPresenter != null
                    && StringUtils2.equals(mShellVideoViewPresenter.getPlayUrl(), data.getPlayUrl())) {
                target = mShellVideoViewPresenter;
            }
            handleMultiThreadPlayClicked("kkvideo_tool_accelerate", target);
            VideoStatHelper.reportAccel(videoViewPresenter.player.getPlayerCallBackData(), config.getSource(), "2");
        } else {
            handleStartWebVideoAccelFailed("当前页面不支持在线视频加速", -2);
        }
    }

    /**
     * Counts a presenter as destroyed when it has no player or callback data, no media controller,
     * or a controller view that is at most 2 px wide or tall or not attached. Example: a 2 by 100
     * view counts as destroyed.
     */
    private boolean isCorePresenterDestroyed(@NonNull ShellVideoFloatingPresenter videoViewPresenter) {
        VideoPresenterApi videoPresenter = videoViewPresenter.player;
        if (videoPresenter == null || videoPresenter.getPlayerCallBackData() == null) {
            return true;
        }
        // The casts assume every presenter's player is a WebVideoViewWrapper whose controller is a
        // MediaControllerView.
        MediaController controller = ((WebVideoViewWrapper) videoViewPresenter.player).getVideoView().getWebMediaController();
        if (controller == null) {
            return true;
        }
        View view = ((MediaControllerView) controller).asView();
        return !(view.getHeight() > 2 && view.getWidth() > 2 && view.isAttachedToWindow());
    }

    /**
     * Sends code 310028 with the reason under key 46; the bundle is recycled right after, so the
     * observer must read it during the call.
     */
    private void handleMultiThreadPlayClicked(String reason, FeedbackObserver observer) {
        MessageBundle p = MessageBundle.obtain();
        p.put(46, reason);
        observer.handleMessage(310028, p, null);
        p.recycle();
    }

    /**
     * 启动加速失败
     */
    private static void handleStartWebVideoAccelFailed(String desc, int speedupFailedCause) {
        // Both the generic accel stat and the failure stat with its cause are reported, with no
        // player data.
        ToastManager.getInstance().showToast(desc, 0);
        SpeedupConfig config = SpeedupConfig.SpeedupConfigHolder;
        VideoStatHelper.reportAccel(null, config.getSource(), "2");
        VideoStatHelper.reportAccelFailed(null, config.getSource(), "kkvideo_tool_accelerate", false, speedupFailedCause);
    }

    /**
     * Acts only when visible. The current window wrapper playing videoUrl gets the cloud dialog,
     * redirected to the shell player when it plays the same URL; a click sends the fail-accelerate
     * reason.
     */
    private void handleCloseCloudDriveDialog(boolean visible, String videoUrl) {
        if (visible) {
            WebVideoViewWrapper videoViewWrapper = findCurrentWindowVideoViewWrapper(videoUrl);
            FeedbackObserver videoViewPresenter = videoViewWrapper;
            // The shell's callback data replaces the wrapper's when the wrapper's data comes from
            // the shell and the play URLs match.
            if (videoViewPresenter != null && videoViewWrapper.player.getPlayerCallBackData() != null) {
                PlayerCallBackData callBackData = videoViewWrapper.player.getPlayerCallBackData();
                if (callBackData.isFromShell()
                        && mShellVideoViewPresenter != null
                        && StringUtils2.equals(mShellVideoViewPresenter.getPlayUrl(), callBackData.getPlayUrl())) {
                    callBackData = mShellVideoViewPresenter.player.getPlayerCallBackData();
                    videoViewPresenter = mShellVideoViewPresenter;
                }
                SpeedupConfig config = SpeedupConfig.SpeedupConfigHolder;
                if (config.canShowCloudDialog(callBackData)) {
                    FeedbackObserver finalObserver = videoViewPresenter;
                    View.OnClickListener listener = view -> {
                        handleMultiThreadPlayClicked("kkvideo_fail_accelerate", finalObserver);
                    };
                    config.showCloudDialog("close", getContext(),
                            listener, callBackData);
                }
            } else if (mShellVideoViewPresenter != null && mShellVideoViewPresenter.player != null
                    && StringUtils2.equals(mShellVideoViewPresenter.getPlayUrl(), videoUrl)) {
                // With no matching wrapper, the shell player is used directly when its play URL
                // equals videoUrl.
                PlayerCallBackData callBackData = mShellVideoViewPresenter.player.getPlayerCallBackData();
                SpeedupConfig config = SpeedupConfig.SpeedupConfigHolder;
                if (config.canShowCloudDialog(callBackData)) {
                    View.OnClickListener listener = view -> {
                        handleMultiThreadPlayClicked("kkvideo_fail_accelerate", mShellVideoViewPresenter);
                    };
                    config.showCloudDialog("close", getContext(),
                            listener, mShellVideoViewPresenter.player.getPlayerCallBackData());
                }
            }
        }
    }
}
