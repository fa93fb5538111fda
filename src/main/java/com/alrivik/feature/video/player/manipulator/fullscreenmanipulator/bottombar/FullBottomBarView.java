/*
 * Builds the bottom control bar of the fullscreen video player in code: a dark gradient backdrop,
 * a seek bar with time text, and a row of play, speed-up, subtitle, resolution, mute, more and
 * SVIP entries, plus a thin progress strip used while the screen is locked. The constructor
 * creates every view once, and most entries start hidden. A controller then gets the buttons
 * through the getters and drives what is shown through the setters and update methods. State is
 * shared across calls: setPortraitLayout stores the orientation that updateSpeedUpStatus reads,
 * and updateSpeedUpStatus clears the flag that hideSpeedUpLayout sets. setPortraitLayout should
 * therefore run before a speed-up update for that update's portrait rules to apply.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.bottombar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import speedup.SpeedupConfig;

import com.bririlin.browser.R;
import com.uc.framework.resources.GradientDrawable;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.player.ui.view.IntelligentCinemaView;
import com.alrivik.feature.video.player.view.PlayStateButton;
import com.alrivik.feature.video.player.view.RealtimeAISubtitleButton;
import com.alrivik.feature.video.player.view.SimpleProgress;
import com.alrivik.feature.video.player.view.seekbar.PlayerSeekBar;
import com.alrivik.feature.video.player.view.seekbar.PlayerTimeSeekBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.imageview.PressEffectImageView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import textstyle.TextStyleHelper;

import videoutil.UrlUtils;

import util.StringUtils2;

import java.util.Objects;

import mathutil.MathUtils;

import util.DimenUtil;

public class FullBottomBarView extends FrameLayout {
    /**
     * Set only by setPortraitLayout. In updateSpeedUpStatus it hides the speed-count texts and the
     * standalone speed text in portrait.
     */
    private boolean isPortraitLayout;
    /**
     * Horizontal padding for entry buttons, cached by getEntryButtonPaddingX. While it is 0, the
     * next call computes it again.
     */
    private int entryButtonPaddingX;
    /**
     * Becomes true in hideSpeedUpLayout and false again at the start of every updateSpeedUpStatus;
     * isSpeedUpLayoutHide reports it.
     */
    private boolean speedUpLayoutHidden = false;
    /**
     * Read once when the view is built. It decides for the view's lifetime whether the combined
     * cinema view or the separate resolution buttons are used.
     */
    private boolean intelligentCinemaEnabled = UrlUtils.isIntelligentCinemaEnabled();
    private LinearLayout rootLayout;
    private PlayerTimeSeekBar seekBar;
    private LinearLayout.LayoutParams seekBarParams;
    /**
     * Found inside the inflated subtitle layout, not created here. It is shown and hidden by the
     * subtitle progress methods.
     */
    private ProgressBar subtitleProgressBar;
    private ImageView multiThreadIcon;
    private ImageView refreshButton;
    private LinearLayout speedUpContainer;
    private LinearLayout.LayoutParams speedUpContainerParams;
    private FrameLayout speedUpIconLayout;
    private TextView speedUpHintText;
    private TextView speedUpCountText;
    private TextView speedUpPlusText;
    /**
     * Hosts both Lottie animations and plain drawables in different speed-up states. Its
     * image-assets folder is used to tell which animation is currently loaded.
     */
    private LottieAnimationViewEx speedUpLottie;
    /**
     * Kept so updateSpeedUpStatus can resize the animation per state without looking up its layout
     * params again.
     */
    private FrameLayout.LayoutParams speedUpLottieParams;
    /**
     * Landscape and portrait versions of the same SVIP-plus animation. setPortraitLayout keeps at
     * most one of them playing and visible.
     */
    private LottieAnimationViewEx portraitSvipPlusLottie;
    private LottieAnimationViewEx landscapeSvipPlusLottie;
    private TextView vipArrowText;
    private TextView speedUpSpeedText;
    private TextView speedUpButton;
    private LinearLayout.LayoutParams speedUpButtonParams;
    private PlayStateButton playButton;
    private TextView liveLabel;
    private TextView audioTrackBtn;
    private RealtimeAISubtitleButton realtimeSubtitleBtn;
    private TextView subtitleBtn;
    private TextView anthologyBtn;
    private TextView audioEffectBtn;
    private TextView episodesBtn;
    private TextView playSpeedBtn;
    private TextView littleWinBtn;
    private TextView resolutionBtn;
    private ImageView resolutionCorner;
    private TextView aiResolutionBtn;
    private IntelligentCinemaView intelligentCinemaView;
    private TextView muteBtn;
    private TextView moreBtn;
    private ImageView svipBtn;
    private ImageView svipPlusMask;
    /**
     * A 2dp strip pinned to the bottom edge. It replaces the whole root layout while locked and
     * mirrors playback progress.
     */
    private SimpleProgress lockedProgressBar;
    private FrameLayout aiResolutionContainer;


    public FullBottomBarView(@NonNull Context context) {
        super(context);
        // Children of this FrameLayout are stacked in the order they are added: gradient first,
        // then the mask, the controls, and the locked strip on top.
        FrameLayout effectLayout = new FrameLayout(context);
        // The gradient runs from semi-transparent black at the bottom to fully transparent at the
        // top. This keeps the white controls readable over bright video.
        effectLayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x99000000, 0x00000000}));
        FrameLayout.LayoutParams effectParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(120f));
        effectParams.gravity = Gravity.BOTTOM;
        addView(effectLayout, effectParams);
        // Anchored bottom-right at 112x103dp and hidden until setSVipPlusMask enables it for SSVip
        // users.
        svipPlusMask = new ImageView(context);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(112f), DimenUtil.dpToPx(103f));
        maskParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(svipPlusMask, maskParams);
        svipPlusMask.setVisibility(View.GONE);

        // A vertical column holding the seek bar above the 44dp button row, aligned to the bottom
        // of this view.
        rootLayout = new LinearLayout(context);
        // Being clickable, the column consumes taps on the bar's empty areas, so they do not reach
        // views underneath.
        rootLayout.setClickable(true);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.BOTTOM;
        addView(rootLayout, rootParams);
        rootLayout.setPadding(DimenUtil.dpToPx(20.0f), 0, DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(18.0f));

        // The same 6dp value is passed for both size arguments of the time seek bar.
        int seekbarHeight = DimenUtil.dpToPx(6.0f);
        seekBar = new PlayerTimeSeekBar(context, seekbarHeight, seekbarHeight);
        // A maximum of 100 means setPlayProgress values are treated as percentages. The bar starts
        // disabled at 0.
        seekBar.setMax(100);
        seekBar.setProgress(0);
        seekBar.setEnabled(false);

        seekBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int seekBarMargin = DimenUtil.dpToPx(8);
        seekBarParams.rightMargin = seekBarParams.leftMargin = seekBarMargin;
        rootLayout.addView(seekBar, seekBarParams);
        // The button row. Views added later appear further to the right, and the weighted Space
        // below splits it into left-side and right-side groups.
        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44.0f)));
        playButton = new PlayStateButton(context);
        playButton.setId(ViewId.FULL_BOTTOM_PLAY.getId());
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playParams.rightMargin = DimenUtil.dpToPx(4f);
        bottomBar.addView(playButton, playParams);
        playButton.setVisibility(View.VISIBLE);
        // Sizes are converted to pixels and applied with COMPLEX_UNIT_PX, so the font does not
        // scale a second time.
        float liveSize = DimenUtil.dpToPx(12.0f);
        liveLabel = new TextView(getContext());
        liveLabel.setText(ResourceUtil.getString(R.string.video_play_live_label));
        liveLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        liveLabel.setGravity(Gravity.CENTER_VERTICAL);
        liveLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, liveSize);
        liveLabel.setTextColor(Color.WHITE);
        liveLabel.setSingleLine();
        LinearLayout.LayoutParams liveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        liveLabel.setPadding(0, DimenUtil.dpToPx(12.0f), 0, DimenUtil.dpToPx(12.0f));
        bottomBar.addView(liveLabel, liveParams);
        liveLabel.setVisibility(View.GONE);
        // The refresh button and live label are only shown for live streams; setLive toggles them
        // against the seek bar.
        int refreshId = ViewId.FULL_BOTTOM_REFRESH_BTN.getId();
        Drawable refreshDrawable = ResourceUtil.getDrawable("video_refresh.svg");
        int refreshPadding = DimenUtil.dpToPx(10.0f);
        int refreshVerticalPadding = DimenUtil.dpToPx(12.0f);
        int refreshSize = DimenUtil.dpToPx(44.0f);
        refreshButton = new PressEffectImageView(getContext());
        refreshButton.setImageDrawable(refreshDrawable);
        refreshButton.setPadding(refreshPadding, refreshVerticalPadding, refreshPadding, refreshVerticalPadding);
        refreshButton.setId(refreshId);
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(refreshSize, refreshSize);
        refreshButton.setLayoutParams(refreshParams);
        refreshButton.setVisibility(View.GONE);
        bottomBar.addView(refreshButton);
        // Holds the speed-up texts and icon. updateSpeedUpStatus switches it between horizontal
        // and vertical orientation and may change its ID to the multi-thread ID.
        speedUpContainer = new LinearLayout(context);
        speedUpContainer.setId(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER.getId());
        speedUpContainer.setOrientation(LinearLayout.VERTICAL);
        speedUpContainer.setGravity(Gravity.CENTER_VERTICAL);
        speedUpContainer.setVisibility(View.GONE);
        // Fixed at 32dp tall. The leftMargin on these kept params is rewritten by both
        // updateSpeedUpStatus and setPortraitLayout.
        speedUpContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(32.0f));
        speedUpContainerParams.leftMargin = DimenUtil.dpToPx(8.0f);
        speedUpContainerParams.gravity = Gravity.CENTER_VERTICAL;
        bottomBar.addView(speedUpContainer, speedUpContainerParams);
        // Shows the current speed, or the cache-complete text. Its width is switched between 55dp
        // and 76dp or 72dp to fit the text.
        speedUpCountText = new TextView(context);
        speedUpCountText.setTextColor(Color.WHITE);
        speedUpCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        speedUpCountText.setGravity(Gravity.CENTER);
        speedUpCountText.setSingleLine();
        speedUpCountText.setVisibility(View.GONE);
        // Starting width for the count text; updateSpeedUpStatus changes it in place through
        // getLayoutParams().
        LinearLayout.LayoutParams speedUpParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(55f), DimenUtil.dpToPx(16f));
        speedUpParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        speedUpContainer.addView(speedUpCountText, speedUpParams);
        speedUpPlusText = new TextView(context);
        speedUpPlusText.setTextColor(Color.WHITE);
        speedUpPlusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        speedUpPlusText.setGravity(Gravity.CENTER);
        speedUpPlusText.setSingleLine();
        speedUpPlusText.setVisibility(View.GONE);
        LinearLayout.LayoutParams speedUpPlusParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(64.0f), DimenUtil.dpToPx(16f));
        speedUpPlusParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        speedUpContainer.addView(speedUpPlusText, speedUpPlusParams);
        // The icon layout overlays the hint text and the multi-thread tag on top of the animation
        // inside one FrameLayout.
        speedUpIconLayout = new FrameLayout(context);
        speedUpLottie = new LottieAnimationViewEx(context);
        speedUpLottieParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(28.0f));
        speedUpLottieParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        speedUpIconLayout.addView(speedUpLottie, speedUpLottieParams);
        // The hint text sits 27dp from the left to clear the animation's leading graphic. Cloud
        // and extreme-speed states move it to 18dp.
        speedUpHintText = new TextView(context);
        speedUpHintText.setTextColor(0xFFFFE7B1);
        speedUpHintText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        speedUpHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0f));
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        hintParams.leftMargin = DimenUtil.dpToPx(27f);
        speedUpIconLayout.addView(speedUpHintText, hintParams);
        // A small tag placed 94dp from the start of the icon layout. Only the non-cloud
        // multi-thread state can turn it on.
        multiThreadIcon = new ImageView(context);
        multiThreadIcon.setImageDrawable(ResourceUtil.getDrawable("video_multi_thread_play_free_limit.png"));
        FrameLayout.LayoutParams iconParam = new FrameLayout.LayoutParams(DimenUtil.dpToPx(22f), DimenUtil.dpToPx(12f));
        iconParam.setMarginStart(DimenUtil.dpToPx(94f));
        multiThreadIcon.setVisibility(View.GONE);
        speedUpIconLayout.addView(multiThreadIcon, iconParam);
        // A 2dp left offset for the icon layout. updateSpeedUpStatus adds a 2dp top margin to it
        // in landscape.
        LinearLayout.LayoutParams speedUpStatusLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(28.0f));
        speedUpStatusLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        speedUpStatusLayoutParams.leftMargin = DimenUtil.dpToPx(2.0f);
        speedUpContainer.addView(speedUpIconLayout, speedUpStatusLayoutParams);
        speedUpIconLayout.setVisibility(View.GONE);
        speedUpSpeedText = new TextView(context);
        speedUpSpeedText.setId(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_SPEED_TEXT.getId());
        speedUpSpeedText.setTextColor(Color.WHITE);
        speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
        speedUpSpeedText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        speedUpSpeedText.setVisibility(View.GONE);
        LinearLayout.LayoutParams speedUpSpeedTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(16f));
        speedUpSpeedTextParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        speedUpContainer.addView(speedUpSpeedText, speedUpSpeedTextParams);
        // The action-text label. The arrow drawable sits on its right side, with bounds set to
        // 16x16dp explicitly, as setCompoundDrawables requires.
        vipArrowText = new TextView(context);
        vipArrowText.setTextColor(Color.WHITE);
        vipArrowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0f));
        vipArrowText.setGravity(Gravity.CENTER_VERTICAL);
        // The arrow is tinted gold here. updateSpeedUpStatus builds a separate tinted arrow for
        // the speed-up button.
        Drawable speedUpIcon = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", 0xFFFFDB94, 320);
        speedUpIcon.setBounds(0, 0, DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f));
        vipArrowText.setCompoundDrawables(null, null, speedUpIcon, null);
        vipArrowText.setVisibility(View.GONE);
        // Shares the layout params object of the speed text. Changing one's params in place would
        // affect both.
        speedUpContainer.addView(vipArrowText, speedUpSpeedTextParams);
        // Built with the shared action-button style but given its own params. Those params replace
        // the 44dp height with wrap-content and add 10dp side margins.
        speedUpButton = createActionButton(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_BUTTON.getId(), "");
        speedUpButton.setId(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_BUTTON.getId());
        // Kept so setPortraitLayout can drop the side margins to 0 in portrait.
        speedUpButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        speedUpButtonParams.rightMargin = speedUpButtonParams.leftMargin = DimenUtil.dpToPx(10.0f);
        speedUpButtonParams.topMargin = DimenUtil.dpToPx(2.0f);
        speedUpButton.setTextColor(Color.WHITE);
        speedUpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
        speedUpButton.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.addView(speedUpButton, speedUpButtonParams);
        speedUpButton.setVisibility(View.GONE);
        // The landscape animation is 172x28dp and the portrait one is 124x24dp. Both carry the
        // same view ID.
        landscapeSvipPlusLottie = new LottieAnimationViewEx(context);
        // A repeat count of -1 loops the animation until cancelAnim is called.
        landscapeSvipPlusLottie.setRepeatCount(-1);
        landscapeSvipPlusLottie.setId(ViewId.FULL_BOTTOM_SVIP_PLUS_BTN.getId());
        landscapeSvipPlusLottie.setVisibility(View.GONE);
        bottomBar.addView(landscapeSvipPlusLottie, new LinearLayout.LayoutParams(DimenUtil.dpToPx(172), DimenUtil.dpToPx(28)));
        portraitSvipPlusLottie = new LottieAnimationViewEx(context);
        portraitSvipPlusLottie.setRepeatCount(-1);
        portraitSvipPlusLottie.setId(ViewId.FULL_BOTTOM_SVIP_PLUS_BTN.getId());
        portraitSvipPlusLottie.setVisibility(View.GONE);
        bottomBar.addView(portraitSvipPlusLottie, new LinearLayout.LayoutParams(DimenUtil.dpToPx(124), DimenUtil.dpToPx(24)));
        // Zero width with weight 1 makes this Space take all the leftover width. Every button
        // added after it is pushed to the right end of the row.
        bottomBar.addView(new Space(context), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // From here on, buttons made by createActionButton start GONE, and the controller decides
        // which ones appear.
        audioTrackBtn = createActionButton(ViewId.FULL_AUDIO_TRACK_BTN.getId(), ResourceUtil.getString(R.string.video_audio_track_title));
        audioTrackBtn.setContentDescription(ResourceUtil.getString(R.string.video_audio_track_title));
        bottomBar.addView(audioTrackBtn);
        // FrameLayout params are passed to a LinearLayout parent. The margins still take effect
        // because both are margin layout params.
        realtimeSubtitleBtn = new RealtimeAISubtitleButton(context);
        realtimeSubtitleBtn.setId(ViewId.FULL_REALTIME_SUBTITLE_BTN.getId());
        realtimeSubtitleBtn.setVisibility(View.GONE);
        FrameLayout.LayoutParams realtimeSubtitleBtnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        realtimeSubtitleBtnParams.leftMargin = getEntryButtonPaddingX();
        // The negative right margin pulls the next entry 4dp closer to this button.
        realtimeSubtitleBtnParams.rightMargin = -DimenUtil.dpToPx(4.0f);
        bottomBar.addView(realtimeSubtitleBtn, realtimeSubtitleBtnParams);
        // The subtitle entry comes from a layout resource, so it can pair the text with its AI
        // progress bar. The text view's padding matches the other entries.
        View subtitleView = View.inflate(context, R.layout.video_full_bottom_bar_subtitle_view, null);
        bottomBar.addView(subtitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subtitleBtn = subtitleView.findViewById(R.id.tv_subtitle);
        subtitleBtn.setPadding(getEntryButtonPaddingX(), DimenUtil.dpToPx(10), getEntryButtonPaddingX(), DimenUtil.dpToPx(2f));
        subtitleBtn.setId(ViewId.FULL_SUBTITLE_BTN.getId());
        subtitleBtn.setText(ResourceUtil.getString(R.string.video_subtitle_title));
        subtitleBtn.setContentDescription(ResourceUtil.getString(R.string.video_subtitle_title));
        // This progress bar is looked up inside the inflated layout, so it sits next to the
        // subtitle text, not in the bottom row directly.
        subtitleProgressBar = subtitleView.findViewById(R.id.progress_bar_ai_subtitle);

        anthologyBtn = createActionButton(ViewId.FULL_ANTHOLOGY_BTN.getId(), ResourceUtil.getString(R.string.video_anthology_title));
        anthologyBtn.setContentDescription(ResourceUtil.getString(R.string.access_video_anthology));
        bottomBar.addView(anthologyBtn);
        audioEffectBtn = createActionButton(ViewId.FULL_AUDIO_EFFECT_BTN.getId(), ResourceUtil.getString(R.string.video_audio_effect));
        bottomBar.addView(audioEffectBtn);
        episodesBtn = createActionButton(ViewId.FULL_EPISODES_BTN.getId(), ResourceUtil.getString(R.string.video_episodes_title));
        episodesBtn.setContentDescription(ResourceUtil.getString(R.string.access_video_episodes));
        bottomBar.addView(episodesBtn);
        playSpeedBtn = createActionButton(ViewId.FULL_PLAY_SPEED_BTN.getId(), ResourceUtil.getString(R.string.video_play_speed));
        playSpeedBtn.setContentDescription(ResourceUtil.getString(R.string.access_variable_peed_playback));
        bottomBar.addView(playSpeedBtn);
        littleWinBtn = createActionButton(ViewId.FULL_LITTER_WIN_BTN.getId(), ResourceUtil.getString(R.string.little_window_button));
        littleWinBtn.setContentDescription(ResourceUtil.getString(R.string.little_window_button));
        bottomBar.addView(littleWinBtn);
        resolutionBtn = createActionButton(ViewId.FULL_RESOLUTION_BTN.getId(), ResourceUtil.getString(R.string.access_video_resolution));
        resolutionBtn.setContentDescription(ResourceUtil.getString(R.string.access_video_resolution));
        bottomBar.addView(resolutionBtn);
        // Gets the same ID and resolution label as resolutionBtn, so both act as the resolution
        // entry. The flag below keeps only one of them visible.
        intelligentCinemaView = new IntelligentCinemaView(getContext());
        intelligentCinemaView.setId(ViewId.FULL_RESOLUTION_BTN.getId());
        intelligentCinemaView.setLabels(ResourceUtil.getString(R.string.access_video_resolution), ResourceUtil.getString(R.string.video_audio_effect));
        FrameLayout.LayoutParams intelligentCinemaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        intelligentCinemaParams.leftMargin = getEntryButtonPaddingX();
        intelligentCinemaParams.rightMargin = getEntryButtonPaddingX();
        bottomBar.addView(intelligentCinemaView, intelligentCinemaParams);
        // The starting visibility follows the flag read at construction. updateResolutionViews
        // applies the same choice again later.
        if (intelligentCinemaEnabled) {
            resolutionBtn.setVisibility(View.GONE);
        } else {
            intelligentCinemaView.setVisibility(View.GONE);
        }

        // The AI-quality button and its corner badge share a wrap-content FrameLayout, so the
        // 22x12dp badge can overlap the button's top-right corner.
        aiResolutionBtn = createActionButton(ViewId.FULL_AI_RESOLUTION_BTN.getId(), ResourceUtil.getString(R.string.video_graphics_quality));
        resolutionCorner = new ImageView(getContext());
        resolutionCorner.setId(ViewId.AI_RESOLUTION_CORNER.getId());
        aiResolutionContainer = new FrameLayout(getContext());
        bottomBar.addView(aiResolutionContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        aiResolutionContainer.addView(aiResolutionBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams cornerParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(22), DimenUtil.dpToPx(12));
        cornerParams.gravity = Gravity.TOP | Gravity.RIGHT;
        resolutionCorner.setVisibility(View.GONE);
        aiResolutionContainer.addView(resolutionCorner, cornerParams);
        // setMuted restyles this button in place instead of swapping its text.
        muteBtn = createActionButton(ViewId.FULL_BOTTOM_VOLUME_MUTE.getId(), ResourceUtil.getString(R.string.video_audio_mute));
        muteBtn.setContentDescription(ResourceUtil.getString(R.string.access_mute));
        bottomBar.addView(muteBtn);
        moreBtn = createActionButton(ViewId.FULL_BOTTOM_MORE_BTN.getId(), ResourceUtil.getString(R.string.video_play_more));
        moreBtn.setContentDescription(ResourceUtil.getString(R.string.access_more));
        bottomBar.addView(moreBtn);
        // The SVIP entry is not made by createActionButton, so it starts visible with no image
        // until setSVipButton supplies one.
        svipBtn = new ImageView(context);
        svipBtn.setId(ViewId.FULL_BOTTOM_SVIP_BTN.getId());
        svipBtn.setContentDescription(ResourceUtil.getString(R.string.video_svip_privilege));
        LinearLayout.LayoutParams svipParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(56.0f), DimenUtil.dpToPx(44.0f));
        svipParams.gravity = Gravity.CENTER;
        bottomBar.addView(svipBtn, svipParams);
        // Added to this FrameLayout, not to the column, so it stays at the bottom edge when
        // setLocked hides the column.
        lockedProgressBar = new SimpleProgress(context);
        lockedProgressBar.setId(ViewId.FULL_LOCKED_PROGRESS_BAR.getId());
        lockedProgressBar.setVisibility(View.GONE);
        lockedProgressBar.setProgressBackgroundDrawable(new ColorDrawable(0x1AFFFFFF));
        // The ClipDrawable reveals its colour from the left in proportion to its level. The track
        // behind it is a faint white.
        lockedProgressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(0xFF2828FF), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        FrameLayout.LayoutParams progressBarPrams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(2.0f));
        progressBarPrams.gravity = Gravity.BOTTOM;
        addView(lockedProgressBar, progressBarPrams);

        // Applies the non-live state at the end of construction, so the seek bar is visible and
        // the refresh and live views are hidden.
        setLive(false);
    }

    /**
     * Produces the shared style for bottom-row text entries: 14dp bold white centred text, a
     * minimum width of 28dp, 44dp height, and 10dp top / 14dp bottom padding. The side padding
     * comes from getEntryButtonPaddingX. Each button is returned GONE, so the caller must show it.
     */
    private TextView createActionButton(int id, String title) {
        int paddingX = getEntryButtonPaddingX();
        int paddingTop = DimenUtil.dpToPx(10.0f);
        int paddingBottom = DimenUtil.dpToPx(14.0f);
        TextView overflowBtn = new TextView(getContext());
        overflowBtn.setText(title);
        overflowBtn.setGravity(Gravity.CENTER);
        overflowBtn.setTextColor(Color.WHITE);
        overflowBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        overflowBtn.setTypeface(Typeface.DEFAULT_BOLD);
        overflowBtn.setId(id);
        overflowBtn.setMinWidth(DimenUtil.dpToPx(28));
        overflowBtn.setPadding(paddingX, paddingTop, paddingX, paddingBottom);
        // These default params apply when the caller uses addView(view) without params.
        // speedUpButton passes its own params instead.
        overflowBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(44f)));
        overflowBtn.setVisibility(View.GONE);
        return overflowBtn;
    }

    /**
     * Hides only the speed-up views used by the vertical layout. The count, plus and icon views
     * are left alone.
     */
    private void hideSpeedUpViews() {
        speedUpButton.setVisibility(View.GONE);
        speedUpSpeedText.setVisibility(View.GONE);
        vipArrowText.setVisibility(View.GONE);
    }

    /**
     * Picks the side padding from the device height, computed once and cached. Heights up to 430dp
     * give 4dp, heights below 640dp give 8dp, and anything taller gives 12dp. For example, a
     * 600dp-tall device gets 8dp.
     */
    private int getEntryButtonPaddingX() {
        if (entryButtonPaddingX <= 0) {
            entryButtonPaddingX = DimenUtil.dpToPx(12.0f);
            // The height and the thresholds are both in pixels, so the comparison does not depend
            // on screen density.
            int height = DeviceInfo3.INSTANCE.getDeviceHeight();
            if (height <= DimenUtil.dpToPx(430f)) {
                entryButtonPaddingX = DimenUtil.dpToPx(4.0f);
            } else if (height < DimenUtil.dpToPx(640f)) {
                entryButtonPaddingX = DimenUtil.dpToPx(8.0f);
            }
        }
        return entryButtonPaddingX;
    }

    /**
     * Returns the animation view matching the orientation. setPortraitLayout moves playback
     * between the two.
     */
    public LottieAnimationViewEx getSvipPlusLottie(boolean isPortrait) {
        return isPortrait ? portraitSvipPlusLottie : landscapeSvipPlusLottie;
    }

    public void hideSubtitleProgress() {
        subtitleProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides every resolution-related view, including the cinema view, whatever the
     * intelligent-cinema flag says.
     */
    public void hideResolutionViews() {
        aiResolutionBtn.setVisibility(View.GONE);
        resolutionBtn.setVisibility(View.GONE);
        resolutionCorner.setVisibility(View.GONE);
        intelligentCinemaView.setVisibility(View.GONE);
    }

    /**
     * Marks the speed-up area hidden and clears all of its children. The container itself is left
     * with its current visibility. The next updateSpeedUpStatus clears the flag.
     */
    public void hideSpeedUpLayout() {
        speedUpLayoutHidden = true;
        hideSpeedUpViews();
        speedUpCountText.setVisibility(View.GONE);
        speedUpPlusText.setVisibility(View.GONE);
        speedUpIconLayout.setVisibility(View.GONE);
    }

    /**
     * Drives both bars from one value, so the locked strip shows the same position while the
     * controls are hidden. The smoothly flag reaches only the seek bar.
     */
    public void setPlayProgress(int progress, boolean smoothly) {
        seekBar.updateProgress(progress, smoothly);
        lockedProgressBar.setPercent(progress);
    }

    TextView getAIResolutionBtn() {
        return aiResolutionBtn;
    }

    public TextView getAnthologyBtn() {
        return anthologyBtn;
    }

    public TextView getAudioEffectBtn() {
        return audioEffectBtn;
    }

    public TextView getAudioTrackBtn() {
        return audioTrackBtn;
    }

    public TextView getEpisodesBtn() {
        return episodesBtn;
    }

    IntelligentCinemaView getIntelligentCinemaView() {
        return intelligentCinemaView;
    }

    public TextView getLittleWin() {
        return littleWinBtn;
    }

    public TextView getMoreButton() {
        return moreBtn;
    }

    public TextView getMuteButton() {
        return muteBtn;
    }

    public PlayStateButton getPlayButton() {
        return playButton;
    }

    public TextView getPlaySpeed() {
        return playSpeedBtn;
    }

    public RealtimeAISubtitleButton getRealtimeSubtitleBtn() {
        return realtimeSubtitleBtn;
    }

    public ImageView getRefreshButton() {
        return refreshButton;
    }

    TextView getResolutionBtn() {
        return resolutionBtn;
    }

    ImageView getResolutionCorner() {
        return resolutionCorner;
    }

    public View getRootContainer() {
        return rootLayout;
    }

    public ImageView getSVipButton() {
        return svipBtn;

    }

    /**
     * Returns the inner seek bar held by the time seek bar, not the wrapper added to the layout.
     */
    PlayerSeekBar getSeekBar() {
        return seekBar.getSeekBar();
    }

    @NonNull
    public View getSpeedUpButton() {
        return speedUpButton;
    }

    public LinearLayout getSpeedUpContainer() {
        return speedUpContainer;
    }

    public TextView getSubtitleBtn() {
        return subtitleBtn;
    }

    /**
     * Formats the total with formatDuration and the current position with formatTime. The current
     * position includes an hour field only when the total is long enough to need one.
     */
    public void updateTimeText(int currPos, int duration) {
        String totalTime = UrlUtils.formatDuration(duration);
        // 3,600,000 ms is one hour. For example, a duration of 3,725,000 makes hasHour true, so
        // both the current and total times carry hours.
        boolean hasHour = duration >= 3600000;
        seekBar.updateTimeText(UrlUtils.formatTime(currPos, hasHour), totalTime, hasHour);
    }

    public void showSubtitleProgress() {
        subtitleProgressBar.setVisibility(View.VISIBLE);
    }

    public boolean isSpeedUpLayoutHide() {
        return speedUpLayoutHidden;
    }

    /**
     * With intelligent cinema enabled, both flags are ignored and only the cinema view shows.
     * Otherwise showRes controls just the corner badge, and showAIRes picks either the AI button
     * or the plain resolution button. For example, (true, false) shows the plain button and the
     * badge, while the AI button stays hidden.
     */
    public void updateResolutionViews(boolean showRes, boolean showAIRes) {
        if (intelligentCinemaEnabled) {
            intelligentCinemaView.setVisibility(View.VISIBLE);
            resolutionBtn.setVisibility(View.GONE);
            aiResolutionBtn.setVisibility(View.GONE);
            resolutionCorner.setVisibility(View.GONE);
        } else {
            resolutionCorner.setVisibility(showRes ? View.VISIBLE : View.GONE);
            if (showAIRes) {
                aiResolutionBtn.setVisibility(View.VISIBLE);
                resolutionBtn.setVisibility(View.GONE);
            } else {
                aiResolutionBtn.setVisibility(View.GONE);
                resolutionBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The progress value is always stored. When success is false the bar is hidden, whatever the
     * value.
     */
    public void setSubtitleProgress(int progress, boolean success) {
        subtitleProgressBar.setProgress(progress);
        if (success) {
            subtitleProgressBar.setVisibility(View.VISIBLE);
        } else {
            subtitleProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the speed-up area of the bar for the given status.
     */
    public void updateSpeedUpStatus(PlayerCallBackData.SpeedUpStatus status, boolean watchAdUseState, boolean svip,
                                    boolean isExtremeSpeed,
                                    boolean fileDownloadComplete, int currentSpeed, @Nullable Pair<Integer, Integer> arrayAnnualSvipInfo,
                                    String actionText, boolean hideSpeedUpInfo, boolean isMultiThreadPlay, boolean isCloudSvipUser) {
        // Any update shows the area again, undoing hideSpeedUpLayout's flag. There are three
        // paths: multi-thread play, the horizontal ad-watch layout, and the vertical default. A
        // final pass then applies hideSpeedUpInfo.
        speedUpLayoutHidden = false;
        // The container is laid out in a row for ad-watch and multi-thread play, else as a column.
        boolean horizontalLayout = watchAdUseState || isMultiThreadPlay;
        // Only the kept params object is changed here. It takes effect on the next layout, which
        // the visibility changes below request.
        speedUpContainerParams.leftMargin = DimenUtil.dpToPx(horizontalLayout ? 4 : 8);
        speedUpContainer.setOrientation(horizontalLayout ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // The multi-thread path takes priority over watchAdUseState. It also gives the container
        // the multi-thread ID in place of its speed-up ID.
        if (isMultiThreadPlay) {
            hideSpeedUpViews();
            speedUpContainer.setId(ViewId.FULL_MULTI_THREAD_PLAY_BTN.getId());
            speedUpContainer.setVisibility(View.VISIBLE);
            speedUpIconLayout.setVisibility(View.VISIBLE);

            // When the pair is given, its first value replaces the caller's currentSpeed and its
            // second value becomes the extra speed. Without the pair, the extra speed is 0.
            currentSpeed = arrayAnnualSvipInfo != null ? arrayAnnualSvipInfo.first : currentSpeed;
            int extraSpeed = arrayAnnualSvipInfo != null ? arrayAnnualSvipInfo.second : 0;
            // Cloud SVIP users get the looping cloud animation, with hint text at an 18dp offset.
            // Other users get a static image with no hint and no extra-speed text.
            if (isCloudSvipUser) {
                multiThreadIcon.setVisibility(View.GONE);
                // The count shows in landscape when there is a speed pair or the file is fully
                // cached. The plus text needs the pair itself.
                speedUpCountText.setVisibility(!isPortraitLayout && (arrayAnnualSvipInfo != null || fileDownloadComplete) ? View.VISIBLE : View.GONE);
                speedUpPlusText.setVisibility(!isPortraitLayout && arrayAnnualSvipInfo != null ? View.VISIBLE : View.GONE);
                speedUpHintText.setVisibility(View.VISIBLE);
                speedUpHintText.setText("视频在线加速中");
                // The hint's params are fetched, changed and set back, so the new margin takes
                // effect.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) speedUpHintText.getLayoutParams();
                params.leftMargin = DimenUtil.dpToPx(18);
                speedUpHintText.setLayoutParams(params);
                speedUpLottie.setVisibility(View.VISIBLE);
                speedUpCountText.setText(fileDownloadComplete ? "缓存已完成" : UrlUtils.formatSpeed(currentSpeed));
                // The cache-complete text needs 76dp. A formatted speed fits in 55dp, centred.
                speedUpCountText.getLayoutParams().width = DimenUtil.dpToPx(fileDownloadComplete ? 76 : 55);
                speedUpCountText.setGravity(fileDownloadComplete ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
                speedUpPlusText.setText("+" + UrlUtils.formatSpeed(extraSpeed));
                speedUpPlusText.setTextColor(0xFFFFEAB2);
                ((LinearLayout.LayoutParams) speedUpIconLayout.getLayoutParams()).topMargin = DimenUtil.dpToPx(isPortraitLayout ? 0 : 2);
                speedUpLottieParams.width = DimenUtil.dpToPx(92);
                speedUpLottieParams.height = DimenUtil.dpToPx(24);
                // The animation JSON is reloaded only when a different asset folder was loaded
                // before. Repeated status updates therefore do not restart the animation from
                // scratch.
                if (!TextUtils.equals("lottie/video/speedup/cloud_ssvip/images/", speedUpLottie.getImageAssetsFolder())) {
                    speedUpLottie.setImageAssetsFolder("lottie/video/speedup/cloud_ssvip/images/");
                    speedUpLottie.setAnimation("lottie/video/speedup/cloud_ssvip/data.json");
                    speedUpLottie.setRepeatCount(ValueAnimator.INFINITE);
                }

                // Restarts playback if a previous state stopped it or replaced it with a static
                // image.
                if (!speedUpLottie.isAnimating()) {
                    speedUpLottie.playAnim();
                }
            } else {
                // The tag is only turned on here. The cloud-user branch above is what hides it.
                if (SpeedupConfig.INSTANCE.isFreeLimitTagEnabled()) {
                    multiThreadIcon.setVisibility(View.VISIBLE);
                }
                speedUpLottieParams.width = DimenUtil.dpToPx(105);
                speedUpLottieParams.height = DimenUtil.dpToPx(26);
                speedUpLottie.setVisibility(View.VISIBLE);
                // Clearing the asset folder makes every later folder comparison fail. Returning to
                // an animated state then loads its JSON again instead of keeping this static
                // drawable.
                speedUpLottie.setImageAssetsFolder(null);
                speedUpLottie.setImageDrawable(ResourceUtil.getDrawable("video_multi_thread_play_full_bottom.webp"));
                speedUpCountText.setText(fileDownloadComplete ? "缓存已完成" : UrlUtils.formatSpeed(currentSpeed));
                speedUpCountText.getLayoutParams().width = DimenUtil.dpToPx(fileDownloadComplete ? 76 : 55);
                speedUpCountText.setGravity(fileDownloadComplete ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
                ((LinearLayout.LayoutParams) speedUpIconLayout.getLayoutParams()).topMargin = DimenUtil.dpToPx(isPortraitLayout ? 0 : 2);
                // Only the count is shown beside the static image, and only in landscape.
                speedUpCountText.setVisibility(!isPortraitLayout ? View.VISIBLE : View.GONE);
                speedUpHintText.setVisibility(View.GONE);
                speedUpPlusText.setVisibility(View.GONE);
            }
        } else {
            // The ad-watch row layout. When the file is fully cached, the status is forced to
            // CACHE_COMPLETED, so the cache branch runs whatever the caller passed.
            if (horizontalLayout) {
                hideSpeedUpViews();
                status = fileDownloadComplete ? PlayerCallBackData.SpeedUpStatus.CACHE_COMPLETED : status;
                speedUpContainer.setVisibility(View.VISIBLE);
                // The icon layout is hidden up front once caching is done. The CACHE_COMPLETED
                // case hides it again along with the animation.
                speedUpIconLayout.setVisibility(fileDownloadComplete ? View.GONE : View.VISIBLE);
                // Without the pair, both speeds default to 0.
                int normalSpeed = arrayAnnualSvipInfo != null ? arrayAnnualSvipInfo.first : 0;
                int fullSpeed = arrayAnnualSvipInfo != null ? arrayAnnualSvipInfo.second : 0;

                // Switching on the enum throws NullPointerException for a null status. On this
                // path that cannot happen once fileDownloadComplete has replaced the status.
                switch (status) {
                    case INIT:
                    case EXP_FINISHED:
                        speedUpCountText.setText(UrlUtils.formatSpeed(normalSpeed));
                        // When fullSpeed is below 1000, the estimate shown is
                        // MathUtils.randomInRange(1.0f, 2.0f) scaled by 1024×1024. For example, if
                        // that call returns 1.5, then 1,572,864 is formatted. Otherwise the real
                        // fullSpeed is shown.
                        speedUpHintText.setText("预计+" + UrlUtils.formatSpeed(fullSpeed < 1000 ? (int) (MathUtils.randomInRange(1.0f, 2.0f) * 1024.0f * 1024.0f) : fullSpeed));
                        FrameLayout.LayoutParams guideHintParams = (FrameLayout.LayoutParams) speedUpHintText.getLayoutParams();
                        guideHintParams.leftMargin = DimenUtil.dpToPx(27);
                        speedUpHintText.setLayoutParams(guideHintParams);
                        speedUpLottie.setVisibility(View.VISIBLE);
                        speedUpLottieParams.width = DimenUtil.dpToPx(144);
                        speedUpLottieParams.height = DimenUtil.dpToPx(26);
                        ((LinearLayout.LayoutParams) speedUpIconLayout.getLayoutParams()).topMargin = DimenUtil.dpToPx(isPortraitLayout ? 0 : 2);
                        // Loading a new folder plays at once. The isAnimating check after it
                        // covers the case where this folder was already loaded but playback had
                        // stopped.
                        if (!TextUtils.equals("lottie/video/speedup/web_guide/images/", speedUpLottie.getImageAssetsFolder())) {
                            speedUpLottie.setImageAssetsFolder("lottie/video/speedup/web_guide/images/");
                            speedUpLottie.setAnimation("lottie/video/speedup/web_guide/data.json");
                            speedUpLottie.setRepeatCount(ValueAnimator.INFINITE);
                            speedUpLottie.playAnim();
                        }
                        if (!speedUpLottie.isAnimating()) {
                            speedUpLottie.playAnim();
                        }
                        // Before speeding up, the row shows the normal speed (landscape with a
                        // pair only) and the estimated-gain hint, but no plus text.
                        speedUpCountText.setVisibility(!isPortraitLayout && arrayAnnualSvipInfo != null ? View.VISIBLE : View.GONE);
                        speedUpHintText.setVisibility(View.VISIBLE);
                        speedUpPlusText.setVisibility(View.GONE);
                        break;
                    // Active speed-up states show normal speed plus extra speed. The animation
                    // then depends on the flags: extreme speed beats svip, which beats the default
                    // guide animation.
                    case EXP_ING:
                    case SVIP_SPEED_ING:
                    case SPEED_UP_BY_CLOUD:
                        speedUpCountText.setVisibility(!isPortraitLayout && arrayAnnualSvipInfo != null ? View.VISIBLE : View.GONE);
                        speedUpPlusText.setVisibility(!isPortraitLayout && arrayAnnualSvipInfo != null ? View.VISIBLE : View.GONE);
                        speedUpHintText.setVisibility(View.GONE);
                        speedUpLottie.setVisibility(View.VISIBLE);
                        speedUpCountText.setText(UrlUtils.formatSpeed(normalSpeed));
                        speedUpPlusText.setText("+" + UrlUtils.formatSpeed(fullSpeed));
                        // Gold for svip or extreme speed, blue otherwise.
                        speedUpPlusText.setTextColor(svip || isExtremeSpeed ? 0xFFFEE0AF : 0xFF6390FF);
                        ((LinearLayout.LayoutParams) speedUpIconLayout.getLayoutParams()).topMargin = DimenUtil.dpToPx(isPortraitLayout ? 0 : 2);

                        // Extreme speed reuses the cloud animation and the 18dp hint offset from
                        // the multi-thread cloud branch, with its own hint text.
                        if (isExtremeSpeed) {
                            speedUpHintText.setVisibility(View.VISIBLE);
                            speedUpHintText.setText("极速专线加速中");
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) speedUpHintText.getLayoutParams();
                            params.leftMargin = DimenUtil.dpToPx(18);
                            speedUpHintText.setLayoutParams(params);
                            speedUpLottieParams.width = DimenUtil.dpToPx(92);
                            speedUpLottieParams.height = DimenUtil.dpToPx(24);
                            if (!TextUtils.equals("lottie/video/speedup/cloud_ssvip/images/", speedUpLottie.getImageAssetsFolder())) {
                                speedUpLottie.setImageAssetsFolder("lottie/video/speedup/cloud_ssvip/images/");
                                speedUpLottie.setAnimation("lottie/video/speedup/cloud_ssvip/data.json");
                                speedUpLottie.setRepeatCount(ValueAnimator.INFINITE);
                            }
                            if (!speedUpLottie.isAnimating()) {
                                speedUpLottie.playAnim();
                            }
                        } else if (svip) {
                            speedUpLottieParams.width = DimenUtil.dpToPx(72);
                            speedUpLottieParams.height = DimenUtil.dpToPx(24);
                            speedUpLottie.setImageAssetsFolder(null);
                            speedUpLottie.setImageDrawable(ResourceUtil.getDrawable("video_player_cloud_speedup_svip.png"));
                        } else {
                            // The default guide animation is the smallest size, at 60x22dp.
                            speedUpLottieParams.width = DimenUtil.dpToPx(60);
                            speedUpLottieParams.height = DimenUtil.dpToPx(22);
                            if (!TextUtils.equals("lottie/video/speedup/cloud_guide/images/", speedUpLottie.getImageAssetsFolder())) {
                                speedUpLottie.setImageAssetsFolder("lottie/video/speedup/cloud_guide/images/");
                                speedUpLottie.setAnimation("lottie/video/speedup/cloud_guide/data.json");
                                speedUpLottie.setRepeatCount(ValueAnimator.INFINITE);
                                speedUpLottie.playAnim();
                            }
                            if (!speedUpLottie.isAnimating()) {
                                speedUpLottie.playAnim();
                            }
                        }
                        break;
                    // Only the 72dp cache-complete text remains. Every other speed-up child in the
                    // row is hidden.
                    case CACHE_COMPLETED:
                        speedUpCountText.getLayoutParams().width = DimenUtil.dpToPx(72);
                        speedUpCountText.setText("缓存已完成");
                        speedUpCountText.setVisibility(View.VISIBLE);
                        speedUpPlusText.setVisibility(View.GONE);
                        speedUpHintText.setVisibility(View.GONE);
                        speedUpLottie.setVisibility(View.GONE);
                        speedUpIconLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                // The vertical layout never uses the count, plus or icon views. It works only
                // through the speed text, the arrow text and the speed-up button.
                speedUpCountText.setVisibility(View.GONE);
                speedUpPlusText.setVisibility(View.GONE);
                speedUpIconLayout.setVisibility(View.GONE);

                // Gold styling is used when the user is svip or on extreme speed.
                boolean highlight = svip || isExtremeSpeed;
                Objects.toString(status);
                Objects.toString(arrayAnnualSvipInfo);
                // Here a null status throws NullPointerException, because nothing replaces it on
                // this path.
                switch (status) {
                    case INIT:
                    case EXP_FINISHED:
                        // The container is hidden in portrait or once caching is done. The
                        // speed-up button below still shows, because it is a child of the bottom
                        // row, not of the container.
                        if (fileDownloadComplete || isPortraitLayout) {
                            speedUpContainer.setVisibility(View.GONE);
                        } else {
                            speedUpContainer.setVisibility(View.VISIBLE);
                            speedUpSpeedText.setVisibility(View.VISIBLE);
                            speedUpSpeedText.setText(UrlUtils.formatSpeed(currentSpeed));
                        }
                        speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));

                        vipArrowText.setVisibility(View.GONE);
                        // INIT and EXP_FINISHED both offer the button, with a different fixed
                        // label for each. The arrow label is hidden.
                        speedUpButton.setVisibility(View.VISIBLE);
                        speedUpButton.setText(status == PlayerCallBackData.SpeedUpStatus.INIT ? "一键加速" : "继续加速");
                        speedUpButton.setTextColor(highlight ? 0xFFFFDB94 : 0xFFFFFFFF);
                        TextStyleHelper.applyHighlight(speedUpButton, highlight);
                        // -1 is opaque white when highlight is off. The bounds start 1.5dp down,
                        // which nudges the arrow lower beside the text.
                        Drawable speedUpIcon = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", highlight ? 0xFFFFDB94 : -1, 320);
                        speedUpIcon.setBounds(0, DimenUtil.dpToPx(1.5f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
                        speedUpButton.setCompoundDrawables(null, null, speedUpIcon, null);
                        break;
                    // While speeding up, the button goes away. The speed text then shows the pair,
                    // if given, and an action label may appear.
                    case EXP_ING:
                    case SVIP_SPEED_ING:
                    case SPEED_UP_BY_CLOUD:
                        speedUpButton.setVisibility(View.GONE);
                        speedUpContainer.setVisibility(View.VISIBLE);
                        if (arrayAnnualSvipInfo != null) {
                            String fastSpeedText = UrlUtils.formatSpeed(arrayAnnualSvipInfo.first);
                            // %1s and %2s are plain string specifiers with a minimum width of 1,
                            // not positional indexes. For example, with a 5-character
                            // fastSpeedText, the result is that text followed by " (+extra)".
                            String speedText = String.format("%1s (+%2s)", fastSpeedText, UrlUtils.formatSpeed(arrayAnnualSvipInfo.second));
                            SpannableString highlightText = new SpannableString(speedText);
                            // Both spans cover everything after the first speed, so the "(+extra)"
                            // part is gold and drawn at 70% size.
                            highlightText.setSpan(new ForegroundColorSpan(0xFFFFDE9E), fastSpeedText.length(), speedText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            highlightText.setSpan(new RelativeSizeSpan(0.7f), fastSpeedText.length(), speedText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            speedUpSpeedText.setText(highlightText);
                            speedUpSpeedText.setVisibility(View.VISIBLE);
                        } else {
                            speedUpSpeedText.setVisibility(View.GONE);
                        }
                        // When an action label shows, the speed text shrinks to 10dp so both fit
                        // in the 32dp column. Without a label it goes back to 12dp.
                        if (StringUtils2.isNotEmpty(actionText)) {
                            vipArrowText.setText(actionText);
                            TextStyleHelper.applyHighlight(vipArrowText, true);
                            vipArrowText.setVisibility(View.VISIBLE);
                            speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10f));
                        } else {
                            vipArrowText.setVisibility(View.GONE);
                            speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
                        }
                        break;
                    // Only the highlighted cache-complete text is shown. The button and the arrow
                    // label are hidden.
                    case CACHE_COMPLETED:
                        speedUpContainer.setVisibility(View.VISIBLE);
                        speedUpSpeedText.setVisibility(View.VISIBLE);
                        speedUpSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
                        speedUpSpeedText.setText("缓存已完成");
                        TextStyleHelper.applyHighlight(speedUpSpeedText, highlight);
                        speedUpButton.setVisibility(View.GONE);
                        vipArrowText.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // Runs after every path, so it overrides what they showed. The horizontal and multi-thread
        // rows lose the plus text and icon. The vertical layout loses the button and arrow label
        // but keeps the speed text.
        if (hideSpeedUpInfo) {
            if (horizontalLayout) {
                speedUpPlusText.setVisibility(View.GONE);
                speedUpIconLayout.setVisibility(View.GONE);
            } else {
                speedUpButton.setVisibility(View.GONE);
                vipArrowText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In live mode the seek bar and locked strip are hidden, and the refresh button and live label
     * appear. Leaving live mode restores the seek bar but leaves the strip to setLocked.
     */
    public void setLive(boolean live) {
        if (live) {
            seekBar.setVisibility(View.GONE);
            lockedProgressBar.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            liveLabel.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
            liveLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Locking replaces the whole control column with the bottom progress strip. The gradient and
     * the SVIP-plus mask are not affected.
     */
    public void setLocked(boolean locked) {
        rootLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
        lockedProgressBar.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    /**
     * When muted, the button gets a white rounded background with black 12dp text. When unmuted,
     * it returns to white 14dp text with no background.
     */
    public void setMuted(boolean muted) {
        TextView muteBtn = this.muteBtn;

        if (muted) {
            GradientDrawable r = new GradientDrawable();
            r.d(ResourceUtil.dpToPxF(6f));
            r.b(0xFFFFFFFF);
            // The bounds are inset from the button's current width and height: 5dp on each side,
            // 3dp at the top and 11dp at the bottom. This keeps the background off the text's
            // extra bottom padding.
            r.setBounds(DimenUtil.dpToPx(5.0f), DimenUtil.dpToPx(3f), muteBtn.getWidth() - DimenUtil.dpToPx(5.0f), muteBtn.getHeight() - DimenUtil.dpToPx(11f));
            muteBtn.setBackgroundDrawable(r);
            muteBtn.setTextColor(0xFF000000);
            muteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
        } else {
            muteBtn.setBackgroundDrawable(null);
            muteBtn.setTextColor(0xFFFFFFFF);
            muteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        }
    }

    /**
     * Stores the orientation for later speed-up updates and adjusts the margins at once. Only the
     * views changed here follow the orientation; other views keep their current state.
     */
    public void setPortraitLayout(boolean isPortrait) {
        isPortraitLayout = isPortrait;
        seekBarParams.leftMargin = seekBarParams.rightMargin = DimenUtil.dpToPx(isPortrait ? 12f : 8f);
        speedUpContainerParams.leftMargin = DimenUtil.dpToPx(isPortrait ? 0f : 8);
        speedUpButtonParams.leftMargin = speedUpButtonParams.rightMargin = DimenUtil.dpToPx(isPortrait ? 0f : 10f);

        // Forces the speed text's visibility from orientation alone. A later updateSpeedUpStatus
        // may override this.
        speedUpSpeedText.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        // The SVIP-plus animation moves to the other orientation's view only if one is currently
        // visible. The old one is cancelled so two loops never run together.
        if (isPortrait && landscapeSvipPlusLottie.getVisibility() == View.VISIBLE) {
            landscapeSvipPlusLottie.cancelAnim();
            landscapeSvipPlusLottie.setVisibility(View.GONE);
            portraitSvipPlusLottie.playAnim();
            portraitSvipPlusLottie.setVisibility(View.VISIBLE);
        } else if (!isPortrait && portraitSvipPlusLottie.getVisibility() == View.VISIBLE) {
            portraitSvipPlusLottie.cancelAnim();
            portraitSvipPlusLottie.setVisibility(View.GONE);
            landscapeSvipPlusLottie.playAnim();
            landscapeSvipPlusLottie.setVisibility(View.VISIBLE);
        }

        // Portrait uses a fixed 10dp. Landscape goes back to the cached device-based padding.
        int paddingX = isPortrait ? DimenUtil.dpToPx(10f) : getEntryButtonPaddingX();
        // Only the left padding changes. The right, top and bottom padding stay as they were.
        playSpeedBtn.setPadding(paddingX, playSpeedBtn.getPaddingTop(), playSpeedBtn.getPaddingRight(), playSpeedBtn.getPaddingBottom());
        moreBtn.setPadding(paddingX, moreBtn.getPaddingTop(), moreBtn.getPaddingRight(), moreBtn.getPaddingBottom());
        svipBtn.setPadding(paddingX, svipBtn.getPaddingTop(), svipBtn.getPaddingRight(), svipBtn.getPaddingBottom());
    }

    /**
     * Chooses the SSVip or SVIP entry image. The vertical padding leaves 13dp of the 44dp slot (44
     * − 12.5 − 18.5) for the image.
     */
    public void setSVipButton(boolean superSVip) {
        svipBtn.setImageDrawable(ResourceUtil.getDrawable(superSVip ? "video_player_bottom_ssvip_entry.png" : "video_player_bottom_svip_entry.png"));
        svipBtn.setPadding(0, DimenUtil.dpToPx(12.5f), 0, DimenUtil.dpToPx(18.5f));
    }

    /**
     * Non-SSVip users get no image and a hidden mask. SSVip users get the mask image, rotated 180
     * degrees, in the bottom-right corner.
     */
    public void setSVipPlusMask(boolean isSSVip) {
        svipPlusMask.setImageDrawable(isSSVip ? ResourceUtil.getDrawable("cloud_oblenex_player_ssvip_mask.png") : null);
        svipPlusMask.setRotation(180);
        svipPlusMask.setVisibility(isSSVip ? View.VISIBLE : View.GONE);
    }
}
