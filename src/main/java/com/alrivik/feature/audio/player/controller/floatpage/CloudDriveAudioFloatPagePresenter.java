/*
 * Runs the cloud-drive audio float ball. The constructor creates the view, adds it hidden to the
 * WindowManager2 and registers for FloatUIStateManager changes, and destroyFloatPage undoes this.
 * Playback data comes through AudioFlutterHandler.getState callbacks, and updateFloatPage turns
 * the numeric play state into view calls, taking AudioMutex only while playing.
 * mFloatBallDisplaying, set true only in showFloatPage, decides whether UI-state, foreground,
 * interruption and video events touch the ball. The PreemptionManager occupant is activated on
 * show and deactivated on close or destroy; when it fires, it hides the ball and reports a close.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.player.controller.floatpage.imp.CloudDriveAudioFloatPageViewImp;
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;
import com.alrivik.feature.audio.stat.AudioStatHelper;
import com.alrivik.ui.base.environment.FloatUIStateManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import audiofocus.AudioMutex;
import logging.LogUtil;
import messaging.EventCenter;
import messaging.MessageCenter;
import app.preempt.PreemptListener;
import app.preempt.PreemptState;
import app.preempt.PreemptionManager;
import app.preempt.SnapshotHolder;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloudDriveAudioFloatPagePresenter implements AudioFloatPageContract.IPresenter,
        FloatUIStateManager.OnFloatUIStateChangedListener {
    private static final String TAG = "CloudDriveAudioFloatPagePresenter";

    /** 是否启用系统录音 active 时自动暂停。 */
    private static final boolean ENABLE_SYSTEM_RECORDING_PAUSE = false;

    private static final String FILE_TYPE_MUSIC = "music";
    private static final String FILE_TYPE_VIDEO = "video";

    private Context mContext;
    private AudioFloatPageContract.IView mAudioFloatPage;
    private WindowManager2 mWindowManager;
    private boolean mFloatBallDisplaying = false;
    /**
     * Only positive durations are stored; the value stays -1 until one arrives.
     */
    private int mLastDuration = -1;
    /**
     * Previous play state seen by updateFloatPage. It is set back to -1 on show, hide and destroy,
     * so the next playing state posts the start notification again.
     */
    private int mLastPlayState = -1;
    /**
     * Last non-null fid; a different non-null fid in updateFloatPage counts as a track change.
     */
    private String mLastFid;
    /**
     * Passed as the handler when registering the recording callback, so recording changes arrive
     * on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AudioManager mAudioManager;
    private AudioManager.AudioRecordingCallback mRecordingCallback;
    private boolean mRecordingCallbackRegistered = false;
    /**
     * Last recording state acted on; only changes from it trigger anything.
     */
    private boolean mRecordingActive = false;

    /**
     * Mirrors closeFloatPage but also hides the view at once without animation, and it does not
     * call PreemptionManager.deactivate itself.
     */
    private final PreemptListener mOccupant = () -> {
        mFloatBallDisplaying = false;
        releaseAudioMutex();
        mAudioFloatPage.hide();
        AudioFlutterHandler.getInstance().onFloatBallClose();
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_AUDIO_HIDE_FLOAT_PAGE, 1, 0, Boolean.TRUE);
    };

    private final AudioMutex.Participant mAudioParticipant = new AudioMutex.Participant() {
        @Override
        public void onInterrupted() {
            // While the ball is hidden, an interruption only gives up audio exclusivity; while it
            // is shown, playback is paused and the ball stays visible.
            if (!mFloatBallDisplaying) {
                // 浮球未显示：只释放音频独占，不操作浮球。
                releaseAudioMutex();
                return;
            }
            // 被其他音频抢占：暂停播放，不关闭浮球。
            AudioFlutterHandler.getInstance().pause("floatBall");
        }
    };

    @Override
    public void onFloatUIStateChanged(boolean visible) {
        // The ball hides while other float UI is visible and comes back when that UI goes away,
        // but only if it is still meant to be displayed; the flag itself is never changed here.
        if (visible) {
            mAudioFloatPage.hide();
        } else if (mFloatBallDisplaying) {
            mAudioFloatPage.show();
        }
    }

    public CloudDriveAudioFloatPagePresenter(Context context, WindowManager2 wm) {
        mContext = context;
        mWindowManager = wm;
        mAudioFloatPage = new CloudDriveAudioFloatPageViewImp(mContext);
        // The presenter is wired before the view is added, and the view starts GONE so it stays
        // invisible until showFloatPage.
        mAudioFloatPage.setPresenter(this);
        mAudioFloatPage.asView().setVisibility(View.GONE);
        attachAudioFloatPage();
        // 注册浮层 UI 状态监听
        FloatUIStateManager.getInstance().addListener(this);
    }

    private void attachAudioFloatPage() {
        // The parent check keeps a second call from adding the same view twice, and the cast
        // requires the IView implementation to be a View.
        if (mAudioFloatPage != null && ((View) mAudioFloatPage).getParent() == null) {
            mWindowManager.addView((View) mAudioFloatPage);
        }
    }

    /**
     * Static so it can serve as a getState callback via method reference. Play state 2 leads to
     * pause, and every other value, unknown ones included, leads to play.
     */
    public static void togglePlayPause(AudioFlutterHandler.AudioState state) {
        if (state == null) {
            return;
        }
        if (state.getPlayState() == 2) {
            AudioFlutterHandler.getInstance().pause("floatBall");
        } else {
            AudioFlutterHandler.getInstance().play("floatBall");
        }
    }

    private void detachAudioFloatPage() {
        if (mAudioFloatPage != null) {
            mAudioFloatPage.hide();
            // Removes without checking the parent, so it relies on the view having been attached.
            mWindowManager.removeView((View) mAudioFloatPage);
        }
    }

    @Override
    public void showFloatPage(double normalRate, boolean isLeftScreen) {
        // The occupant is activated before the ball appears, and a saved anchor is applied before
        // show(true) so the ball is positioned first; onTrackChanged runs on every show.
        EventCenter.getInstance().postNotification(NotificationDef.N_ON_CLOUD_AUDIO_FLOAT_SHOW);
        PreemptionManager.activate(mOccupant);
        // Registers again on each show, after the constructor's registration; removal happens only
        // in destroyFloatPage.
        FloatUIStateManager.getInstance().addListener(this);
        PreemptState anchor = SnapshotHolder.getSnapshot();
        if (anchor != null) {
            mAudioFloatPage.applyAnchor(anchor);
        }
        mFloatBallDisplaying = true;
        mLastPlayState = -1;
        mAudioFloatPage.onTrackChanged();
        mAudioFloatPage.show(true);
        // The callback only caches duration and fid and sends nothing to the view; setDuration and
        // setCurPos are left to updateFloatPage.
        AudioFlutterHandler.getInstance().getState(state -> {
            if (state == null) {
                return;
            }
            if (state.getDuration() > 0) {
                mLastDuration = state.getDuration();
            }
            if (state.getFid() != null) {
                mLastFid = state.getFid();
            }
        });
    }

    @Override
    public void hideFloatPage() {
        // Only hides the ball: the view stays attached and the occupant stays active, while audio
        // exclusivity is released.
        mFloatBallDisplaying = false;
        mAudioFloatPage.hide(true);
        releaseAudioMutex();
        mLastPlayState = -1;
    }

    @Override
    public void updateFloatPage() {
        AudioFlutterHandler.getInstance().getState(state -> {
            if (state == null) {
                return;
            }
            String fid = state.getFid();
            // A null fid is ignored rather than treated as a change.
            if (fid != null && !fid.equals(mLastFid)) {
                mLastFid = fid;
                mAudioFloatPage.onTrackChanged();
            }
            if (state.getDuration() > 0) {
                mLastDuration = state.getDuration();
                mAudioFloatPage.setDuration(state.getDuration());
            }
            // Position is pushed on every call, while duration is pushed only when positive.
            mAudioFloatPage.setCurPos(state.getPosition());
            int newState = state.getPlayState();
            // States 0, 3, 4 and 5 show paused and release exclusivity; 1 and 6 show loading; 2
            // shows playing and acquires exclusivity. Any other value changes no view state but is
            // still stored as the last state.
            switch (newState) {
                case 0:
                case 3:
                case 4:
                case 5:
                    mAudioFloatPage.onPause();
                    releaseAudioMutex();
                    break;
                case 1:
                case 6:
                    mAudioFloatPage.onLoading();
                    break;
                case 2:
                    // The start notification fires only on entry into state 2, so the sequence 1,
                    // 2, 2, 0, 2 posts it on the second and fifth updates.
                    if (mLastPlayState != 2) {
                        EventCenter.getInstance().postNotification(
                                NotificationDef.N_ON_CLOUD_AUDIO_PLAYER_START
                        );
                    }
                    mAudioFloatPage.onPlay();
                    // 获取音频独占
                    AudioMutex.acquire(mAudioParticipant);
                    break;
            }
            mLastPlayState = newState;
        });
    }

    @Override
    public void closeFloatPage() {
        // Does not hide the view itself; onVideoStarted calls hideFloatPage first for that.
        mFloatBallDisplaying = false;
        releaseAudioMutex();
        PreemptionManager.deactivate(mOccupant);
        AudioFlutterHandler.getInstance().onFloatBallClose();
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_AUDIO_HIDE_FLOAT_PAGE, 1, 0, Boolean.TRUE);
    }

    public void destroyFloatPage() {
        mFloatBallDisplaying = false;
        releaseAudioMutex();
        PreemptionManager.deactivate(mOccupant);
        // Hides the view and removes it from the window, undoing the constructor.
        FloatUIStateManager.getInstance().removeListener(this);
        if (mAudioFloatPage != null) {
            mAudioFloatPage.hide();
            detachAudioFloatPage();
        }
        mLastPlayState = -1;
    }

    public void onForegroundChanged(Message message) {
        // The message is not read; the foreground flag comes from RuntimeSettings, and a refresh
        // is pulled only when returning to the foreground with the ball displayed.
        boolean isInForeground = RuntimeSettings.sIsForeground;
        mAudioFloatPage.onForegroundChanged(isInForeground);
        if (isInForeground && mFloatBallDisplaying) {
            updateFloatPage();
        }
    }

    @Override
    public void onClickPlayStateView() {
        AudioFlutterHandler.getInstance().getState(CloudDriveAudioFloatPagePresenter::togglePlayPause);
    }

    @Override
    public void showMediaPlayer() {
        AudioFlutterHandler.getInstance().onFloatBallShowPlayer();
        AudioFlutterHandler.Notifier.onShowMediaPlayer();
    }

    @Override
    public void onFloatPageExpanded() {
        // 先获取音频状态，再打点
        AudioFlutterHandler.getInstance().getState(state -> {
            // resolveFileType copes with a null state, so the stat is still sent when no state is
            // available.
            String fileType = resolveFileType(state);
            AudioStatHelper.statCloudDriveMiniPlayerAction(fileType, getCurrentStatData());
        });
    }

    /**
     * 当浮层被收起，进行打点
     */
    @Override
    public void onFloatPageCollapsed() {
        // 先获取音频状态，再打点
        AudioFlutterHandler.getInstance().getState(state -> {
            String fileType = resolveFileType(state);
            AudioStatHelper.statCloudDriveMiniPlayerCollapse(fileType, getCurrentStatData());
        });
    }


    private Map<String, String> getCurrentStatData() {
        // Fully qualified to tell the app's player manager apart from the imported
        // android.media.AudioManager; a null result is passed on to the stat helpers as is.
        AudioStateInfo stateInfo = com.alrivik.feature.audio.player.AudioManager.getInstance().getStateInfo();
        if (stateInfo != null && stateInfo.getPlayBean() != null) {
            return stateInfo.getPlayBean().getStatData();
        }
        return null;
    }

    public void onThemeChanged() {
        mAudioFloatPage.onThemeChanged();
    }

    /**
     * 从无录音切到有录音时暂停音频。
     */
    public void onRecordingStarted() {
        // Pauses whether or not the ball is displayed.
        pausePlayback();
    }

    private void registerRecordingCallback() {
        // AudioRecordingCallback exists from API 24 (N), and the flag prevents a second
        // registration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || mRecordingCallbackRegistered) {
            return;
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager == null) {
            return;
        }
        try {
            if (mRecordingCallback == null) {
                mRecordingCallback = new AudioManager.AudioRecordingCallback() {
                    @Override
                    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
                        handleRecordingConfigs(configs);
                    }
                };
            }
            // The registered flag is set only if registration did not throw.
            mAudioManager.registerAudioRecordingCallback(mRecordingCallback, mMainHandler);
            mRecordingCallbackRegistered = true;
            // Active configurations are read right after registering, so a recording already in
            // progress pauses playback without waiting for a change event.
            List<AudioRecordingConfiguration> current = mAudioManager.getActiveRecordingConfigurations();
            handleRecordingConfigs(current);
        } catch (Exception e) {
            LogUtil.error(TAG, "registerRecordingCallback error", e);
        }
    }

    private void unregisterRecordingCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !mRecordingCallbackRegistered || mAudioManager == null) {
            return;
        }
        try {
            mAudioManager.unregisterAudioRecordingCallback(mRecordingCallback);
        } catch (Exception e) {
            LogUtil.error(TAG, "unregisterRecordingCallback error", e);
        }
        // Clearing mRecordingActive makes the next registration judge the current recordings from
        // scratch, and the callback object is created anew then.
        mRecordingCallbackRegistered = false;
        mRecordingActive = false;
        mRecordingCallback = null;
    }


    private void handleRecordingConfigs(List<AudioRecordingConfiguration> configs) {
        // Any non-empty list counts as recording, and only a switch from none to some pauses;
        // lists of sizes 0, 1, 2, 0 pause once, on the second.
        boolean hasActiveRecording = configs != null && !configs.isEmpty();
        if (hasActiveRecording == mRecordingActive) {
            return;
        }
        mRecordingActive = hasActiveRecording;
        if (hasActiveRecording) {
            // 从无录音切到有录音，自动暂停音频。
            onRecordingStarted();
        }
    }

    private void pausePlaybackIfDisplaying(String reason) {
        if (!mFloatBallDisplaying) {
            return;
        }
        // The same pause as onRecordingStarted, but only while the ball is displayed.
        pausePlayback();
    }

    /** 暂停音频播放并把 ball 更新为暂停态（保持浮球可见）。 */
    private void pausePlayback() {
        // The view is set to paused right away instead of waiting for the next updateFloatPage.
        AudioFlutterHandler.getInstance().pause("system");
        mAudioFloatPage.onPause();
    }

    /**
     * 释放音频独占。
     */
    private void releaseAudioMutex() {
        AudioMutex.release(mAudioParticipant);
    }

    /**
     * 根据播放状态中的 mimeType 判断资源类型，用于浮层打点。
     *
     * @param state 播放状态信息
     * @return {@link #FILE_TYPE_VIDEO} 或 {@link #FILE_TYPE_MUSIC}
     */
    private String resolveFileType(AudioFlutterHandler.AudioState state) {
        if (state == null || TextUtils.isEmpty(state.getMimeType())) {
            return FILE_TYPE_MUSIC;
        }
        // Locale.US keeps lowercasing independent of the device language. "Video/MP4" becomes
        // "video/mp4" and reports video, "audio/mpeg" reports music, and a null or empty mime type
        // reports music.
        String mimeType = state.getMimeType().toLowerCase(Locale.US);
        if (mimeType.startsWith("video")) {
            return FILE_TYPE_VIDEO;
        }
        return FILE_TYPE_MUSIC;
    }

    /**
     * 视频开始播放时，如果浮层正在显示，关闭浮层。
     */
    public void onVideoStarted(Message msg) {
        // msg.obj must be non-null even though its value is not read.
        if (msg == null || msg.obj == null) {
            return;
        }
        // hideFloatPage animates the ball out and releases exclusivity, then closeFloatPage
        // deactivates the occupant and reports the close.
        if (mFloatBallDisplaying) {
            hideFloatPage();
            closeFloatPage();
        }
    }
}
