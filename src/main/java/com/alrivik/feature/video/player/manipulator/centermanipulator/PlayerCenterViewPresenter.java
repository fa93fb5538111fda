/*
 * Drives the overlay in the middle of the video player: loading progress, buffering strong tips,
 * error and cloud-save guides, the play-speed panel, seek previews and short toast tips. The
 * presenter owns one PlayerCenterView and reads player data from controller.getCallBackData() and
 * the state holder. It reacts mainly to numbered messages in onInterceptMessage, to loading and
 * seek callbacks from PlayerCallBackData, and to clicks that one shared listener routes by view
 * id. Delayed work (loading timeout, strong tips, speed-up finish, dismiss task) is posted on a
 * main-looper Handler and cancelled through resetAllViews and dismissBufferTips. Requests to the
 * rest of the player go out through messenger.handleMessage with MessageBundle payloads keyed by
 * number.
 */
package com.alrivik.feature.video.player.manipulator.centermanipulator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.ValueCallback;

import message.MessageBundle;
import message.MessageDispatcher;

import bj2.ColorResources;

import control.PlayerController;
import control.PlayerState;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.operations.saveto.RewardTaskManager;
import rewardstate.RewardShownCache;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.cloudcms.buffer.AbsBufferStrongTipsData;
import com.alrivik.feature.video.cloudcms.buffer.BufferNewTipsData;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlaybackSpeed;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.resolution.ResolutionManager;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.PlayerStateHolder;
import com.alrivik.feature.video.player.state.StateChangeNotifier;
import com.alrivik.feature.video.player.view.LoadingView;
import com.alrivik.feature.video.player.view.SeekPreviewHintView;
import com.alrivik.feature.video.player.view.playspeed.FullPlaySpeedSettingView;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedUtils;
import com.alrivik.feature.player.subtitle.view.VideoSubtitleLoadStatus;
import com.alrivik.feature.video.speedup.SpeedUpStyleNewConfigManager;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import discount.DiscountFetcher;

import util.StringUtils2;

import fg2.PlayerGlobalState;

import gh1.PreloadManager;

import gv2.ViewHitUtils;

import java.util.Objects;

import java.util.HashMap;
import java.util.List;

import app.buffer.tips.BufferTipsHelper;
import app.buffer.tips.StrongTipsManager;

import jy0.UrlBuilder;

import cms.CmsConfig;

import ng2.PlayErrorType;

import util.NumberParser;

import app.video.effect.VideoEffectController;

import spm.ParamBuilder;
import stat.StatEvent;

import seekpreview.PreviewSupport;

import ug2.VideoLoadingPolicy;

import appcontext.AppContextHolder;

/**
 * Works as a BasePlayerUINode whose Boolean state values toggle child views, and as the status and
 * speed listener that initViews registers on PlayerCallBackData. The constructor builds the view
 * at once, so getView returns a non-null view after construction.
 */
