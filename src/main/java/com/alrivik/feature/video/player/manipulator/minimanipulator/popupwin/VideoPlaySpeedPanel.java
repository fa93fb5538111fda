/*
 * Builds the play-speed panel by stacking a VIP header (hidden by default), a title, a slider and
 * a five-column grid of preset speeds. populateSpeeds must run before the panel is used. It
 * creates the speed statistics object that both the grid click handler and PlaySpeedSliderListener
 * write to, and it also fills the grid, positions the slider and decides whether speed may be
 * chosen. A grid tap marks one item selected and posts a speed message to the observer. Slider
 * events go through PlaySpeedSliderListener, which reads this panel's state via the static
 * accessors.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.popupwin;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ai2.SpeedGridAdapter;
import ai2.SpeedGridAdapter.SpeedItem;

import message.MessageBundle;
import message.MessageDispatcher;

import deviceconfig.ColorResources;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.base.CloudVipHeaderView;
import com.alrivik.feature.video.player.PlaybackSpeed;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedUtils;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedUtils.SpeedStat;
import com.alrivik.feature.video.player.view.playspeed.slider.MiniPlaySpeedSliderView;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cms.CmsConfig;

public class VideoPlaySpeedPanel extends AbstractVideoPanel {

    private LinearLayout container;
    private CloudVipHeaderView vipHeader;
    private TextView titleView;
    private MiniPlaySpeedSliderView speedSlider;
    private GridView speedGrid;
    private MessageDispatcher observer;
    private SpeedGridAdapter speedAdapter;
    /**
     * True by default; populateSpeeds sets it to false for non-SVIP users when payment is enabled,
     * and that blocks slider changes.
     */
    private boolean speedSelectable = true;
    private SpeedStat speedStatData;
    /**
     * An empty list until populateSpeeds replaces it, so a grid click before then has no items to
     * clear.
     */
    private List<SpeedItem> speedItems = Collections.emptyList();

    public VideoPlaySpeedPanel(@NonNull Context context, boolean isMiniMode) {
        super(context, isMiniMode);
        setId(ViewId.POPUP_PLAY_SPEED.getId());
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        vipHeader = new CloudVipHeaderView(context, false, null);
        // Header taps go to the observer; the header is visible only when populateSpeeds asks for
        // it.
        vipHeader.setOnClickListener(view -> {
            observer.handleMessage(21019, null, null);
        });
        vipHeader.setVisibility(View.GONE);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(40f));
        container.addView(vipHeader, headerParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20f));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setText(ResourceUtil.getString(R.string.video_play_speed_panel_title));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.LEFT;
        titleParams.topMargin = DimenUtils.dpToPx(30f);
        titleParams.leftMargin = DimenUtils.dpToPx(30f);
        container.addView(titleView, titleParams);

        speedSlider = new MiniPlaySpeedSliderView(context);
        speedSlider.setLevelChangedListener(new PlaySpeedSliderListener(this));
        LinearLayout.LayoutParams speedParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        speedParams.gravity = Gravity.TOP | Gravity.LEFT;
        speedParams.leftMargin = speedParams.rightMargin = DimenUtils.dpToPx(30f);
        container.addView(speedSlider, speedParams);

        Context panelContext = getContext();
        speedGrid = new GridView(panelContext);
        speedGrid.setNumColumns(5);
        speedGrid.setSelector(new ColorDrawable(0));
        speedGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        speedGrid.setHorizontalSpacing(DimenUtils.dpToPx(10f));
        speedGrid.setVerticalSpacing(DimenUtils.dpToPx(10f));
        speedGrid.setGravity(Gravity.CENTER);
        speedAdapter = new SpeedGridAdapter();
        speedGrid.setAdapter(speedAdapter);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = DimenUtils.dpToPx(20f);
        gridParams.leftMargin = gridParams.rightMargin = DimenUtils.dpToPx(30f);
        container.addView(speedGrid, gridParams);

        speedGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Clears every item first, so exactly one item is selected after the tap.
            for (SpeedItem item : speedItems) {
                item.selected = false;
            }
            SpeedItem item = (SpeedItem) view.getTag();
            item.selected = true;
            speedAdapter.notifyDataSetChanged();

            PlaybackSpeed newSpeed = item.speed;
            speedStatData.speed = newSpeed;
            speedStatData.source = "click";
            // Posting delivers the message on a later pass of the UI loop, after the adapter
            // refresh and the click handling have finished.
            post(() -> {
                MessageBundle messageBundle = MessageBundle.obtain();
                messageBundle.put(16, newSpeed);
                messageBundle.put(17, "dialog");
                observer.handleMessage(21008, messageBundle, null);
            });
        });
    }

    /**
     * These package-level static accessors let PlaySpeedSliderListener read the panel's private
     * state.
     */
    static MessageDispatcher getObserver(VideoPlaySpeedPanel panel) {
        return panel.observer;
    }

    static boolean isSpeedSelectable(VideoPlaySpeedPanel panel) {
        return panel.speedSelectable;
    }

    static SpeedStat getSpeedStatData2(VideoPlaySpeedPanel panel) {
        return panel.speedStatData;
    }

    @Override
    public void refreshLayout() {
        // Reapplies the grid settings used in the constructor.
        speedGrid.setNumColumns(5);
        speedGrid.setHorizontalSpacing(DimenUtils.dpToPx(10f));
        speedGrid.setVerticalSpacing(DimenUtils.dpToPx(10f));
    }

    @Override
    public int getPanelHeight() {
        // Shown from the bottom, the panel is full width and 270 dp high; otherwise it is a
        // full-height side panel 264 dp wide.
        return showFrom == ShowFrom.Bottom ? DimenUtils.dpToPx(270) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        return showFrom == ShowFrom.Bottom ? ViewGroup.LayoutParams.MATCH_PARENT : DimenUtils.dpToPx(264);
    }

    public SpeedStat getSpeedStatData() {
        return speedStatData;
    }

    public void populateSpeeds(PlaybackSpeed initialSpeed, boolean showVipHeader, boolean isSvip) {
        // A new statistics object is made on each call and records the speed the panel opened
        // with.
        speedStatData = new SpeedStat();
        speedStatData.initialSpeed = initialSpeed;
        speedItems = new ArrayList<>();

        float maxSpeed = ColorResources.getMaxPlaySpeed();
        // Picks five presets by the device's maximum speed: at least HIGHEST gives NORMAL through
        // HIGHEST, at least HIGH gives NORMAL through HIGH, and anything lower gives SLOW through
        // DOUBLE.
        PlaybackSpeed[] playbackSpeeds = maxSpeed >= PlaybackSpeed.HIGHEST.getSpeed() ?
                new PlaybackSpeed[]{PlaybackSpeed.NORMAL, PlaybackSpeed.FAST, PlaybackSpeed.FASTER, PlaybackSpeed.DOUBLE, PlaybackSpeed.HIGHEST} :
                (maxSpeed >= PlaybackSpeed.HIGH.getSpeed() ?
                        new PlaybackSpeed[]{PlaybackSpeed.NORMAL, PlaybackSpeed.FAST, PlaybackSpeed.FASTER, PlaybackSpeed.DOUBLE, PlaybackSpeed.HIGH} :
                        new PlaybackSpeed[]{PlaybackSpeed.SLOW, PlaybackSpeed.NORMAL, PlaybackSpeed.FAST, PlaybackSpeed.FASTER, PlaybackSpeed.DOUBLE});

        for (PlaybackSpeed speed : Arrays.asList(playbackSpeeds)) {
            SpeedItem speedItem = new SpeedItem();
            speedItem.speed = speed;
            speedItem.text = speed.getSpeedText();
            // No preset starts selected; the current speed is shown only by the slider position.
            speedItem.selected = false;
            speedItems.add(speedItem);
        }
        speedSlider.setLevel(PlaySpeedUtils.indexFromSpeed(initialSpeed.getSpeed()));
        speedAdapter.setItems(speedItems);
        speedGrid.requestFocus();

        vipHeader.setVisibility(showVipHeader ? VISIBLE : GONE);
        // Speed can be chosen when the user is SVIP or when payment is disabled.
        speedSelectable = isSvip || !PlaySpeedUtils.isPaymentEnabled();
        // The header tips come from CMS config with built-in fallbacks, and SVIP users get a
        // different text from other users.
        String vipTips = isSvip ? CmsConfig.getValue("play_speed_payment_mini_header_tips_svip", "正在尊享SVIP特权，可无限制使用倍速播放") :
                CmsConfig.getValue("play_speed_payment_mini_header_tips", "SVIP尊享5倍速、自定义无极倍速播放");
        vipHeader.updateHeader(vipTips, !isSvip, false);
        // Applies the current theme colors to the freshly populated views.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        speedSlider.updateTheme();
        vipHeader.onThemeChanged();
    }

    public void setObserver(MessageDispatcher observer) {
        this.observer = observer;
        // Also hands the observer to the grid adapter.
        if (speedAdapter != null) {
            speedAdapter.setObserver(observer);
        }
    }
}
