/*
 * Builds the fullscreen "more" panel as a scrolling vertical column: a four-column grid of action
 * items, a three-option scale-mode selector, a five-option resize-mode selector, and a row holding
 * the AI auto-fullscreen switch, an indicator dot and a gesture-tip link. The panel keeps no
 * playback state. The grid, selector and gesture-tip listener classes are each given this panel,
 * and the switch forwards clicks to the one listener passed to setClickListener. After
 * construction a caller is expected to call updateOptions to select the current modes, fill the
 * grid and decide whether the dot shows. Panel size and grid spacing depend on whether showFrom is
 * Bottom or a side.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.constant.VideoConstant.ResizeMode;
import com.alrivik.feature.video.constant.VideoConstant.VideoScaleMode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.TextSelectorView;
import com.alrivik.feature.video.player.view.grid.GridSelectorAdapter;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import app.widget.AiSwitchHelper;
import util.DimenUtil;

/**
 * 全屏->更多 面板
 */
public class VideoMorePanel extends AbstractVideoPanel {
    /**
     * Vertical column inside the scroll view. Children are added in a fixed top-to-bottom order:
     * grid, scale selector, resize selector, then the AI row container.
     */
    private LinearLayout contentLayout;
    private GridView gridView;
    /**
     * Both selectors store an enum ordinal in each option's value, and selection is set by passing
     * an ordinal, never a ViewId.
     */
    private TextSelectorView scaleSelector,resizeSelector;
    /**
     * Null until setClickListener is called. While it is null, tapping the auto-fullscreen switch
     * does nothing at all.
     */
    private View.OnClickListener clickListener;
    private GridSelectorAdapter gridAdapter;
    /**
     * Kept as a field so that updateOptions can change the grid height after the grid has been
     * added.
     */
    private LinearLayout.LayoutParams gridParams;
    /**
     * A 6dp coloured dot drawn over the top-left corner of the AI row. It is hidden until
     * updateOptions shows it, and hidden again when the switch is tapped.
     */
    private View dotView;
    private BooleanSettingItemViewCheckBox autoFullscreenSwitch;

    public VideoMorePanel(@NonNull Context context) {
        super(context);
        setId(ViewId.FULL_MORE_PANEL.getId());
        // Scroll bar and over-scroll glow are turned off, so the panel scrolls without visual
        // chrome when its content is taller than the panel.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(scrollView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = new LinearLayout(getContext());
        contentLayout.setId(ViewId.FULL_PLAY_SPEED_PANEL.getId());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        gridView = new GridView(getContext());
        // Four columns is the row width that updateOptions assumes when it treats more than four
        // items as needing a second row.
        gridView.setNumColumns(4);
        // A transparent selector removes the GridView's default press and focus highlight.
        gridView.setSelector(new ColorDrawable(0x00000000));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setColumnWidth(DimenUtil.dp(30));
        gridView.setVerticalSpacing(DimenUtil.dp(12));

        gridAdapter = new GridSelectorAdapter(false,false);
        gridAdapter.setSpacing(DimenUtil.dp(40),DimenUtil.dp(10),DimenUtil.dp(10));
        gridView.setAdapter(gridAdapter);
        // Starts at the two-row height of 132dp. updateOptions shrinks it to 60dp when there are
        // four items or fewer.
        gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DimenUtil.dp(132));
        gridParams.topMargin = DimenUtil.dp(30);
        gridParams.leftMargin = gridParams.rightMargin = DimenUtil.dp(30);
        contentLayout.addView(gridView,gridParams);
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        scaleSelector = new TextSelectorView(getContext());
        scaleSelector.setItemPadding(DimenUtil.dp(40),DimenUtil.dp(8),DimenUtil.dp(10));
        scaleSelector.setTitle(ResourceUtil.getString(R.string.video_play_scale_mode_title));
        scaleSelector.setDesc(ResourceUtil.getString(R.string.video_play_scale_mode_desc));
        TextSelectorView textSelectorView = this.scaleSelector;
        ArrayList<TextSelectorView.TextSelectorOption> list = new ArrayList<>();
        TextSelectorView.TextSelectorOption option = new TextSelectorView.TextSelectorOption();
        option.id = ViewId.FULL_SCALE_AUTO_FIT.getId();
        option.value = VideoConstant.VideoScaleMode.FIT.ordinal();
        option.title = ResourceUtil.getString(R.string.video_play_scale_mode_fit);
        list.add(option);
        TextSelectorView.TextSelectorOption option2 = new TextSelectorView.TextSelectorOption();
        option2.id = ViewId.FULL_SCALE_FIT_WITH_STRETCH.getId();
        option2.value = VideoConstant.VideoScaleMode.FIT_WITH_STRETCH.ordinal();
        option2.title = ResourceUtil.getString(R.string.video_play_scale_mode_stretch);
        list.add(option2);
        TextSelectorView.TextSelectorOption option3 = new TextSelectorView.TextSelectorOption();
        option3.id = ViewId.FULL_SCALE_FIT_WITH_CROPPING.getId();
        option3.value = VideoConstant.VideoScaleMode.FIT_WITH_CROPPING.ordinal();
        option3.title = ResourceUtil.getString(R.string.video_play_scale_mode_crop);
        list.add(option3);
        textSelectorView.setSelectors(list);
        // FIT is preselected so the scale selector shows a choice even before updateOptions runs.
        // The resize selector gets no default selection here.
        this.scaleSelector.setSelectedId(VideoConstant.VideoScaleMode.FIT.ordinal());
        scaleSelector.setClickListener(new ScaleModeClickListener(this));
        LinearLayout.LayoutParams scaleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        scaleParams.topMargin = DimenUtil.dp(14);
        scaleParams.leftMargin = scaleParams.rightMargin = DimenUtil.dp(30);
        contentLayout.addView(scaleSelector,scaleParams);