public class PlayerCenterViewPresenter extends BasePlayerUINode<Boolean> implements
        PlayerCallBackData.PlayerStatusListener, PlayerCallBackData.PlayerSpeedListener {

    /**
     * Window after the last start message (case 22) in which a zero strong-tips delay is raised to
     * 3000 ms for the multi-thread style; e.g. buffering 1500 ms after start falls inside it,
     * buffering 2500 ms after start does not.
     */
    private static final long LATEST_BUFFERING_DURATION_MS = 2000L;
    /**
     * Smallest loading percent that gets a number on the loading view: 0 shows an empty progress
     * text, while 1 and up show the value with a percent sign.
     */
    private static final int BUFFERING_SHOW_PROGRESS_THRESHOLD = 1;
    private PlayerCenterView centerView;
    private View.OnClickListener clickListener;
    /**
     * Every delayed task in this class is posted here, so the tasks run on the main thread
     * alongside view updates; removeCallbacks on this handler drops all pending posts of the given
     * Runnable.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last started flag seen by onLoadingStateChanged; statistics use it to choose play versus
     * before_play sources, and the save-cloud helpers use it to decide whether to dismiss views.
     */
    private boolean isPlaying = false;
    /**
     * Set when showLoadingProgress schedules strongTipsTask, so repeated loading updates schedule
     * it only once; cleared by dismissBufferTips on a buffering dismissal and at the end of the
     * multi-thread path of showBufferStrongTips.
     */
    private boolean strongTipsShown = false;
    /**
     * Tip data chosen in showLoadingProgress: the new-style tips from BufferTipsHelper when
     * present, otherwise StrongTipsManager's tips for the current started state; when it comes
     * back null, no strong tips are scheduled.
     */
    private AbsBufferStrongTipsData strongTipsData;
    /**
     * Style code copied from strongTipsData whenever the strong tips are shown or restyled; the
     * SVIP-plus update task reads it at run time, and a value of 4 changes the topspeed_style
     * statistic.
     */
    private int tipStyle;
    /**
     * True from a resolution switch message (case 97) until 2500 ms after the switch tips appear;
     * while it is set, toasts from cases 133 and 143 are posted with a 2500 ms delay.
     */
    private boolean resolutionSwitching = false;
    /**
     * Built lazily on first need and then reused, so later posts and removeCallbacks calls all act
     * on the same instance.
     */
    private Runnable speedUpFinishTask;
    private Runnable strongTipsUpdateTask;
    /**
     * Whether the reward save-cloud option was available when the strong tips were last shown;
     * case 63 restyles the tips only while this is true.
     */
    private boolean saveCloudEnabled = false;
    /**
     * Wall-clock time of the last case 22 message; -1 means none yet, which the lastStartTime > 0
     * test in showLoadingProgress treats as outside the post-start window.
     */
    private long lastStartTime = -1L;

    /**
     * Builds the center view and registers the data listeners right away, so
     * controller.getCallBackData() must already return data when this presenter is created.
     */
    public PlayerCenterViewPresenter(Context context, MessageDispatcher messageDispatcher, PlayerController playerController) {
        super(context, messageDispatcher, playerController, null);
        initViews();
    }

    @Override
    public View getView() {
        return centerView;
    }

    /**
     * Subscribes to play status and display status; the conditions in onStateDataReady are written
     * as pairs over these two dimensions, in this order.
     */
    @Override
    protected void registerStates(List<Class<?>> states) {
        states.add(MediaPlayerStateData.PlayStatus.class);
        states.add(MediaPlayerStateData.DisplayStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> stateData) {
        // Each view id is followed by conditions given as {play status, display status} pairs, and
        // each condition is followed by the Boolean value set for it.
        stateData.addViewId(ViewId.CENTER_TOP_HINT_VIEW.getId());
        // Top hint: TRUE when paused in any display mode; the next condition uses the bitwise
        // complement of Paused's value and maps it to FALSE.
        stateData.addCondition(new int[]{MediaPlayerStateData.PlayStatus.Paused.value(), MediaPlayerStateData.DisplayStatus.ALL});
        stateData.setValue(Boolean.TRUE);
        stateData.addCondition(new int[]{~MediaPlayerStateData.PlayStatus.Paused.value(), MediaPlayerStateData.DisplayStatus.ALL});
        stateData.setValue(Boolean.FALSE);

        // Non-blocking action tips: TRUE in mini screen, floating mini and full screen, FALSE in
        // floating little and floating audio; the listener acts only on FALSE, by hiding the view.
        stateData.addViewId(ViewId.CENTER_NON_BLOCK_ACTION_TIPS_VIEW.getId());
        stateData.addCondition(new int[]{MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.MiniScreen.value()});
        stateData.setValue(Boolean.TRUE);
        stateData.addCondition(new int[]{MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.FloatingMini.value()});
        stateData.setValue(Boolean.TRUE);
        stateData.addCondition(new int[]{MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.FullScreen.value()});
        stateData.setValue(Boolean.TRUE);
        stateData.addCondition(new int[]{MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.FloatingLittle.value()});
        stateData.setValue(Boolean.FALSE);
        stateData.addCondition(new int[]{MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.DisplayStatus.FloatingAudio.value()});
        stateData.setValue(Boolean.FALSE);
        stateData.setListener(new StateChangeNotifier.StateChangeListener() {
            @Override
            public void onViewStateChanged(int viewId, Object value) {
                Boolean visible = (Boolean) value;
                if (viewId == ViewId.CENTER_TOP_HINT_VIEW.getId()) {
                    // The top hint is left untouched while the error cloud tips are showing, and
                    // it stays hidden during projection even when the state says visible.
                    if (!centerView.isShowingErrorCloudTipsView()) {
                        boolean show = visible && !isProjecting();
                        centerView.setTopHintVisible(show);
                    }
                } else if (viewId == ViewId.CENTER_NON_BLOCK_ACTION_TIPS_VIEW.getId()
                        && visible instanceof Boolean && !visible) {
                    setViewGone(centerView.getNonBlockActionTipsView());
                }
            }
        });
    }

    /**
     * True only while the error cloud tips are showing and the continuous error count has reached
     * the CMS limit, whose default text is "1" and which is parsed with 0 as the second argument;
     * with that default, one consecutive error on the error screen is enough.
     */
    private boolean isContinuousErrorExceeded() {
        PlayerCallBackData extraData = controller.getCallBackData();
        return centerView.isShowingErrorCloudTipsView() &&
                extraData != null && extraData.getContinuousErrorCount() >= NumberParser.parseLong(
                CMSService.getInstance().getParamConfig("show_loading_continuous_error_max_count", "1"), 0L);
    }

    /** The tips named by key stay on unless the CMS switch of that name turns them off. */
    private boolean canShowTips(String key) {
        return CmsConfig.getBoolean(key, true);
    }

    /**
     * Any projection status other than Idle counts as projecting; loading views and the seek
     * preview are suppressed then.
     */
    private boolean isProjecting() {
        return ((PlayerStateHolder) controller.getStateHolder()).getState(MediaPlayerStateData.ProjStatus.class)
                != MediaPlayerStateData.ProjStatus.Idle;
    }

    /**
     * Combines the two guides drawn by this view with the shown flag kept in callback data, so a
     * guide shown elsewhere also blocks the loading UI.
     */
    private boolean isCloudGuideShowing() {
        return centerView.isShowingBufferSaveToCloudGuide() ||
                centerView.isShowingCloudDiscountGuide() ||
                controller.getCallBackData().isCloudGuideShown();
    }

    @Override
    public boolean onInterceptMessage(int messageId, MessageBundle bundle, MessageBundle result) {
        switch (messageId) {
            case 18:
                centerView.hidePlaySpeedTips();
                updatePlaySpeedPanel(false);
                break;
            case 22:
                // Stamps the start time that showLoadingProgress compares against; then, unless
                // the loading policy wants loading kept, clears the loading views, and in every
                // case hides the error cloud tips.
                lastStartTime = System.currentTimeMillis();
                if (!FunctionSwitch.shouldShowLoadingUtil(controller.getCallBackData())) {
                    resetAllViews();
                }
                centerView.showErrorCloudTips(false, false, false);
                break;
            case 26:
                if (bundle != null) {
                    // The speed tip is shown only when bundle key 26 is absent or false; a null
                    // bundle shows nothing at all.
                    if (!MessageBundle.getOrDefault(bundle, 26, Boolean.class, Boolean.FALSE)) {
                        boolean useTempSpeed = controller.getCallBackData().useTempPlaySpeed();
                        PlayerCallBackData extraData = controller.getCallBackData();
                        // The temporary speed wins when the data says it is in use, the same
                        // choice the speed panel and syncSpeedToData make.
                        PlaybackSpeed speed = useTempSpeed ? extraData.getTempPlaySpeed() : extraData.getPlaySpeed();
                        String tip = String.format(ResourceUtil.getString(R.string.video_play_speed_change_tips),
                                Float.valueOf(speed.getSpeed()));
                        boolean isShowDurationEnoughTips = MessageBundle.getAs(bundle, 45, Boolean.class, Boolean.FALSE).booleanValue();
                        // The prominent form needs the payment feature, an SVIP member, and either
                        // a custom speed or bundle key 45 set; e.g. an SVIP user on a preset speed
                        // without key 45 gets the plain tip. The prominent tip also gets a fixed
                        // prefix.
                        boolean prominent = PlaySpeedUtils.isPaymentEnabled() &&
                                MemberModel.getInstance().isSvip() &&
                                (PlaySpeedUtils.isCustomSpeed(speed) || isShowDurationEnoughTips);
                        if (prominent) {
                            tip = "您正在尊享SVIP特权 " + tip;
                        }
                        centerView.showPlaySpeedTips(tip, prominent);
                    }
                }
                break;
            case 27: {
                // Lock state comes from the state holder rather than the bundle, so a repeated
                // message just re-applies the current state.
                boolean locked = ((PlayerStateHolder) controller.getStateHolder()).getState(MediaPlayerStateData.LockStatus.class)
                        == MediaPlayerStateData.LockStatus.Locked;
                centerView.setLocked(locked);
                break;
            }
            case 28:
                centerView.hideHintTips();
                break;
            case 29:
                showErrorCloudTips();
                break;
            case 30:
                // Block action tips stay up once the continuous error limit is reached, so the
                // error screen remains; buffer tips are dismissed unconditionally by passing true.
                if (!isContinuousErrorExceeded()) {
                    setViewGone(centerView.getBlockActionTipsView());
                }
                dismissBufferTips(true);
                break;
            case 35:
                centerView.setTopHintVisible(false);
                centerView.hideBufferStrongTips();
                break;
            case 39:
                centerView.hideHintTips();
                break;
            case 40: {
                int gestureValue = MessageBundle.getAs(bundle, 24, Integer.class, 0).intValue();
                centerView.showGestureValue(gestureValue);
                break;
            }
            case 43: {
                String title = MessageBundle.getAs(bundle, 6, String.class, "");
                Drawable icon = MessageBundle.getAs(bundle, 16, Drawable.class, null);
                boolean showCloseButton = MessageBundle.getAs(bundle, 26, Boolean.class, Boolean.FALSE).booleanValue();
                centerView.showIconTips(title, icon, showCloseButton);
                break;
            }
            case 45:
                resetAllViews();
                break;
            case 46:
                showStatusTips();
                break;
            case 49:
                if (centerView.isPlaySpeedSelectorViewShown()) {
                    updatePlaySpeedPanel(true);
                }
                break;
            case 50:
                // Re-reads the display status from the state holder, then shows the speed panel
                // through updatePlaySpeedPanel(true), which also logs a panel-show statistic each
                // time.
                onDisplayStatusChanged((MediaPlayerStateData.DisplayStatus) ((PlayerStateHolder) controller.getStateHolder())
                        .getState(MediaPlayerStateData.DisplayStatus.class));
                updatePlaySpeedPanel(true);
                break;
            case 51:
                updatePlaySpeedPanel(false);
                break;
            case 54:
                centerView.setFloatPermissionTipsVisible(true);
                break;
            case 55:
                centerView.setFloatingPermissionSmartTipsVisible(true);
                break;
            case 61: {
                centerView.showFloatingAudioTips();
                // Statistics fall back to default params when callback data is null, so the show
                // event is logged either way.
                PlayerCallBackData extraData = controller.getCallBackData();
                HashMap<String, String> stat = extraData != null ? VideoStatHelper2.buildStatParams(extraData)
                        : VideoStatHelper2.buildDefaultParams();
                StatAgent.onEvent(19999, VideoStatKeys.FLOATING_AUDIO_TIPS_SHOW, stat);
                break;
            }
            case 63:
                // Restyles strong tips that are already shown after reward availability may have
                // changed; skipped unless save-cloud was available at the last show. When the
                // strong save-cloud loading is up, it is rebuilt through showBufferStrongTips.
                if (saveCloudEnabled && strongTipsData != null) {
                    saveCloudEnabled = isSaveCloudAvailable();
                    AbsBufferStrongTipsData strongData = strongTipsData;
                    boolean isNewTips = strongData instanceof BufferNewTipsData;
                    tipStyle = strongData.getTipStyle();
                    boolean strongLoading = centerView.isLoadingStrongSaveCloudShown();
                    centerView.updateBufferStrongTipsStyle(isNewTips, tipStyle, saveCloudEnabled, true, false);
                    if (strongLoading) {
                        showBufferStrongTips();
                    }
                }
                break;
            case 65: {
                EpisodesItemInfo episodesItemInfo = MessageBundle.getAs(bundle, 62, EpisodesItemInfo.class, null);
                // An episode switch that carries episode info clears every hint, loading and
                // action tips view before the episode loading view takes the new url; without info
                // nothing changes.
                if (episodesItemInfo != null) {
                    centerView.hideHintTips();
                    resetAllViews();
                    setViewGone(centerView.getBlockActionTipsView());
                    setViewGone(centerView.getNonBlockActionTipsView());
                    centerView.showEpisodesLoading(true, episodesItemInfo.url);
                }
                break;
            }
            case 66:
                centerView.showEpisodesLoading(false, controller.getCallBackData().getPageUrl());
                break;
            case 67: {
                boolean externalStyle = MessageBundle.getAs(bundle, 26, Boolean.class, Boolean.FALSE).booleanValue();
                centerView.setExternalStyle(externalStyle);
                break;
            }
            case 76:
                centerView.updateSettingState(VideoEffectController.getShared().getActiveTitle());
                break;
            case 85: {
                PlayerCallBackData extraData = controller.getCallBackData();
                int startSpeed = extraData.getStartSpeed();
                int endSpeed = extraData.getEndSpeed();
                // Speed gain as a truncated percentage: start 200 and end 300 give (100 / 200) *
                // 100 = 50. When end is not above start, start is 0 or less, or the gain truncates
                // to 0 (start 1000, end 1005), the tip shows the formatted end speed instead.
                int rate = endSpeed > startSpeed && startSpeed > 0
                        ? (int) ((double) (endSpeed - startSpeed) / startSpeed * 100.0)
                        : -1;
                String tips = rate > 0
                        ? "缓存已完成，速度提升" + rate + "%"
                        : "缓存已完成，速度达到" + ColorResources.formatSpeed(endSpeed);

                centerView.showCacheCompleteTips(tips);
                break;
            }
            case 90:
                centerView.setAiResolutionExpFinishTipsVisible(true);
                break;
            case 93:
                // Runs only when the error cloud tips are not showing. The guide type comes from
                // bundle key 45, and the normal guide's source depends on whether playback has
                // started.
                if (!centerView.isShowingErrorCloudTipsView()) {
                    PlayerCallBackData extraData = controller.getCallBackData();
                    FunctionSwitch.CmsNegativeExperienceCloudGuideType type =
                            (FunctionSwitch.CmsNegativeExperienceCloudGuideType) bundle.getValue(45);
                    if (type == FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_NORMAL) {
                        String src = !extraData.isPlayStarted() ? "prepare_guide" : "buffer_guide";
                        centerView.showNegativeExperienceCloudGuide(src);
                        VideoStatHelper2.statNegativeGuideShow(extraData, src, "");
                    } else if (type == FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_COUPON) {
                        Object guideData = bundle.getValue(16);
                        if (guideData instanceof DiscountFetcher.CouponGuideData) {
                            DiscountFetcher.CouponGuideData coupon = (DiscountFetcher.CouponGuideData) guideData;
                            // Price texts go through trimTrailingZeros: original 30.0 and actual
                            // 18.0 give "¥30", a saved amount of "¥12", and an action text that
                            // starts with "18".
                            String originalPrice = "¥" + trimTrailingZeros(coupon.originalPrice);
                            String label = coupon.label;
                            String savedPrice = "¥" + trimTrailingZeros(coupon.originalPrice - coupon.actualPrice);
                            String action = trimTrailingZeros(coupon.actualPrice) + " 元开通";
                            String src = "";
                            Object source = bundle.getValue(17);
                            if (source instanceof String) {
                                src = (String) source;
                            }
                            centerView.showCloudDiscountGuide(originalPrice, label, savedPrice, action, src);
                            if (extraData == null) {
                                int statDefault = VideoStatHelper2.DEFAULT_STAT_FLAG;
                            } else {
                                HashMap<String, String> stats = VideoStatHelper2.buildStatParams(extraData);
                                stats.put("url", extraData.getPageUrl());
                                stats.put("src", src);
                                StatAgent.onExposure(VideoStatKeys.CLOUD_DISCOUNT_GUIDE, stats);
                            }
                        }
                    } else if (type == FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_OPEN_RENEWAL) {
                        centerView.showSVipOpenGuide();
                    }
                    // Loading views are cleared and result key 26 is set to TRUE whenever the
                    // error tips are not showing, even when the type matched none of the three
                    // branches or the coupon data had the wrong type.
                    resetAllViews();
                    if (result != null) {
                        result.put(26, Boolean.TRUE);
                    }
                }
                break;
            case 95:
                if (centerView.isShowingCloudDiscountGuide()) {
                    centerView.hideCloudDiscountGuide();
                }
                if (centerView.isShowingSVipOpenGuide()) {
                    centerView.hideSVipOpenGuide();
                }
                break;
            case 96:
                if (centerView.isShowingCloudDiscountGuide()) {
                    centerView.hideCloudDiscountGuide();
                }
                break;
            case 97:
                // Shows the switch tips 300 ms after the message and keeps resolutionSwitching set
                // for another 2500 ms after that; e.g. a case 133 toast arriving 1000 ms after
                // this message is posted to appear 2500 ms after it arrived.
                resolutionSwitching = true;
                centerView.postDelayed(() -> {
                    String resolution = controller.getCallBackData().getResolutionData().getCurrentResolution();
                    String tips = ResolutionManager.getInstance().getSwitchTips(true, resolution);
                    centerView.showResolutionTips(tips);
                    centerView.postDelayed(() -> resolutionSwitching = false, 2500L);
                }, 300L);
                break;
            case 101:
                if (centerView.isShowingSVipOpenGuide()) {
                    centerView.hideSVipOpenGuide();
                }
                break;
            case 102: {
                // Same clearing sequence as the episode case, keyed on anthology info from bundle
                // key 79.
                VideoAnthologyInfo anthologyInfo = MessageBundle.getAs(bundle, 79, VideoAnthologyInfo.class, null);
                if (anthologyInfo != null) {
                    centerView.hideHintTips();
                    resetAllViews();
                    setViewGone(centerView.getBlockActionTipsView());
                    setViewGone(centerView.getNonBlockActionTipsView());
                    centerView.showAnthologyLoading(true, anthologyInfo.pageUrl);
                }
                break;
            }
            case 103:
                centerView.showAnthologyLoading(false, controller.getCallBackData().getPageUrl());
                break;
            case 104: {
                boolean showHiddenFlag = MessageBundle.getAs(bundle, 26, Boolean.class, Boolean.FALSE).booleanValue();
                centerView.setAutoTipsVisible(showHiddenFlag);
                break;
            }
            case 108: {
                VideoSubtitleLoadStatus status = MessageBundle.getAs(bundle, 88, VideoSubtitleLoadStatus.class, null);
                if (status != null) {
                    centerView.showToastTips(status.getTitle());
                }
                break;
            }
            case 131:
                centerView.showCenterTips();
                break;
            case 133: {
                String tipTitle = MessageBundle.getAs(bundle, 6, String.class, "");
                if (StringUtils2.isNotEmpty(tipTitle)) {
                    // resolutionSwitching is read when the message arrives, not when the delayed
                    // toast runs; an empty title shows nothing.
                    if (resolutionSwitching) {
                        centerView.postDelayed(() -> centerView.showToastTips(tipTitle), 2500L);
                    } else {
                        centerView.showToastTips(tipTitle);
                    }
                }
                break;
            }
            case 143: {
                String title = MessageBundle.getAs(bundle, 6, String.class, "");
                boolean showCloseButton = MessageBundle.getAs(bundle, 26, Boolean.class, Boolean.FALSE).booleanValue();
                if (resolutionSwitching) {
                    centerView.postDelayed(() -> centerView.showIconTips(title, null, showCloseButton), 2500L);
                } else {
                    centerView.showIconTips(title, null, showCloseButton);
                }
                break;
            }
            case 152: {
                boolean fullScreenFloating = MessageBundle.getAs(bundle, 26, Boolean.class, Boolean.FALSE).booleanValue();
                PlayerState status = ((PlayerStateHolder) controller.getStateHolder())
                        .getState(MediaPlayerStateData.DisplayStatus.class);
                PlayerCallBackData extraData = controller.getCallBackData();
                // The error-reload view needs mini screen, floating mini or full screen, no
                // full-screen floating flag, no earlier show recorded in the data, and the loading
                // policy's consent. The shown flag is set before showing, so a repeated message is
                // skipped while it stays set; full screen gets its own layout flag.
                if ((status == MediaPlayerStateData.DisplayStatus.MiniScreen
                        || status == MediaPlayerStateData.DisplayStatus.FloatingMini
                        || status == MediaPlayerStateData.DisplayStatus.FullScreen)
                        && !fullScreenFloating
                        && !extraData.isErrorReloadShown()
                        && VideoLoadingPolicy.INSTANCE.canShowLoadingErrorReload(extraData)) {
                    controller.getCallBackData().setErrorReloadShown(true);
                    centerView.showLoadingErrorReload(status == MediaPlayerStateData.DisplayStatus.FullScreen);
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Decides whether to show the error cloud tips and which parts they carry. Nothing happens
     * when the CMS switch is off, when a blocked, private or hidden cloud-drive video needs its
     * own view, or when a cloud guide is already up.
     */
    private void showErrorCloudTips() {

        PlayerCallBackData extraData = controller.getCallBackData();

        if (!canShowTips("video_play_error_cloud_tips")) {
            return;
        }
        boolean blockError = extraData.isBlockedVideo();
        boolean privateVideo = extraData.isPrivateVideo();
        boolean isFromCloudDrive = ColorResources.isCloudDriveUrl(extraData.getPlayUrl())
                && FunctionSwitch.shouldHideCloudViewEntry("video_error");
        boolean hasExtraView = blockError || privateVideo || isFromCloudDrive;
        if (!hasExtraView && !isCloudGuideShowing()) {
            boolean showGoBack = "1".equals(CMSService.getInstance().getParamConfig("cms_player_error_show_goback_entry", "1"))
                    && extraData.getPlayErrorType() == PlayErrorType.SHOW_GO_BACK;
            boolean hideSaveToCloudGuide = false;
            // The save-to-cloud part is hidden only for a failure before start with error code
            // 100000 and no next source. In that case, with the go-back switch off or another
            // error type, no tips appear at all, although resetAllViews below has still cleared
            // the loading views.
            if (!extraData.isPlayStarted()
                    && extraData.getErrorCode() == 100000
                    && !extraData.hasNextSource()) {
                hideSaveToCloudGuide = true;
            }
            PlayerGlobalState.getInstance().getClass();
            resetAllViews();
            if (showGoBack || !hideSaveToCloudGuide) {
                centerView.showErrorCloudTips(true, showGoBack, !hideSaveToCloudGuide);

                // Exposure statistics are sent only when the tips are shown; src reflects
                // isPlaying as last set by onLoadingStateChanged.
                HashMap<String, String> stats = new HashMap<>();
                stats.put("url", controller.getCallBackData().getPageUrl());
                stats.put("src", isPlaying ? "play" : "before_play");
                CloudDriveStats.reportPageUpdate("Page_quark_video", "12674040", "cloudvideo", "actshow_error",
                        "clouddrive_savefile", null, stats);

                HashMap<String, String> extra = new HashMap<>();
                extra.put("topspeed_style", "0");
                extra.put("layout", "normal");
                VideoStatHelper2.statTalvaLorShow(controller.getCallBackData(), "error", extra);
            }
        }
    }

    /**
     * Cancels both strong-tips tasks every time. When buffering (passed true, or strong tips data
     * present whose stop flag is off), it also hides the tips, clears strongTipsShown and sends
     * message 310012 with key 26 FALSE. E.g. passing false with null strongTipsData only cancels
     * the tasks.
     */
    private void dismissBufferTips(boolean isBuffering) {
        if (!isBuffering) {
            isBuffering = strongTipsData != null && !strongTipsData.isStrongTipsStop();
        }
        // strongTipsTask is assigned at declaration and never reassigned, so it is not null here,
        // unlike the lazily built update task.
        mainHandler.removeCallbacks(strongTipsTask);

        if (strongTipsUpdateTask != null) {
            mainHandler.removeCallbacks(strongTipsUpdateTask);
        }
        if (isBuffering) {
            centerView.hideBufferStrongTips();
            strongTipsShown = false;
            MessageBundle bundle = MessageBundle.obtain();
            bundle.put(26, Boolean.FALSE);
            messenger.handleMessage(310012, bundle, null);
            bundle.recycle();
        }
    }

    /**
     * Accepts null so callers can pass view getters directly.
     */
    private void setViewGone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    /**
     * Errors take priority over loading, and with neither nothing is shown; the guide cancel
     * buttons call this to bring back the matching tips.
     */
    private void showStatusTips() {
        PlayerCallBackData extraData = controller.getCallBackData();
        if (extraData.hasError()) {
            showErrorCloudTips();
        } else if (extraData.isLoading()) {
            showLoadingProgress(extraData.isPlayStarted(), extraData.getLoadingPercent(), extraData.getLoadingSpeed());
        }
    }

    /**
     * Single entry point for opening and closing the speed panel: closing logs a close statistic
     * only if the panel was actually visible, and opening fills it with the current speed.
     */
    private void updatePlaySpeedPanel(boolean show) {
        if (!show && centerView.isPlaySpeedSelectorViewShown()) {
            VideoStatHelper2.statPlaySpeedPanelClose(controller.getCallBackData(),
                    centerView.getPlaySpeedSettingView().getSpeedStatData());
        }
        if (show) {
            PlaybackSpeed speed = controller.getCallBackData().useTempPlaySpeed()
                    ? controller.getCallBackData().getTempPlaySpeed() : controller.getCallBackData().getPlaySpeed();
            // With payment on and a non-SVIP user, the reminder shows if the CMS always flag is on
            // or the local flag is still true. The local flag is cleared after the first reminder,
            // so later openings remind only under the CMS flag.
            boolean remindPayment = false;
            if (PlaySpeedUtils.isPaymentEnabled()) {
                remindPayment = (CmsConfig.getBoolean("play_speed_payment_tips_always", false)
                        || SettingFlags.getBoolean("play_speed_payment_tips_enable", true))
                        && !MemberModel.getInstance().isSvip();
            }
            centerView.getPlaySpeedSettingView().showSpeedPanel(speed, PlaySpeedUtils.isPaymentEnabled(), remindPayment);
            if (remindPayment) {
                SettingFlags.setBoolean("play_speed_payment_tips_enable", false);
            }
            VideoStatHelper2.statPlaySpeedPanelShow(controller.getCallBackData(), remindPayment);
        }
        centerView.setPlaySpeedSelectorVisible(show);
    }

    private void dismissCenterViews() {
        // Passes whether playback started as the buffering flag, so before start the strong-tips
        // state decides whether the tips are hidden; the dismiss task and the speed-up finish task
        // are cancelled as well.
        dismissBufferTips(controller.getCallBackData().isPlayStarted());
        mainHandler.removeCallbacks(dismissTask);
        centerView.hideSaveTalvaLor();
        if (speedUpFinishTask != null) {
            mainHandler.removeCallbacks(speedUpFinishTask);
        }
    }

    /**
     * Broadest cleanup: hides loading and speed-up tips, runs dismissCenterViews and cancels the
     * loading timeout. Error tips, guides and action tips are left to their own handlers.
     */
    private void resetAllViews() {
        centerView.hideLoading();
        centerView.hideSpeedUpTips();
        dismissCenterViews();
        mainHandler.removeCallbacks(loadingTimeoutTask);
    }

    private void initViews() {
        // The subclassed view closes the speed panel on a touch-down outside it, then dispatches
        // the event as usual so the touch still reaches children.
        centerView = new PlayerCenterView(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                View playSpeedSettingView = centerView.getPlaySpeedSettingView();
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        playSpeedSettingView.getVisibility() == View.VISIBLE &&
                        !ViewHitUtils.isTouchInView(playSpeedSettingView, event.getRawX(), event.getRawY())
                ) {
                    updatePlaySpeedPanel(false);
                }
                return super.dispatchTouchEvent(event);
            }
        };

        centerView.setId(ViewId.CENTER_CONTAINER.getId());
        // clickListener has no field initialiser, so a value assigned before this point is kept;
        // that one listener then dispatches clicks by view id, and if nothing has been assigned
        // yet, null is registered here.
        centerView.setOnClickListener(clickListener);
        centerView.getEpisodesLoadingView().getReloadButton().setOnClickListener(clickListener);
        centerView.getPlaySpeedSettingView().setSettingCallback(new FullPlaySpeedSettingView.SettingCallback() {
            // When a temporary speed is in use, copies its value into the stored play speed; a
            // null temporary speed leaves the stored value as it was.
            private void syncSpeedToData() {
                if (controller.getCallBackData().useTempPlaySpeed()) {
                    PlayerCallBackData data = controller.getCallBackData();
                    PlaybackSpeed speed = data.getTempPlaySpeed();
                    if (speed != null) {
                        data.setPlaySpeedValue(speed.getSpeed());
                    }
                }
            }

            @Override
            public void onSpeedAdjustStop() {
                // Ends a drag: notifies, clears the adjusting flag that onSpeedChanged set, then
                // syncs the speed.
                messenger.handleMessage(21009, null, null);
                controller.getCallBackData().setSpeedAdjusting(false);
                syncSpeedToData();
            }

            @Override
            public void onVipBannerClick() {
                messenger.handleMessage(21011, null, null);
                updatePlaySpeedPanel(false);
            }

            @Override
            public void onCustomSpeedClick() {
                messenger.handleMessage(21012, null, null);
            }

            @Override
            public void onPresetSpeedSelected(PlaybackSpeed speed) {
                // Sends the chosen speed under key 16, closes the panel, then syncs the speed.
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(16, speed);
                messenger.handleMessage(21010, bundle, null);
                updatePlaySpeedPanel(false);
                syncSpeedToData();
            }

            @Override
            public void onSpeedChanged(PlaybackSpeed speed) {
                // Marks adjusting before sending, and onSpeedAdjustStop clears it again; key 45
                // TRUE goes with each intermediate speed.
                controller.getCallBackData().setSpeedAdjusting(true);
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(16, speed);
                bundle.put(45, Boolean.TRUE);
                messenger.handleMessage(10209, bundle, null);
            }
        });

        centerView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Padding follows the safe insets only when the player fits system windows:
                // portrait uses top and bottom, landscape uses left and right, and otherwise
                // padding is zero. The context must be an Activity for the orientation check, and
                // the insets are returned unconsumed.
                boolean fitSystemWindow = controller.getCallBackData().isFitSystemWindows();
                if (v != null) {
                    if (fitSystemWindow) {
                        boolean isPortrait = ScreenHelper.INSTANCE.isScreenPortrait((Activity) context);
                        Rect safeInsets = ColorResources.getSafeInsets(insets);
                        if (isPortrait) {
                            ColorResources.setPadding(centerView, 0, safeInsets.top, 0, safeInsets.bottom);
                        } else {
                            ColorResources.setPadding(centerView, safeInsets.left, 0, safeInsets.right, 0);
                        }
                    } else {
                        ColorResources.setPadding(centerView, 0, 0, 0, 0);
                    }
                }
                return insets;
            }
        });

        PlayerCallBackData extraData = controller.getCallBackData();
        // Once registered, callbacks can arrive as soon as construction ends; the value listener
        // clears center views and speed-up tips whenever it receives true.
        extraData.addStatusListener(this);
        extraData.addSpeedListener(this);
        extraData.addValueListener(new PlayerCallBackData.ValueListener() {
            @Override
            public void onValueChanged(boolean value) {
                if (value) {
                    dismissCenterViews();
                    centerView.hideSpeedUpTips();
                }
            }
        });

        // Initial pre-cloud state: shows speed-up tips (unless strong save-cloud loading is up or
        // the data reports they were shown) and preloads the page url.
        if (FunctionSwitch.isPreCloudViewApplicable(extraData)) {
            showSpeedUpTips();
            PreloadManager.getInstance().preload(extraData.getPageUrl());
        }
    }

    /**
     * Static helper called from the click listener with the presenter passed in; it reads the
     * presenter's fields directly. The weak and normal variants differ in the source under key 17
     * and in the layout statistic.
     */
    private static void showLoadingSaveCloud(PlayerCenterViewPresenter presenter, boolean isWeak) {
        PlayerController controller = presenter.controller;
        PlayerCallBackData extraData = controller.getCallBackData();
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(17, isWeak ? "kkvideo_kadun_weak" : "videoloading");
        bundle.put(72, 7);
        bundle.put(46, "loading_tips");
        if (extraData.isCacheVideo()) {
            bundle.put(84, Boolean.TRUE);
        }
        presenter.messenger.handleMessage(10101, bundle, null);
        bundle.recycle();

        boolean strongLoading = presenter.centerView.isLoadingStrongSaveCloudShown();
        String src;
        // Sources: playing with strong loading gives play_strong, playing without it gives
        // loading, and before start it is before_play_strong or before_play.
        if (presenter.isPlaying) {
            src = strongLoading ? "play_strong" : "loading";
        } else {
            src = strongLoading ? "before_play_strong" : "before_play";
        }
        // Views are dismissed only for a logged-in user, and before start only while the strong
        // save-cloud loading is not shown.
        if (AccountManager.getInstance().isLogin() && (presenter.isPlaying || !presenter.centerView.isLoadingStrongSaveCloudShown())) {
            presenter.dismissCenterViews();
        }

        String scenetype = String.valueOf(0);
        HashMap<String, String> stats = VideoStatHelper2.buildStatParams(extraData);
        stats.put("url", extraData.getPageUrl());
        stats.put("src", src);
        stats.put("scenetype", scenetype);
        stats.put("kuying", extraData.isFromKuying() ? "1" : "0");
        stats.put("call_type", extraData.getCallType());
        stats.put("mem_type", MemberModel.getInstance().getMemberType());
        if (extraData.isCacheVideo()) {
            stats.put("cache", "1");
        }
        StatAgent.onClick(VideoStatKeys.LOADING_SAVE_CLOUD_CLICK, stats);

        HashMap<String, String> extra = new HashMap<>();
        extra.put("topspeed_style", "0");
        // Layout: the weak button gives weak; otherwise strong when the strong loading is shown,
        // else normal.
        extra.put("layout", isWeak ? "weak" : (strongLoading ? "strong" : "normal"));
        VideoStatHelper2.statTalvaLorClick(controller.getCallBackData(), "loading", extra);
    }

    /**
     * The reward save-cloud option needs the reward manager's consent and a display status other
     * than FloatingLittle.
     */
    private boolean isSaveCloudAvailable() {
        PlayerController controller = this.controller;
        boolean isFloatingLittle = ((PlayerStateHolder) controller.getStateHolder())
                .getState(MediaPlayerStateData.DisplayStatus.class) == MediaPlayerStateData.DisplayStatus.FloatingLittle;
        return RewardTaskManager.getInstance().shouldShowBufferReward(controller.getCallBackData()) && !isFloatingLittle;
    }

    /**
     * Fast variant shared by the fast and SVIP-plus buttons: it uses the same dismissal rule as
     * showLoadingSaveCloud but a different message id and key 72 value, and logs topspeed_style 1
     * with the strong layout.
     */
    private static void showFastLoadingSaveCloud(PlayerCenterViewPresenter presenter) {
        PlayerController controller = presenter.controller;
        PlayerCallBackData extraData = controller.getCallBackData();
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(17, "videoloading");
        bundle.put(72, 23);
        bundle.put(46, "loading_tips");
        if (extraData.isCacheVideo()) {
            bundle.put(84, Boolean.TRUE);
        }
        presenter.messenger.handleMessage(10103, bundle, null);
        bundle.recycle();

        boolean isLogin = AccountManager.getInstance().isLogin();
        if (isLogin && (presenter.isPlaying || !presenter.centerView.isLoadingStrongSaveCloudShown())) {
            presenter.dismissCenterViews();
        }

        HashMap<String, String> extra = new HashMap<>();
        extra.put("topspeed_style", "1");
        extra.put("layout", "strong");
        VideoStatHelper2.statTalvaLorClick(controller.getCallBackData(), "loading", extra);
    }

    /**
     * Logs the multi-thread click first, then requests acceleration; views are dismissed while
     * playing or when the strong save-cloud loading is not shown, with no login check, unlike the
     * save-cloud helpers.
     */
    private static void startMultiThreadAccelerate(PlayerCenterViewPresenter presenter) {
        VideoStatHelper2.statMultiThreadClick(presenter.controller.getCallBackData(),
                VideoLoadingPolicy.INSTANCE.getMultiThreadStyle(), "3");
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(46, "kkvideo_buffer_accelerate");
        presenter.messenger.handleMessage(310028, bundle, null);
        bundle.recycle();

        boolean stillPlaying = presenter.isPlaying || !presenter.centerView.isLoadingStrongSaveCloudShown();
        if (stillPlaying) {
            presenter.dismissCenterViews();
        }
    }

    /**
     * Posted by showLoadingProgress after the save-to-cloud delay; resetAllViews removes every
     * pending post of it, so the timeout fires only if loading is not reset first.
     */
    private final Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            messenger.handleMessage(10214, null, null);
        }
    };


    /**
     * Posted from onLoadingStateChanged after the save-to-cloud delay, and cancelled by
     * dismissCenterViews, on projection, at load end, and when strong tips are shown.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            PlayerGlobalState.getInstance().getClass();
        }
    };
    /**
     * Not removed directly by resetAllViews; dismissBufferTips removes it, reached through
     * dismissCenterViews.
     */
    private Runnable strongTipsTask = new Runnable() {
        @Override
        public void run() {
            showBufferStrongTips();
        }
    };

    /**
     * Shows the loading view and, at most once per strong-tips cycle, schedules the strong tips.
     * Callers pass the started flag as isBuffering. Returns early while the strong save-cloud
     * loading is up, so neither the timeout nor the strong tips are rescheduled then.
     */
    private void showLoadingProgress(boolean isBuffering, int totalRatio, int subRatio) {
        if (!isBuffering) {
            centerView.setTopHintVisible(false);
        }
        if (centerView.isLoadingStrongSaveCloudShown()) {
            return;
        }
        centerView.showLoading();
        BufferTipsHelper helper = BufferTipsHelper.INSTANCE;
        // Each call posts another instance of the timeout; resetAllViews removes all of them at
        // once.
        mainHandler.postDelayed(loadingTimeoutTask, helper.getSaveToCloudDelay());
        PlayerController controller = this.controller;
        PlayerCallBackData extraData = controller.getCallBackData();

        // Strong tips are considered only when none are pending and either the CMS flag enables
        // them for web videos and this is one, or the error type asks for buffer tips.
        if (!strongTipsShown && ((extraData.isWebVideo()
                && CmsConfig.getBoolean("cms_web_video_all_show_buffer_strong_tips", false))
                || extraData.getPlayErrorType() == PlayErrorType.SHOW_BUFFER_TIPS)
        ) {
            BufferNewTipsData newTipsData = helper.getStyleNewTips();
            boolean playing = controller.getCallBackData().isPlayStarted();
            if (newTipsData == null) {
                strongTipsData = StrongTipsManager.getInstance().getStrongTips(playing);
            } else {
                strongTipsData = newTipsData;
            }

            if (strongTipsData != null) {
                strongTipsShown = true;
                // strongTipsStart is in seconds, so 5 becomes a 5000 ms delay.
                long strongTipsStart = strongTipsData.strongTipsStart * 1000L;
                // buffering right after playback started: show the strong tips a little later
                if (strongTipsStart <= 0
                        && VideoLoadingPolicy.INSTANCE.isMultiThreadStyle(extraData)
                        && lastStartTime > 0
                        && System.currentTimeMillis() - lastStartTime < LATEST_BUFFERING_DURATION_MS) {
                    strongTipsStart = 3000L;
                }
                mainHandler.postDelayed(strongTipsTask, strongTipsStart);
            }
        }

        LoadingView loadingView = centerView.getLoadingView();
        PlayerCallBackData cb = controller.getCallBackData();
        // Cloud speed-up styling applies only before start (isBuffering false) with the cloud
        // speed-up status.
        boolean isSpeedUp = !isBuffering && (cb.getSpeedUpStatus() == PlayerCallBackData.SpeedUpStatus.SPEED_UP_BY_CLOUD);

        String bottomText;
        if (!isSpeedUp) {
            // E.g. percent 37 shows "37" with a percent sign at 0.7 scale, and percent 0 clears
            // the text; in speed-up style the percent moves into the bottom text and the progress
            // text is cleared.
            if (totalRatio >= BUFFERING_SHOW_PROGRESS_THRESHOLD) {
                loadingView.setProgressText(String.valueOf(totalRatio), "%", 0.7f);
            } else {
                loadingView.setProgressText("", "", 0.0f);
            }
            bottomText = ResourceUtil.getString(R.string.player_video_is_preparing);
        } else {
            bottomText = "正在体验视频高速加载  " + totalRatio + "%";
            loadingView.setProgressText("", "", 0.0f);
        }
        loadingView.setBottomText(bottomText);
        loadingView.setSpeedByCloudStyle(isSpeedUp);
    }

    /**
     * Runs from strongTipsTask and from case 63. Acts only for the multi-thread style without a
     * block, and only when the view is shown, the loading view is up and the strong save-cloud
     * loading is not already shown.
     */
    private void showBufferStrongTips() {
        PlayerController controller = this.controller;
        PlayerCallBackData extraData = controller.getCallBackData();
        PlayerGlobalState.getInstance().getClass();
        VideoLoadingPolicy policy = VideoLoadingPolicy.INSTANCE;
        boolean isMultiThreadStyle = policy.isMultiThreadStyle(extraData);
        policy.checkSaveCloudEnable(extraData);
        boolean multiThreadBlocked = policy.isMultiThreadBlocked(extraData);

        if (isMultiThreadStyle && !multiThreadBlocked) {
            centerView.isLoadingStrongSaveCloudShown();
            centerView.isLoadingShown();
            if (centerView.isShown() && !centerView.isLoadingStrongSaveCloudShown() && centerView.isLoadingShown()) {
                boolean cacheCloudEnabled = "1".equals(CMSService.getInstance().getParamConfig("cms_videocache_buffer_cloud_switch", "0"))
                        && UrlBuilder.isSupportedUrl(extraData.getPlayUrl());
                boolean isError = extraData.isBlockedVideo();
                boolean isFloating = extraData.getDisplayStatus() == MediaPlayerStateData.DisplayStatus.FloatingLittle
                        || extraData.getDisplayStatus() == MediaPlayerStateData.DisplayStatus.FloatingAudio;
                boolean cloudPermission = ColorResources.isCloudDriveUrl(extraData.getPlayUrl())
                        && FunctionSwitch.shouldHideCloudViewEntry("videoloading");
                // Also requires the CMS cache switch with a supported play url, a video that is
                // not blocked, a display that is not floating little or audio, and no hidden
                // cloud-drive entry; tip data must be non-null too.
                boolean isShow = !isError
                        && !isFloating
                        && cacheCloudEnabled
                        && !cloudPermission;

                Objects.toString(strongTipsData);

                if (isShow && strongTipsData != null) {
                    boolean showRefreshBtn = strongTipsData.showRefresh();
                    boolean isBuffering = controller.getCallBackData().isPlayStarted();
                    boolean stopPlay = !isBuffering && strongTipsData.isStrongTipsStop();
                    boolean isSvipUser = MemberModel.getInstance().isSvip();
                    String title = strongTipsData.strongTipsTitle;
                    String buttonText = strongTipsData.strongTipsAction;

                    // The loading view is hidden in favour of the strong tips, and the dismiss
                    // task, save view and speed-up tips are cleared so nothing overlaps them.
                    centerView.getLoadingView().setVisibility(View.GONE);

                    mainHandler.removeCallbacks(dismissTask);
                    centerView.hideSaveTalvaLor();
                    centerView.hideSpeedUpTips();

                    AbsBufferStrongTipsData strongData = strongTipsData;
                    boolean isNewTips = strongData instanceof BufferNewTipsData;
                    tipStyle = strongData.getTipStyle();
                    // Reward availability is recomputed at each show, and case 63 later restyles
                    // from this value.
                    saveCloudEnabled = isSaveCloudAvailable();
                    centerView.showBufferStrongTips(isNewTips, tipStyle, title, strongTipsData.strongTipsSubTitle, buttonText,
                            showRefreshBtn, isSvipUser, isBuffering, saveCloudEnabled, false, isMultiThreadStyle);

                    BufferTipsHelper helper = BufferTipsHelper.INSTANCE;
                    // The SVIP-plus update task is built once and posted again on each show. It
                    // always passes the new-style, refresh, SVIP and buffering flags as true,
                    // reads tipStyle and strongTipsData at run time, but keeps the
                    // isMultiThreadStyle of the call that built it.
                    if (helper.shouldShowSvipPlusTips()) {
                        if (strongTipsUpdateTask == null) {
                            strongTipsUpdateTask = new Runnable() {
                                @Override
                                public void run() {
                                    saveCloudEnabled = isSaveCloudAvailable();
                                    centerView.showBufferStrongTips(true, tipStyle, strongTipsData.strongTipsTitle,
                                            strongTipsData.strongTipsSubTitle, strongTipsData.strongTipsAction,
                                            true, true, true, saveCloudEnabled, false, isMultiThreadStyle);

                                    String layoutStyle = saveCloudEnabled ? RewardTaskManager.getInstance().getAdStyle() : "strong";
                                    HashMap<String, String> stats = new HashMap<>();
                                    stats.put("topspeed_style", "1");
                                    stats.put("layout", layoutStyle);
                                    VideoStatHelper2.statTalvaLorShow(controller.getCallBackData(), "loading", stats);
                                }
                            };
                        }
                        mainHandler.postDelayed(strongTipsUpdateTask, helper.getSvipPlusTipsStart());
                    }

                    PlayerCallBackData statData = controller.getCallBackData();
                    if (statData == null) {
                        int statDefault = VideoStatHelper2.DEFAULT_STAT_FLAG;
                    } else {
                        HashMap<String, String> params = VideoStatHelper2.buildStatParams(statData);
                        params.put("prepared", "1");
                        StatAgent.onExposure(VideoStatKeys.BUFFER_STRONG_TIPS_SHOW, params);
                    }

                    String layoutStyle;
                    String topspeedStyle;
                    // Layout statistic: the reward ad style when save-cloud is available, which
                    // also records the video url in RewardShownCache, otherwise multi_thread
                    // together with its own show statistic.
                    if (saveCloudEnabled) {
                        layoutStyle = RewardTaskManager.getInstance().getAdStyle();
                        RewardShownCache.shownMap.put(extraData.getVideoUrl(), Boolean.TRUE);
                    } else if (isMultiThreadStyle) {
                        VideoStatHelper2.statMultiThreadShow(extraData, policy.getMultiThreadStyle(), "3");
                        layoutStyle = "multi_thread";
                    } else {
                        layoutStyle = "strong";
                    }

                    // topspeed_style is "1" for old-style tips whose style is not 4, or for
                    // new-style tips shown to a paid SVIP-plus member; e.g. new-style tips for a
                    // user who is not SVIP-plus give "0".
                    topspeedStyle = (!isNewTips && tipStyle != 4)
                            || (isNewTips && MemberModel.getInstance().isSvipPlus() && MemberModel.getInstance().isPaidMember()) ? "1" : "0";
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("topspeed_style", topspeedStyle);
                    extra.put("layout", layoutStyle);
                    VideoStatHelper2.statTalvaLorShow(controller.getCallBackData(), "loading", extra);

                    // A show before start whose tip data carries the stop flag also sends message
                    // 28003 after the statistics.
                    if (stopPlay) {
                        messenger.handleMessage(28003, null, null);
                    }
                }
            }
            // Cleared after every multi-thread attempt, shown or not, so the next loading update
            // may schedule strong tips again; outside this path the flag stays set.
            strongTipsShown = false;
        }
    }

    /**
     * Hides both the plain seek hint and the preview hint; used when a seek has no hint and on
     * loading updates before start.
     */
    public void hideHintViews() {
        setViewGone(centerView.getHintView());
        setViewGone(centerView.getSeekPreviewHintView());
    }

    /**
     * Drops trailing zeros after the decimal point, and the point itself when nothing is left
     * after it: 30.0 gives "30" and 12.5 stays "12.5". Scans from the end back toward the point;
     * text without a point passes through unchanged.
     */
    String trimTrailingZeros(double value) {
        String s = String.valueOf(value);
        int idx = s.indexOf(".");
        if (idx > 0) {
            int from = s.length() - 1;
            int end = from;
            for (int i = from; i >= idx; i--) {
                char ch = s.charAt(i);
                // Reaching the point means only zeros followed it, so the point is cut as well.
                if (ch == '.') {
                    end = i - 1;
                    break;
                } else if (ch != '0') {
                    end = i;
                    break;
                }
            }
            if (end < from) {
                s = s.substring(0, end + 1);
            }
        }
        return s;
    }

    private void showSpeedUpTips() {
        // Speed-up tips give way to the strong save-cloud loading and are skipped when the data
        // reports they were already shown.
        if (centerView.isLoadingStrongSaveCloudShown() || controller.getCallBackData().hasShownSpeedUpTips()) {
            return;
        }
        centerView.showSpeedUpTips();
    }

    /**
     * Central loading handler. Projection clears everything. Before start, loading with a play url
     * shows progress unless a cloud guide is up or the continuous-error limit is hit, and not
     * loading clears the views. After start, load end clears the views; ongoing buffering may
     * schedule the speed-up finish task, then shows progress and either the pre-cloud tips or the
     * dismiss task.
     */
    @Override
    public void onLoadingStateChanged(boolean started, boolean loading, int percent, int speed) {

        if (isProjecting()) {
            resetAllViews();
            mainHandler.removeCallbacks(dismissTask);
            return;
        }
        PlayerCallBackData extraData = controller.getCallBackData();
        boolean hasPlayUrl = StringUtils2.isNotEmpty(extraData.getPlayUrl());
        // Recorded before any early return below, so statistics see the latest state even when
        // nothing is shown.
        isPlaying = started;
        if (!started) {
            hideHintViews();
            if (loading && hasPlayUrl) {
                if (isCloudGuideShowing()) {
                    return;
                }
                // Error codes 100012 and 100014 show progress even past the continuous-error
                // limit.
                if (extraData.getErrorCode() == 100012
                        || extraData.getErrorCode() == 100014
                        || !isContinuousErrorExceeded()) {
                    showLoadingProgress(started, percent, speed);
                    // Pre-cloud tips and preload happen only with zero continuous errors;
                    // otherwise the dismiss task is scheduled when TalvaLor is enabled and the
                    // strong save-cloud loading is not up.
                    if (FunctionSwitch.isPreCloudViewApplicable(extraData) && extraData.getContinuousErrorCount() == 0) {
                        showSpeedUpTips();
                        PreloadManager.getInstance().preload(extraData.getPageUrl());
                    } else if (extraData.isTalvaLorEnabled()
                            && !centerView.isLoadingStrongSaveCloudShown()) {
                        mainHandler.postDelayed(dismissTask, BufferTipsHelper.INSTANCE.getSaveToCloudDelay());
                    }
                }
            } else {
                resetAllViews();
                mainHandler.removeCallbacks(dismissTask);
                // The negative-experience guide is hidden at buffer end only when its model asks
                // for that.
                if (isCloudGuideShowing() && FunctionSwitch.getNegativeExperienceCloudGuideModel().mHideWhenBufferEnd) {
                    centerView.hideBufferSaveToCloudGuide();
                }
            }
            return;
        }
        if (!loading) {
            resetAllViews();
            mainHandler.removeCallbacks(dismissTask);
            if (isCloudGuideShowing() && FunctionSwitch.getNegativeExperienceCloudGuideModel().mHideWhenBufferEnd) {
                centerView.hideBufferSaveToCloudGuide();
            }
            return;
        }
        boolean outSideSources = extraData.isWebVideo();
        // The finish task is posted on each buffering update that passes the config check, without
        // removing earlier posts; dismissCenterViews removes all of them.
        if (SpeedUpStyleNewConfigManager.getInstance().shouldShow(outSideSources,
                MemberModel.getInstance().isVip(), MemberModel.getInstance().isPaidMember())) {
            if (speedUpFinishTask == null) {
                speedUpFinishTask = new Runnable() {

                    @Override
                    public void run() {
                        messenger.handleMessage(10037, null, null);

                        MessageBundle bundle = MessageBundle.obtain();
                        bundle.put(26, Boolean.TRUE);
                        messenger.handleMessage(310012, bundle, null);
                        bundle.recycle();
                    }
                };
            }
            mainHandler.postDelayed(speedUpFinishTask, SpeedUpStyleNewConfigManager.getInstance().getDelay());
        }
        // The finish task is already posted before this return, so it still runs while a guide or
        // the strong loading is shown.
        if (isCloudGuideShowing() || centerView.isLoadingStrongSaveCloudShown()) {
            return;
        }

        showLoadingProgress(started, percent, speed);

        if (FunctionSwitch.isPreCloudViewApplicable(extraData) && extraData.getContinuousErrorCount() == 0) {
            showSpeedUpTips();
            PreloadManager.getInstance().preload(extraData.getPageUrl());
            return;
        }

        // Reached for buffering after start when no pre-cloud tips apply.
        mainHandler.postDelayed(dismissTask, BufferTipsHelper.INSTANCE.getSaveToCloudDelay());
    }

    @Override
    public void onDisplayStatusChanged(MediaPlayerStateData.DisplayStatus status) {
        centerView.setDisplayStatus(status);
        // The AI resolution tips are kept only in full screen.
        if (status != MediaPlayerStateData.DisplayStatus.FullScreen) {
            centerView.setAiResolutionExpFinishTipsVisible(false);
        }
    }

    @Override
    public void onReset() {
        centerView.resetViews();
    }

    @Override
    public void onSeekChanged(boolean seeking, boolean showHint, boolean forward, int duration, int seekPosition, boolean enabled) {
        // Only an active seek with a positive duration and seeking enabled does anything; a seek
        // without a hint hides both hint views.
        if (!seeking) {
            return;
        }
        if (duration <= 0 || !enabled) {
            return;
        }
        if (!showHint) {
            hideHintViews();
            return;
        }

        Drawable icon;
        if (forward) {
            icon = ResourceUtil.getDrawable("video_forward.svg");
        } else {
            icon = ResourceUtil.getDrawable("video_backward.svg");
        }
        PlayerController controller = this.controller;
        PlayerCallBackData extraData = controller.getCallBackData();
        // The preview needs no projection and preview support; otherwise the icon hint is shown
        // with the seek position.
        if (!isProjecting() && PreviewSupport.isSeekPreviewEnabled(extraData)) {
            SeekPreviewHintView seekPreviewHintView = centerView.getSeekPreviewHintView();
            PlayerCallBackData data = controller.getCallBackData();
            ValueCallback<Bitmap> callback = new ValueCallback<Bitmap>() {
                @Override
                public void onReceiveValue(Bitmap value) {
                    // The bitmap is applied on the view's thread and only while the preview view
                    // is visible. When no provider exists, the null callback runs before
                    // setVisibility below, so it takes effect only if the view is still visible
                    // from an earlier seek.
                    if (seekPreviewHintView != null && seekPreviewHintView.getVisibility() == View.VISIBLE) {
                        seekPreviewHintView.post(new Runnable() {
                            @Override
                            public void run() {
                                seekPreviewHintView.setPreviewBitmap(value);
                            }
                        });
                    }
                }
            };
            if (data != null && data.getPreviewProvider() != null) {
                data.getPreviewProvider().getPreviewBitmapOfPosition(seekPosition, callback);
            } else {
                callback.onReceiveValue(null);
            }

            // Both times are formatted by ColorResources.formatTime, and the duration text is
            // prefixed with a slash.
            seekPreviewHintView.setPreviewPosition(ColorResources.formatTime(seekPosition));
            seekPreviewHintView.setDuration("/" + ColorResources.formatTime(duration));
            seekPreviewHintView.setVisibility(View.VISIBLE);
        } else {
            centerView.showSeekHint(icon, seekPosition);
        }
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    protected void onPostInit() {
        // Builds the listener that dispatches every click by the clicked view's id; ids that match
        // no branch are ignored.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The weak and normal save-cloud buttons share one helper with a flag, while the
                // fast and SVIP-plus buttons share the fast helper.
                if (view.getId() == ViewId.LOADING_SAVE_CLOUD_BTN.getId()) {
                    showLoadingSaveCloud(PlayerCenterViewPresenter.this, false);
                } else if (view.getId() == ViewId.LOADING_SAVE_CLOUD_WEAK_BTN.getId()) {
                    showLoadingSaveCloud(PlayerCenterViewPresenter.this, true);
                } else if (view.getId() == ViewId.LOADING_SAVE_CLOUD_FAST_BTN.getId()) {
                    showFastLoadingSaveCloud(PlayerCenterViewPresenter.this);
                } else if (view.getId() == ViewId.LOADING_SAVE_CLOUD_SVIP_PLUS_BTN.getId()) {
                    showFastLoadingSaveCloud(PlayerCenterViewPresenter.this);
                } else if (view.getId() == ViewId.LOADING_SAVE_REWARD_BTN.getId()) {
                    // Starts the reward flow and logs a click with the reward ad style as layout.
                    RewardTaskManager.getInstance().startBufferReward();
                    HashMap<String, String> pageArgs = new HashMap<>();
                    pageArgs.put("layout", RewardTaskManager.getInstance().getAdStyle());
                    HashMap<String, String> args = VideoStatHelper2.buildStatParams(controller.getCallBackData());
                    args.put("video_src", "adloading");
                    args.put("scene", "video");
                    args.putAll(pageArgs);
                    StatAgent.onClick(StatEvent.create("Page_quark_video", "video_play_adloading",
                            ParamBuilder.buildSpm("12674040", "video_play", "adloading"), "video"), args);
                } else if (view.getId() == ViewId.TIPS_REFRESH_BTN.getId()) {
                    // Refresh: before start with a next source it sends 26007, otherwise a reload
                    // message only if not already playing; the block tips are hidden and the
                    // refresh statistic is sent in every case.
                    setViewGone(centerView.getBlockActionTipsView());
                    if (!controller.getCallBackData().isPlayStarted() && controller.getCallBackData().hasNextSource()) {
                        messenger.handleMessage(26007, null, null);
                    } else if (((PlayerStateHolder) controller.getStateHolder()).getState(MediaPlayerStateData.PlayStatus.class)
                            != MediaPlayerStateData.PlayStatus.Playing) {
                        messenger.handleMessage(10021, null, null);
                    }
                    reportErrorStat("refresh");
                } else if (view.getId() == ViewId.ERROR_PANEL_TIPS_REOPEN_PAGE_BTN.getId()) {
                    messenger.handleMessage(10404, null, null);
                    reportErrorStat("gotoweb");
                } else if (view.getId() == ViewId.TIPS_ERROR_CLOUD_BTN.getId()) {
                    // Hides the error tips before requesting a save with source video_error, then
                    // logs both the error-page and TalvaLor click statistics.
                    centerView.showErrorCloudTips(false, false, false);
                    MessageBundle bundle = MessageBundle.obtain();
                    bundle.put(17, "video_error");
                    bundle.put(46, "error");
                    messenger.handleMessage(10101, bundle, null);
                    bundle.recycle();

                    reportErrorStat("clouddrive_savefile");
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("topspeed_style", "0");
                    VideoStatHelper2.statTalvaLorClick(controller.getCallBackData(), "error", extra);
                } else if (view.getId() == ViewId.TIPS_FLOAT_PERMISSION_ACTION_BTN.getId()) {
                    // Both permission buttons send the same message and hide only their own tips.
                    messenger.handleMessage(24001, null, null);
                    centerView.setFloatPermissionTipsVisible(false);
                } else if (view.getId() == ViewId.TIPS_FLOATING_PERMISSION_SMART_ACTION_BTN.getId()) {
                    messenger.handleMessage(24001, null, null);
                    centerView.setFloatingPermissionSmartTipsVisible(false);
                } else if (view.getId() == ViewId.FULL_EPISODES_RELOAD_BTN.getId()) {
                    messenger.handleMessage(26005, null, null);
                } else if (view.getId() == ViewId.AI_RESOLUTION_EXP_FINISH_TIPS_BTN.getId()) {
                    SaveToPurchasePanelManager.show(AppContextHolder.getContext(), controller.getCallBackData().getVideoInfo(),
                            "kkvideo_hd_guide_android", "fullscrn_hd", null);
                    centerView.setAiResolutionExpFinishTipsVisible(false);

                    int statDefault = VideoStatHelper2.DEFAULT_STAT_FLAG;
                    HashMap<String, String> stats = new HashMap<>();
                    StatAgent.onClick(VideoStatKeys.AI_RESOLUTION_EXP_FINISH_CLICK, stats);
                } else if (view.getId() == ViewId.PRE_CLOUD_LOADING_VIEW_ACTION_BUTTON.getId()) {
                    // Sends the same save request as the normal loading button, but never adds the
                    // cache key 84.
                    MessageBundle bundle = MessageBundle.obtain();
                    bundle.put(17, "videoloading");
                    bundle.put(72, 7);
                    bundle.put(46, "loading_tips");
                    messenger.handleMessage(10101, bundle, null);
                    bundle.recycle();

                    VideoStatHelper2.statPreCloudLoadingClick(controller.getCallBackData(), false);
                } else if (view.getId() == ViewId.BUFFER_SAVE_TO_CLOUD_GUIDE_CANCEL.getId()) {
                    // Cancelling a guide hides it and brings back error or loading tips through
                    // showStatusTips.
                    centerView.hideBufferSaveToCloudGuide();
                    showStatusTips();
                } else if (view.getId() == ViewId.BUFFER_SAVE_TO_CLOUD_GUIDE_ACTION.getId()) {
                    MessageBundle bundle = MessageBundle.obtain();
                    bundle.put(17, "videoloading");
                    bundle.put(72, 7);
                    bundle.put(46, "loading_tips");
                    messenger.handleMessage(10101, bundle, null);
                    bundle.recycle();
                    centerView.hideBufferSaveToCloudGuide();

                    PlayerCallBackData data = controller.getCallBackData();
                    // The view tag is forwarded to the statistic when it is a String, otherwise an
                    // empty string is used.
                    Object tag = view.getTag();
                    VideoStatHelper2.statSaveToCloudGuideClick(data, tag instanceof String ? (String) tag : "", "", false,
                            data.getExtraStatInfo());
                } else if (view.getId() == ViewId.CLOUD_DISCOUNT_GUIDE_CANCEL.getId()) {
                    centerView.hideCloudDiscountGuide();
                    showStatusTips();
                } else if (view.getId() == ViewId.CLOUD_DISCOUNT_GUIDE_ACTION.getId()) {
                    SaveToPurchasePanelManager.show(AppContextHolder.getContext(), controller.getCallBackData().getVideoInfo(),
                            "kkvideo_discount", "unknown", null);
                    PlayerCallBackData data = controller.getCallBackData();
                    String src = "";
                    if (view.getTag() instanceof String) {
                        src = (String) view.getTag();
                    }
                    if (data == null) {
                        int statDefault = VideoStatHelper2.DEFAULT_STAT_FLAG;
                    } else {
                        HashMap<String, String> stats = VideoStatHelper2.buildStatParams(data);
                        stats.put("url", data.getPageUrl());
                        stats.put("src", src);
                        StatAgent.onClick(VideoStatKeys.CLOUD_DISCOUNT_GUIDE, stats);
                    }
                } else if (view.getId() == ViewId.VIDEO_PAUSE_PATCH_PAY_ACTION.getId()) {
                    // The pay action hides the SVIP guide before sending 26105; the close action
                    // only hides it.
                    if (centerView.isShowingSVipOpenGuide()) {
                        centerView.hideSVipOpenGuide();
                    }
                    messenger.handleMessage(26105, null, null);
                } else if (view.getId() == ViewId.VIDEO_PAUSE_PATCH_CLOSE_ACTION.getId()) {
                    if (centerView.isShowingSVipOpenGuide()) {
                        centerView.hideSVipOpenGuide();
                    }
                } else if (view.getId() == ViewId.BUFFER_MULTI_THREAD_PLAY_BTN.getId()) {
                    startMultiThreadAccelerate(PlayerCenterViewPresenter.this);
                } else if (view.getId() == ViewId.MULTI_THREAD_RUN_OUT_PAY_BTN.getId()) {
                    // Hides the run-out tips before sending 310031.
                    centerView.hideMultiThreadRunOutTips();
                    messenger.handleMessage(310031, null, null);
                }
            }
        };
    }

    /**
     * Reports an error-panel click with page url, call type, member type and play state; an empty
     * src sends nothing, and the callback data must be non-null here.
     */
    private void reportErrorStat(String src) {
        if (!TextUtils.isEmpty(src)) {
            HashMap<String, String> pageArgs = new HashMap<>();
            PlayerCallBackData data = controller.getCallBackData();
            pageArgs.put("url", data.getPageUrl());
            pageArgs.put("kuying", data.isFromKuying() ? "1" : "0");
            pageArgs.put("call_type", data.getCallType());
            pageArgs.put("src", isPlaying ? "play" : "before_play");
            pageArgs.put("mem_type", MemberModel.getInstance().getMemberType());
            CloudDriveStats.reportPageStat("Page_quark_video", "12674040", "cloudvideo", "video_error", src, null, pageArgs);
        }
    }
}
