/*
 * Wraps an Apollo-based video player view inside a FrameLayout and passes its playback events on
 * to a list of MediaViewerListener objects. The constructor builds two inner listeners: one for
 * the media view's raw messages, used for little-window enter and exit, and a VideoEventListener
 * adapter whose callbacks update the prepared, buffering and playing flags before calling the
 * matching notify method. prepare, play, start and prepareAsync each first check that the Apollo
 * native library reports a version. If it does not, they register a callback with ApolloSoManager,
 * and on success that callback calls play with the last stored URL and headers. Most setters cast
 * playerView to VideoPlayer and hand it string options.
 */
package com.talvovex.mediaviewer;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ApolloSDK;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;
import com.uc.apollo.widget.VideoView;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.VideoEventListener;
import com.alrivik.feature.video.PlaySourceHelper;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;

import message.MessageBundle;

import videoconfig.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DimenUtil;

public class UGCMediaPlayer extends FrameLayout {
    protected VideoPlayerCore playerView;
    /**
     * Every notify method walks this list and skips null entries; addListener2 appends without
     * checking for duplicates, so a listener added twice gets each event twice.
     */
    protected final List<MediaViewerListener> listeners;
    protected boolean speedEnabled;
    protected String title;
    protected String playUrl;
    protected Map<String, String> playHeaders;
    /**
     * Set only by the info code that starts buffering, and only once prepared; cleared by the info
     * code that ends it. It also gates onBuffering progress.
     */
    protected boolean buffering;
    protected boolean prepared;
    /**
     * Tracks the last start, pause, complete or error event seen here; isPlaying() asks the player
     * directly instead of reading this flag.
     */
    protected boolean playing;
    /**
     * Never null after construction, because a null constructor argument is replaced with the
     * DEFAULT instance.
     */
    private final videocache.CacheStatus eventHandler;
    private final videocache.CacheStatusExtra statsHandler;
    private VideoEventListener eventListener;
    protected int videoWidth;
    protected int videoHeight;
    /**
     * Bounds checked by setPlayRate; both are 1 when the speed switch is off, and playRate itself
     * starts at 1.
     */
    private float maxPlayRate;
    private float minPlayRate;
    private float playRate = 1;

    // 预先初始化资源与尺寸工具类
    static {
        int screenWidth = ResourceUtil.screenWidth;
        DimenUtil.dpToPx(100.0F);
        DimenUtil.dpToPx(64.0F);
        DimenUtil.dpToPx(12.0F);
    }

