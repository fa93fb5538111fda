/*
 * Drives the top bar of the mini video player: when it is visible, which buttons it shows and what
 * each press sends. Visibility comes from the state table bound in onBindStateData over hover,
 * display and projection state. Changes arrive in onStateChanged, which refreshes the buttons with
 * updateView and then shows or hides the bar, subject to the host's hover strategy. Presses go
 * through one shared click listener that forwards a message code to the FeedbackObserver, and
 * onMessage refreshes the bar for a fixed set of incoming commands.
 */
package video.player.minitopbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.VideoSourceHelper;
import com.alrivik.feature.video.player.BaseManipulator;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import com.alrivik.feature.video.player.manipulator.minimanipulator.topbar.MiniTopBarView;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.PlayerStateManager;
import com.alrivik.feature.video.stat.VideoStatHelper;

import videoconfig.VideoConfigUtil;

import java.util.List;

import playerkit.AssetBatchRunnable;
import playerkit.BackupActionIconClickListener;
import message.FeedbackObserver;
import message.MessageBundle;

import player.PlayerHost;
import control.PlayerState;

public class MiniTopBarManipulator extends BaseManipulator<Boolean> {

    private MiniTopBarView topBar;
    /**
     * These animation listeners are created lazily on the first animated show or hide and then
     * reused for every later animation.
     */
    private BackupActionIconClickListener showListener = null;
    private AssetBatchRunnable hideListener = null;
    private final View.OnClickListener clickListener;

    public MiniTopBarManipulator(Context context, FeedbackObserver observer, PlayerHost host, IManipulatorUINode uiSupport, MiniTopBarView topBar) {
        super(context, observer, host, uiSupport);
        // One listener instance serves all seven buttons; onButtonClicked tells them apart by view
        // id.
        clickListener = this::onButtonClicked;
        this.topBar = topBar;
        topBar.setOnClickListener(null);
        this.topBar.getCloseBtn().setOnClickListener(clickListener);
        this.topBar.getProjectionBtn().setOnClickListener(clickListener);
        this.topBar.getAudioBtn().setOnClickListener(clickListener);
        this.topBar.getDownloadBtn().setOnClickListener(clickListener);
        this.topBar.getPlaySpeed().setOnClickListener(clickListener);
        this.topBar.getLittleWinBtn().setOnClickListener(clickListener);
        this.topBar.getMoreBtn().setOnClickListener(clickListener);
    }

    @Override
    protected void onBindStateData(MediaPlayerStateData<Boolean> msd) {
        // Each addStates call followed by setResult maps one combination of hover, display and
        // projection values to a visibility result; of the four combinations, all using the ALL
        // display value, only the last yields TRUE.
        msd.bindViewId(ViewId.MINI_TOP_BAR.getId());
        int hoverOff = MediaPlayerStateData.HoverStatus.HoverOff.value();
        int allDisplay = MediaPlayerStateData.DisplayStatus.ALL;
        int projIdle = MediaPlayerStateData.ProjStatus.Idle.value();
        msd.addStates(new int[]{hoverOff, allDisplay, ~projIdle});
        msd.setResult(Boolean.FALSE);
        msd.addStates(new int[]{hoverOff, allDisplay, projIdle});
        msd.setResult(Boolean.FALSE);
        msd.addStates(new int[]{~hoverOff, allDisplay, ~projIdle});
        msd.setResult(Boolean.FALSE);
        // shown only while hovering and no projection is running
        msd.addStates(new int[]{~hoverOff, allDisplay, projIdle});
        msd.setResult(Boolean.TRUE);
        msd.setOnChangedListener(this::onStateChanged);
    }

    @Override
    protected void collectStateTypes(List<Class<?>> list) {
        // These three state classes match the three positions of every array passed to addStates.
        list.add(MediaPlayerStateData.HoverStatus.class);
        list.add(MediaPlayerStateData.DisplayStatus.class);
        list.add(MediaPlayerStateData.ProjStatus.class);
    }

