/*
 * Builds, in its constructor, every overlay of the player's center layer (loading spinner, gesture
 * and seek hints, toast, action tips, buffer and cloud guides, permission tips and the play speed
 * panel), then hides them all through resetViews. Callers drive it only through show, hide and set
 * methods that flip child visibility; the flags set by setLocked, setExternalStyle and
 * setAutoTipsVisible decide whether later show calls take effect. Buttons carry ViewId ids and
 * forward clicks unchanged to the one listener stored by setOnClickListener, so that listener
 * tells buttons apart by id. One toast view serves every toast method and is hidden by a timer.
 */
package com.alrivik.feature.video.player.manipulator.centermanipulator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bj2.ColorResources;

import com.bririlin.browser.R;
import com.alrivik.feature.operations.saveto.RewardTaskManager;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.view.BlockActionTipsView;
import com.alrivik.feature.video.player.view.LoadingView;
import com.alrivik.feature.video.player.view.NonBlockActionTipsView;
import com.alrivik.feature.video.player.view.PreCloudLoadingView;
import com.alrivik.feature.video.player.view.SeekPreviewHintView;
import com.alrivik.feature.video.player.view.playspeed.FullPlaySpeedSettingView;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * Center layer of the player that PlayerCenterViewPresenter drives: loading, hints, tips, the
 * cloud guides and the play speed panel. Every button carries the ViewId the presenter's click
 * listener tests, and clicks go to the listener given to setOnClickListener.
 */
public class PlayerCenterView extends RelativeLayout {
    private final LoadingView loadingView;
    private final TextView hintView;
    private final SeekPreviewHintView seekPreviewHintView;
    private final TextView topHintView;
    private final TextView toastView;
    private final BlockActionTipsView blockActionTipsView;
    private final NonBlockActionTipsView nonBlockActionTipsView;
    private final EpisodesLoadingView episodesLoadingView;
    private final FullPlaySpeedSettingView playSpeedSettingView;
    private final PreCloudLoadingView speedUpTipsView;
    private final LinearLayout errorCloudTipsView;
    private final TextView errorGoBackButton;
    private final TextView errorSaveCloudButton;
    private final LinearLayout strongTipsView;
    private final TextView strongTitleView;
    private final TextView strongSubTitleView;
    private final TextView strongActionButton;
    private final TextView strongRewardButton;
    private final TextView strongRefreshButton;
    private final LinearLayout saveToCloudGuideView;
    private final TextView saveToCloudGuideAction;
    private final LinearLayout discountGuideView;
    private final TextView discountTitleView;
    private final TextView discountLabelView;
    private final TextView discountAction;
    private final LinearLayout svipOpenGuideView;
    private final LinearLayout floatPermissionTipsView;
    private final LinearLayout floatingPermissionSmartTipsView;
    private final LinearLayout aiResolutionExpFinishTipsView;
    private final LinearLayout multiThreadRunOutTipsView;
    /**
     * Receives every button click through dispatchClick; while null, clicks are dropped.
     */
    private OnClickListener clickListener;
    /**
     * While true, showGestureValue and showSeekHint do nothing and the play speed panel cannot be
     * shown.
     */
    private boolean locked;
    /**
     * While true, showSpeedUpTips does nothing.
     */
    private boolean externalStyle;
    /**
     * Starts true; while false, showToastTips and showIconTips do nothing.
     */
    private boolean autoTipsVisible = true;