    /**
     * Order matters here: the handlers are assigned before createPlayerView runs, because it reads
     * statsHandler and eventHandler into its config bundle and configurePlayer.
     */
    public UGCMediaPlayer(Context context, @Nullable videocache.CacheStatus cacheStatus,
                          @Nullable videocache.CacheStatusExtra cacheStatusExtra, String title) {
        super(context);
        this.listeners = new ArrayList<>();
        // 内部监听播放器的事件,再回调给外面----
        final MediaPlayerListenerNullImpl playerListener = new MediaPlayerListenerNullImpl() {
            @Override
            public void onMessage(int what, int extra, Object obj) {
                super.onMessage(what, extra, obj);
                // Message 73 calls onEnterLittleWin on each non-null listener, message 8 goes
                // through notifyExitLittleWin, and every other code is ignored after the base
                // class sees it.
                switch (what) {
                    case 73:
                        // 进入小窗
                        for (MediaViewerListener listener : listeners) {
                            if (listener != null) {
                                listener.onEnterLittleWin();
                            }
                        }
                        break;
                    case 8:
                        // 退出小窗
                        notifyExitLittleWin(UGCMediaPlayer.this);
                        break;
                    default:
                        break;
                }

            }
        };
        this.eventListener = new VideoEventListener.VideoEventListenerAdapter() {
            @Override
            public void onPrepared(int originId, int width, int height) {
                // A clip counts as portrait when its height exceeds 1.2 times its width. For
                // 720x1280, 720*1.2=864 < 1280, so cropping fill is chosen; for 1080x1080, 1296 is
                // not below 1080, so the FIT mode set at creation stays.
                videoWidth = width;
                videoHeight = height;
                // 竖屏视频切换成适合裁切
                if (videoWidth * 1.2f < videoHeight) {
                    ((VideoPlayer) playerView).setScaleMode(VideoConstant.VideoScaleMode.FIT_WITH_CROPPING);
                }
                // 准备完毕
                prepared = true;
                // prepared is set before listeners hear onPrepare, and buffering and pause events
                // are only reported once it is true.
                notifyPrepare();
            }

            @Override
            public boolean onError(int errorType, int errorCode, String msg) {
                // 播放错误
                notifyError(errorType, errorCode);
                return true;
            }

            @Override
            public void onStart() {
                // 开始播放
                notifyStart();
            }

            @Override
            public void onPause() {
                // 暂停播放
                notifyPause();
            }

            @Override
            public boolean onInfo(int arg1, int arg2, long arg3, String obj, HashMap<String, String> data) {
                // Info 3 reports the first rendered frame and returns false at once. 701 opens a
                // buffering span, 702 closes it, and 601 is reported as an error of type -5 with
                // code 1. Any other code just returns false.
                switch (arg1) {
                    case 3: {
                        notifyRenderStart();
                        return false;
                    }
                    case 701: {
                        // A 701 that arrives before prepare, or while a span is already open,
                        // returns true without notifying. Two 701s in a row therefore give
                        // listeners a single onBufferStart.
                        if (!prepared || buffering) {
                            return true;
                        }
                        buffering = true;
                        // 开始缓冲
                        notifyBufferStart();
                        break;
                    }
                    case 702: {
                        if (prepared && buffering) {
                            buffering = false;
                            // 结束缓冲
                            notifyBufferEnd();
                        }
                        break;
                    }
                    case 601: {
                        notifyError(-5, 1);
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onBuffering(int percentage) {
                // Progress percentages are forwarded only while a buffering span opened by 701 is
                // still open.
                if (prepared && buffering) {
                    for (MediaViewerListener listener : listeners) {
                        if (listener != null) {
                            listener.onBuffering(percentage);
                        }
                    }
                }
            }

            @Override
            public void onCompletion() {
                notifyComplete();
            }
        };
        if (cacheStatus == null) {
            cacheStatus = videocache.CacheStatus.DEFAULT;
        }
        this.eventHandler = cacheStatus;
        if (cacheStatusExtra == null) {
            cacheStatusExtra = videocache.CacheStatusExtra.DEFAULT;
        }
        this.statsHandler = cacheStatusExtra;
        // 创建 阿波罗 播放器
        createPlayerView(context, eventListener, playerListener);
        // title is stored after the player is created; prepare and play pass it to
        // setTitleAndPageURI.
        this.title = title;
        this.speedEnabled = UrlUtils.isSwitchOn("rw.global.play_speed_enable");
        // With the switch off, both bounds are 1 and speedEnabled is false, so setPlayRate ignores
        // every request.
        this.maxPlayRate = speedEnabled ? PlaySpeedHelper.getDefaultSpeed().getSpeed() : 1f;
        this.minPlayRate = speedEnabled ? PlaySpeedConfig.MIN_LEVEL.getSpeed() : 1f;
    }

    /**
     * 退出小窗
     */
    static void notifyExitLittleWin(UGCMediaPlayer player) {
        // Static, so it works on any player's listener list; the raw-message listener passes the
        // enclosing instance.
        for (MediaViewerListener listener : player.listeners) {
            if (listener != null) {
                listener.onExitLittleWin();
            }
        }
    }

    /**
     * 检测+下载阿波罗so
     */
    private void registerApolloCallback() {
        // The callback is added before checkAndLoad is requested, so onSuccess can reach it.
        ApolloSoManager.getInstance().addCallback(apolloCallback);
        ApolloSoManager.getInstance().checkAndLoad();
    }

    /**
     * 检测阿波罗so是否可用
     */
    private boolean isApolloPlayerAvailable() {
        // The library counts as usable when ApolloSDK returns a non-empty version string.
        return !TextUtils.isEmpty(ApolloSDK.getVersion());
    }

    /**
     * so 可用监听的回调
     */
    private final ApolloSoManager.ApolloPlayerCallback apolloCallback = new ApolloSoManager.ApolloPlayerCallback() {
        @Override
        public void onSuccess() {
            // The retry always goes through play, so a prepare call that was deferred for a
            // missing library ends up starting playback, using playUrl and playHeaders saved
            // before the check.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    // 继续之前的操作
                    play(playUrl, playHeaders);
                }

            });
        }

        ;

        @Override
        public void onFail() {
            // 当前开始加载失败or没有下载阿波罗so
        }

    };


