/*
 * Wraps a VideoPlayerCore video view in a FrameLayout and turns the core's callbacks into
 * VideoPlayListener calls, layout changes and stat info. The usual order is: construct, with an
 * optional VideoPlayParams applied through setupConfig, then bindArticle, setUrl and play. The
 * core then reports preparation, start, pause, info codes and errors through an anonymous adapter.
 * That adapter updates the shared prepared, playing and buffering flags and passes each event on
 * to the registered listeners. While prepared, a Timer posts a task every 300 ms until pause,
 * completion, error, hiding or destroyPlayer stops it, and destroyPlayer keeps it from ever
 * restarting. Other methods resize the video view by aspect ratio, for full screen or for an
 * animated little window, and pinch gestures zoom and pan the view and then snap it back.
 */
package com.alrivik.feature.solvirex.view.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.util.BarHeightUtils;

import app.video.params.NovelVideoParams;
import playparams.VideoPlayListener;
import app.video.params.VideoPlayParams;

import com.MelvaLor.Apollo.ApolloSDK;
import com.MelvaLor.Apollo.StringUtil;
import com.uc.apollo.widget.VideoView;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.feature.readingcenter.novel.bookstore.VideoBookStoreNativePagePerformanceStat;
import com.alrivik.feature.video.PlaySourceHelper;
import com.alrivik.feature.video.VideoEventListener;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.feature.mivovia.player.ApolloSoLoadCallback;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperator;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.novel.NovelEpisodeInfo;
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle;
import com.alrivik.feature.solvirex.bean.novel.PlayInfoEx;
import com.alrivik.feature.solvirex.bean.search.QkVFSearchArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesEpisodeInfo;
import com.alrivik.feature.solvirex.stat.ContainerStat;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.ScreenInfo;

import playerutil.UrlUtils;

import util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import cms.CmsConfig;

import playeroption.PlayerOptionHelper;

import util.DimenUtil;

import solvirex.page.SolviRexHistory;
import solvirex.page.SolviRexLog;

import playback.CacheStatus;
import playback.CacheStatusExtra;

/**
 * Every layout method here replaces the FrameLayout.LayoutParams of the video view, its single
 * child, rather than the layout of this container.
 */
public class QkVFVideoPlayer extends FrameLayout {

    /**
     * Same tag as PlayerMediaListener, so both write to one log stream.
     */
    private static final String TAG = "QkVFPlayer";

    /**
     * Created in the constructor by VideoViewFactory; its view is the only child added to this
     * layout.
     */
    protected VideoPlayerCore player;

    // 播放地址
    protected String playUrl;

    // 视频宽、高度
    protected int videoWidth;
    /**
     * Set in onPrepared; until then both are 0, and setFullScreen(false) passes those zeros on to
     * adjustLayoutByVideoSize.
     */
    protected int videoHeight;

    // 播放器就绪
    protected boolean prepared;
    // 缓冲状态
    protected boolean buffering;
    // 播放状态
    protected boolean playing;

    /**
     * Read once from a global switch in the constructor; when it is off, both bounds are 1.0 and
     * setPlayRate ignores every call.
     */
    protected boolean playSpeedEnabled;
    /**
     * Last rate accepted by setPlayRate and returned by getPlayRate; starts at normal speed.
     */
    private float playRate = 1.0f;
    /**
     * Final bounds fixed at construction, taken from PlaySpeedHelper and PlaySpeedConfig only when
     * speed control is enabled.
     */
    private final float maxPlayRate;
    private final float minPlayRate;

    /**
     * liveExtra holds the config's play type and liveInfo its play source; setupConfig passes both
     * to UrlUtils.initPlayer.
     */
    private CacheStatus liveExtra;
    private CacheStatusExtra liveInfo;

    /**
     * Sent as the disable_socket_group_limit option. It stays "0" unless the config is a
     * NovelVideoParams, and it is only sent while the CMS switch allows it, which it does by
     * default.
     */
    private String socketGroupLimit = "0";

    /**
     * Last config given to setupConfig. It is null when the constructor got null, and onPrepared
     * then keeps the FIT scale mode set at construction.
     */
    private VideoPlayParams playerConfig;

    // 视频标题、描述
    private QkVideoPlayArticle article;
    private JSONObject extraParams;
    /**
     * Kept from bindArticle for the history record on pinch end. Rank 0 marks the first video, and
     * only that video records the vid_* container stats.
     */
    private int videoRank;

    // 定时器，回调视频当前播放进度
    private Timer progressTimer;
    /**
     * Filled by onPrepared and refreshed by updateProgress; listeners receive it as the total in
     * onProgress.
     */
    private long duration;

    /**
     * Kept in the order added with no duplicate check, so a listener added twice hears each event
     * twice; null entries are skipped when notifying.
     */
    protected final List<VideoPlayListener> listeners = new ArrayList<>();

    // 是否处于展示状态
    private boolean showing = true;
    /**
     * Set by destroyPlayer and never cleared, so startProgressTimer does nothing afterwards.
     */
    private boolean destroyed = false;

    // 播放起始、时长埋点
    private boolean playBeginTimeSent = false;
    /**
     * True only after handleBufferStart has told listeners, so a buffer-end callback is sent only
     * when a start was reported.
     */
    protected boolean bufferStartNotified;
    /**
     * The elapsedRealtime at which the current play segment began, or 0 when none is open; onPause
     * and getPlayDuration fold that segment into playDurationMs.
     */
    private long playStartRealtime = 0;
    private long playDurationMs = 0;

    // 播放/缓冲事件
    private long playStartTimeMs;

    /**
     * Mirrors the precise-seek switch as last sent to the core; seek re-reads the switch only
     * while this is false.
     */
    private boolean preciseSeekEnabled = true;