    public PlayerCenterView(Context context) {
        super(context);
        loadingView = new LoadingView(context, false);
        addCentered(loadingView);

        // Shared by showGestureValue and showSeekHint, each of which sets or clears the top icon
        // before writing its text.
        hintView = createText(context, 16);
        hintView.setGravity(Gravity.CENTER);
        hintView.setCompoundDrawablePadding(DimenUtil.dpToPx(6));
        addCentered(hintView);

        seekPreviewHintView = new SeekPreviewHintView(context);
        addCentered(seekPreviewHintView);

        topHintView = createText(context, 14);
        topHintView.setId(ViewId.CENTER_TOP_HINT_VIEW.getId());
        topHintView.setText(R.string.video_play_gesture_tip_title);
        LayoutParams topParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topParams.addRule(CENTER_HORIZONTAL);
        topParams.addRule(ALIGN_PARENT_TOP);
        // Pinned 40dp below the top edge and centered horizontally, away from the centered tips.
        topParams.topMargin = DimenUtil.dpToPx(40);
        addView(topHintView, topParams);

        toastView = createText(context, 14);
        // 0x99000000 is black at about 60% alpha, so the video stays visible behind the toast.
        toastView.setBackground(createBackground(0x99000000));
        int pad = DimenUtil.dpToPx(12);
        // 12dp at the sides, 6dp above and below.
        toastView.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams toastParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toastParams.addRule(CENTER_HORIZONTAL);
        toastParams.addRule(ALIGN_PARENT_BOTTOM);
        toastParams.bottomMargin = DimenUtil.dpToPx(60);
        addView(toastView, toastParams);

        blockActionTipsView = new BlockActionTipsView(context);
        blockActionTipsView.setTipsText(ResourceUtil.getString(R.string.video_error_tips_net_check));
        blockActionTipsView.setActionText(ResourceUtil.getString(R.string.empty_view_reload));
        // The action button takes the refresh id on its first click, the id the presenter tests.
        blockActionTipsView.setActionListener(v -> {
            // v is the action view itself, so dispatchClick passes it with the refresh id already
            // set and the listener sees the same id as strongRefreshButton reports.
            v.setId(ViewId.TIPS_REFRESH_BTN.getId());
            dispatchClick(v);
        });
        addCentered(blockActionTipsView);

        nonBlockActionTipsView = new NonBlockActionTipsView(context);
        nonBlockActionTipsView.setId(ViewId.CENTER_NON_BLOCK_ACTION_TIPS_VIEW.getId());
        // The close action hides the tips here and is not forwarded to the click listener.
        nonBlockActionTipsView.setTipsAction(v -> nonBlockActionTipsView.setVisibility(View.GONE));
        LayoutParams nonBlockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nonBlockParams.addRule(ALIGN_PARENT_LEFT);
        nonBlockParams.addRule(ALIGN_PARENT_BOTTOM);
        nonBlockParams.leftMargin = DimenUtil.dpToPx(16);
        nonBlockParams.bottomMargin = DimenUtil.dpToPx(60);
        addView(nonBlockActionTipsView, nonBlockParams);

        episodesLoadingView = new EpisodesLoadingView(context);
        addCentered(episodesLoadingView);

        speedUpTipsView = new PreCloudLoadingView(context);
        // PreCloudLoadingView sets the PRE_CLOUD_LOADING_VIEW_ACTION_BUTTON id on its button.
        speedUpTipsView.setActionListener(this::dispatchClick);
        LayoutParams speedUpParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        speedUpParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(speedUpTipsView, speedUpParams);

        errorCloudTipsView = createPanel(context);
        // This label is a literal rather than a string resource, unlike the cloud button beside
        // it.
        errorGoBackButton = addButton(errorCloudTipsView, "返回网页", ViewId.ERROR_PANEL_TIPS_REOPEN_PAGE_BTN);
        errorSaveCloudButton = addButton(errorCloudTipsView, ResourceUtil.getString(R.string.video_save_to_cloud_btn_text),
                ViewId.TIPS_ERROR_CLOUD_BTN);
        LayoutParams errorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.addRule(CENTER_HORIZONTAL);
        errorParams.addRule(ALIGN_PARENT_BOTTOM);
        errorParams.bottomMargin = DimenUtil.dpToPx(40);
        addView(errorCloudTipsView, errorParams);

        strongTipsView = createPanel(context);
        // Switched to vertical so title, subtitle and buttons stack; createPanel builds rows.
        strongTipsView.setOrientation(LinearLayout.VERTICAL);
        strongTitleView = createText(context, 14);
        strongTipsView.addView(strongTitleView);
        strongSubTitleView = createText(context, 12);
        strongTipsView.addView(strongSubTitleView);
        // Starts with the LOADING_SAVE_CLOUD_BTN id, but showBufferStrongTips replaces it on each
        // call, so after any call its id is the one chosen there.
        strongActionButton = addButton(strongTipsView, "", ViewId.LOADING_SAVE_CLOUD_BTN);
        strongRewardButton = addButton(strongTipsView, "", ViewId.LOADING_SAVE_REWARD_BTN);
        // Same id as the block tips action after its first click, so both report TIPS_REFRESH_BTN
        // to the listener.
        strongRefreshButton = addButton(strongTipsView, ResourceUtil.getString(R.string.empty_view_reload), ViewId.TIPS_REFRESH_BTN);
        addCentered(strongTipsView);

        saveToCloudGuideView = createPanel(context);
        saveToCloudGuideView.addView(createLabel(context, ResourceUtil.getString(R.string.video_save_to_cloud_tip)));
        saveToCloudGuideAction = addButton(saveToCloudGuideView, ResourceUtil.getString(R.string.video_save_to_cloud_btn_text),
                ViewId.BUFFER_SAVE_TO_CLOUD_GUIDE_ACTION);
        // The close buttons are not kept in fields; only their ids tell them apart in the
        // listener.
        addButton(saveToCloudGuideView, "×", ViewId.BUFFER_SAVE_TO_CLOUD_GUIDE_CANCEL);
        addCentered(saveToCloudGuideView);

        discountGuideView = createPanel(context);
        discountTitleView = createLabel(context, "");
        discountGuideView.addView(discountTitleView);
        discountLabelView = createLabel(context, "");
        discountGuideView.addView(discountLabelView);
        // Text and tag of this action are set on each call of showCloudDiscountGuide.
        discountAction = addButton(discountGuideView, "", ViewId.CLOUD_DISCOUNT_GUIDE_ACTION);
        addButton(discountGuideView, "×", ViewId.CLOUD_DISCOUNT_GUIDE_CANCEL);
        addCentered(discountGuideView);

        svipOpenGuideView = createPanel(context);
        svipOpenGuideView.addView(createLabel(context, ResourceUtil.getString(R.string.video_svip_privilege)));
        addButton(svipOpenGuideView, "开通", ViewId.VIDEO_PAUSE_PATCH_PAY_ACTION);
        addButton(svipOpenGuideView, "×", ViewId.VIDEO_PAUSE_PATCH_CLOSE_ACTION);
        addCentered(svipOpenGuideView);

        floatPermissionTipsView = createPanel(context);
        floatPermissionTipsView.addView(createLabel(context, ResourceUtil.getString(R.string.video_play_floating_permission_pause_tips)));
        addButton(floatPermissionTipsView, ResourceUtil.getString(R.string.video_play_floating_permission_tips_action_toset2),
                ViewId.TIPS_FLOAT_PERMISSION_ACTION_BTN);
        addCentered(floatPermissionTipsView);

        floatingPermissionSmartTipsView = createPanel(context);
        floatingPermissionSmartTipsView.addView(createLabel(context, ResourceUtil.getString(R.string.video_play_floating_background_tips)));
        addButton(floatingPermissionSmartTipsView, ResourceUtil.getString(R.string.video_play_floating_permission_tips_action_toset2),
                ViewId.TIPS_FLOATING_PERMISSION_SMART_ACTION_BTN);
        addCentered(floatingPermissionSmartTipsView);

        aiResolutionExpFinishTipsView = createPanel(context);
        aiResolutionExpFinishTipsView.addView(createLabel(context, ResourceUtil.getString(R.string.video_play_cloud_vip_resolution_tips)));
        addButton(aiResolutionExpFinishTipsView, "开通", ViewId.AI_RESOLUTION_EXP_FINISH_TIPS_BTN);
        LayoutParams aiParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        aiParams.addRule(ALIGN_PARENT_LEFT);
        aiParams.addRule(ALIGN_PARENT_BOTTOM);
        aiParams.bottomMargin = DimenUtil.dpToPx(60);
        addView(aiResolutionExpFinishTipsView, aiParams);

        multiThreadRunOutTipsView = createPanel(context);
        addButton(multiThreadRunOutTipsView, "开通", ViewId.MULTI_THREAD_RUN_OUT_PAY_BTN);
        addCentered(multiThreadRunOutTipsView);

        // Added last so the panel sits above every tip.
        playSpeedSettingView = new FullPlaySpeedSettingView(context);
        // MATCH_PARENT lets the panel cover the whole layer.
        addView(playSpeedSettingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Runs after every field is assigned because it touches each child; the toast task it
        // cancels is a field initializer, which Java runs before this constructor body, so it is
        // not null here.
        resetViews();
    }

    /**
     * Every centered tip shares the same center point, so two shown at once overlap, with the
     * later-added one drawn on top.
     */
    private void addCentered(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
    }

    /**
     * Sizes in dp rather than sp, so the text ignores the system font scale; all text starts white
     * and centered.
     */
    private static TextView createText(Context context, int sizeDp) {
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private static TextView createLabel(Context context, String text) {
        TextView label = createText(context, 13);
        label.setText(text);
        return label;
    }

    /**
     * Corners rounded by 16dp; the color is ARGB, so its alpha byte sets how much video shows
     * through.
     */
    private static GradientDrawable createBackground(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(DimenUtil.dpToPx(16f));
        return bg;
    }

    /**
     * Rows by default, padded 12dp at the sides and 6dp vertically, on black at alpha 0xCC (about
     * 80%).
     */
    private static LinearLayout createPanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER);
        int pad = DimenUtil.dpToPx(12);
        panel.setPadding(pad, pad / 2, pad, pad / 2);
        panel.setBackground(createBackground(0xCC000000));
        return panel;
    }

