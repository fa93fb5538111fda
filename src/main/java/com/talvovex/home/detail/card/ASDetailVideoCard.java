/*
 * Shows a video detail card with a cover image, a player view created on demand, a centered play
 * button, a thin progress bar and a draggable seek bar layered over it. Binding data sizes the
 * video area by aspect ratio, loads the cover with Glide, and destroys the player when the bound
 * item changed. Visibility callbacks and taps then start, prepare or pause playback. One shared
 * listener carries player events into the UI: starting hides the play button, progress ticks move
 * both bars and pause when the card is off screen, and stopping reports watch time. Detaching
 * destroys the player and resets the overlays for the next bind.
 */
package com.talvovex.home.detail.card;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailUtil;
import com.talvovex.home.detail.TemplateDetailStats;
import com.talvovex.home.detail.card.progress.ASLineSmoothProgressBar;
import com.talvovex.home.detail.card.progress.ASPlayerSeekContainer;
import com.talvovex.home.detail.card.progress.ASSeekBar;
import com.talvovex.home.detail.card.widget.ASDetailPlayBtn;
import com.talvovex.player.ASMediaPlayer;
import com.talvovex.player.PlayerListenerAdapter;
import com.talvovex.player.PlayerManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import app.lookup.ActionHandler;
import util.DimenUtil;
import util.ScreenUtil;
import app.cards.CardItem;
import app.cards.CardType2;

import java.util.HashMap;
import java.util.Map;

import vg2.BizType;

public class ASDetailVideoCard extends ASDetailBaseCard {
    
    /**
     * Overlay states read by updateOverlayState; any value other than HIDE or PROGRESS falls into
     * the seek branch.
     */
    private static final int UI_TYPE_HIDE = 0;
    private static final int UI_TYPE_PROGRESS = 1;
    private static final int UI_TYPE_SEEK = 2;
    
    private ImageView coverImage;
    private ASDetailPlayBtn playButton;
    private FrameLayout playerContainer;
    
    /**
     * Null until getOrCreatePlayer first runs; the field is never cleared afterwards, so one
     * instance serves every bind of this card.
     */
    @Nullable
    private ASMediaPlayer player;
    /**
     * Uptime in milliseconds when the card was last shown or resumed; zero means unset, and
     * reportWatchDuration needs it nonzero.
     */
    private long visibleStartTime;
    /**
     * Uptime recorded by the listener's onStop; zero until the first stop and after each report.
     */
    private long stopTime;
    /**
     * True only after a tap pause; it blocks resumePlayback and the restart in
     * onConfigurationChanged, while visibility pauses keep it false.
     */
    private boolean paused;
    
    /**
     * Chosen by updateVideoLayout; onPrepare applies it again so a player prepared after layout
     * still gets it.
     */
    private VideoConstant.VideoScaleMode scaleMode = VideoConstant.VideoScaleMode.FIT;
    
    protected FrameLayout.LayoutParams progressBarParams;
    protected FrameLayout.LayoutParams seekContainerParams;
    
    protected ASLineSmoothProgressBar progressBar;
    protected ASPlayerSeekContainer seekContainer;
    
    /**
     * Reused by isVisible so each visibility check fills the same Rect.
     */
    private final Rect visibleRect = new Rect();
    
    public ASDetailVideoCard(@NonNull Context context, ActionHandler actionHandler, ASDetailConfig config) {
        super(context, actionHandler, config);
    }

    /** Lets CoverImageTarget reach the private cover view. */
    static ImageView coverImageOf(ASDetailVideoCard card) {
        return card.coverImage;
    }
    
