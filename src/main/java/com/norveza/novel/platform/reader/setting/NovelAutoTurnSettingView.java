/*
 * Shows the auto page-turn panel, with a dot seekbar for the speed and a stop button. bind stores
 * the presenter and bridge and loads the saved speed, and a speed change saves the speed through
 * the presenter and reports it. A tap on the stop button or the panel closes the menu and reports
 * the tap. Showing the panel pauses auto scroll and hiding it schedules a stop, so bind must run
 * before show, setVisibility or a tap, because those cast the presenter to DalmeRiaSettingBridge
 * and use it without a null check.
 */
package com.norveza.novel.platform.reader.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.slider.RangeSeekBar;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.DrawableUtils2;
import density.DensityUtils;
import lx.ReaderBridge;

import java.util.HashMap;
import java.util.Map;

public class NovelAutoTurnSettingView extends LinearLayout implements GarreMexViewContract, View.OnClickListener, RangeSeekBar.OnRangeBarChangeListener, SkinAware {

    private ReaderBridge readerPresenter;

    private RangeSeekBar speedSeekBar;

    private TextView stopAutoTurnView;

    private SettingBridgeProvider interactionBridge;

    public NovelAutoTurnSettingView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_turn_setting, this, true);
        speedSeekBar = findViewById(R.id.auto_turn_speed);
        speedSeekBar.setThumbDrawable(getContext().getResources().getDrawable(R.drawable.icon_thumb_drawable));
        stopAutoTurnView = findViewById(R.id.stop_auto_turn);
        stopAutoTurnView.setOnClickListener(this);
        speedSeekBar.setOnRangeBarChangeListener(this);
        applyTheme();
        applyTheme();
        // The panel is its own click listener, so a tap on its background reaches onClick with v
        // equal to this.
        setOnClickListener(this);
    }

    /**
     * Colours are read from resources on each call, so calls from show and onSkinChanged pick up
     * the current skin; the background uses 16dp corners.
     */
    public void applyTheme() {
        speedSeekBar.setDotColor(getContext().getResources().getColor(R.color.R_CO_6));
        speedSeekBar.setTrackColor(getContext().getResources().getColor(R.color.R_CO_6));
        speedSeekBar.setDotTextColor(getContext().getResources().getColor(R.color.R_CO_14));
        speedSeekBar.invalidate();
        stopAutoTurnView.setTextColor(getContext().getResources().getColor(R.color.R_CO_14));

        int topBackgroundColor = getContext().getResources().getColor(R.color.R_CO_2);
        setBackground(DrawableUtils2.createSelector(topBackgroundColor, Color.TRANSPARENT, topBackgroundColor,
                topBackgroundColor,
                DensityUtils.dpToPx(16),
                DensityUtils.dpToPx(16),
                DensityUtils.dpToPx(16),
                DensityUtils.dpToPx(16)));
    }

    /**
     * The presenter must be a DalmeRiaSettingBridge, or the cast throws ClassCastException. The
     * saved speed is pushed to the seekbar at once.
     */
    public void bind(ReaderBridge settingPresenter, SettingBridgeProvider interactionBridge) {
        this.readerPresenter = settingPresenter;
        this.interactionBridge = interactionBridge;
        int autoSpeed = ((DalmeRiaSettingBridge) settingPresenter).getAutoSpeed();
        if (speedSeekBar != null) {
            speedSeekBar.setSelectedDot(autoSpeed);
        }
    }

    /**
     * Does nothing before bind. The speed is saved first, so if building the report throws, for
     * example on missing book info, the catch keeps that from undoing the save.
     */
    public void onSpeedChanged(int speed, int second) {
        if (readerPresenter == null) {
            return;
        }
        ((DalmeRiaSettingBridge) readerPresenter).setAutoSpeed(speed);

        try {
            Map<String, String> map = new HashMap<>();
            map.put("speed_position", String.valueOf(speed));
            map.put("book_id", ((DalmeRiaSettingBridge) readerPresenter).getReadBookInfo().getBookId());
            map.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) readerPresenter).getReadBookInfo()));
            map.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) readerPresenter).getReadBookInfo()));

            // 设置自动翻页速度
            ReadReportHelper.sendEvent("menu_set_auto_speed", map);
        } catch (Exception e) {
        }
    }

    public void show() {
        // Reloading the saved speed keeps the seekbar in step with changes made elsewhere, and the
        // setVisibility call below also pauses auto scroll.
        int autoSpeed = ((DalmeRiaSettingBridge) readerPresenter).getAutoSpeed();
        if (speedSeekBar != null) {
            speedSeekBar.setSelectedDot(autoSpeed);
        }
        applyTheme();
        setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    /**
     * Every tap closes the menu, whichever view was tapped, and only the stop button also stops
     * auto scroll. A tap on the panel itself leaves the event id empty and still sends the report.
     */
    @Override
    public void onClick(View v) {
        Map<String, String> map = new HashMap<>();

        String eventId = "";
        if (v == stopAutoTurnView) {
            ((DalmeRiaSettingBridge) readerPresenter).stopAutoScroll();
            eventId = "menu_set_auto_stop_auto_turn";
        } else if (v == this) {
            eventId = "";
        }

        if (interactionBridge != null) {
            ((GarreMexView) interactionBridge).closeMenu();
        }

        try {
            map.put("book_id", ((DalmeRiaSettingBridge) readerPresenter).getReadBookInfo().getBookId());
            map.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) readerPresenter).getReadBookInfo()));
            map.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) readerPresenter).getReadBookInfo()));

            ReadReportHelper.sendEvent(eventId, map);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on every visibility change, including the one in show: VISIBLE pauses auto scroll,
     * while INVISIBLE and GONE both schedule its stop.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            ((DalmeRiaSettingBridge) readerPresenter).pauseAutoScroll();
        } else {
            ((DalmeRiaSettingBridge) readerPresenter).scheduleAutoScrollStop();
        }
    }

    @Override
    public void onSkinChanged() {
        // Re-applying the theme repaints the seekbar, stop text and background with the new skin
        // colours.
        applyTheme();
    }
}