    // 小窗参数
    private boolean littleWinActive = false;
    /**
     * The view size when the little window was entered, plus the margins it moved to;
     * exitLittleWindow animates back using these values.
     */
    private int originalWidth;
    private int originalHeight;
    private int littleWinLeft;
    private int littleWinTop;


    /**
     * Passes a fresh default VideoPlayParams, so setupConfig always runs with a non-null config.
     */
    public QkVFVideoPlayer(Context context) {
        this(context, new VideoPlayParams());
    }

    /**
     * The core must exist before setupConfig, which writes options to it, and the final rate
     * bounds and the gesture operator are only assigned after that call. A null config skips
     * setupConfig entirely, leaving only the FIT scale mode and the transparent background.
     */
    public QkVFVideoPlayer(Context context, @Nullable VideoPlayParams currentPlayerConfig) {
        super(context);
        PlayerMediaListener playerMediaListener = new PlayerMediaListener();
        // Reads this player's fields directly, so its handlers see whatever bindArticle,
        // setupConfig and play last stored.
        VideoEventListener.VideoEventListenerAdapter videoEventListener = new VideoEventListener.VideoEventListenerAdapter() {
            @Override
            public boolean onInfo(int what, int extra, long info_obj, String url, HashMap<String, String> reference) {
                // Unmatched codes fall to default and return false; only an ignored buffering
                // start (701 while unprepared or already buffering) returns true.
                switch (what) {
                    case 609: {
                        SolviRexLog.log(TAG, "callbackOnLoopInfo ");
                        for (VideoPlayListener listener : listeners) {
                        }
                        return false;
                    }
                    // Both codes count as the first frame: the cover listener is told first, then
                    // the rank-0 stats are recorded, then each listener's onFirstFrame is called.
                    case 3:
                    case 626: {
                        // 首帧渲染
                        SolviRexLog.log(TAG, "onFirstFrameRender " + getArticleDesc());
                        if (coverListener != null) {
                            coverListener.onFirstFrameRendered();
                        }

                        if (videoRank == 0) {
                            ContainerStat.instance.recordEvent("vid_frame");
                            VideoBookStoreNativePagePerformanceStat.getInstance().recordStep("step_video_first_frame");
                        }
                        for (VideoPlayListener listener : listeners) {
                            if (listener != null) {
                                listener.onFirstFrame();
                            }
                        }
                        return false;
                    }
                    // Worked case: play() at t=10000 sets playStartTimeMs to 11000. A buffering
                    // start at 10300 is then posted with a 700 ms delay, while one at 11200 is
                    // reported at once.
                    case 701: {
                        if (prepared && !buffering) {
                            SolviRexLog.logInfo(TAG, "media_info_buffering_start", false);
                            // Set before any notification so that handleBufferStart, which may run
                            // later, can check that buffering is still going on.
                            buffering = true;
                            if (System.currentTimeMillis() >= playStartTimeMs) {
                                // 回调播放器内部的缓冲事件
                                handleBufferStart();
                            } else {
                                // 延后到 playStartTimeMs 再回调缓冲事件
                                ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> handleBufferStart(), playStartTimeMs - System.currentTimeMillis());
                            }
                            return false;
                        }
                        return true;
                    }
                    // If buffering ends before a delayed start was reported, bufferStartNotified
                    // is still false, so no end is sent. The delayed handleBufferStart then finds
                    // buffering false and stays silent, so listeners never get an end without a
                    // start.
                    case 702: {
                        if (prepared && buffering) {
                            SolviRexLog.logInfo(TAG, "media_info_buffering_end", false);
                            buffering = false;
                            if (bufferStartNotified) {
                                bufferStartNotified = false;
                                // 回调播放器内部的缓冲结束事件
                                handleBufferEnd();
                            }
                            return false;
                        }
                        return false;
                    }
                    case 636: {
                        for (VideoPlayListener listener : listeners) {
                            if (listener != null) {
                                listener.onMediaBarOperate();
                            }
                        }
                        return false;
                    }
                    // Code 601 reaches listeners through the same path as a core error, with what
                    // -5 and extra 1.
                    case 601: {
                        // 按照错误回调处理
                        handleError(-5, 1);
                        return false;
                    }
                    default:
                        return false;
                }
            }

            public void onBufferingUpdate(int percent) {
                if (prepared && buffering) {
                    for (VideoPlayListener listener : listeners) {
                    }
                }
            }

            @Override
            public void onPrepared(int videoDuration, int videoWidth, int videoHeight) {
                SolviRexLog.log(TAG, "onPrepared, videoWidth = [" + videoWidth + "], videoHeight = [" + videoHeight + "], article = [" + getArticleDesc() + "]");

                duration = videoDuration;

                QkVFVideoPlayer.this.videoWidth = videoWidth;
                QkVFVideoPlayer.this.videoHeight = videoHeight;

                if (playerConfig != null) {
                    player.setScaleMode(playerConfig.resolveScaleMode(videoWidth, videoHeight));
                }
                // prepared must be true before handleReadyState, which starts the progress timer
                // only when it is set; the flag also enables the buffering and pause handling.
                prepared = true;
                handleReadyState();

                // The cast expects a MiniSeriesArticle with episode info. The player field is
                // "apollo" only for the APOLLO view type and "system" otherwise.
                if (videoRank == 0 && getArticle() instanceof MiniSeriesArticle) {
                    HashMap<String, String> map = new HashMap<>();
                    MiniSeriesEpisodeInfo episodeInfo = ((MiniSeriesArticle) getArticle()).getEpisodeInfo();
                    map.put("se_id", episodeInfo.getSeriesId());
                    map.put("ep_no", String.valueOf(episodeInfo.getEpisodeNo()));
                    map.put("player", getPlayerType() == VideoConstant.VideoViewType.APOLLO ? "apollo" : "system");
                    ContainerStat.instance.recordEventWithParams("vid_prep", map);
                }
            }

            @Override
            public void onCompletion() {
                handleCompletion();
            }

            // Passes what and extra to handleError and returns true; the detail string is not
            // forwarded.
            @Override
            public boolean onError(int what, int extra, String detail) {
                SolviRexLog.log(TAG, "onError, what = [" + what + "], extra = [" + extra + "]");
                handleError(what, extra);
                return true;
            }

            @Override
            public void onPause() {
                SolviRexLog.log(TAG, "onPause " + getArticleDesc());
                if (playStartRealtime > 0) {
                    playDurationMs += (SystemClock.elapsedRealtime() - playStartRealtime);
                    playStartRealtime = 0;
                }

                handlePause();
            }

            @Override
            public void onStart() {
                SolviRexLog.log(TAG, "onStart " + getArticleDesc());
                playStartRealtime = SystemClock.elapsedRealtime();

                handleStart();
            }
        };