        resizeSelector = new TextSelectorView(getContext());
        resizeSelector.setItemPadding(DimenUtil.dp(40),DimenUtil.dp(8),DimenUtil.dp(10));
        resizeSelector.setTitle(ResourceUtil.getString(R.string.video_play_resize_mode_title));
        resizeSelector.setDesc(ResourceUtil.getString(R.string.video_play_resize_mode_desc));
        TextSelectorView textSelectorView2 = this.resizeSelector;
        // Resize options are listed from largest (150) down to smallest (50), and they appear in
        // that order.
        ArrayList<TextSelectorView.TextSelectorOption> list2 = new ArrayList<>();
        TextSelectorView.TextSelectorOption option4 = new TextSelectorView.TextSelectorOption();
        option4.id = ViewId.FULL_RESIZE_150.getId();
        option4.value = VideoConstant.ResizeMode.R_150.ordinal();
        option4.title = ResourceUtil.getString(R.string.video_play_resize_mode_150);
        list2.add(option4);
        TextSelectorView.TextSelectorOption option5 = new TextSelectorView.TextSelectorOption();
        option5.id = ViewId.FULL_RESIZE_125.getId();
        option5.value = VideoConstant.ResizeMode.R_125.ordinal();
        option5.title = ResourceUtil.getString(R.string.video_play_resize_mode_125);
        list2.add(option5);
        TextSelectorView.TextSelectorOption option6 = new TextSelectorView.TextSelectorOption();
        option6.id = ViewId.FULL_RESIZE_100.getId();
        option6.value = VideoConstant.ResizeMode.R_100.ordinal();
        option6.title = ResourceUtil.getString(R.string.video_play_resize_mode_100);
        list2.add(option6);
        TextSelectorView.TextSelectorOption option7 = new TextSelectorView.TextSelectorOption();
        option7.id = ViewId.FULL_RESIZE_75.getId();
        option7.value = VideoConstant.ResizeMode.R_75.ordinal();
        option7.title = ResourceUtil.getString(R.string.video_play_resize_mode_75);
        list2.add(option7);
        TextSelectorView.TextSelectorOption option8 = new TextSelectorView.TextSelectorOption();
        option8.id = ViewId.FULL_RESIZE_50.getId();
        option8.value = VideoConstant.ResizeMode.R_50.ordinal();
        option8.title = ResourceUtil.getString(R.string.video_play_resize_mode_50);
        list2.add(option8);
        textSelectorView2.setSelectors(list2);
        resizeSelector.setClickListener(new ResizeModeClickListener(this));
        LinearLayout.LayoutParams resizeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        resizeParams.topMargin = DimenUtil.dp(14);
        resizeParams.leftMargin = resizeParams.rightMargin = DimenUtil.dp(30);
        contentLayout.addView(resizeSelector,resizeParams);