    /** Adds a button with the given id; clicks go to the presenter's listener. */
    private TextView addButton(LinearLayout panel, String text, ViewId id) {
        // Needs the instance for getContext() and for routing clicks to dispatchClick, which is
        // why it is not static like the other factories.
        TextView button = createText(getContext(), 13);
        button.setId(id.getId());
        button.setText(text);
        int pad = DimenUtil.dpToPx(10);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 8dp left margin applies to the first button too, spacing it from the panel's label
        // or edge.
        params.leftMargin = DimenUtil.dpToPx(8);
        panel.addView(button, params);
        button.setOnClickListener(this::dispatchClick);
        return button;
    }

    /**
     * Clicks before setOnClickListener, or after it is given null, are dropped.
     */
    private void dispatchClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden children take no layout space.
     */
    private static void setShown(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * False for both INVISIBLE and GONE.
     */
    private static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Kept for the buttons of this layer; the layer itself takes no clicks, so touches reach the
     * gesture layer below it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // super is not called, so passing a listener never makes this layout clickable, which
        // View.setOnClickListener would do.
        clickListener = listener;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public TextView getHintView() {
        return hintView;
    }

    public SeekPreviewHintView getSeekPreviewHintView() {
        return seekPreviewHintView;
    }

    public BlockActionTipsView getBlockActionTipsView() {
        return blockActionTipsView;
    }

    public NonBlockActionTipsView getNonBlockActionTipsView() {
        return nonBlockActionTipsView;
    }

    public EpisodesLoadingView getEpisodesLoadingView() {
        return episodesLoadingView;
    }

    public FullPlaySpeedSettingView getPlaySpeedSettingView() {
        return playSpeedSettingView;
    }

    /**
     * Only the two small floating states act; any other status leaves the tips as they are, and
     * nothing hidden here is shown again when the status changes back.
     */
    public void setDisplayStatus(MediaPlayerStateData.DisplayStatus status) {
        // The small floating windows have no room for the center tips.
        if (status == MediaPlayerStateData.DisplayStatus.FloatingLittle
                || status == MediaPlayerStateData.DisplayStatus.FloatingAudio) {
            hideHintTips();
            setShown(nonBlockActionTipsView, false);
            setPlaySpeedSelectorVisible(false);
        }
    }

    /**
     * Locking hides the hints and the speed panel; unlocking restores nothing, later show calls
     * simply work again.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            hideHintTips();
            setPlaySpeedSelectorVisible(false);
        }
    }

    /**
     * Turning the style on hides the speed-up tips at once; turning it off does not show them.
     */
    public void setExternalStyle(boolean externalStyle) {
        this.externalStyle = externalStyle;
        if (externalStyle) {
            hideSpeedUpTips();
        }
    }

    public void setTopHintVisible(boolean visible) {
        setShown(topHintView, visible);
    }

    /**
     * Turning tips off hides the toast and icon tips already shown; turning them on shows nothing
     * until the next show call.
     */
    public void setAutoTipsVisible(boolean visible) {
        autoTipsVisible = visible;
        if (!visible) {
            setShown(toastView, false);
            setShown(nonBlockActionTipsView, false);
        }
    }

    // ---- loading ----

    public void showLoading() {
        setShown(loadingView, true);
    }

    public void hideLoading() {
        setShown(loadingView, false);
    }

    public boolean isLoadingShown() {
        return isVisible(loadingView);
    }

    /**
     * The view is reset to its spinner state even when show is false, so a reload button shown
     * earlier is gone the next time it appears; url is kept only as the view's tag.
     */
    public void showEpisodesLoading(boolean show, String url) {
        episodesLoadingView.setTag(url);
        episodesLoadingView.showLoading();
        setShown(episodesLoadingView, show);
    }

    public void showAnthologyLoading(boolean show, String url) {
        showEpisodesLoading(show, url);
    }

    /** The loading failed: the episodes loading view offers its reload button. */
    public void showLoadingErrorReload(boolean fullScreen) {
        // The main spinner is hidden because it shares the center with the episodes view.
        hideLoading();
        episodesLoadingView.showReload(fullScreen);
        setShown(episodesLoadingView, true);
    }

    // ---- hints and toasts ----

    public void showGestureValue(int value) {
        // A locked player shows no gesture feedback.
        if (locked) {
            return;
        }
        // Clears the seek icon that showSeekHint may have left, as both use hintView; a value of
        // 35 shows as 35%.
        hintView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        hintView.setText(value + "%");
        setShown(hintView, true);
    }

    public void showSeekHint(Drawable icon, int seekPosition) {
        if (locked) {
            return;
        }
        // The icon goes above the text.
        hintView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        hintView.setText(ColorResources.formatTime(seekPosition));
        setShown(hintView, true);
    }

    public void hideHintTips() {
        setShown(hintView, false);
        setShown(seekPreviewHintView, false);
        setShown(toastView, false);
    }

    public void showToastTips(String tips) {
        // Null or empty text never shows a toast, nor does any text while auto tips are off.
        if (TextUtils.isEmpty(tips) || !autoTipsVisible) {
            return;
        }
        toastView.setText(tips);
        // Reset to white because showPlaySpeedTips may have left the shared view gold.
        toastView.setTextColor(0xFFFFFFFF);
        setShown(toastView, true);
        // Removing before posting restarts the 2.5 s timer: a toast at 0 s followed by another at
        // 2 s stays up until 4.5 s, not 2.5 s.
        removeCallbacks(hideToastTask);
        postDelayed(hideToastTask, 2500L);
    }

    /** Shows the last toast text again. */
    public void showCenterTips() {
        // Reuses whatever text is still in the view, hidden or not; before any toast the text is
        // empty and nothing shows.
        showToastTips(toastView.getText() != null ? toastView.getText().toString() : null);
    }

    public void showResolutionTips(String tips) {
        showToastTips(tips);
    }

    public void showCacheCompleteTips(String tips) {
        showToastTips(tips);
    }

    /** A video setting changed: its current value is shown as a tip. */
    public void updateSettingState(String value) {
        showToastTips(value);
    }

    public void showFloatingAudioTips() {
        showToastTips(ResourceUtil.getString(R.string.video_playback_with_audio_only));
    }

    /** The SVIP speed tip is drawn in gold. */
    public void showPlaySpeedTips(String tips, boolean prominent) {
        // The color is set after showToastTips because that call resets it to white; if
        // showToastTips returned early, only the hidden view's color changes.
        showToastTips(tips);
        toastView.setTextColor(prominent ? 0xFFFFEAB2 : 0xFFFFFFFF);
    }

    public void hidePlaySpeedTips() {
        // Cancels the pending hide and hides the shared toast at once, whatever text it holds.
        removeCallbacks(hideToastTask);
        setShown(toastView, false);
    }

    /**
     * One stored Runnable lets removeCallbacks match the posted instance; a new lambda per call
     * would never be removed.
     */
    private final Runnable hideToastTask = this::hideToast;

    private void hideToast() {
        setShown(toastView, false);
    }

    public void showIconTips(String title, Drawable icon, boolean showCloseButton) {
        if (!autoTipsVisible) {
            return;
        }
        nonBlockActionTipsView.setTipsText(title);
        // The icon sits left of the title; a null icon leaves none.
        nonBlockActionTipsView.getTipsText().setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        nonBlockActionTipsView.setTipsActionDrawable(null);
        // The action shows × when a close button is wanted, empty text otherwise; its click only
        // hides the tips, as set in the constructor.
        nonBlockActionTipsView.getTipsAction().setText(showCloseButton ? "×" : "");
        setShown(nonBlockActionTipsView, true);
    }

    // ---- play speed panel ----

    public boolean isPlaySpeedSelectorViewShown() {
        return isVisible(playSpeedSettingView);
    }

    public void setPlaySpeedSelectorVisible(boolean visible) {
        // locked overrides the request: true while locked still hides the panel.
        setShown(playSpeedSettingView, visible && !locked);
    }

    // ---- speed-up and save-to-cloud tips ----

    public void showSpeedUpTips() {
        if (externalStyle) {
            return;
        }
        setShown(speedUpTipsView, true);
    }

    public void hideSpeedUpTips() {
        setShown(speedUpTipsView, false);
    }

    /** Hides the save-to-cloud entries; the strong tips themselves stay. */
    public void hideSaveTalvaLor() {
        // Hides only these two buttons; errorCloudTipsView and strongTipsView keep their
        // visibility, so the error panel can stay up with just the go-back button.
        setShown(strongRewardButton, false);
        setShown(errorSaveCloudButton, false);
    }

    public void showErrorCloudTips(boolean show, boolean showGoBack, boolean showSaveToCloud) {
        setShown(errorGoBackButton, showGoBack);
        setShown(errorSaveCloudButton, showSaveToCloud);
        // The panel needs show plus at least one button: show=true with both false leaves it
        // hidden while the block tips still appear; show=false hides only the panel and leaves the
        // block tips as they were.
        setShown(errorCloudTipsView, show && (showGoBack || showSaveToCloud));
        if (show) {
            setShown(blockActionTipsView, true);
        }
    }

    public boolean isShowingErrorCloudTipsView() {
        return isVisible(errorCloudTipsView);
    }

    /**
     * The strong buffer tips replace the loading view. The main button is the multi-thread play
     * button for that style, the top-speed save for the new tips (SVIP plus for SVIP users), else
     * the normal or weak save-to-cloud button; the reward entry shows while save-to-cloud is
     * available.
     */
    public void showBufferStrongTips(boolean isNewTips, int tipStyle, String title, String subTitle, String buttonText,
                                     boolean showRefreshBtn, boolean isSvipUser, boolean isBuffering,
                                     boolean saveCloudEnabled, boolean isWeak, boolean isMultiThreadStyle) {
        strongTitleView.setText(title);
        strongSubTitleView.setText(subTitle);
        setShown(strongSubTitleView, !TextUtils.isEmpty(subTitle));
        strongActionButton.setText(buttonText);
        ViewId actionId;
        // Priority is multi-thread style, then new tips, then old tips: isMultiThreadStyle=false,
        // isNewTips=true, isSvipUser=true picks LOADING_SAVE_CLOUD_SVIP_PLUS_BTN, and isWeak only
        // counts for old tips.
        if (isMultiThreadStyle) {
            actionId = ViewId.BUFFER_MULTI_THREAD_PLAY_BTN;
        } else if (isNewTips) {
            actionId = isSvipUser ? ViewId.LOADING_SAVE_CLOUD_SVIP_PLUS_BTN : ViewId.LOADING_SAVE_CLOUD_FAST_BTN;
        } else {
            actionId = isWeak ? ViewId.LOADING_SAVE_CLOUD_WEAK_BTN : ViewId.LOADING_SAVE_CLOUD_BTN;
        }
        // Changing the id of the same button is what steers the listener, which reads the id on
        // click.
        strongActionButton.setId(actionId.getId());
        // An empty button text hides the main button, whatever id it got.
        setShown(strongActionButton, !TextUtils.isEmpty(buttonText));
        setShown(strongRefreshButton, showRefreshBtn);
        // Always passes strong=true here, so the background depends only on isWeak.
        updateBufferStrongTipsStyle(isNewTips, tipStyle, saveCloudEnabled, true, isWeak);
        // The strong tips take the center where the spinner was, so the spinner is hidden.
        hideLoading();
        setShown(strongTipsView, true);
    }

    /** Style 4 of the old tips is the plain (not top-speed) style, drawn without the gold title. */
    public void updateBufferStrongTipsStyle(boolean isNewTips, int tipStyle, boolean saveCloudEnabled,
                                            boolean strong, boolean isWeak) {
        // Old tips with style 4 keep a white title; any other style, e.g. 3, and all new tips get
        // the gold 0xFFFFEAB2.
        boolean topSpeed = isNewTips || tipStyle != 4;
        strongTitleView.setTextColor(topSpeed ? 0xFFFFEAB2 : 0xFFFFFFFF);
        // Strong and not weak gives alpha 0xCC (about 80%), otherwise 0x66 (about 40%), letting
        // more video show through.
        strongTipsView.setBackground(createBackground(strong && !isWeak ? 0xCC000000 : 0x66000000));
        // The reward label is read again on every style update, so it follows RewardTaskManager's
        // current text.
        strongRewardButton.setText(RewardTaskManager.getInstance().getLoadText());
        setShown(strongRewardButton, saveCloudEnabled);
    }

    public void hideBufferStrongTips() {
        setShown(strongTipsView, false);
    }

    public boolean isLoadingStrongSaveCloudShown() {
        return isVisible(strongTipsView);
    }

    /** The save-to-cloud guide of a bad experience; src goes on the action as its tag. */
    public void showNegativeExperienceCloudGuide(String src) {
        // src travels with the clicked view as its tag.
        saveToCloudGuideAction.setTag(src);
        hideLoading();
        setShown(saveToCloudGuideView, true);
    }

    public void hideBufferSaveToCloudGuide() {
        setShown(saveToCloudGuideView, false);
    }

    public boolean isShowingBufferSaveToCloudGuide() {
        return isVisible(saveToCloudGuideView);
    }

    public void showCloudDiscountGuide(String originalPrice, String label, String savedPrice, String action, String src) {
        discountTitleView.setText(originalPrice);
        // The strike-through is a paint flag, so it stays on this view for later calls.
        discountTitleView.getPaint().setStrikeThruText(true);
        // Label and saved price join with a space: label "Save" and saved price "5" give "Save 5";
        // an empty label leaves only the saved price.
        discountLabelView.setText(TextUtils.isEmpty(label) ? savedPrice : label + " " + savedPrice);
        discountAction.setText(action);
        // src travels with the clicked action as its tag, as in the save-to-cloud guide.
        discountAction.setTag(src);
        hideLoading();
        setShown(discountGuideView, true);
    }

    public void hideCloudDiscountGuide() {
        setShown(discountGuideView, false);
    }

    public boolean isShowingCloudDiscountGuide() {
        return isVisible(discountGuideView);
    }

    public void showSVipOpenGuide() {
        setShown(svipOpenGuideView, true);
    }

    public void hideSVipOpenGuide() {
        setShown(svipOpenGuideView, false);
    }

    public boolean isShowingSVipOpenGuide() {
        return isVisible(svipOpenGuideView);
    }

    public void setFloatPermissionTipsVisible(boolean visible) {
        setShown(floatPermissionTipsView, visible);
    }

    public void setFloatingPermissionSmartTipsVisible(boolean visible) {
        setShown(floatingPermissionSmartTipsView, visible);
    }

    public void setAiResolutionExpFinishTipsVisible(boolean visible) {
        setShown(aiResolutionExpFinishTipsView, visible);
    }

    public void hideMultiThreadRunOutTips() {
        setShown(multiThreadRunOutTipsView, false);
    }

    /** Back to the first state: every tip, guide and loading view hidden. */
    public void resetViews() {
        // The pending toast hide is cancelled first, since the toast is hidden here anyway.
        removeCallbacks(hideToastTask);
        hideLoading();
        hideHintTips();
        setShown(topHintView, false);
        setShown(blockActionTipsView, false);
        setShown(nonBlockActionTipsView, false);
        setShown(episodesLoadingView, false);
        setShown(playSpeedSettingView, false);
        hideSpeedUpTips();
        setShown(errorCloudTipsView, false);
        hideBufferStrongTips();
        hideBufferSaveToCloudGuide();
        hideCloudDiscountGuide();
        hideSVipOpenGuide();
        setShown(floatPermissionTipsView, false);
        setShown(floatingPermissionSmartTipsView, false);
        setShown(aiResolutionExpFinishTipsView, false);
        hideMultiThreadRunOutTips();
    }

    /** The loading state of an episode switch, with a reload button once it failed. */
    public static class EpisodesLoadingView extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView reloadButton;

        public EpisodesLoadingView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            addView(progressBar, new LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32)));
            // createText and createBackground are static members of the outer class, so this
            // static nested class can use them.
            reloadButton = createText(context, 14);
            // No click listener is attached here, unlike the panel buttons; getReloadButton
            // exposes the view.
            reloadButton.setId(ViewId.FULL_EPISODES_RELOAD_BTN.getId());
            reloadButton.setText(R.string.empty_view_reload);
            int pad = DimenUtil.dpToPx(12);
            // 24dp at the sides and 6dp vertically.
            reloadButton.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
            // Opaque (alpha 0xFF), unlike the translucent panels.
            reloadButton.setBackground(createBackground(0xFF0D53FF));
            addView(reloadButton);
            // A new view starts with the spinner shown and the reload button hidden.
            showLoading();
        }

        public View getReloadButton() {
            return reloadButton;
        }

        void showLoading() {
            setShown(progressBar, true);
            setShown(reloadButton, false);
        }

        /** Full screen gets the larger button text. */
        void showReload(boolean fullScreen) {
            setShown(progressBar, false);
            // 16dp text in full screen, 14dp otherwise.
            reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fullScreen ? 16 : 14);
            setShown(reloadButton, true);
        }
    }
}