    private void onStateChanged(int viewId, Boolean visible) {
        // A null result carries no decision, so the current visibility is kept.
        if (visible == null) {
            return;
        }
        if (viewId == ViewId.MINI_TOP_BAR.getId()) {
            IPlayerConfig.ManipulatorHoverStrategy hoverStrategy = playerHost.getPlayerConfig().getHoverStrategy(this);
            // The host's hover strategy overrides the state result: ALWAYS_SHOW shows the bar even
            // when visible is false, ALWAYS_HIDE hides it even when true, and any other strategy
            // follows visible, animating only the show.
            switch (hoverStrategy) {
                case ALWAYS_SHOW:
                    updateView();
                    showTopBar(false);
                    break;
                case ALWAYS_HIDE:
                    hideTopBar(false);
                    break;
                default:
                    if (visible) {
                        updateView();
                        showTopBar(true);
                    } else {
                        hideTopBar(false);
                    }
            }
        }
    }

    private void onButtonClicked(View v) {
        // cases are ViewId ordinals
        int viewIndex = ViewId.valueOf(v.getId()).ordinal();
        PlayerHost host = this.playerHost;
        FeedbackObserver controller = this.feedbackObserver;
        // Because the switch matches enum ordinals, adding or reordering ViewId constants shifts
        // which case a button reaches; ids whose ordinal has no case do nothing.
        switch (viewIndex) {
            case 149:
                controller.handleMessage(21001, null, null);
                break;
            case 150:
                controller.handleMessage(21002, null, null);
                break;
            case 157:
                controller.handleMessage(21005, null, null);
                // Besides the message, this button records a little-window click statistic tagged
                // "mini" with the source type of the current video.
                PlayerCallBackData data = host.getPlayerCallbackData();
                VideoStatHelper.statLittleWinClick(data, VideoSourceHelper.toSourceType(data.getVideoSource()), "mini");
                break;
            case 159:
                controller.handleMessage(21006, null, null);
                break;
            case 155:
                controller.handleMessage(21004, null, null);
                break;
            case 151:
                // The current video's cover URL travels in a MessageBundle from obtain(), under
                // key 6.
                String imgUrl = host.getPlayerCallbackData().getVideoInfo().getCoverUrl();
                MessageBundle mb = MessageBundle.obtain();
                mb.put(6, imgUrl);
                controller.handleMessage(10081, mb, null);
                break;
            case 152:
                controller.handleMessage(21003, null, null);
                break;
            default:
                break;
        }
    }

    public void hideTopBar(boolean isAnimation) {
        if (isAnimation) {
            // Cancelling first stops a running show animation so the two never drive translationY
            // at once.
            topBar.animate().cancel();
            if (hideListener == null) {
                hideListener = new AssetBatchRunnable(topBar);
            }
            // Slides the bar up by its own measured height over 180 ms; the measured height is 0
            // before the first measure pass, so no movement happens then.
            topBar.animate()
                    .translationY(-topBar.getMeasuredHeight())
                    .setDuration(180)
                    .setListener(hideListener)
                    .start();
        } else {
            // The non-animated path changes only visibility and leaves any translationY from an
            // earlier animation in place.
            topBar.setVisibility(View.GONE);
        }

    }