    /**
     * Added to the player on each start path and removed on detach; its callbacks keep the card's
     * views in step with the player.
     */
    private final PlayerListenerAdapter playerListener = new PlayerListenerAdapter() {
        @Override
        public void onBufferEnd() {
            super.onBufferEnd();
            progressBar.stopLoading();
        }
        
        @Override
        public void onBufferStart() {
            super.onBufferStart();
            // Starts the loading indicator with the same 1000 argument that startPlayback uses
            // before prepare.
            progressBar.startLoading(1000L);
        }
        
        @Override
        public void onComplete(boolean inLoop) {
            super.onComplete(inLoop);
            // Completion forces the bar to full at the player's duration.
            progressBar.updateProgress(1.0f, player.getDuration());
        }
        
        @Override
        public void onPause() {
            super.onPause();
            playButton.setVisibility(View.VISIBLE);
        }
        
        @Override
        public void onPrepare() {
            super.onPrepare();
            // Once prepared, the stored scale mode and looping are applied, then playback pauses
            // if the card left the screen while preparing.
            player.setVideoScaleMode(scaleMode);
            player.setVideoLoop(true);
            
            // The duration gives the seek container its range; this is skipped if the container is
            // not built.
            ASPlayerSeekContainer container = seekContainer;
            if (container != null) {
                container.setDuration(player.getDuration());
            }
            
            pauseIfInvisible();
        }
        
        @Override
        public void onProgress(int second, long totalTime) {
            super.onProgress(second, totalTime);
            // A non-positive total would divide by zero below, so ticks are ignored until a
            // duration is known.
            if (totalTime <= 0) {
                return;
            }
            // less than 500ms left counts as finished
            float progress = totalTime - second < 500 ? 1.0f : (float) second / totalTime;
            // From the ratio above, 9600 of 10000 gives 0.96, while 9700 of 10000 leaves 300,
            // under 500, and snaps to 1.0.
            progressBar.updateProgress(progress, second);
            seekContainer.updateProgress(second, (int) totalTime);
            // Each tick checks visibility again, so scrolling away or backgrounding the app pauses
            // playback by the next tick.
            pauseIfInvisible();
        }
        
        @Override
        public void onStart() {
            super.onStart();
            // A fresh start clears any earlier tap pause.
            paused = false;
            playButton.setVisibility(View.GONE);
            updateOverlayState(UI_TYPE_PROGRESS);
        }
        
        @Override
        public void onStop() {
            super.onStop();
            // The stop time is stored before reporting, because reportWatchDuration only sends
            // when both stamps are set; the cover is then hidden and the player made opaque.
            long now = SystemClock.uptimeMillis();
            stopTime = now;
            reportWatchDuration();
            coverImage.setVisibility(View.GONE);
            player.setAlpha(1.0f);
            progressBar.stopLoading();
        }
    };
    
    /**
     * Switches the bars by alpha only, so both views keep their size and position while hidden.
     */
    private void updateOverlayState(int type) {
        if (type == UI_TYPE_HIDE) { // 同时隐藏进度条和拖拽进度
            seekContainer.setAlpha(0f);
            progressBar.setAlpha(0f);
        } else if (type == UI_TYPE_PROGRESS) { // 显示进度条，隐藏拖拽进度
            seekContainer.setAlpha(0f);
            progressBar.setAlpha(1f);
        } else { // 显示拖拽进度条，同时隐藏进度条
            seekContainer.setAlpha(1f);
            progressBar.setAlpha(0f);
        }
    }
    
    /**
     * Playback counts as visible only when the card is attached and the app is foregrounded. A
     * known tab source also needs ASHomeUtil.savedTabIndex to be 4. Finally the parent must be
     * shown with part of it inside the window.
     */
    private boolean isVisible() {
        ViewParent parent = getParent();
        if (parent == null) {
            return false;
        }
        if (!RuntimeSettings.sIsForeground
                || (ASHomeUtil.isKnownTab(config.source) && ASHomeUtil.savedTabIndex != 4)) {
            return false;
        }
        View root = (ViewGroup) parent;
        // getGlobalVisibleRect returns false when the parent is entirely clipped off screen.
        return root.isShown()
                && root.getGlobalVisibleRect(visibleRect);
    }
    
    private void pauseIfInvisible() {
        if (!isVisible()) {
            // A non-user pause, so paused stays false and the card may resume later.
            pausePlayback(false);
        }
    }
    
    @Override
    protected void initViews() {
        // Views are added in z-order: cover, player container above it, play button on top. The
        // two bars go on the card itself rather than innerContainer, so resizing the video area
        // leaves them in place.
        super.initViews();
        coverImage = new ImageView(getContext());
        innerContainer.addView(coverImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        playerContainer = new FrameLayout(getContext());
        innerContainer.addView(playerContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        playButton = new ASDetailPlayBtn(getContext());
        playButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams bParams = new FrameLayout.LayoutParams(ASDetailPlayBtn.playBtnSize, ASDetailPlayBtn.playBtnSize);
        bParams.gravity = Gravity.CENTER;
        innerContainer.addView(playButton, bParams);
        
        // Both bars share a 12 dp side margin; their bottom margins come from
        // updateProgressMargins.
        final int margin = DimenUtil.dpToPx(12.0f);
        
        progressBar = new ASLineSmoothProgressBar(getContext()) {
            @Override
            public void setProgress(float progress) {
                super.setProgress(progress);
            }
        };
        progressBar.setRadius(DimenUtil.dpToPx(0.5f));
        progressBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1.0f));
        progressBarParams.rightMargin = margin;
        progressBarParams.leftMargin = margin;
        progressBarParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(progressBar, progressBarParams);
        
        seekContainer = new ASPlayerSeekContainer(getContext());
        // Starts transparent to match UI_TYPE_PROGRESS.
        seekContainer.setAlpha(0);
        seekContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        seekContainerParams.rightMargin = margin;
        seekContainerParams.leftMargin = margin;
        seekContainerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(seekContainer, seekContainerParams);
    }
    