        // A FrameLayout is used so that the dot can overlap the row. The row is inset 6dp from the
        // left and top, the same as the dot's size, so the dot sits just above and left of the
        // title.
        FrameLayout aiFullContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParam.topMargin = DimenUtil.dp(12);
        containerParam.bottomMargin = DimenUtil.dp(18);
        containerParam.leftMargin = DimenUtil.dp(29);
        containerParam.rightMargin = DimenUtil.dp(30);
        contentLayout.addView(aiFullContainer,containerParam);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = linearParams.topMargin = DimenUtil.dp(6);
        aiFullContainer.addView(linearLayout,linearParams);

        dotView = new View(getContext());
        dotView.setVisibility(GONE); //先隐藏 初始化后调用updateOptions确定是否显示
        int aiDotDimen = DimenUtil.dp(6);
        dotView.setBackgroundDrawable(new RoundRectDrawable(aiDotDimen, 0xFF2828FF));
        // With no gravity set, the FrameLayout puts the dot at its top-left corner, outside the
        // row's 6dp inset.
        aiFullContainer.addView(dotView,new FrameLayout.LayoutParams(aiDotDimen,aiDotDimen));

        // Both the global AI switch and the remote config "ai_fs_auto_switch" must be on. The
        // config defaults to "1", so a missing value counts as enabled. The flag hides only the
        // title and the switch: the gesture tip always shows, and updateOptions sets the dot on
        // its own.
        final boolean aiFullscreenEab = AiSwitchHelper.isEnabled() && "1".equals(CMSService.getInstance().getParamConfig("ai_fs_auto_switch", "1"));
        TextView aiAutoFsTitle = new TextView(getContext());
        aiAutoFsTitle.setVisibility(aiFullscreenEab ?VISIBLE:GONE);
        aiAutoFsTitle.setText(ResourceUtil.getString(R.string.ai_fullscreen_setting_title));
        aiAutoFsTitle.setGravity(Gravity.CENTER_VERTICAL);
        aiAutoFsTitle.setTextColor(0xFFFFFFFF);
        int dimen10 = DimenUtil.dp(12);
        // The size is given in raw pixels, so this dp-based value is not scaled by the user's
        // font-size setting. The variable named dimen10 holds 12dp here.
        aiAutoFsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen10);
        linearLayout.addView(aiAutoFsTitle,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        autoFullscreenSwitch = new BooleanSettingItemViewCheckBox(getContext());
        autoFullscreenSwitch.setVisibility(aiFullscreenEab?VISIBLE:GONE);
        autoFullscreenSwitch.setId(ViewId.AI_AUTO_FULLSCREEN_SWITCH.getId());
        // The dot is hidden and the switch's resetState runs before the shared listener gets the
        // click. Both happen only when a listener is set.
        autoFullscreenSwitch.setOnClickListener(v -> {
            if(clickListener != null){
                dotView.setVisibility(GONE);
                autoFullscreenSwitch.resetState();
                clickListener.onClick(v);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dp(10);
        linearLayout.addView(autoFullscreenSwitch, layoutParams);

        // A zero-width view with weight 1 takes up the leftover width, pushing the gesture-tip
        // text and icon to the row's right end.
        View spaceView = new View(getContext());
        LinearLayout.LayoutParams spaceViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        spaceViewParams.weight = 1;
        spaceViewParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(spaceView, spaceViewParams);

        TextView gestureTipTitle = new TextView(getContext());
        gestureTipTitle.setId(ViewId.FULL_GESTURE_TIP.getId());
        gestureTipTitle.setText(ResourceUtil.getString(R.string.video_play_gesture_tip_title));
        gestureTipTitle.setGravity(Gravity.CENTER_VERTICAL);
        gestureTipTitle.setTextColor(0xFFFFFFFF);
        // The same variable is reused, now holding 10dp, so the gesture tip uses smaller text than
        // the 12dp AI title.
        dimen10 = DimenUtil.dp(10);
        gestureTipTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen10);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(gestureTipTitle, layoutParams2);

        ImageView ivGestureTip = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DimenUtil.dp(12), DimenUtil.dp(12));
        layoutParams3.leftMargin = DimenUtil.dp(4);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL;
        ivGestureTip.setImageDrawable(ResourceUtil.getDrawable("video_gesture_tip_icon.svg"));
        linearLayout.addView(ivGestureTip, layoutParams3);

        // Only the text is clickable. The icon beside it has no listener, so taps on the icon are
        // ignored.
        gestureTipTitle.setOnClickListener(new GestureTipClickListener(this));
    }

    // Gives the panel's listener classes access to the click listener.
    static View.OnClickListener getClickListener(VideoMorePanel panel) {
        // Returns null until setClickListener has been called, so callers must check before using
        // it.
        return panel.clickListener;
    }

    /**
     * Each grid action carries its view id, an icon asset name and a title. Titles are looked up
     * once, when the enum class is first loaded, so they stay in the language active at that
     * moment.
     */
    public enum MoreItem {
        PROJECTION(ViewId.FULL_PROJECTION_BTN.getId(),"video_proj.svg", ResourceUtil.getString(R.string.video_play_proj)),
        FEEDBACK(ViewId.FULL_FEEDBACK_BTN.getId(),"video_feedback.svg", ResourceUtil.getString(R.string.video_play_feedback)),
        SETTING(ViewId.FULL_VIDEO_SETTING_BTN.getId(),"video_setting.svg",ResourceUtil.getString(R.string.video_play_setting)),
        AUDIO(ViewId.FULL_AUDIO_BTN.getId(),"video_audio.svg", ResourceUtil.getString(R.string.video_playback_with_audio_only)),
        AUDIO_EFFECT(ViewId.FULL_AUDIO_EFFECT_BTN.getId(),"video_audio_effect.png",ResourceUtil.getString(R.string.video_audio_effect)),
        VideoEffect(ViewId.FULL_VIDEO_EFFECT_BTN.getId(), "video_seruo.svg",ResourceUtil.getString(R.string.video_effect)),
        SHARE(ViewId.FULL_SHARE_BTN.getId(),"video_share.svg",ResourceUtil.getString(R.string.video_play_share)),
        SHARE2PC(ViewId.FULL_SHARE2PC_BTN.getId(),"video_share2pc.png",ResourceUtil.getString(R.string.video_play_share2pc)),
        SET_ANCHOR(ViewId.FULL_SET_ANCHOR_BTN.getId(),"video_set_anchor.png",ResourceUtil.getString(R.string.video_play_set_anchor)),
        REALTIME_SUBTITLE_SETTING(ViewId.FULL_REALTIME_SUBTITLE_SETTING_BTN.getId(), "video_more_subtitle_setting.png", ResourceUtil.getString(R.string.video_subtitle_setting));


        String iconRes;
        String title;
        int viewId;
        MoreItem(int viewId,String iconRes, String title){
            this.viewId = viewId;
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    /**
     * Selects the given modes, sets the grid height from the item count, fills the grid, and sets
     * the switch and the dot. scaleMode must not be null, because its ordinal is read directly. A
     * null resizeMode selects -1, a value no option uses, since ordinals start at 0. items must
     * not be null. For example, 6 items give a 132dp grid (two rows) and 3 items give 60dp.
     */
    public void updateOptions(VideoConstant.VideoScaleMode scaleMode,VideoConstant.ResizeMode resizeMode,List<GridSelectorAdapter.GridSelectorItem> items,boolean showDotView,boolean autoFullscreenOn){
        scaleSelector.setSelectedId(scaleMode.ordinal());
        resizeSelector.setSelectedId(resizeMode != null ? resizeMode.ordinal() : -1);
        gridParams.height = items.size() > 4 ? DimenUtil.dp(132) : DimenUtil.dp(60);
        gridAdapter.setItems(items);
        gridView.requestFocus();
        autoFullscreenSwitch.setSelectedStatus(autoFullscreenOn);
        dotView.setVisibility(showDotView ? VISIBLE : GONE);
    }

    /**
     * Changes only the resize selection, leaving the grid, the switch and the dot alone. A null
     * resizeMode passes -1, which matches no option.
     */
    public void selectResizeMode(@Nullable VideoConstant.ResizeMode resizeMode) {
        resizeSelector.setSelectedId(resizeMode != null ? resizeMode.ordinal() : -1);
    }

    @Override
    public int getPanelHeight() {
        // When shown from the bottom, the panel is a 390dp-tall sheet at full width. When shown
        // from a side, it is a full-height column 310dp wide, as set in getPanelWidth.
        return showFrom == ShowFrom.Bottom ? DimenUtil.dp(390) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        return showFrom == ShowFrom.Bottom ? ViewGroup.LayoutParams.MATCH_PARENT : DimenUtil.dp(310);
    }

    /**
     * Replaces any earlier listener. It is used by the switch, and getClickListener hands it to
     * the panel's other listener classes.
     */
    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void applyGridSpacing() {
        // Columns are spaced 30dp apart when the panel is shown from the bottom, and touch each
        // other when it is shown from a side.
        int dimen = showFrom == ShowFrom.Bottom?DimenUtil.dp(30):0 ;
        gridView.setHorizontalSpacing(dimen);
    }
}