    /**
     * 创建阿波罗播放器
     */
    protected void createPlayerView(Context context, @NonNull VideoEventListener videoEventListener,
                                    @NonNull MediaPlayerListenerNullImpl playerListener) {
        // The same config id goes to the view factory, into the bundle under key 23, and to
        // applyConfig.
        int config = PlaySourceHelper.getDefaultConfig();
        this.playerView = VideoViewFactory.createVideoView(context, videoEventListener, config, true);
        ((VideoPlayer) playerView).setScaleMode(VideoConstant.VideoScaleMode.FIT);
        // The view is cast to VideoView so that getMediaView() can attach the raw message
        // listener.
        VideoView videoView = (VideoView) ((VideoPlayer) playerView).asView();
        // 设置背景为透明
        videoView.setBackgroundColor(0);
        // 放入当前 UGCMediaPlayer
        addView(videoView, -1, -1);
        // 监听播放器的事件
        videoView.getMediaView().addListener(playerListener);
        // 配置阿波罗播放器的参数
        configurePlayer();
        // The bundle carries the stats handler, the event handler and the config id under numeric
        // keys for applyConfig.
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(98, this.statsHandler);
        bundle.put(97, this.eventHandler);
        bundle.put(23, config);
        // 应用配置
        PlaySourceHelper.applyConfig(config, bundle);
    }

    /**
     * 初始化内核参数
     */
    protected void configurePlayer() {
        // Called once from createPlayerView and again by prepare and play before each openVideo,
        // so these options are applied again for every new source.
        UrlUtils.configPlayer(playerView, eventHandler, statsHandler, VideoConstant.PlayerModule.PLAYER_MODULE_AI_STUDIO, null,
                null);
        ((VideoPlayer) playerView).setOptionById(3011, "true");
        ((VideoPlayer) playerView).setOptionById(3012, "false");
        // One value is used for both the first-buffer and fixed-buffer options.
        int bufferTime = PlayerConfig.getFirstBufferTime();
        ((VideoPlayer) playerView).setOption("rw.instance.first_buffer_time", String.valueOf(bufferTime));
        ((VideoPlayer) playerView).setOption("rw.instance.fixed_buffer_time", String.valueOf(bufferTime));
    }

    /**
     * 结束缓冲
     */
    protected void notifyBufferEnd() {
        for (MediaViewerListener listener : listeners) {
            if (listener != null) {
                listener.onBufferEnd();
            }
        }
    }

    /**
     * 开始缓冲
     */
    protected void notifyBufferStart() {
        for (MediaViewerListener listener : listeners) {
            if (listener != null) {
                listener.onBufferStart();
            }
        }
    }

