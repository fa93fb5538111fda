/*
 * Adapts the certificate edit window to a layout with text tabs. It hides shadow, asset and icon
 * views, makes the new edit view the switch into edit mode and the next view the JPEG export
 * trigger, builds the tool tab row from the current or default SelfieToolGroup, and picks the
 * starting tool from the view model's default tool id. createToolButtons fills the btn fields and
 * adds tabs to layoutTools in list order. selectDefaultTool reads those same fields and child
 * positions, so a tool is preselected only if its tab was created.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.model.SelfieToolGroup;
import com.alrivik.feature.study.main.certificate.view.ImageTextButton;
import com.alrivik.feature.study.main.certificate.view.ImageTextTab;
import com.alrivik.feature.study.main.certificate.view.ThrottledClickListener;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import certificate.stats.CertificateStatReporter;
import util.DimenUtil;

import java.util.List;

public class NewCertificateEditWindow extends CertificateEditWindow {
    /**
     * Tab text color when not selected, used for each tab's normal text style.
     */
    public static final int TEXT_COLOR_DARK = Color.parseColor("#FF333333");
    /**
     * Tab text color when selected; "#0D53FF" on the next button parses to the same opaque color,
     * since a six-digit value gets alpha FF.
     */
    public static final int ACCENT_COLOR = Color.parseColor("#FF0D53FF");

    public NewCertificateEditWindow(Context context, CertificateHolder holder) {
        super(context, holder);
    }

    @Override
    public void resetPreview() {
        // Base reset runs first, then the problem and crop icons are hidden so they stay hidden
        // after it.
        super.resetPreview();

        problemIcon.setVisibility(GONE);
        cropIcon.setVisibility(GONE);
    }

    @Override
    protected void initViews() {
        // Runs base setup first; the views below are then adjusted for this layout.
        super.initViews();
        View leftShadow=findViewById(R.id.ll_paper_export_old_style_left_shadow);
        View shadowButton=findViewById(R.id.btn_shadow);
        View nextView=findViewById(R.id.tv_next_new);
        leftShadow.setVisibility(View.GONE);
        shadowButton.setVisibility(View.GONE);

        if (assetLayout != null) {
            assetLayout.setVisibility(View.GONE);
        }
        View editView=findViewById(R.id.tv_edit_new);
        // The first touch on the edit view hides the new asset layout and save button, shows the
        // next view and marks edit mode as entered. Disabling the view stops Android from
        // delivering further touches to this listener, so the switch happens once. Returning false
        // leaves the touch unconsumed for the view's other handling.
        editView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (assetNewLayout!=null){
                    assetNewLayout.setVisibility(View.GONE);
                }
                if (saveNewButton!=null){
                    saveNewButton.setVisibility(View.GONE);
                }
                if (nextView!=null){
                    nextView.setVisibility(View.VISIBLE);
                }

                editorViewModel.getEditModeEntered().setValue(true);
                editView.setEnabled(false);
                return false;
            }
        });
        // Base icons are hidden, and nextView is shown from the start rather than only after the
        // edit touch.
        nextIcon.setVisibility(View.GONE);
        problemIcon.setVisibility(View.GONE);
        cropIcon.setVisibility(View.GONE);
        nextView.setVisibility(View.VISIBLE);
        // A 20 dp radius on all four corners gives the next view a rounded background in the
        // accent blue.
        int cornerRadius = DimenUtil.dpToPx(20.0F);
        nextView.setBackground(ResourceUtil.getRoundRectShapeDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, Color.parseColor("#0D53FF")));
        // Each click that reaches the lambda posts a JPEG, LOCAL export-result pair as an event;
        // the lambda is wrapped in ThrottledClickListener with 1000L.
        nextView.setOnClickListener(new ThrottledClickListener(1000L, v -> editorViewModel.getExportResultEvents().postEvent(new Pair<>(IExportManager.ExportResultType.JPEG, IExportManager.ExportType.LOCAL))));
    }

    @Override
    protected void initGuideAnimation(Context context) {
        // No guide animation in this layout.
    }

    @Override
    protected void selectDefaultTool() {
        // The default tool id from the view model picks which tab starts selected;
        // TextUtils.isEmpty treats null and empty alike.
        String defaultToolId = editorViewModel.getDefaultToolId().getValue();
        // Without an id, the face-beauty tab is only marked selected, not clicked. If that tab
        // does not exist, the first tab in layoutTools is both selected and clicked.
        if (TextUtils.isEmpty(defaultToolId)) {
            final ImageTextButton defaultButton = btnFaceBeauty;
            if (defaultButton != null) {
                defaultButton.setSelected(true);
            } else {
                if (layoutTools.getChildCount() > 0) {
                    View defaultToolView = layoutTools.getChildAt(0);
                    defaultToolView.setSelected(true);
                    defaultToolView.callOnClick();
                }
            }

            return;
        }
        // Each id is matched in turn and needs its tab to exist. The first match selects that tab
        // and calls its click listener through callOnClick, the same handler a user tap runs.
        if (TextUtils.equals(defaultToolId, "imageBeauty") && btnBeauty != null) {
            btnBeauty.setSelected(true);
            btnBeauty.callOnClick();
            return;
        }
        if (TextUtils.equals(defaultToolId, "imageBgColor") && btnBgColor != null) {
            btnBgColor.setSelected(true);
            btnBgColor.callOnClick();
            return;
        }
        if (TextUtils.equals(defaultToolId, "imageClothes") && btnClothes != null) {
            btnClothes.setSelected(true);
            btnClothes.callOnClick();
            return;
        }
        if (TextUtils.equals(defaultToolId, "imageFilter") && btnFilter != null) {
            btnFilter.setSelected(true);
            btnFilter.callOnClick();
            return;
        }
        if (TextUtils.equals(defaultToolId, "imageFormat") && btnFormat != null) {
            btnFormat.setSelected(true);
            btnFormat.callOnClick();
            return;
        }
        if (TextUtils.equals(defaultToolId, "imageSmile") && btnSmile != null) {
            btnSmile.setSelected(true);
            btnSmile.callOnClick();
            return;
        }
        if (TextUtils.equals(defaultToolId, "imageHair") && btnHair != null) {
            btnHair.setSelected(true);
            btnHair.callOnClick();
            return;
        }
        if (TextUtils.equals(defaultToolId, "imageCalib") && btnCalib != null) {
            btnCalib.setSelected(true);
            btnCalib.callOnClick();
            return;
        }
        if (TextUtils.equals(defaultToolId, "imageTemplate") && btnTemplate != null) {
            btnTemplate.setSelected(true);
            btnTemplate.callOnClick();
            return;
        }
        // imageFilter reaches here only when btnFilter is null, so a filter id without a filter
        // tab falls back to the face-beauty tab if one exists.
        if (TextUtils.equals(defaultToolId, "imageFaceBeauty") || TextUtils.equals(defaultToolId, "imageFilter")) {
            if (btnFaceBeauty != null) {
                btnFaceBeauty.setSelected(true);
                btnFaceBeauty.callOnClick();
                return;
            }
        }
        if (TextUtils.equals(defaultToolId, "imageBgTool") && btnBgTool != null) {
            btnBgTool.setSelected(true);
            btnBgTool.callOnClick();
            return;
        }
        if (TextUtils.equals(defaultToolId, "imageSelectedRange") && btnAdjust != null) {
            btnAdjust.setSelected(true);
            btnAdjust.callOnClick();
            return;
        }

        // Fallback for an unknown id or a missing tab: the first tab is used, but the crop-range
        // tab is passed over for the second. For example, tabs [imageSelectedRange, imageBeauty]
        // with id imageHair select imageBeauty, and a single crop-range tab leaves nothing
        // selected.
        if (layoutTools.getChildCount() > 0) {
            View defaultToolView = layoutTools.getChildAt(0);
            if (defaultToolView != btnAdjust) {
                defaultToolView.setSelected(true);
                defaultToolView.callOnClick();
            } else if (layoutTools.getChildCount() > 1) {
                defaultToolView = layoutTools.getChildAt(1);
                defaultToolView.setSelected(true);
                defaultToolView.callOnClick();
            }
        }
    }

    @Override
    protected void createToolButtons() {
        // The current tool group is used; the default group applies only when there is none.
        SelfieToolGroup toolGroup = SelfieToolGroup.Companion.getCurrent();
        if (toolGroup == null) {
            toolGroup = SelfieToolGroup.Companion.getDefault();
        }
        List<SelfieToolGroup.Item> toolItems = toolGroup.getTabList();
        // With a null or empty tab list this method adds no tabs and sets no btn fields.
        if (toolItems == null || toolItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < toolItems.size(); i++) {
            SelfieToolGroup.Item item = toolItems.get(i);
            // Null entries are skipped without shifting i, so first and last still refer to list
            // positions. If the last item is null, no created tab gets the 14 dp end margin.
            if (item == null) {
                continue;
            }
            ImageTextTab tabItem = new ImageTextTab(getContext(), 1);
            // Both text states use size 14; only the color changes between normal and selected.
            tabItem.setNormalTextStyle(TEXT_COLOR_DARK, 14);
            tabItem.setSelectedTextStyle(ACCENT_COLOR, 14);
            tabItem.setTypefaceStyle(1, 1);
            tabItem.setText(item.getTabName());
            // The crop-range tab is created unselected.
            if (TextUtils.equals("imageSelectedRange", item.getTabId())) {
                tabItem.setSelected(false);
            }
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are 14 dp before the first tab, 26 dp between tabs and 14 dp after the last.
            // With one item the first branch wins, so that tab gets only the 14 dp start margin.
            boolean first = i == 0;
            boolean last = i == toolItems.size() - 1;
            if (first) {
                itemLp.setMarginStart(DimenUtil.dpToPx(14.0F));
            } else if (last) {
                itemLp.setMarginStart(DimenUtil.dpToPx(26.0F));
                itemLp.setMarginEnd(DimenUtil.dpToPx(14.0F));
            } else {
                itemLp.setMarginStart(DimenUtil.dpToPx(26.0F));
            }

            // The filter bar end margin and the layoutTools end padding are set to zero on every
            // pass, with the same result as doing it once.
            View filterWrap= findViewById(R.id.ll_filter_bar);
            ViewGroup.MarginLayoutParams fl = (ViewGroup.MarginLayoutParams) filterWrap.getLayoutParams();
            fl.setMarginEnd(0);
            filterWrap.setLayoutParams(fl);
            layoutTools.setPadding(layoutTools.getPaddingLeft(), layoutTools.getPaddingTop(), DimenUtil.dpToPx(0.0F), layoutTools.getPaddingBottom());
            layoutTools.addView(tabItem, itemLp);

            // Stores the tab in the field matching its id, for selectDefaultTool. A repeated id
            // keeps the later tab, an unknown id is added to the row but stored in no field, and a
            // null id throws NullPointerException at the switch.
            switch (item.getTabId()) {
                case "imageBeauty":
                    btnBeauty = tabItem;
                    break;
                case "imageSmile":
                    btnSmile = tabItem;
                    break;
                case "imageBgColor":
                    btnBgColor = tabItem;
                    break;
                case "imageClothes":
                    btnClothes = tabItem;
                    break;
                case "imageFormat":
                    btnFormat = tabItem;
                    break;
                case "imageSelectedRange":
                    btnAdjust = tabItem;
                    // Crop and correction tabs report a show statistic when created, once per
                    // created tab.
                    CertificateStatReporter.reportCropTabShow();
                    break;
                case "imageCalib":
                    btnCalib = tabItem;
                    CertificateStatReporter.reportCorrectionTypeShow();
                    break;
                case "imageHair":
                    btnHair = tabItem;
                    break;
                case "imageTemplate":
                    btnTemplate = tabItem;
                    break;
                case "imageFaceBeauty":
                    btnFaceBeauty = tabItem;
                    break;
                case "imageBgTool":
                    btnBgTool = tabItem;
                    break;
                case "imageFilter":
                    btnFilter = tabItem;
                    break;
                default:
                    break;
            }
        }
    }
}
