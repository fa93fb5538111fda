/*
 * A settings row with an auto-read entry and a more-settings entry, separated by a line. Clicking
 * auto-read starts auto page turning through the bridge, closes the menu and reports the automatic
 * mode. Clicking more settings hands the config from setMoreSettingThirdSettingConfig to the
 * interaction listener. Both clicks then try to send a report with book fields. A bridge must be
 * set before auto-read is clicked, and the listener must be a GarreMexView.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.android.reader.contants.AutoPageTurningMode;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceHelper;

import java.util.HashMap;

import util.DimenUtil;

import app.reader.layout.ReaderSection;
import lx.ReaderBridge;
import b60.SkinAware;

public class QkBottomSettingSecondViewCommon extends RelativeLayout implements SettingStatusListener, View.OnClickListener, SkinAware {

    private TextView moreSettingText;

    private ImageView autoReadArrow;

    private SettingBridgeProvider interactionListener;

    private ReaderSection moreSettingConfig;

    private View autoReadLayout;

    private View dividingLine;

    private TextView autoReadText;


    public QkBottomSettingSecondViewCommon(@NonNull Context context) {
        // The one-argument form passes null attrs, and the two-argument form passes -1 as
        // defStyleAttr to the full constructor.
        this(context, null);
    }

    public QkBottomSettingSecondViewCommon(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QkBottomSettingSecondViewCommon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.novel_reader_bottom_setting_second_view_common, this, true);
        int densityDpi = ResourceHelper.sDensityDpi;
        // 10dp vertical padding and no horizontal padding.
        setPadding(0,DimenUtil.dpToPx(10.0F),0,DimenUtil.dpToPx(10.0F));
        autoReadLayout = findViewById(R.id.lin_auto_read);
        autoReadText = findViewById(R.id.tv_auto_read);
        autoReadArrow = findViewById(R.id.iv_auto_read);
        moreSettingText = findViewById(R.id.tv_more_setting);
        dividingLine = findViewById(R.id.dividing_line);
        autoReadLayout.setOnClickListener(this);
        moreSettingText.setOnClickListener(this);
        onSkinChanged();
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public void onStatusChanged(SettingsViewStatus status) {
    }

    private ReaderBridge settingBridge;

    /**
     * A null bridge is ignored. onClick casts the stored bridge to DalmeRiaSettingBridge.
     */
    public void setSettingBridge(ReaderBridge settingBridge) {
        if (settingBridge == null) {
            return;
        }
        this.settingBridge = settingBridge;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View view) {
        String clkName = "";
        HashMap<String, String> map = new HashMap<>();
        if (view == autoReadLayout) {
            ((DalmeRiaSettingBridge)settingBridge).startAutoPageTurn(false);
            // The listener must be a GarreMexView. The menu closes after auto page turning has
            // started.
            if (interactionListener != null) {
                ((GarreMexView) interactionListener).closeMenu();
            }
            clkName = "set_cl_automatic_page_turning";
            // The bridge gives the automatic mode as an ordinal, matched against
            // AutoPageTurningMode. A value matching none of the three is reported as an empty
            // turn_mode.
            int autoMode = ((DalmeRiaSettingBridge)settingBridge).getAutoPageTurnMode();
            String modeStr = "";
            if (autoMode == AutoPageTurningMode.AUTO_MODE_SCROLL.ordinal()) {
                modeStr = "上下";
            } else if (autoMode == AutoPageTurningMode.AUTO_MODE_SMOOTH.ordinal()) {
                modeStr = "平滑";
            } else if (autoMode == AutoPageTurningMode.AUTO_MODE_SIMULATION.ordinal()) {
                modeStr = "仿真";
            }
            //埋点点击
            map.put("turn_mode", modeStr);
        } else if (view == moreSettingText) {
            clkName = "set_cl_more";
            // Only the stored config is passed on. If none was ever set, setTertiaryConfig
            // receives null.
            if (interactionListener != null) {
                ((GarreMexView) interactionListener).setTertiaryConfig(moreSettingConfig);
            }
        }
        // An exception while reading book info or sending, such as when the bridge has no book
        // info, is caught and the report is dropped. The click action above has already run by
        // then.
        try {
            map.put("book_id", ((DalmeRiaSettingBridge)settingBridge).getReadBookInfo().getBookId());
            map.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge)settingBridge).getReadBookInfo()));
            map.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge)settingBridge).getReadBookInfo()));
            ReadReportHelper.sendEvent(clkName, map);
        } catch (Exception e) {}
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Must be a GarreMexView, because onClick casts it to that type.
     */
    public void setInteractionListener(SettingBridgeProvider listener) {
        interactionListener = listener;
    }

    public void setMoreSettingThirdSettingConfig(ReaderSection config) {
        this.moreSettingConfig = config;
    }

    @Override
    public void onSkinChanged() {
        // The text colors and the arrow drawable come from the skin context. The arrow tint and
        // the row background are resolved through the view's own context.
        Context skinContext = SkinHelper.getSkinContext(getContext());
        // Both text entries share R_CO_34.
        int textColor = skinContext.getResources().getColor(R.color.R_CO_34);
        autoReadText.setTextColor(textColor);
        Drawable drawable =
                skinContext.getResources().getDrawable(R.drawable.icon_novel_reader_setting_auto_read_arrow);
        SkinHelper.tintDrawableWithResource(getContext(),
                drawable,
                R.color.R_CO_33);
        autoReadArrow.setImageDrawable(drawable);
        dividingLine.setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_30));
        moreSettingText.setTextColor(textColor);
        setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));
    }

}