    public void showTopBar(boolean isAnimation) {
        if (isAnimation) {
            topBar.animate().cancel();
            if (showListener == null) {
                showListener = new BackupActionIconClickListener(topBar);
            }
            topBar.animate()
                    .translationY(0)
                    .setDuration(180)
                    .setListener(showListener)
                    .start();
        } else {
            topBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void updateView() {
        PlayerHost host = this.playerHost;
        PlayerCallBackData data = host.getPlayerCallbackData();
        // Nothing is refreshed while there is no callback data or the player is full screen
        // outside floating mode.
        if (data == null || (!data.isFloatingMode() && data.isFullScreen())) {
            return;
        }
        PlayerCallBackData playerCallBackData = host.getPlayerCallbackData();
        IPlayerConfig playerConfig = host.getPlayerConfig();
        // With the AUTO hover strategy, the bar is also left untouched while the pre-cloud loading
        // state should be shown.
        if (playerCallBackData != null && playerConfig != null && FunctionSwitch.shouldShowPreCloudLoading(playerCallBackData) && playerConfig.getHoverStrategy(this) == IPlayerConfig.ManipulatorHoverStrategy.AUTO) {
            return;
        }
        boolean playlistVisible = data.isPlaylistVisible();
        PlayerState displayStatus = ((PlayerStateManager) host.getPlayer()).getState(MediaPlayerStateData.DisplayStatus.class);
        boolean isFloatingMini = displayStatus == MediaPlayerStateData.DisplayStatus.FloatingMini;
        // The close button appears with a visible playlist or in the FloatingMini display state.
        boolean closeVisible = playlistVisible || isFloatingMini;
        topBar.getCloseBtn().setVisibility(closeVisible ? View.VISIBLE : View.GONE);

        //标题
        topBar.getTitleView().setVisibility(isFloatingMini ? View.VISIBLE : View.INVISIBLE);
        // A restricted page URL turns off the audio, little-window and download buttons, and
        // projection too in the branch that sets it.
        boolean restrictedPage = VideoConfigUtil.isRestrictedPage(data.getPageUrl());
        //音频按钮
        boolean projVisible = data.isAudioModeSupported() && !restrictedPage;
        //倍速
        boolean playSpeedVisible = VideoConfigUtil.isSwitchOn("rw.global.play_speed_enable") && data.getDuration() > 0;
        //下载
        boolean downloadVisible = data.getDuration() > 0 && !data.isDownloadDisabled() && !restrictedPage;
        // Buttons not set in the chosen branch keep whatever visibility they had before, so each
        // branch decides only its own two buttons.
        String cmsHideNewVideo = CMSService.getInstance().getParamConfig("video_hide_new_video_control_buttons", "0");
        // Any CMS value other than "1", the default "0" included, shows More and, except on
        // restricted pages, Projection; only "1" switches the audio and speed buttons instead.
        if (!"1".equals(cmsHideNewVideo)) {
            topBar.getMoreBtn().setVisibility(View.VISIBLE);
            topBar.getProjectionBtn().setVisibility(restrictedPage ? View.GONE : View.VISIBLE);
        } else {
            topBar.getAudioBtn().setVisibility(projVisible ? View.VISIBLE : View.GONE);
            topBar.getPlaySpeed().setVisibility(playSpeedVisible ? View.VISIBLE : View.GONE);
        }
        topBar.getDownloadBtn().setVisibility(downloadVisible ? View.VISIBLE : View.GONE);
        // The little-window button shares projVisible with the audio button, so it follows audio
        // mode support and the restricted-page check.
        topBar.getLittleWinBtn().setVisibility(projVisible ? View.VISIBLE : View.GONE);

        Drawable drawable = data.getPlaySpeedInfo().getIcon();
        topBar.getPlaySpeed().setImageDrawable(drawable);
        topBar.getTitleView().setText(data.getTitle());
        refreshLayout(topBar);
    }

    @Override
    public IManipulatorUINode.NodeInfo getNodeInfo() {
        // Registers the bar as a Block node named "topbar".
        return IManipulatorUINode.NodeInfo.of(IManipulatorUINode.Type.Block, "topbar");
    }

    @Override
    public boolean onMessage(int cmd, MessageBundle args, MessageBundle response) {
        // Four commands trigger a full updateView, command 26 refreshes only the play speed icon,
        // and each handled command returns true; every other command returns false.
        switch (cmd) {
            case 22:
                updateView();
                return true;
            case 35:
                updateView();
                return true;
            case 56:
                updateView();
                return true;
            case 92:
                updateView();
                return true;
            case 26:
                Drawable drawable = playerHost.getPlayerCallbackData().getPlaySpeedInfo().getIcon();
                topBar.getPlaySpeed().setImageDrawable(drawable);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public View getView() {
        return topBar;
    }
}