    /**
     * 播放完成
     */
    protected void notifyComplete() {
        // Clearing playing lets the next start event notify listeners again.
        playing = false;
        for (MediaViewerListener listener : listeners) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * 播放出错
     */
    protected void notifyError(int errorType, int errorCode) {
        // The code is sent to listeners as a string, so info 601 arrives as type -5 with "1".
        playing = false;
        for (MediaViewerListener listener : listeners) {
            if (listener != null) {
                listener.onError(errorType, String.valueOf(errorCode));
            }
        }
    }

    /**
     * 播放暂停
     */
    protected void notifyPause() {
        // Reported only if prepared and playing; a second pause finds playing false and stays
        // silent.
        if (prepared && playing) {
            playing = false;
            for (MediaViewerListener listener : listeners) {
                if (listener != null) {
                    listener.onPause();
                }
            }
        }
    }

    /**
     * 播放准备
     */
    protected void notifyPrepare() {
        for (MediaViewerListener listener : listeners) {
            if (listener != null) {
                listener.onPrepare();
            }
        }
    }

    /**
     * 播放首帧
     */
    protected void notifyRenderStart() {
        for (MediaViewerListener listener : listeners) {
            if (listener != null) {
                listener.onRenderStart();
            }
        }
    }

    /**
     * 开始播放
     */
    protected void notifyStart() {
        // Repeated start events while playing are dropped, so listeners see one onStart until a
        // pause, completion or error clears the flag.
        if (playing) {
            return;
        }
        playing = true;
        for (MediaViewerListener listener : listeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    public void addListener2(MediaViewerListener mediaViewerListener) {
        listeners.add(mediaViewerListener);
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no player view; getDuration does the same.
        return playerView != null ? ((VideoPlayer) playerView).getCurrentPosition() : 0;
    }

    public int getDuration() {
        return playerView != null ? ((VideoPlayer) playerView).getDuration() : 0;
    }

    public float getPlayRate() {
        return playRate;
    }

    public float[] getPlayRateRange() {
        // A new array each call: index 0 is the minimum rate and index 1 the maximum.
        return new float[]{minPlayRate, maxPlayRate};
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public boolean isPlaying() {
        return playerView != null ? ((VideoPlayer) playerView).isPlaying() : false;
    }

    public void pause() {
        // isPlaying() reads the player's own state, not the playing flag.
        if (playerView != null && isPlaying()) {
            playerView.pause();
        }
    }

    /**
     * 开始/继续 播放
     */
    public void start() {
        // 检测阿波罗So
        if (isApolloPlayerAvailable()) {
            // so 可用
            if (playerView != null) {
                // Resumes whatever source was opened last; when the library is missing, the
                // callback path calls play instead.
                playerView.start();
            }
        } else {
            // 重新下载阿波罗So,下载成功再开始播放
            registerApolloCallback();
        }
    }

    /**
     * 设置视频源并异步准备
     */
    public void prepare(String url, Map<String, String> headers) {
        // URL and headers are saved before the availability check so the library-load callback can
        // retry with them.
        this.playUrl = url;
        this.playHeaders = headers;
        // 检测阿波罗So是否可用
        if (isApolloPlayerAvailable()) {
            // 配置播放器
            configurePlayer();
            // 播放视频源
            ((VideoPlayer) playerView).openVideo(this.playUrl, null);
            ((VideoPlayer) playerView).setTitleAndPageURI("AI UGC Studio", title);
            // Headers are applied after openVideo and before prepareAsync starts loading the
            // stream.
            UrlUtils.setRequestHeaders(playerView, headers);
            // 开始异步加载流
            prepareAsync();
        } else {
            // 重新下载阿波罗So,下载成功再开始播放
            registerApolloCallback();
        }
    }

    /**
     * 设置视频源并直接播放
     */
    public void play(String url, Map<String, String> headers) {
        // 保存参数
        this.playUrl = url;
        this.playHeaders = headers;
        // 检测阿波罗So是否可用
        if (isApolloPlayerAvailable()) {
            // 配置播放器
            configurePlayer();
            // 播放视频源
            ((VideoPlayer) playerView).openVideo(this.playUrl, null);
            ((VideoPlayer) playerView).setTitleAndPageURI("AI UGC Studio", title);
            UrlUtils.setRequestHeaders(playerView, headers);
            // start() checks library availability again before starting.
            start();
        } else {
            // 重新下载阿波罗So,下载成功再开始播放
            registerApolloCallback();
        }
    }

    /**
     * 异步准备
     */
    private void prepareAsync() {
        // Checked a third time here, so a deferred call still goes through registerApolloCallback.
        if (isApolloPlayerAvailable()) {
            // so 可用
            if (playerView != null) {
                ((VideoPlayer) playerView).prepareAsync();
            }
        } else {
            // 重新下载阿波罗So,下载成功再开始播放
            registerApolloCallback();
        }
    }

    public void seekTo(int positionMs) {
        if (playerView != null) {
            playerView.seekTo(positionMs);
        }
    }

    public void stop2() {
        // Stops only after a URL has been set by prepare or play.
        if (StringUtils2.isNotEmpty(playUrl) && playerView != null) {
            ((VideoPlayer) playerView).stop();
        }
    }

    public void setAdaptiveStreamEnable(boolean enable) {
    }

    public void setAdaptiveStreamInfo(String adaptiveInfo) {
    }

    public void setMute(boolean mute) {
        if (playerView != null) {
            // Muting sets both channels to 0 and unmuting to 1, so an earlier custom volume is not
            // restored.
            float volume = mute ? 0.0f : 1.0f;
            ((VideoPlayer) playerView).setVolume(volume, volume);
        }
    }

    public void setPlayRate(float rate) {
        // Requests outside [minPlayRate, maxPlayRate] are silently ignored and playRate keeps its
        // old value.
        if (speedEnabled && minPlayRate <= rate && rate <= maxPlayRate) {
            this.playRate = rate;
            ((VideoPlayer) playerView).setOption("rw.instance.set_playback_speed", String.valueOf(rate));
        }

    }

    public void setPosition(Rect rect) {
        LayoutParams lp;
        // Empty rects are ignored. A rect of left 10, top 20, right 330, bottom 200 gives a
        // 320x180 view placed 10 px from the left and 20 px from the top of this layout.
        if (playerView != null && rect.width() > 0 && rect.height() > 0) {
            lp = new LayoutParams(rect.width(), rect.height());
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            ((VideoPlayer) playerView).asView().setLayoutParams(lp);
        }
    }

    public void setShow(final boolean show) {
        playerView.setLooping(!show);
        // The visibility change is posted to this view's message queue, so it is applied after the
        // current work rather than immediately.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(show ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Looping is passed as "1" or "0", while setVideoMute passes "true" or "false".
     */
    public void setVideoLoop(boolean loop) {
        ((VideoPlayer) playerView).setOption("rw.instance.set_looping", loop ? "1" : "0");
    }

    public void setVideoMute(boolean mute) {
        ((VideoPlayer) playerView).setOption("rw.instance.mute", String.valueOf(mute));
    }

    /**
     * 设置视频缩放方式
     */
    public void setVideoScaleMode(VideoConstant.VideoScaleMode mode) {
        ((VideoPlayer) playerView).setScaleMode(mode);
    }
}
