/*
 * Shows a horizontal row of seven skin swatches for the reader and switches the reader skin when
 * one is tapped. The constructor inflates the row, spaces the swatches evenly, wires their clicks
 * to this view and colours them from the reader's skin item list. setSettingBridge stores the
 * bridge and marks the swatch whose position equals the current skin index. A tap asks the bridge
 * to apply that position's skin, then sends a statistics event. While attached, the view listens
 * for skin changes, and on each change it refreshes the selection, background and swatch colours.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.skin2.SkinItem;
import app.skin2.SkinUtils;
import b60.SkinAware;
import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import lx.ReaderBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QkBottomSettingSkinSettingView extends LinearLayout implements SettingStatusListener, View.OnClickListener, SkinAware {
    public QkBottomSettingSkinSettingView(@NonNull Context context) {
        this(context, null);
    }

    public QkBottomSettingSkinSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private SkinModeView readerSkin0;
    private SkinModeView readerSkin1;
    private SkinModeView readerSkin2;
    private SkinModeView readerSkin3;
    private SkinModeView readerSkin4;
    private SkinModeView readerSkin5;
    private SkinModeView readerSkin6;
    private List<SkinModeView> skinViews;
    private ReaderBridge readerBridge;


    public QkBottomSettingSkinSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinViews = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.qk_novel_bottom_setting_skin_setting_view, this, true);
        setBackgroundColor(context.getResources().getColor(R.color.R_CO_2));
        setOrientation(LinearLayout.HORIZONTAL);
        readerSkin0 = findViewById(R.id.reader_skin_0);
        readerSkin1 = findViewById(R.id.reader_skin_1);
        readerSkin2 = findViewById(R.id.reader_skin_2);
        readerSkin3 = findViewById(R.id.reader_skin_3);
        readerSkin4 = findViewById(R.id.reader_skin_4);
        readerSkin5 = findViewById(R.id.reader_skin_5);
        readerSkin6 = findViewById(R.id.reader_skin_6);
        // Gap between swatches: screen width minus 40dp, minus six 46dp widths, split into five
        // gaps with integer division; e.g. a 1080px screen at density 3 gives (1080 - 120 - 828) /
        // 5 = 26px.
        int itemWidth = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 40) - DensityUtils.dpToPx(getContext(), 46) * 6) / 5;
        // The first swatch gets no margin, so each gap sits to the left of swatches one to six.
        setItemMargin(readerSkin1, itemWidth, itemWidth);
        setItemMargin(readerSkin2, itemWidth, itemWidth);
        setItemMargin(readerSkin3, itemWidth, itemWidth);
        setItemMargin(readerSkin4, itemWidth, itemWidth);
        setItemMargin(readerSkin5, itemWidth, itemWidth);
        setItemMargin(readerSkin6, itemWidth, itemWidth);
        skinViews.add(readerSkin0);
        skinViews.add(readerSkin1);
        skinViews.add(readerSkin2);
        skinViews.add(readerSkin3);
        skinViews.add(readerSkin4);
        skinViews.add(readerSkin5);
        skinViews.add(readerSkin6);
        // Every swatch shares this view as its listener; onClick tells them apart by their
        // position in skinViews.
        for (SkinModeView view : skinViews) {
            view.setOnClickListener(this);
        }
        applySkinItems();
    }

    /**
     * Pairs item i with swatch i, so items past the seventh are ignored, and an empty or null list
     * leaves every swatch as it is. An item with index -1 changes neither colour nor visibility.
     * The swatch matching the skin now in use is hidden (GONE), not just marked. Only the name
     * check can switch a swatch to the dark selected image, and nothing here switches it back.
     */
    private void applySkinItems() {
        SkinItem[] items = ReaderSettingsHolder.getFontList();
        if (items == null || items.length == 0) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            SkinItem item = items[i];
            if (i >= skinViews.size()) {
                break;
            }
            SkinModeView view = skinViews.get(i);
            if (view == null) {
                continue;
            }
            if (item.getIndex() != -1) {
                view.setSkinColor(item.getIndex());
                if (SkinUtils.isCurrentSkin(item)) {
                    view.setVisibility(GONE);
                } else {
                    view.setVisibility(VISIBLE);
                }
            }
            if (TextUtils.equals(item.getName(), "reader_7")) {
                view.setUseDarkSelectdImage(true);
            }
        }
    }

    /**
     * Changes the existing LayoutParams object in place; it runs from the constructor, before the
     * first layout pass, so the parent picks the margin up there.
     */
    private void setItemMargin(SkinModeView view, int margin1, int margin2) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = margin1;
    }

    /**
     * The skin index is compared with list positions; e.g. index 2 selects readerSkin2 and clears
     * the rest, while an index outside 0..6 leaves none selected.
     */
    private void selectCurrentSkin() {
        int currentSkinPosition = getCurrentSkinPosition();
        if (skinViews != null) {
            for (int i = 0; i < skinViews.size(); i++) {
                skinViews.get(i).setSelectedState(currentSkinPosition == i);
            }
        }
    }

    /**
     * A null bridge is ignored and any bridge stored earlier is kept.
     */
    public void setSettingBridge(ReaderBridge readerBridge) {
        if (readerBridge == null) {
            return;
        }
        this.readerBridge = readerBridge;
        selectCurrentSkin();
    }

    public void setInteractionListener(SettingBridgeProvider settingBridgeProvider) {

    }

    @Override
    public void onStatusChanged(SettingsViewStatus status) {

    }

    /**
     * Registration here is paired with unregistration in onDetachedFromWindow, so skin callbacks
     * come only while the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    /**
     * The apply call runs only once a bridge is bound; the position i is the skin index passed on,
     * with the skin-aware context.
     */
    @Override
    public void onClick(View view) {

        for (int i = 0; i < skinViews.size(); i++) {
            SkinModeView itemView = skinViews.get(i);
            if (itemView == view) {
                if (readerBridge != null) {
                    Context context = SkinUtils.getSkinContext(getContext());
                    ((DalmeRiaSettingBridge) readerBridge).applySkinByIndex(context, i, true);
                }
                break;
            }
        }
        // Any exception while building or sending the report, including the one thrown when no
        // bridge is bound, is swallowed, so reporting cannot break the tap.
        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("book_id", ((DalmeRiaSettingBridge) readerBridge).getReadBookInfo().getBookId());
            args.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) readerBridge).getReadBookInfo()));
            args.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) readerBridge).getReadBookInfo()));
            // The skin name is read after the apply call above and fills both skin_name and
            // clk_text; with no current skin both keys are left out.
            SkinItem currentSkin = ((DalmeRiaSettingBridge) readerBridge).getCurrentSkin();
            if (currentSkin != null) {
                args.put("skin_name", currentSkin.getName());
                args.put("clk_text", currentSkin.getName());
            }
            ReadReportHelper.sendEvent("page_read_beijing_clk", args);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * The selection is refreshed only with a bridge bound, but the background and swatch items are
     * re-applied on every skin change.
     */
    @Override
    public void onSkinChanged() {
        if (readerBridge != null) {
            selectCurrentSkin();
        }
        setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));
        applySkinItems();
    }

    public int getCurrentSkinPosition() {
        return SkinUtils.getSkinIndex(getContext());
    }
}
