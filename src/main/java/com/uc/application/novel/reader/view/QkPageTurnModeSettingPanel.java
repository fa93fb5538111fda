/*
 * Shows a panel for choosing the page-turn mode: a title, a close arrow, a divider and four mode
 * tiles. The constructor inflates the panel, points all four tiles at this panel's onClick, gives
 * the close arrow a PageTurnModeClickListener built around this panel, and applies colours, labels
 * and icons. A tap on any tile asks the SettingBridgeProvider set through setInteractionListener
 * to hide the tertiary view. notifyClose does the same for a given panel from outside the
 * instance. While attached, the panel listens for skin changes and re-applies its colours when the
 * skin switches.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.platform.skin.SkinHelper;

import java.util.ArrayList;
import java.util.List;

import b60.SkinAware;

public class QkPageTurnModeSettingPanel extends LinearLayout implements SettingStatusListener, View.OnClickListener, SkinAware {
    public QkPageTurnModeSettingPanel(@NonNull Context context) {
        this(context, null);
    }

    public QkPageTurnModeSettingPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private PageTurnModeView turnModeOver;
    private PageTurnModeView turnModeSimulation;
    private PageTurnModeView turnModeVertical;
    private PageTurnModeView turnModeNone;
    private TextView titleView;
    private ImageView closeView;
    private View dividingLine;


    private SettingBridgeProvider interactionListener;

    public QkPageTurnModeSettingPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list is created but never filled; the four tiles are kept only in their own fields.
        List<PageTurnModeView> modeViews = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.novel_reader_page_turn_mode_setting_panel, this, true);
        setBackgroundColor(context.getResources().getColor(R.color.R_CO_2));
        setOrientation(LinearLayout.VERTICAL);

        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.left_close);
        turnModeOver = findViewById(R.id.turn_mode_over);
        turnModeSimulation = findViewById(R.id.turn_mode_simulation);
        turnModeVertical = findViewById(R.id.turn_mode_vertical);
        turnModeNone = findViewById(R.id.turn_mode_none);
        dividingLine = findViewById(R.id.v_dividing_line);
        turnModeOver.setOnClickListener(this);
        turnModeSimulation.setOnClickListener(this);
        turnModeVertical.setOnClickListener(this);
        turnModeNone.setOnClickListener(this);
        // The close arrow is the one view not wired to onClick; its handler gets this panel as the
        // argument.
        closeView.setOnClickListener( new PageTurnModeClickListener(this));

        // The divider colour comes from the skin context's resources, while the background and
        // title use the view's own context.
        dividingLine.setBackgroundColor(SkinHelper.getSkinContext(context).getResources().getColor(R.color.R_CO_30));
        applyThemeColors();
    }

    /**
     * Each view is null-checked, so a layout without one of these ids is skipped instead of
     * crashing. The arrow drawable is fetched and tinted with CO1 on every call, and each tile's
     * fixed label and icon are set again, so a skin change refreshes all of them.
     */
    private void applyThemeColors() {
        if (titleView != null) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }
        if (closeView != null) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.qk_bottom_setting_arraw_down_icon);
            ImageView finalView = closeView;
            SkinHelper.tintDrawable(drawable, getContext().getResources().getColor(R.color.CO1));
            finalView.setImageDrawable(drawable);
        }
        if (turnModeOver != null) {
            turnModeOver.setModeInfo("覆盖", R.drawable.novel_reader_page_turn_mode_over);
        }
        if (turnModeSimulation != null) {
            turnModeSimulation.setModeInfo("仿真", R.drawable.novel_reader_page_turn_mode_simulation);
        }
        if (turnModeVertical != null) {
            turnModeVertical.setModeInfo("上下", R.drawable.novel_reader_page_turn_mode_vertical);
        }
        if (turnModeNone != null) {
            turnModeNone.setModeInfo("无", R.drawable.novel_reader_page_turn_mode_none);
        }
    }

    public void setInteractionListener(SettingBridgeProvider settingBridgeProvider) {
        this.interactionListener = settingBridgeProvider;
    }

    @Override
    public void onStatusChanged(SettingsViewStatus status) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps do nothing. The listener must be a GarreMexView, or the
        // cast throws.
        if (interactionListener != null) {
            ((GarreMexView) interactionListener).hideTertiaryViewAnimated();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Repeats the constructor's colour steps in the same order: divider, background, then the
     * title, arrow and tiles.
     */
    @Override
    public void onSkinChanged() {
        if (dividingLine != null) {
            dividingLine.setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_30));
        }
        setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));
        applyThemeColors();
    }

    /**
     * Static and package-visible, taking the panel as an argument; with no listener it does
     * nothing, and a listener that is not a GarreMexView makes the cast throw.
     */
    static void notifyClose(QkPageTurnModeSettingPanel panel) {
        if (panel.interactionListener != null) {
            ((GarreMexView) panel.interactionListener).hideTertiaryViewAnimated();
        }
    }
}
