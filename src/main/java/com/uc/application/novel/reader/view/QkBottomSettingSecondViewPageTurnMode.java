/*
 * Second-level settings panel for page turning that hosts a PageTurnModeSettingView and a spacing
 * entry. setSettingBridge forwards the bridge to the embedded mode view, which handles mode clicks
 * itself. This class handles only the spacing entry: it passes settingConfig to the GarreMexView
 * listener and reports the click. The layout is inflated with the skin context, which is also used
 * for skin registration and for resolving colors.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;
import java.util.Map;

import app.reader.layout.ReaderSection;
import lx.ReaderBridge;
import b60.SkinAware;

public class QkBottomSettingSecondViewPageTurnMode extends ConstraintLayout implements SkinAware, SettingStatusListener, View.OnClickListener {
    private Context skinContext;

    private TextIconBlock spacingSettingBlock;

    private PageTurnModeSettingView pageTurnModeSettingView;

    private SettingBridgeProvider interactionListener;

    private ReaderSection settingConfig;

    /**
     * Package-private. It may hold null because setSettingBridge stores whatever it receives,
     * while the embedded view ignores a null.
     */
    ReaderBridge settingBridge;

    /**
     * Rebuilt on each click, so parameters never carry over from one report to the next.
     */
    private Map<String, String> eventParams;

    public QkBottomSettingSecondViewPageTurnMode(Context context) {
        super(context);
        initView(context);
    }

    public QkBottomSettingSecondViewPageTurnMode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QkBottomSettingSecondViewPageTurnMode(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        skinContext = SkinHelper.getSkinContext(context);
        // With this view as root, the layout's children are attached directly and the returned
        // root is this view.
        View rootView = LayoutInflater.from(skinContext).inflate(R.layout.novel_reader_bottom_setting_second_view_page_turn_mode, this);
        pageTurnModeSettingView = rootView.findViewById(R.id.page_turn_mode_setting_view);
        spacingSettingBlock = rootView.findViewById(R.id.tv_spacing_setting);
        spacingSettingBlock.setOnClickListener(this);
        // The entry label is fixed in code rather than taken from a resource.
        spacingSettingBlock.setContent("间距");
        onSkinChanged();

    }

    @Override
    public void onStatusChanged(SettingsViewStatus status) {
    }

    public void setSettingBridge(ReaderBridge settingBridge) {
        this.settingBridge = settingBridge;
        if (pageTurnModeSettingView != null) {
            pageTurnModeSettingView.setSettingBridge(settingBridge);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(skinContext, this);
    }

    @Override
    public void onClick(View view) {
        eventParams = new HashMap<>();
        if (view == spacingSettingBlock) {
            if (interactionListener != null) {
                ((GarreMexView) interactionListener).setTertiaryConfig(settingConfig);
            }

            //埋点点击
            try {
                // A null bridge or missing book info throws here, and the report is skipped
                // without notice. setTertiaryConfig has already been called by then.
                eventParams.put("book_id", ((DalmeRiaSettingBridge)settingBridge).getReadBookInfo().getBookId());
                eventParams.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge)settingBridge).getReadBookInfo()));
                eventParams.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge)settingBridge).getReadBookInfo()));
                ReadReportHelper.sendEvent("set_cl_space_setting", eventParams);
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(skinContext, this);
    }

    public void setInteractionListener(SettingBridgeProvider listener) {
        interactionListener = listener;
    }

    public void setSettingConfig(ReaderSection config) {
        settingConfig = config;
    }

    @Override
    public void onSkinChanged() {
        if (spacingSettingBlock != null) {
            // The arrow is tinted with R_CO_15 and the text uses R_CO_34.
            Drawable drawable = ResourcesCompat.getDrawable(skinContext.getResources(), R.drawable.icon_novel_reader_setting_right_arrow, null);
            SkinHelper.tintDrawableWithResource(skinContext,
                    drawable,
                    R.color.R_CO_15);
            spacingSettingBlock.setIcon(drawable);
            int textColor = skinContext.getResources().getColor(R.color.R_CO_34);
            spacingSettingBlock.setTextColor(textColor);
        }

        if (pageTurnModeSettingView != null) {
            // The embedded view is repainted here as well as through its own skin listener while
            // it is attached.
            pageTurnModeSettingView.onSkinChanged();
        }
    }

}