    @Override
    protected void initGestures() {
        super.initGestures();
        // A drag enters pure mode and shows the seek overlay; release maps the bar position onto
        // the video duration.
        seekContainer.getSeekBar().addOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setPureMode(true);
                updateOverlayState(UI_TYPE_SEEK);
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setPureMode(false);
                // For example, progress 300 of max 1000 gives 0.3, and with a duration of 20000
                // the player seeks to 6000.
                float progress = (float) seekBar.getProgress() / seekBar.getMax();
                progressBar.syncProgress(progress);
                progressBar.setProgress(progress);
                // Without a live player the seek is skipped, but the thin bar still shows the
                // dropped position.
                if (player != null && !player.isDestroyed()) {
                    int second = (int) (player.getDuration() * progress);
                    player.seekTo(second);
                }
                updateOverlayState(UI_TYPE_PROGRESS);
                TemplateDetailStats.progressPull(config, cardData);
            }
        });
    }
    
    @Override
    protected void onSingleTap(MotionEvent e) {
        super.onSingleTap(e);
        
        // The player is created if needed so a tap can toggle before any playback; the chosen
        // action is reported before it runs.
        getOrCreatePlayer();
        boolean toPlay = !player.isPlaying();
        TemplateDetailStats.startStopClick(config, cardData, toPlay);
        if (toPlay) {
            // Tap starts use source 1, and tap pauses are user pauses that block automatic resume.
            startPlayback(1);
        } else {
            pausePlayback(true);
        }
    }
    
    @Override
    public void onShow() {
        super.onShow();
        // Opens a new visible period; reportWatchDuration runs afterwards and only sends once
        // stopTime is also nonzero.
        visibleStartTime = SystemClock.uptimeMillis();
        reportWatchDuration();
    }
    
    @Override
    public void onVisibilityChanged(boolean visible, int from) {
        super.onVisibilityChanged(visible, from);
        // Becoming visible starts playback only if the on-screen checks pass too; hiding pauses
        // without marking a user pause.
        if (visible) {
            if (isVisible()) {
                startPlayback(from);
            }
        } else {
            pausePlayback(false);
        }
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relays out the video for the new screen size, then restarts unless the user paused it or
        // the card is off screen.
        updateVideoLayout();
        if (player != null && !paused && isVisible()) {
            player.start();
        }
    }
    
    @Override
    public void onRecycle() {
        super.onRecycle();
        
        // Recycling resets the bar colors; the last one is white at 25 % alpha.
        progressBar.setColors(-1, 0, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.25f));
    }
    
    /**
     * Sends the time from visible start to last stop as a player parameter, then zeroes both
     * stamps so each period is reported at most once. For example, shown at 5000 and stopped at
     * 12000 reports 7000.
     */
    private void reportWatchDuration() {
        if (stopTime > 0 && visibleStartTime > 0 && player != null) {
            HashMap<String, String> watchParams = new HashMap<>();
            watchParams.put("at3_user", String.valueOf(stopTime - visibleStartTime));
            player.applyParams(watchParams, true);
            stopTime = 0;
            visibleStartTime = 0;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        ASSeekBar seekBar = seekContainer.getSeekBar();
        // Cached configs reset the seek bar's touch state before the base class detaches.
        if (config.fromCache && seekBar != null) {
            seekBar.resetTouchState();
        }
        super.onDetachedFromWindow();
        // Destroyed but still held; getOrCreatePlayer returns this same instance afterwards.
        if (player != null) {
            player.destroy();
        }
        
        // Restores the pre-play look: cover shown, play button hidden, thin bar visible, both bars
        // reset, loading off.
        coverImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        updateOverlayState(UI_TYPE_PROGRESS);
        seekContainer.reset();
        progressBar.setLoadingEnable(false);
        
        progressBar.stopLoading();
        progressBar.reset();
        
        if (player != null) {
            // Alpha 0 hides the player view until the listener's onStop sets it back to 1.
            // Removing the listener stops callbacks from reaching this card.
            player.animate().cancel();
            player.setAlpha(0f);
            player.removeListener(playerListener);
        }
        
        // Clears the timing and pause state so the next bind starts fresh.
        visibleStartTime = 0;
        stopTime = 0;
        paused = false;
    }
    
    @Override
    protected void onMeasure(int wMS, int hMS) {
        // Margins are recomputed after measuring because they depend on the measured heights of
        // the bars and the bottom container; the params objects are changed in place.
        super.onMeasure(wMS, hMS);
        updateProgressMargins();
    }
    
    private void updateProgressMargins() {
        // Cached configs pin the thin bar to the bottom edge and center the seek bar on it, raised
        // 4 dp. With a seek bar of 40, a bar of 2 and 4 dp as 12, the result is -20 + 1 + 12 = -7.
        if (config.fromCache) {
            progressBarParams.bottomMargin = 0;
            seekContainerParams.bottomMargin = 0
                    - seekContainer.getSeekBar().getMeasuredHeight() / 2
                    + progressBar.getMeasuredHeight() / 2
                    + DimenUtil.dpToPx(4.0f);
        } else {
            // Otherwise the thin bar sits above the interact view's bottom container when that is
            // visible and measured, else 10 dp up. The seek container is shifted so its seek bar
            // centers on the thin bar: a container of 120, seek bar of 40 and bar of 3 give 120 -
            // 20 + 1 = 101.
            progressBarParams.bottomMargin = interactView.getBottomContainer() != null
                    && interactView.getBottomContainer().getVisibility() != GONE
                    && interactView.getBottomContainer().getMeasuredHeight() > 0
                    ? interactView.getBottomContainer().getMeasuredHeight() : DimenUtil.dpToPx(10.0f);
            seekContainerParams.bottomMargin = progressBarParams.bottomMargin
                    - seekContainer.getSeekBar().getMeasuredHeight() / 2
                    + progressBar.getMeasuredHeight() / 2;
        }
    }
    
    @Override
    public void bindData(int index, CardItem cardItem) {
        // Identity is compared against the item held before super.bindData runs.
        boolean changed = cardData != cardItem;
        super.bindData(index, cardItem);
        // Items that are not video data get only the base binding.
        if (!(cardItem.getData() instanceof ASHomeGalbeTixData)) {
            return;
        }
        
        updateProgressMargins();
        updateVideoLayout();
        updateOverlayState(UI_TYPE_PROGRESS);
        // Clears the old cover so a reused card shows no stale image while Glide loads the first
        // URL; CoverImageTarget receives every URL.
        coverImage.setImageDrawable(null);
        ASHomeGalbeTixData data = templateData;
        String[] coverUrls = ASDetailUtil.buildImageUrls(data, config);
        Glide.with(AppContextHolder.getAppContext())
                .load(coverUrls[0])
                .priority(Priority.IMMEDIATE)
                .into(new CoverImageTarget(this, data, coverUrls));
        
        getOrCreatePlayer();
        // When the item changed, the previous video's player is destroyed but kept for reuse.
        if (changed && !player.isDestroyed()) {
            player.destroy();
        }
        
        ASSeekBar seekBar = seekContainer.getSeekBar();
        if (config.fromCache && seekBar != null) {
            // Cached configs let clicks on the seek bar pass through to the interact view's
            // recommend view.
            seekBar.setClickTouchPassView(interactView.getRecommendClickPassView());
        }
    }
    
    /**
     * Picks the scale mode and inner height from the content's display size, using size[1] over
     * size[0]. Ratios from 1.7 to 1.9 crop to fill at the current height. Other ratios crop to
     * width only when width times ratio fits above the content bottom margin, and the inner height
     * becomes that scaled height. Everything else keeps FIT with height -1, which is MATCH_PARENT.
     * For example, 1000 by 1500 gives 1.5, and a 1080 wide view scales to 1620.
     */
    private void updateVideoLayout() {
        if (templateData == null) {
            return;
        }
        int lHeight = innerLayoutParams.height;
        VideoConstant.VideoScaleMode scaleMode = VideoConstant.VideoScaleMode.FIT;
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int[] imageSize = ASHomeUtil.getDisplaySize(templateData);
        int contentHeight = -1;
        if (imageSize[0] > 0 && imageSize[1] > 0) {
            // Unknown screen sizes fall back to device dimensions, the smaller for width and the
            // larger for height.
            int maxWidth = ScreenUtil.getScreenWidth() > 0 ? ScreenUtil.getScreenWidth() : Math.min(ScreenUtil.deviceWidth, ScreenUtil.deviceHeight);
            int maxHeight = ScreenUtil.getScreenHeight() > 0 ? ScreenUtil.getScreenHeight() : Math.max(ScreenUtil.deviceWidth, ScreenUtil.deviceHeight);
            float ratio = imageSize[1] / (float) imageSize[0];
            if (ratio >= 1.7f && ratio <= 1.9f) {
                scaleMode = VideoConstant.VideoScaleMode.FIT_WITH_CROPPING;
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                int viewWidth = getMeasuredWidth() > 0 ? getMeasuredWidth() : maxWidth;
                int viewHeight = getMeasuredHeight() > 0 ? getMeasuredHeight() : maxHeight;
                int scaledHeight = (int) (viewWidth * ratio);
                // crop only when the scaled video fits above the bottom margin
                if (scaledHeight <= viewHeight - contentLayoutParams.bottomMargin) {
                    scaleMode = VideoConstant.VideoScaleMode.FIT_WITH_CROPPING;
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    contentHeight = scaledHeight;
                }
            }
        }
        // Stored for onPrepare and applied now to any existing player.
        this.scaleMode = scaleMode;
        if (player != null) {
            player.setVideoScaleMode(this.scaleMode);
        }
        // Layout is requested only when the inner height actually changes.
        if (lHeight != contentHeight) {
            innerLayoutParams.height = contentHeight;
            innerContainer.requestLayout();
            requestLayout();
        }
    }
    
    /**
     * Creates the player lazily through PlayerManager and adds it to the container; later calls
     * return the same instance.
     */
    private ASMediaPlayer getOrCreatePlayer() {
        if (player == null) {
            player = PlayerManager.getInstance().createPlayer(getContext(), BizType.DETAIL, config.getDataSource(), null);
            playerContainer.addView(player, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            playerContainer.requestLayout();
        }
        return player;
    }
    
    protected void setPureMode(boolean pureMode) {
        interactView.setPureMode(pureMode);
    }
    
    public void startPlayback(int from) {
        // -1 means no source given and is reported as 1
        if (from == -1) {
            from = 1;
        }
        // Without play info there is nothing to play, so no player is created.
        if (templateData == null || templateData.getPlayInfo() == null) {
            return;
        }
        player = getOrCreatePlayer();
        player.addListener(playerListener);
        // There are three paths. A prepared player starts at once. A preloaded one gets the
        // landing source and a begin time, then starts. Otherwise the loading bar shows and
        // prepare runs with the stats params plus landing_from.
        if (player.isPrepared()) {
            startPlaying();
        } else {
            SystemClock.uptimeMillis();
            HashMap<String, String> playParams = new HashMap<>();
            playParams.put("landing_from", String.valueOf(from));
            if (player.isPreload()) {
                player.applyParams(playParams, true);
                player.markPlayBeginTime();
                startPlaying();
            } else {
                if (progressBar != null) {
                    progressBar.setLoadingEnable(true);
                    progressBar.startLoading(1000L);
                }
                Map<String, String> trackParams = ASHomeUtil.getDetailStatParams(templateData, config);
                trackParams.putAll(playParams);
                // Passes false where preloadPlayer passes true.
                player.prepare(ASHomeUtil.getPlayUrl(templateData), trackParams, false);
            }
        }
    }
    
    /**
     * Prepares ahead of time without adding the listener or starting. It returns early when the
     * player is already prepared or preloaded, so repeated calls do not prepare again.
     */
    public void preloadPlayer() {
        if (templateData == null || templateData.getPlayInfo() == null) {
            return;
        }
        player = getOrCreatePlayer();
        if (player.isPrepared()) {
            return;
        }
        if (player.isPreload()) {
            return;
        }
        Map<String, String> trackParams = ASHomeUtil.getDetailStatParams(templateData, config);
        player.prepare(ASHomeUtil.getPlayUrl(templateData), trackParams, true);
    }
    
    public void startPlaying() {
        // Adds the shared listener and starts the player.
        player.addListener(playerListener);
        if (player != null) {
            player.start();
        }
    }
    
    /**
     * Only a playing player is paused, so paused changes only then; byUser false records a
     * non-user pause.
     */
    public void pausePlayback(boolean byUser) {
        if (player != null && player.isPlaying()) {
            paused = byUser;
            player.pause();
        }
    }
    
    public void resumePlayback() {
        // Resumes only after a non-user pause: it restarts the visible timer and goes through
        // startPlayback with source 1.
        if (!paused && player != null && !player.isPlaying()) {
            visibleStartTime = SystemClock.uptimeMillis();
            startPlayback(1);
        }
    }
    
    @Override
    public int getCardType() {
        return CardType2.VIDEO;
    }
}