        // The view is cast to VideoView, so the factory has to return that type for this
        // constructor to succeed.
        player = VideoViewFactory.createVideoView(context, videoEventListener, PlaySourceHelper.getDefaultConfig(), true);
        final VideoView view = (VideoView) player.asView();
        player.setScaleMode(VideoConstant.VideoScaleMode.FIT);
        view.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        addView(view, lp);
        // PlayerMediaListener receives the media view's messages, and only logs them.
        view.getMediaView().addListener(playerMediaListener);


        setupConfig(currentPlayerConfig);

        // Speed control is decided once per instance, so a later change to the switch only affects
        // players built afterwards.
        playSpeedEnabled = UrlUtils.isGlobalSwitchOn("rw.global.play_speed_enable");
        maxPlayRate = playSpeedEnabled ? PlaySpeedHelper.getDefaultSpeed().getMaxRate() : 1.0f;
        minPlayRate = playSpeedEnabled ? PlaySpeedConfig.MIN_SPEED.getMinRate() : 1.0f;

        // The operator is set to mode 8 with a pinch scale range of 1.0 to 3.0 in 0.1 steps;
        // touches reach it only through forwardTouchEvent.
        gestureController = new GestureOperator(getContext());
        gestureController.setMode(8);
        gestureController.setListener(gestureListener);
        gestureController.setScaleRange(1.0f, 3.0f, 0.1f);
    }

    /**
     * Compares the width-to-height ratio with two thresholds taken from the screen size. The
     * second threshold's height subtracts the 67 dp area twice and the status bar once, so it is
     * the larger of the two. Ratios at or below the first threshold, or between the two, are
     * handled only for articles that are neither MiniSeriesArticle nor NovelVideoArticle. When no
     * branch matches, the layout is left unchanged.
     */
    public void adjustLayoutByVideoSize(double videoWidth, double videoHeight) {
        SolviRexLog.log(TAG, "setPositionByWH() called with: videoWidth:" + videoWidth +
                "videoHeight:" + videoHeight);
        if (player == null) {
            return;
        }
        double videoRatio_9_16 = ScreenInfo.getWidth() / (ScreenInfo.getHeight() + BarHeightUtils.getStatusBarHeight() - ResourceUtil.dpToPx(67.0F));
        double videoRatio_16_9 = ScreenInfo.getWidth() / (ScreenInfo.getHeight() + BarHeightUtils.getStatusBarHeight() - ResourceUtil.dpToPx(67.0F) * 2.0F - BarHeightUtils.getStatusBarHeight());

        // With width and height both 0, as before onPrepared, the ratio is NaN and every
        // comparison is false; only the novel-video branch can still apply, since 1.2*0 >= 0.
        double ratio = videoWidth / videoHeight;
        if ((ratio <= videoRatio_9_16) && (!(article instanceof MiniSeriesArticle)) && !(article instanceof NovelVideoArticle) ) {
            // Full width with the height kept to the aspect ratio: a 1080x1920 video on a 1080 px
            // wide screen gets a 1920 px tall view at the top.
            int videoViewHeight = (int) (ScreenInfo.getWidth() * videoHeight / videoWidth);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoViewHeight);
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            player.asView().setLayoutParams(layoutParams);
            return;
        }
        if ((ratio > videoRatio_9_16 && ratio <= videoRatio_16_9) && (!(article instanceof MiniSeriesArticle)) && !(article instanceof NovelVideoArticle)) {
            int videoViewHeight = (int) (ScreenInfo.getWidth() * videoHeight / videoWidth);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoViewHeight);
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            // Pushes the view down so that its bottom sits 67 dp above the bottom edge of screen
            // height plus status bar.
            layoutParams.topMargin = ScreenInfo.getHeight() + BarHeightUtils.getStatusBarHeight() - videoViewHeight - DimenUtil.dpToPx(67.0F);
            layoutParams.leftMargin = 0;
            player.asView().setLayoutParams(layoutParams);
            return;
        }
        boolean isNovelVideo = article instanceof NovelVideoArticle;
        // Novel videos get the default layout unless their height is more than 1.2 times their
        // width; other articles get it here only when wider than tall.
        if (isNovelVideo && 1.2f * videoWidth >= videoHeight) {
            applyDefaultLayout();

        } else if (videoWidth > videoHeight && videoHeight > 0 && !isNovelVideo) {
            applyDefaultLayout();
        }
    }

    /**
     * Label for log lines: seriesName_episodeNo for mini series, which needs the episode info to
     * be present; otherwise the play info title; an empty string when there is no article or no
     * play info.
     */
    private String getArticleDesc() {
        QkVideoPlayArticle article = getArticle();
        if (article == null) {
            return "";
        }
        String videoTitle = "";
        if (article.playInfo != null) {
            videoTitle = article.playInfo.videoTitle;
        }
        if (article instanceof MiniSeriesArticle) {
            return ((MiniSeriesArticle) article).getSeriesName() + "_" + ((MiniSeriesArticle) article).getEpisodeInfo().getEpisodeNo();
        }
        return videoTitle;
    }

    /**
     * 向底层 setoption
     */
    private void setVideoCacheKey(String cacheKey){
        if(!TextUtils.isEmpty(cacheKey) && player != null){
            player.setOption("rw.instance.cache_key", cacheKey);
        }
    }

    /**
     * Height is 83% of screen height plus status bar, computed in integer math: 2340 + 60 = 2400
     * px gives 2400*83/100 = 1992 px, at full width and pinned to the top-left.
     */
    private void applyDefaultLayout() {
        int videoViewHeight = (ScreenInfo.getHeight() + BarHeightUtils.getStatusBarHeight()) * 83 / 100;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoViewHeight);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        player.asView().setLayoutParams(layoutParams);
    }

    /**
     * Writes key=value stat info onto the core for one of three article kinds, then stores the
     * article, extras and rank. With a null article or no core it returns before storing anything,
     * so the previous binding stays. Mini series need non-null episode info, and only at rank 0 do
     * they add the boot scene. The novel branch turns each missing value into an empty string, and
     * other articles take hid and from out of extraParams.
     */
    public void bindArticle(QkVideoPlayArticle article, int rank, @Nullable JSONObject extraParams) {
        if (article == null || player == null) return;
        if (article instanceof MiniSeriesArticle) {
            MiniSeriesArticle miniSeriesArticle = (MiniSeriesArticle) article;
            MiniSeriesEpisodeInfo episodeInfo = miniSeriesArticle.getEpisodeInfo();
            UrlUtils.addStatInfo(player, "mini_series_episode_id=" + episodeInfo.getEpisodeId());
            UrlUtils.addStatInfo(player, "mini_series_entry=" + miniSeriesArticle.getEntry());
            UrlUtils.addStatInfo(player, "mini_series_content_id=" + episodeInfo.getSeriesId());
            UrlUtils.addStatInfo(player, "mini_series_content_title=" + miniSeriesArticle.getSeriesName());
            if (rank == 0) {
                UrlUtils.addStatInfo(player, "mini_series_boot_scene=" + UtBootStatHelper.getInstance().getScene().getDesc());
            }
            article.toString();
            Objects.toString(extraParams);
        } else if (article instanceof NovelVideoArticle) {
            NovelVideoArticle nv = (NovelVideoArticle) article;
            UrlUtils.addStatInfo(player, "video_category=" + (nv.getPlayInfoEx() != null && nv.getPlayInfoEx().getVideoCategory() != null  ? nv.getPlayInfoEx().getVideoCategory() : "" ));
            UrlUtils.addStatInfo(player, "article_id=" + nv.getArticleId());
            UrlUtils.addStatInfo(player, "content_id=" + nv.getBookId());
            PlayInfoEx playInfoEx = nv.getPlayInfoEx();
            if (playInfoEx != null) {
                String targetUser = "";
                if (playInfoEx.getTargetUser() != null) {
                    targetUser = playInfoEx.getTargetUser();
                }
                UrlUtils.addStatInfo(player, "target_user=" + targetUser);

                String videoSource;
                videoSource = String.valueOf(playInfoEx.getVideoSource());
                UrlUtils.addStatInfo(player, "video_source=" + videoSource);
            }
            if (nv.getEpisodeInfo() != null) {
                NovelEpisodeInfo episodeInfo = nv.getEpisodeInfo();
                UrlUtils.addStatInfo(player, "video_category_product=" + (episodeInfo.getProductCategory() != null ? episodeInfo.getProductCategory() : ""));
                UrlUtils.addStatInfo(player, "video_category_l1=" + (episodeInfo.getL1Category() != null ? episodeInfo.getL1Category() : ""));
                UrlUtils.addStatInfo(player, "video_category_l2=" + (episodeInfo.getL2Category() != null ? episodeInfo.getL2Category() : ""));
                UrlUtils.addStatInfo(player, "video_label=" + (episodeInfo.getLabel() != null ? episodeInfo.getLabel() : ""));
            }
            UrlUtils.addStatInfo(player, "novel_video_id=" + nv.getOriId());
            UrlUtils.addStatInfo(player, "entry=" + nv.getEntry());
            UrlUtils.addStatInfo(player, "video_name=" + (nv.playInfo != null ? nv.playInfo.videoTitle : ""));
            UrlUtils.addStatInfo(player, "content_types=" + (nv.getContentTypes() != null ? nv.getContentTypes() : ""));
        } else {
            // Only this branch puts the rank into the stat info.
            UrlUtils.addStatInfo(player, "qkvf_rank=" + rank);
            UrlUtils.addStatInfo(player, "qkvf_video_umsid=" + (article.playInfo != null && article.playInfo.umsId != null ? article.playInfo.umsId : ""));
            UrlUtils.addStatInfo(player, "qkvf_video_site=" + (article.playInfo != null && article.playInfo.videoSite != null ? article.playInfo.videoSite : ""));
            UrlUtils.addStatInfo(player, "qkvf_video_title=" + (article.playInfo != null && article.playInfo.videoTitle != null ? article.playInfo.videoTitle : ""));
            UrlUtils.addStatInfo(player, "hid=" + (extraParams != null ? extraParams.optString("hid", "") : ""));
            UrlUtils.addStatInfo(player, "channel_from=" + (extraParams != null ? extraParams.optString("from", "") : ""));
        }
        this.article = article;
        this.extraParams = extraParams;
        this.videoRank = rank;
    }

    public QkVideoPlayArticle getArticle() {
        return article;
    }

    /**
     * boolean
     * {@link CmsConfig#getBoolean(String, boolean)} wrapper
     */
    private boolean getSearchVideoCacheSwitch() {
        // CMS switch, off by default, that lets setUrl attach a cache key for search articles.
        return CmsConfig.getBoolean("cms_qk_vf_search_video_set_cache_key_switch", false);
    }

    /**
     * Told onFirstFrameRendered by the info handler; when it is null, nothing is told.
     */
    private CoverDisplayListener coverListener;

    /**
     * Unlike bindArticle, this replaces the article without adding stat info and without touching
     * the rank or extras.
     */
    public void setArticle(QkVideoPlayArticle article) {
        this.article = article;
    }

    public boolean isShowing() {
        return showing;
    }


    public void setShouldDisplayCover(CoverDisplayListener coverListener) {
        this.coverListener = coverListener;
    }

    /**
     * Can override the looping option that setupConfig set from the config.
     */
    public void setLooping(boolean isLooping) {
        player.setOption("rw.instance.set_looping", isLooping ? "1" : "0");
    }

    public void addListener(VideoPlayListener listener) {
        listeners.add(listener);
    }

    /** A card's player callback: heard like the other listeners when it is one of them. */
    public void addListener3(playercore.PlayerCallback callback) {
        if (callback instanceof VideoPlayListener) {
            addListener((VideoPlayListener) callback);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Where the video view sits in this player, or null before there is a laid-out video view.
     */
    public Rect getPlayerViewRect() {
        if (player == null || player.asView() == null) {
            return null;
        }
        View view = player.asView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // The bounds are in this player's coordinates, because the video view is its direct child.
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public VideoPlayParams getPlayerConfig() {
        return playerConfig;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Silently ignores the rate when speed control is off or the rate is outside the bounds. For
     * example, with bounds of 0.5 to 2.0, 1.5 is applied, while 3.0 leaves playRate unchanged.
     */
    public void setPlayRate(float playRate) {
        if (playSpeedEnabled && minPlayRate <= playRate && playRate <= maxPlayRate) {
            this.playRate = playRate;
            player.setOption("rw.instance.set_playback_speed", String.valueOf(playRate));
        }
    }

    public float getPlayRate() {
        return playRate;
    }

    /**
     * Returns a new array on each call, minimum first.
     */
    public float[] getPlayRateRange() {
        return new float[]{minPlayRate, maxPlayRate};
    }

    public VideoConstant.VideoViewType getPlayerType() {
        return player == null ? VideoConstant.VideoViewType.UNKNOWN : player.getViewType();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Only starts or stops the progress timer and does not change visibility, which setShow does.
     * It starts the timer even when nothing is prepared or playing, unless the player is destroyed
     * or a timer is already running.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
        if (showing) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }

    /**
     * Hides the core at once, but posts the visibility change, so that change applies on a later
     * pass of this view's message queue; hidden means GONE, not INVISIBLE.
     */
    public void setShow(boolean isShow) {
        SolviRexLog.log(TAG, "setShow() called with: isShow = [" + isShow + "]");
        player.setHidden(!isShow);
        post(() -> setVisibility(isShow ? View.VISIBLE : View.GONE));
    }

    /**
     * Computes the elapsed time since the window was created on the ApolloSDK clock, so createTime
     * must come from that same clock. Created at 1000 and called at 1850 gives b_startDurMs=850.
     * Ignored for a non-positive time or when there is no core.
     */
    public void setCreateQkVfWindowTime(long createTime) {
        if (createTime > 0 && player != null) {
            long startDurMs = ApolloSDK.getApolloTimeMs() - createTime;
            UrlUtils.addStatInfo(player, "b_startDurMs=" + startDurMs);
            UrlUtils.addStatInfo(player, "qkvf_firstVideo=1");
            SolviRexLog.log(TAG, "play, b_startDurMs:" + startDurMs);
        }
    }

    /**
     * The guard stops repeated onStart callbacks while already playing; if not yet prepared, the
     * timer waits for handleReadyState.
     */
    protected void handleStart() {
        if (playing) return;
        playing = true;
        for (VideoPlayListener listener : listeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
        if (prepared) {
            startProgressTimer();
        }
    }

    /**
     * A pause before prepare, or while not playing, sends nothing, so listeners see at most one
     * onPause per onStart.
     */
    protected void handlePause() {
        if (!prepared || !playing) return;
        playing = false;
        for (VideoPlayListener listener : listeners) {
            if (listener != null) {
                listener.onPause();
            }
        }
        stopProgressTimer();
    }

    /**
     * There is no guard, so each completion is reported; playing is cleared so the next start is
     * reported again.
     */
    protected void handleCompletion() {
        SolviRexLog.log(TAG, "onCompletion");
        playing = false;
        for (VideoPlayListener listener : listeners) {
            if (listener != null) {
                listener.onComplete();
            }
        }
        stopProgressTimer();
    }

    /**
     * Called from onPrepared after prepared is set, so the timer starts here even if playback has
     * not started yet.
     */
    protected void handleReadyState() {
        for (VideoPlayListener listener : listeners) {
        }
        if (prepared) {
            startProgressTimer();
        }
    }

    /**
     * Listeners get extra as a string, and playing is cleared so a later start is reported again.
     */
    protected void handleError(int what, int extra) {
        SolviRexLog.log(TAG, "callbackOnError, what = [" + what + "], extra = [" + extra + "]");
        playing = false;
        for (VideoPlayListener listener : listeners) {
            if (listener != null) {
                listener.onError(what, String.valueOf(extra));
            }
        }
        stopProgressTimer();
    }

    /**
     * May run late from the delayed post in the info handler, so it re-checks buffering and stays
     * silent if buffering has already ended.
     */
    private void handleBufferStart() {
        if (!buffering) {
            return;
        }
        bufferStartNotified = true;
        SolviRexLog.logInfo(TAG, "handleBufferStart", false);
        for (VideoPlayListener listener : listeners) {
            if (listener != null) {
                listener.onBufferStart();
            }
        }
    }

    /**
     * Only reached from the 702 branch, and only after a start was reported.
     */
    private void handleBufferEnd() {
        SolviRexLog.logInfo(TAG, "handleBufferEnd", false);
        for (VideoPlayListener listener : listeners) {
            if (listener != null) {
                listener.onBufferEnd();
            }
        }
    }

    /**
     * Clears the stored total but keeps any open segment, which still counts from its own start.
     */
    public void resetPlayDuration() {
        playDurationMs = 0;
    }

    /**
     * Folds an open segment into the total and closes it: a segment started at 2000 ms and read at
     * 6500 ms adds 4500 ms.
     */
    public long getPlayDuration() {
        if (playStartRealtime > 0) {
            playDurationMs += SystemClock.elapsedRealtime() - playStartRealtime;
            playStartRealtime = 0;
        }
        return playDurationMs;
    }

    /**
     * Ignores null. Otherwise it stores the config, then pushes its scale mode, player init,
     * buffer, looping, precise-seek and socket options onto the core; calling it again pushes the
     * new values.
     */
    public void setupConfig(VideoPlayParams playerConfig) {
        if (playerConfig == null) return;
        this.playerConfig = playerConfig;
        liveInfo = playerConfig.getPlayFrom();
        liveExtra = playerConfig.getPlayType();

        if (playerConfig instanceof NovelVideoParams) {
            this.socketGroupLimit = playerConfig.getDisableSocketGroupLimit();
        }
        player.setScaleMode(playerConfig.getInitScaleMode());
        UrlUtils.initPlayer(player, liveExtra, liveInfo, VideoConstant.PlayerModule.PLAYER_MODULE_LIVE, null, null);

        player.setIntOption(3011, "true");
        player.setIntOption(3012, "false");
        // The same CMS value, 500 ms by default, is used for both the first and the fixed buffer
        // time.
        int bufferTimeMs = CmsConfig.getInt("cms_qk_vf_first_buffer_time", 500);
        player.setOption("rw.instance.first_buffer_time", String.valueOf(bufferTimeMs));
        player.setOption("rw.instance.fixed_buffer_time", String.valueOf(bufferTimeMs));

        player.setOption("rw.instance.set_looping", playerConfig.isAutoPlay() ? "1" : "0");

        preciseSeekEnabled = CmsConfig.getBoolean("cms_qk_vf_precise_seek_enable", true);
        player.setOption("rw.instance.enable_precise_seek", preciseSeekEnabled ? "1" : "0");

        if (CmsConfig.getBoolean("CMS_DISABLE_SOCKET_GROUP_LIMIT_SWITCH", true)) {
            player.setOption("rw.instance.disable_socket_group_limit", this.socketGroupLimit);
        }
    }

    /**
     * Runs on a java.util.Timer thread: the first tick comes after 100 ms and then one every 300
     * ms, each posting an AddMorePageData for this player through ThreadManager. At most one timer
     * exists, and a running one is kept.
     */
    private void startProgressTimer() {
        if (destroyed) {
            return;
        }
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ThreadManager.post(new AddMorePageData(QkVFVideoPlayer.this));
                }
            }, 100, 300);
        }
    }

    /**
     * A cancelled Timer cannot be reused, so the field is cleared to let startProgressTimer build
     * a new one.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Refreshes duration from the core before notifying, so listeners see the current total; seek
     * calls it to report right away instead of waiting for the next tick.
     */
    void updateProgress() {
        int curr = getCurrentPosition();
        duration = getDuration();
        for (VideoPlayListener listener : listeners) {
            if (listener != null) {
                listener.onProgress(curr, duration);
            }
        }
    }

    /**
     * Returns 0 when there is no core, and getCurrentPosition below does the same.
     */
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void enableStatCollection() {
        UrlUtils.setPlayerOption(player, "rw.instance.collect_stat", "1");
    }

    /**
     * Both modes use FIT scaling; leaving full screen re-runs adjustLayoutByVideoSize with the
     * size stored by onPrepared.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            player.setScaleMode(VideoConstant.VideoScaleMode.FIT);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            player.asView().setLayoutParams(layoutParams);
        } else {
            player.setScaleMode(VideoConstant.VideoScaleMode.FIT);
            adjustLayoutByVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * Touches reach the gesture operator only through here, and null events are dropped.
     */
    public void forwardTouchEvent(MotionEvent event) {
        if (gestureController != null && event != null) {
            int action = event.getAction();
            gestureController.onTouchEvent(event);
        }
    }

    /**
     * The start position option has to be set before prepareAsync so that preparation uses it.
     */
    public void prepareAtPosition(int position) {
        player.setOption("rw.instance.prepared_sesc", String.valueOf(position));
        this.player.prepareAsync();
    }

    /**
     * A precise-seek switch turned on in CMS after setupConfig is picked up here; once it is on,
     * it is not read again.
     */
    public void seek(int position) {
        SolviRexLog.log(TAG, "seek() called with: pos = [" + position + "]");
        if (!preciseSeekEnabled) {
            preciseSeekEnabled = CmsConfig.getBoolean("cms_qk_vf_precise_seek_enable", true);
            player.setOption("rw.instance.enable_precise_seek", preciseSeekEnabled ? "1" : "0");
        }
        player.seekTo(position);
        updateProgress();
    }

    /**
     * Switches the core to the new URL and stores it as playUrl, so a later setUrl with the same
     * URL is ignored; starts playback if the core is not playing.
     */
    public void switchSameSource(String videoUrl) {
        if (player != null) {
            player.setOption("rw.instance.switch_same_source", StringUtil.convertSwitchVideoInfoToOptionValue(videoUrl, null, null));
            playUrl = videoUrl;
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }

    /**
     * Mute sets both channels to 0, and unmute sets them back to full volume 1.
     */
    public void setMute(boolean mute) {
        SolviRexLog.log(TAG, "setMute mute=" + mute);
        if (this.player != null) {
            float volume = mute ? 0 : 1;
            this.player.setVolume(volume, volume);
        }
    }

    /**
     * Ignores an empty URL and the URL already set. When a different URL was open, the core is
     * stopped before the new one is opened. Mini series also get their series name as the title.
     * For search articles with the cache switch on, the play info umsId is then sent as the cache
     * key.
     */
    public void setUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (!TextUtils.equals(this.playUrl, videoUrl)) {
            SolviRexLog.log(TAG, "setUrl() called with: videoUrl = [" + videoUrl + "]");
            if (StringUtils2.isNotEmpty(this.playUrl)) {
                player.stop();
            }
            this.playUrl = videoUrl;
            final QkVideoPlayArticle article = getArticle();
            if (article instanceof MiniSeriesArticle) {
                player.setTitleAndPageURI(((MiniSeriesArticle) article).getSeriesName(), "http://drama.example");
            }
            player.openVideo(playUrl, null);
            if (getSearchVideoCacheSwitch() && article instanceof QkVFSearchArticle) {
                QkVideoPlayArticle.PlayInfoBean playInfo = article.playInfo;
                if (playInfo != null) {
                    String umsId = playInfo.umsId;
                    SolviRexLog.log(TAG, "setVideoCacheKey umsId " + umsId);
                    this.setVideoCacheKey(umsId);
                }
            }
        }
    }

    private final GestureOperator gestureController;

    /**
     * Each call resets the buffering grace window. The play begin time is sent to the core only
     * once per instance, because playBeginTimeSent is never cleared.
     */
    public void play() {
        VideoPlayerCore player = this.player;
        SolviRexLog.log(TAG, "play() called " + getArticleDesc());
        if (this.videoRank == 0) {
            ContainerStat.instance.recordEvent("vid_start");
        }

        // An empty ApolloSDK version counts as unavailable: a forced update is requested with
        // apolloSoListener registered, and start is still attempted.
        if (!isApolloPlayerAvailable()) {
            SolviRexLog.log(TAG, "forceUpdateApolloSo");
            ApolloSoManager.getInstance().registerCallback(apolloSoListener);
            ApolloSoManager.getInstance().forceUpdate();
        }

        // Buffering starts reported before this moment are passed to listeners only once it is
        // reached.
        playStartTimeMs = System.currentTimeMillis() + 1000;  // 播放器初始化及缓冲的最短时延
        if (player != null) {
            if (!this.playBeginTimeSent) {
                this.playBeginTimeSent = true;
                long playBeginTime = ApolloSDK.getApolloTimeMs();
                PlayerOptionHelper.setOption(player, "rw.instance.set_play_begin_time_ms", String.valueOf(playBeginTime));
                SolviRexLog.log(TAG, "play, setPlayBeginTimeMs:" + playBeginTime);
            }

            player.start();
        }
    }

    /**
     * The core's onPause callback then runs handlePause, and that is what listeners hear.
     */
    public void pausePlayback() {
        SolviRexLog.log(TAG, "pause " + getArticleDesc());
        if (player != null) {
            player.pause();
        }
    }

    /** Stops playback; the player can be prepared and played again. */
    public void stop() {
        SolviRexLog.log(TAG, "stop " + getArticleDesc());
        if (player != null) {
            player.stop();
        }
    }

    /** Puts the player back to its idle state, so a url must be set again before playing. */
    public void reset() {
        SolviRexLog.log(TAG, "reset " + getArticleDesc());
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Marks the player destroyed first so no timer can start again. Listeners are cleared only
     * when a core exists, while the timer is stopped either way.
     */
    public void destroyPlayer() {
        SolviRexLog.log(TAG, "destroy() called " + getArticleDesc());
        destroyed = true;
        if (player != null) {
            player.stop();
            player.destroy();
            listeners.clear();
        }
        stopProgressTimer();
    }

    /**
     * Size and margins are percentages of the current view size: a 1080x1920 view with 40, 30, 55
     * and 10 becomes 432x576 at left 594 and top 192. Over 250 ms the view moves from full size at
     * 0,0 to that box.
     */
    public void enterLittleWindow(int widthRatioPercent, int heightRatioPercent, int leftPercent, int topPercent) {
        SolviRexLog.log(TAG, "enterLittleWin");
        originalWidth = player.asView().getWidth();
        originalHeight = player.asView().getHeight();
        final int childWidth = originalWidth * widthRatioPercent / 100;
        final int childHeight = originalHeight * heightRatioPercent / 100;
        littleWinLeft = originalWidth * leftPercent / 100;
        littleWinTop = originalHeight * topPercent / 100;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedFraction();
            final int width = originalWidth + (int) ((childWidth - originalWidth) * value);
            final int height = originalHeight + (int) ((childHeight - originalHeight) * value);
            final int marginLeft = (int) (littleWinLeft * value);
            final int marginTop = (int) (littleWinTop * value);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.asView().getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            player.asView().setLayoutParams(layoutParams);

            // Listeners get onEnterLittleWindow once, when the animation passes 10%;
            // littleWinActive blocks repeats and lets exitLittleWindow pair with it.
            if (!littleWinActive && value > 0.1) {
                littleWinActive = true;
                for (VideoPlayListener listener : listeners) {
                    if (listener != null) {
                        listener.onEnterLittleWindow();
                    }
                }
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    /**
     * Expects enterLittleWindow to have run, since it animates from the current size back to the
     * size saved there and moves the margins back to 0. Without animation the duration is 0 and
     * the view jumps to the end values.
     */
    public void exitLittleWindow(boolean needAnimation) {
        SolviRexLog.log(TAG, "exitLittleWin");
        final int startWidth = player.asView().getWidth();
        final int startHeight = player.asView().getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedFraction();
            final int width = startWidth + (int) ((originalWidth - startWidth) * value);
            final int height = startHeight + (int) ((originalHeight - startHeight) * value);
            final int marginLeft = littleWinLeft + (int) (-littleWinLeft * value);
            final int marginTop = littleWinTop + (int) (-littleWinTop * value);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.asView().getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            player.asView().setLayoutParams(layoutParams);

            // onExitLittleWindow is sent only when an enter was reported, and once per exit.
            if (littleWinActive && value > 0.1) {
                littleWinActive = false;
                for (VideoPlayListener listener : listeners) {
                    if (listener != null) {
                        listener.onExitLittleWindow();
                    }
                }
            }
        });
        animator.setDuration(needAnimation ? 250 : 0);
        animator.start();
    }

    private boolean isApolloPlayerAvailable() {
        return !TextUtils.isEmpty(ApolloSDK.getVersion());
    }

    /**
     * Registered with ApolloSoManager by play when the player is taken as unavailable.
     */
    private final ApolloSoManager.ApolloPlayerCallback apolloSoListener = new ApolloSoLoadCallback();


    /**
     * Only the pinch callbacks act; the last pinch values are kept so onPinchEnd can animate from
     * them.
     */
    private final GestureOperator.GestureListener gestureListener = new GestureOperator.GestureListener() {
        private ValueAnimator animator;
        private float scale;
        private float panX;
        private float panY;
        private int angle;

        @Override
        public void onDown(MotionEvent event) {
        }

        @Override
        public void onTouchCancel(MotionEvent event) {
        }

        @Override
        public void onUp(MotionEvent event) {
        }

        @Override
        public void onSeekStart() {
        }

        @Override
        public void onSeekEnd() {
        }

        @Override
        public void onVolumeStart() {
        }

        @Override
        public void onBrightnessStart() {
        }

        @Override
        public void onVolumeChanged(int value) {
        }

        @Override
        public void onBrightnessEnd() {
        }

        // The JS bridge event is best effort: any exception is swallowed so gesture handling
        // continues.
        @Override
        public void onPinchStart() {
            try {
                JsSdkBridge.getInstance().sendEvent("QKVF_EVT_OnPinchStart", new JSONObject());
            } catch (Exception e) {
            }
        }

        @Override
        public void onDoubleTap() {
        }

        @Override
        public void onTap() {
        }

        @Override
        public void onFling() {
        }

        @Override
        public void onScrollCancel() {
        }

        @Override
        public void onScrollEnd() {
        }

        @Override
        public void onLongPress() {
        }

        // Applies zoom and pan on the core as the pinch moves; the pivot values are not used.
        @Override
        public void onPinchUpdate(float scale, float panX, float panY, int angle, float pivotX, float pivotY) {
            if (QkVFVideoPlayer.this.player != null) {
                QkVFVideoPlayer.this.player.setZoom(scale);
                QkVFVideoPlayer.this.player.setTranslation(panX, panY);
                this.scale = scale;
                this.panX = panX;
                this.panY = panY;
                this.angle = angle;
            }
        }

        // A snap-back starts only when none is running. It takes 150 ms, going from the last scale
        // and angle to scale 1.0 and to angle 0, or to 360 when the last angle is above 180, so
        // 350 degrees ends at 360. The end event and the history record are sent even when no
        // animation starts.
        @Override
        public void onPinchEnd() {
            if (this.animator == null || !this.animator.isRunning()) {
                if (QkVFVideoPlayer.this.player != null && QkVFVideoPlayer.this.player.getVideoView() != null) {
                    View render = QkVFVideoPlayer.this.player.getVideoView();
                    float startScale = this.scale;
                    float startX = this.panX;
                    float startY = this.panY;
                    float endScale = 1.0f;
                    float endX = render.getWidth() * 0.0f / 2f;
                    float endY = render.getHeight() * 0.0f / 2f;

                    float startAngle = this.angle;
                    float endAngle;
                    if (startAngle <= 180) {
                        endAngle = 0f;
                    } else {
                        endAngle = 360f;
                    }
                    this.animator = ValueAnimator.ofFloat(0f, 1.0f);
                    this.animator.setDuration(150);
                    PinchAnimationListener listener = new PinchAnimationListener(this,
                            endScale, startScale,
                            endX, startX,
                            endY, startY,
                            endAngle, startAngle);
                    this.animator.addUpdateListener(listener);
                    this.animator.start();
                }
            }
            try {
                JsSdkBridge.getInstance().sendEvent("QKVF_EVT_OnPinchEnd", new JSONObject());
            } catch (Exception e) {
            }
            SolviRexHistory.record(QkVFVideoPlayer.this.extraParams, QkVFVideoPlayer.this.article, QkVFVideoPlayer.this.videoRank);
        }

        @Override
        public void onVerticalSwipe(int value) {
        }

        @Override
        public void onSeek(float value) {
        }

        @Override
        public void onStateChanged(GestureOperator.GestureState oldState, GestureOperator.GestureState newState) {
        }
    };

    /**
     * Called from the first-frame branch of the info handler, before any VideoPlayListener hears
     * onFirstFrame.
     */
    public interface CoverDisplayListener {

        void onFirstFrameRendered();
    }
}
