/*
 * Shows four text options for the page-turn mode (smooth, simulation, scroll, no effect) and
 * colors the one matching the current mode differently from the rest. setSettingBridge reads the
 * stored mode from the bridge, and clicks do nothing until a bridge is set. Clicking a different
 * option updates the highlight and writes the mode and its ordinal to the bridge. It then posts a
 * page-turn-changed event, asks the bridge to switch the turning mode and sends a click report.
 * Between attach and detach, skin changes repaint the highlight and the rounded background.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceHelper;
import b60.SkinAware;
import jx.ReadListener;
import com.norveza.novel.platform.reader.presenter.ReadEventDispatcher;
import lx.ReaderBridge;
import util.DimenUtil;
import services.ServiceRegistry;
import app.service.api.AdService;
import locator.ServiceLocator;

import java.util.HashMap;

public class PageTurnModeSettingView extends LinearLayout implements View.OnClickListener, SkinAware {

    private TextView leftRightModeView;

    private TextView simulationModeView;

    private TextView upDownModeView;

    private TextView noEffectModeView;

    private ReaderBridge settingBridge;

    /**
     * Mode currently highlighted. It stays null until a bridge is set, and while it is null
     * updateModeSelection leaves the option colors as they are.
     */
    private PageTurningMode pageTurningMode;

    public PageTurnModeSettingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PageTurnModeSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PageTurnModeSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view, adds 14dp horizontal padding and sends the clicks of all
     * four options to onClick. The closing onSkinChanged call draws the background. The highlight
     * is not painted yet because no mode is known.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_novel_reader_page_turn_mode_setting_view,
                this, true);
        int densityDpi = ResourceHelper.sDensityDpi;
        setPadding(DimenUtil.dpToPx(14.0F), 0, DimenUtil.dpToPx(14.0F), 0);
        leftRightModeView = findViewById(R.id.tv_mode_left_right);
        simulationModeView = findViewById(R.id.tv_mode_simulation);
        upDownModeView = findViewById(R.id.tv_mode_up_down);
        noEffectModeView = findViewById(R.id.tv_mode_none);
        leftRightModeView.setOnClickListener(this);
        simulationModeView.setOnClickListener(this);
        upDownModeView.setOnClickListener(this);
        noEffectModeView.setOnClickListener(this);
        onSkinChanged();
    }

    /**
     * R_CO_34 marks the selected option and R_CO_33 the others.
     */
    private void setModeTextColor(TextView view, boolean isSelected) {
        view.setTextColor(isSelected ? getContext().getResources().getColor(R.color.R_CO_34)
                : getContext().getResources().getColor(R.color.R_CO_33));
    }

    /**
     * Each option is colored by comparing it with its own mode. A mode matching none of the four
     * leaves all of them in the unselected color.
     */
    private void updateModeSelection(final PageTurningMode pageTurningMode) {
        if (pageTurningMode == null) {
            return;
        }
        setModeTextColor(leftRightModeView, pageTurningMode == PageTurningMode.MODE_SMOOTH);
        setModeTextColor(simulationModeView, pageTurningMode == PageTurningMode.MODE_SIMULATION);
        setModeTextColor(upDownModeView, pageTurningMode == PageTurningMode.MODE_SCROLL);
        setModeTextColor(noEffectModeView, pageTurningMode == PageTurningMode.MODE_NO_EFFECT);
    }


    /**
     * A null bridge is ignored and the previous bridge is kept. Any bridge passed in is cast to
     * DalmeRiaSettingBridge, so another implementation fails with a ClassCastException. The
     * highlighted option follows the mode stored in the bridge.
     */
    public void setSettingBridge(ReaderBridge settingBridge) {
        if (settingBridge == null) {
            return;
        }
        this.settingBridge = settingBridge;
        pageTurningMode = PageTurningMode.getPageTurningMode(((DalmeRiaSettingBridge)settingBridge).getPageTurnMode());
        updateModeSelection(pageTurningMode);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View view) {
        if (settingBridge == null) {
            return;
        }
        // A click on any view other than the four options leaves this null, and the handler ends
        // below.
        PageTurningMode newPageTurningMode = null;
        if (view == leftRightModeView) {
            newPageTurningMode = PageTurningMode.MODE_SMOOTH;
        } else if (view == simulationModeView) {
            newPageTurningMode = PageTurningMode.MODE_SIMULATION;
        } else if (view == upDownModeView) {
            newPageTurningMode = PageTurningMode.MODE_SCROLL;
        } else if (view == noEffectModeView) {
            newPageTurningMode = PageTurningMode.MODE_NO_EFFECT;
        }
        // Tapping the option that is already highlighted is ignored, so no event or report is
        // sent.
        if (newPageTurningMode == null || newPageTurningMode == pageTurningMode) {
            return;
        }

        // The field and the highlight change before the bridge is consulted. The returns further
        // down do not change them back.
        pageTurningMode = newPageTurningMode;
        updateModeSelection(newPageTurningMode);
        if ( pageTurningMode == null || settingBridge == null) {
            return;
        }
        // The bridge's own stored mode is read again. It serves both as the comparison value and
        // as the old mode passed to changeTurningMode.
        final PageTurningMode oldPager = PageTurningMode.getPageTurningMode(((DalmeRiaSettingBridge)settingBridge).getPageTurnMode());
        if (pageTurningMode != oldPager) {
            if (!ClickUtils.isFastClick()) {
                return;
            }

            // Scroll mode is refused with a toast while the bridge reports that its read settings
            // are not ready. The other modes go through at this point.
            if (!((DalmeRiaSettingBridge)settingBridge).isReadSettingReady()
                    && pageTurningMode == PageTurningMode.MODE_SCROLL) {
                AdService adService = ServiceLocator.get(AdService.class);
                adService.showToast(getResources().getString(R.string.moresetting_nonsupport_mode_scroll));

                return;
            }
            ((DalmeRiaSettingBridge)settingBridge).setPageTurningMode(pageTurningMode);
            ((DalmeRiaSettingBridge)settingBridge).setPageTurnModeIndex(pageTurningMode.ordinal());
            // Listeners receive a ReadListener marked as a page-turn change. It is posted after
            // the mode is stored on the bridge and before the bridge is asked to switch.
            ReadListener listener = new ReadListener();
            listener.markPageTurnChanged();
            ReadEventDispatcher.postEvent(listener);
            ((DalmeRiaSettingBridge)settingBridge).changeTurningMode(oldPager, pageTurningMode);
            //埋点点击
            HashMap<String, String> map = new HashMap<>();
            // Book fields are added only when the bridge has book info. Otherwise the report
            // carries only clk_text.
            if (((DalmeRiaSettingBridge)settingBridge).getReadBookInfo() != null) {
                map.put("book_id", ((DalmeRiaSettingBridge)settingBridge).getReadBookInfo().getBookId());
                map.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge)settingBridge).getReadBookInfo()));
                map.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge)settingBridge).getReadBookInfo()));
            }

            // clk_text is the string resource label of the chosen option.
            if (pageTurningMode == PageTurningMode.MODE_SMOOTH) {
                map.put("clk_text", getContext().getResources().getString(R.string.view_menu_setting_page_move_over));
            } else if (pageTurningMode == PageTurningMode.MODE_SIMULATION) {
                map.put("clk_text", getContext().getResources().getString(R.string.view_menu_setting_page_book));
            } else if (pageTurningMode == PageTurningMode.MODE_SCROLL) {
                map.put("clk_text", getContext().getResources().getString(R.string.view_menu_setting_page_scroll));
            } else if (pageTurningMode == PageTurningMode.MODE_NO_EFFECT) {
                map.put("clk_text", getContext().getResources().getString(R.string.view_menu_setting_page_no));
            }

            if (!TextUtils.isEmpty("fanye_clk")) {
                ReadReportHelper.sendEvent("fanye_clk", map);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinChanged() {
        // Colors are resolved from resources at call time, so repainting the highlight picks up
        // the new skin.
        updateModeSelection(pageTurningMode);

        // The background is a rounded rectangle of R_CO_30 with a 12dp radius on all four corners.
        int backgroundColor = getContext().getResources().getColor(R.color.R_CO_30);
        int densityDpi = ResourceHelper.sDensityDpi;
        int radius = DimenUtil.dpToPx(12.0F);
        setBackground(SkinHelper.createRoundRectDrawable(
                backgroundColor,
                radius,
                radius,
                radius,
                radius));
    }

}
