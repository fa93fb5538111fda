/*
 * Shows a panel with two spacing sliders, one for page spacing and one for line spacing. Both bars
 * are created in code and added to their container layouts at a height of 44dp. bindSettingBridge
 * stores the bridge and sets each bar from the bridge's current level. Each bar change then goes
 * through applySpacingLevel, which writes the level to the bridge, clears the presenter cache and
 * reports the chosen level. On attach the panel registers for skin changes and sends an exposure
 * event if a bridge with book info is already bound. A tap on the close arrow or on the panel asks
 * the SettingBridgeProvider to hide the tertiary view.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.application.novel.reader.view.spacesetting.NovelSpacingSettingBar;
import lx.ReaderBridge;

import java.util.HashMap;

import b60.SkinAware;
import util.DimenUtil;

public class QkReaderSpacingSettingPanel extends LinearLayout implements SettingStatusListener, View.OnClickListener, SkinAware {
    public QkReaderSpacingSettingPanel(@NonNull Context context) {
        this(context, null);
    }

    private NovelSpacingSettingBar pageSpacingBar;
    private NovelSpacingSettingBar lineSpacingBar;
    private TextView titleView;
    private TextView lineMarginView;
    private TextView marginView;
    private RelativeLayout lineMarginBarLayout;
    private RelativeLayout marginBarLayout;
    private ImageView closeView;
    private View dividingLine;
    private ReaderBridge settingBridge;


    private SettingBridgeProvider interactionListener;

    public QkReaderSpacingSettingPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QkReaderSpacingSettingPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.novel_reader_space_setting_panel, this, true);
        setBackgroundColor(context.getResources().getColor(R.color.R_CO_2));
        setOrientation(LinearLayout.VERTICAL);
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.left_close);
        lineMarginView = findViewById(R.id.tv_line_margin);
        marginView = findViewById(R.id.tv_margin);
        lineMarginBarLayout = findViewById(R.id.line_margin_bar_layout);
        marginBarLayout = findViewById(R.id.margin_bar_layout);

        pageSpacingBar = new NovelSpacingSettingBar(context);
        lineSpacingBar = new NovelSpacingSettingBar(context);
        // Each lambda passes its own bar, so applySpacingLevel can compare by identity to tell
        // which setting changed.
        pageSpacingBar.setOnSpacingChangeListener(level -> applySpacingLevel(pageSpacingBar, level));
        lineSpacingBar.setOnSpacingChangeListener(level -> applySpacingLevel(lineSpacingBar, level));
        int sceneHeight = ResourceUtil.sceneHeight;
        // The width fills the container and the height is a fixed 44dp converted to pixels.
        marginBarLayout.addView(pageSpacingBar, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44));
        lineMarginBarLayout.addView(lineSpacingBar, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44));
        dividingLine = findViewById(R.id.v_dividing_line);
        // The close arrow gets a ReaderSpacingClickListener built around this panel; notifyClose
        // is the static path that hides the tertiary view for a given panel.
        closeView.setOnClickListener(new ReaderSpacingClickListener(this));
        dividingLine.setBackgroundColor(SkinHelper.getSkinContext(context).getResources().getColor(R.color.R_CO_30));
        // Calling onSkinChanged here sets the first colours the same way a later skin switch does,
        // so both paths stay the same.
        onSkinChanged();
    }

    /**
     * A null bridge is ignored and the one bound earlier is kept. The line bar is set from
     * getScreenMode and the page bar from getPageSpaceStyleIndex. The bridge must be a
     * DalmeRiaSettingBridge, or the cast throws.
     */
    public void bindSettingBridge(ReaderBridge settingBridge) {
        if (settingBridge == null) {
            return;
        }
        this.settingBridge = settingBridge;
        int lineGapLevel = ((DalmeRiaSettingBridge) settingBridge).getScreenMode();
        int paddingLevel = ((DalmeRiaSettingBridge) settingBridge).getPageSpaceStyleIndex();
        if (lineSpacingBar != null) {
            lineSpacingBar.setLevel(lineGapLevel);
        }
        if (pageSpacingBar != null) {
            pageSpacingBar.setLevel(paddingLevel);
        }
    }

    public void setInteractionListener(SettingBridgeProvider settingBridgeProvider) {
        this.interactionListener = settingBridgeProvider;
    }

    @Override
    public void onStatusChanged(SettingsViewStatus status) {

    }

    /**
     * The exposure event fires only if bindSettingBridge ran before attach and book info is
     * present; a panel attached first sends nothing for that attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        if (settingBridge != null && ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo() != null) {
            ReadReportHelper.sendEventAsync("space_setting_panel_expo", ReaderStatUtils.buildBaseStatParams(((DalmeRiaSettingBridge) settingBridge).getReadBookInfo()));
        }
    }

    /**
     * Taps reach onClick only from views that register this panel as their listener; with no
     * listener set, nothing happens.
     */
    @Override
    public void onClick(View view) {
        if (this.interactionListener != null) {
            ((GarreMexView) this.interactionListener).hideTertiaryViewAnimated();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    static void notifyClose(QkReaderSpacingSettingPanel panel) {
        if (panel.interactionListener != null) {
            ((GarreMexView) panel.interactionListener).hideTertiaryViewAnimated();
        }
    }
    /**
     * Until a bridge is bound, level changes are dropped, with no write and no report. The page
     * bar's level goes to setPageSpaceStyleIndex and the line bar's to setStyle, and the presenter
     * cache is cleared after either one. The bridge must be a DalmeRiaSettingBridge, or the cast
     * throws.
     */
    private void applySpacingLevel(NovelSpacingSettingBar settingBar, int level) {
        if (settingBridge == null) {
            return;
        }
        if (settingBar == pageSpacingBar) {
            ((DalmeRiaSettingBridge) settingBridge).setPageSpaceStyleIndex(level);
        } else if (settingBar == lineSpacingBar) {
            ((DalmeRiaSettingBridge) settingBridge).setStyle(level);
        }
        ((DalmeRiaSettingBridge) settingBridge).clearPresenterCache();

        if (settingBridge != null) {
            HashMap<String, String> args = ReaderStatUtils.buildBaseStatParams(((DalmeRiaSettingBridge) settingBridge).getReadBookInfo());
            // Levels are reported one-based; e.g. a bar level of 0 is sent as "1".
            args.put("level", String.valueOf(level + 1));
            if (settingBar == pageSpacingBar) {
                ReadReportHelper.sendEvent("page_space_level_selected", args);
            } else if (settingBar == lineSpacingBar) {
                ReadReportHelper.sendEvent("line_space_level_selected", args);
            }
        }
    }

    /**
     * The title and close arrow use R_CO_31 and the two labels use R_CO_32. The divider reads
     * R_CO_30 from the skin context, and the background uses R_CO_2. The arrow drawable is fetched
     * and tinted again on each call.
     */
    @Override
    public void onSkinChanged() {
        if (dividingLine != null) {
            dividingLine.setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_30));
        }
        if (titleView != null) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.R_CO_31));
        }
        if (closeView != null) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.qk_bottom_setting_arraw_down_icon);
            ImageView finalView = closeView;
            SkinHelper.tintDrawable(drawable, getContext().getResources().getColor(R.color.R_CO_31));
            finalView.setImageDrawable(drawable);
        }
        if (lineMarginView != null) {
            lineMarginView.setTextColor(getContext().getResources().getColor(R.color.R_CO_32));
        }
        if (marginView != null) {
            marginView.setTextColor(getContext().getResources().getColor(R.color.R_CO_32));
        }
        setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));
    }
}
