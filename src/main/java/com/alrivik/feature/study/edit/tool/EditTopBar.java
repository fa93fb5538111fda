/*
 * Builds, entirely in code, the header of an edit screen. It is a 60dp row holding a back button,
 * a hidden page counter, either an export button or a "more" pill that opens a ReorderDialog menu,
 * and a centred area that shows either a row of format tabs or a title. Taps are forwarded as
 * null-valued events on CyleRioViewModel, and LiveData from that view model drives the counter
 * text and which tab is highlighted under a sliding indicator. Flags on CyleRioContext decide
 * which parts are built or visible and where each tab sits, so getPdfIndex, getWordIndex and
 * getExcelIndex must agree with the slots passed to createTab. The expanded flag is shared between
 * the menu's show/dismiss listeners and the pill's click handler.
 */
package com.alrivik.feature.study.edit.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.exportui.ReorderDialog;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.view.BottomPanel;
import com.alrivik.feature.study.edit.view.PopLayer;
import com.alrivik.feature.study.main.util.ImageUriUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import logging.Logger2;

import java.util.List;
import java.util.Locale;

import scan.edit.support.AiCommandController;

import ui.drawable.ShapeDrawables;

import util.DimenUtil;

/**
 * The root is a vertical LinearLayout whose only child is the FrameLayout row; every control is
 * layered inside that row by gravity.
 */
public class EditTopBar extends LinearLayout implements ViewPager.OnPageChangeListener {

    private TextView pageCounter;
    private TextView picTab;
    private TextView wordTab;
    private TextView pdfTab;
    private TextView excelTab;
    private View exportButton;
    private View indicator;

    /**
     * Mirrors whether moreMenu is showing. It is written only by setExpanded from the menu's show
     * and dismiss listeners, and read by the pill's click handler to choose between dismiss and
     * show.
     */
    private boolean expanded;
    private CyleRioViewModel viewModel;

    /**
     * Not final because the constructor widens it to 50dp when three or fewer tabs remain. That
     * must happen before createTab and the indicator's layout params copy the value.
     */
    private int tabWidth = DimenUtil.dpToPx(44.0f);
    /**
     * Zero, so the margins and gap terms in tab placement add nothing. The indicator offset
     * (tabWidth + 2 * tabGap) and the tab offset (tabWidth + tabGap) therefore give the same
     * spacing.
     */
    private final int tabGap = DimenUtil.dpToPx(0);
    
    /**
     * Built in both layouts, but only the "more" pill or getShowMoreMenuEvent opens it.
     */
    private ReorderDialog moreMenu;
    private CyleRioContext editContext;
    /**
     * Created only in the layout without the export button, so it stays null when tips are
     * enabled.
     */
    private ImageView arrowIcon;

    /**
     * Order matters here. moreMenu is built first because the listeners and the pill reference it,
     * and the format-type observer is registered last because observeForever delivers an existing
     * value at once, which needs the indicator and all four tabs to exist.
     */
    public EditTopBar(Context context, final PopLayer popLayer, final CyleRioViewModel viewModel, CyleRioContext cyleRioContext) {
        super(context);
        this.editContext = cyleRioContext;
        this.viewModel = viewModel;
        setOrientation(LinearLayout.VERTICAL);

        // Each option gives an icon (a resource URI or an asset name), a label, and a callback
        // that fires one view-model event. Only the delete and replace entries pass a view-model
        // enabled state as the fourth argument; the others pass null.
        moreMenu = new ReorderDialog(context)
                .addOption(ImageUriUtil.resourceUri(R.drawable.multi_func_window_add_more), ResourceUtil.getString(R.string.sk_add_more), () -> viewModel.getContinueAddEvent().setValue(null), null)
                .addOption(ImageUriUtil.resourceUri(R.drawable.edit_top_bar_pop_adjust_icon), ResourceUtil.getString(R.string.sk_cylerio_adjust), () -> viewModel.getCropEvent().setValue(null), null)
                .addOption("edit_window_delete_cur.png", ResourceUtil.getString(R.string.sk_delete_cur_page), () -> viewModel.getDeletePageEvent().setValue(null), viewModel.getDeleteCurPageEnabled())
                .addOption(ImageUriUtil.resourceUri(R.drawable.edit_top_bar_replace_icon), ResourceUtil.getString(R.string.sk_replace_cur_page), () -> viewModel.getReplaceEvent().setValue(null), viewModel.getReplaceCurPageEnabled())
                .addOption(ImageUriUtil.resourceUri(R.drawable.edit_top_bar_pop_reorder), ResourceUtil.getString(R.string.sk_cylerio_reorder), () -> viewModel.getSortEvent().setValue(null), null)
                .addOption("edit_window_user_feedback_menu_icon.png", ResourceUtil.getString(R.string.sk_cylerio_feedback), () -> viewModel.getFeedbackClickEvent().setValue(null), null);
        //top bar
        {
            FrameLayout topBar0 = new FrameLayout(context);
            {
                //back icon
                FrameLayout back = new FrameLayout(context);
                // The event's value carries no data; only the notification matters.
                back.setOnClickListener(v -> viewModel.getBackEvent().setValue(null));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = DimenUtil.dpToPx(12);
                topBar0.addView(back, params);
                back.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
                ImageView backIcon = new ImageView(context);
                backIcon.setImageDrawable(ResourceUtil.getDrawable("camera_paper_edit_back.png"));
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                iconParams.gravity = Gravity.CENTER;
                back.addView(backIcon, iconParams);
            }
            // Added before its children are filled in; the row's fixed 60dp height is what the
            // centred children align within.
            addView(topBar0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60)));
            {
                {
                    //counter
                    pageCounter = new TextView(context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    pageCounter.setGravity(Gravity.CENTER);
                    pageCounter.setTextColor(Color.parseColor("#222222"));
                    pageCounter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    pageCounter.setTypeface(Typeface.DEFAULT_BOLD);
                    // A change to either the current index or the page list recomputes the
                    // counter. Both observers use observeForever, so they are not tied to any
                    // lifecycle.
                    viewModel.getCurrentIndex().observeForever(it -> updatePageCount());
                    viewModel.getPagesLive().observeForever(it -> updatePageCount());
                    topBar0.addView(pageCounter, params);
                    // Starts GONE, and nothing in this class makes it visible, although its text
                    // is kept current.
                    pageCounter.setVisibility(GONE);
                }
                // Exactly one of the two right-hand controls is built: the export button when tips
                // are enabled, the "more" pill otherwise.
                if (editContext.isTipsEnabled()) {
                    {
                        //export
                        exportButton = new TextView(context);
                        ((TextView) exportButton).setText(ResourceUtil.getString(R.string.camera_asset_edit_03bb5c1b));
                        ((TextView) exportButton).setSingleLine();
                        ((TextView) exportButton).setTypeface(Typeface.DEFAULT_BOLD);
                        ((TextView) exportButton).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        ((TextView) exportButton).setGravity(Gravity.CENTER);
                        ((TextView) exportButton).setTextColor(Color.parseColor("#FFFFFF"));
                        exportButton.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#0D53FF"), 16));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(63), DimenUtil.dpToPx(32));
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        params.rightMargin = DimenUtil.dpToPx(12);
                        // The listener receives the bar itself rather than the view model.
                        exportButton.setOnClickListener(new ExportClickListener(this));
                        topBar0.addView(exportButton, params);
                    }
                } else {
                    {
                        //more
                        LinearLayout more = new LinearLayout(context);
                        more.setOrientation(HORIZONTAL);
                        more.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
                        {
                            TextView pageReorder = new TextView(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.leftMargin = DimenUtil.dpToPx(10);
                            params.gravity = Gravity.CENTER_VERTICAL;
                            pageReorder.setText(ResourceUtil.getString(R.string.EditTopBar_a7763a7d));
                            pageReorder.setSingleLine();
                            pageReorder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            pageReorder.setGravity(Gravity.CENTER_VERTICAL);
                            pageReorder.setTextColor(Color.parseColor("#222222"));
                            more.addView(pageReorder, params);
                        }
                        {
                            arrowIcon = new ImageView(context);
                            Drawable drawable = ResourceUtil.getDrawableWithDensity("edit_window_reorder_menui_arrow.png", 480);
                            arrowIcon.setImageDrawable(drawable);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
                            params.gravity = Gravity.CENTER_VERTICAL;
                            params.rightMargin = DimenUtil.dpToPx(6);
                            more.addView(arrowIcon, params);
                        }
                        // When the correct tip is shown, the pill starts GONE and no panel-type
                        // observer is attached below, so it stays hidden.
                        if (cyleRioContext.isCorrectTipShown()) {
                            more.setVisibility(GONE);
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(32));
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        params.rightMargin = DimenUtil.dpToPx(12);
                        topBar0.addView(more, params);
                        // The handler posts the inverse of expanded to getMoreMenuExpanded, then
                        // shows or dismisses based on that same old value. expanded itself flips
                        // later, through the show/dismiss listeners.
                        more.setOnClickListener(v -> {
                            viewModel.getMoreMenuExpanded().setValue(!expanded);
                            if (expanded) {
                                moreMenu.dismiss();
                            } else {
                                moreMenu.show();
                            }
                        });
                        if (!cyleRioContext.isCorrectTipShown()) {
                            // Unlike the other observers, this one is bound to the context's
                            // lifecycle owner. INVISIBLE keeps the pill's space in the layout
                            // while a bottom panel is open.
                            viewModel.getBottomPanelType().observe(cyleRioContext.getLifecycleOwner(), type -> {
                                if (type == BottomPanel.Type.NULL) {
                                    more.setVisibility(VISIBLE);
                                } else {
                                    more.setVisibility(INVISIBLE);
                                }
                            });
                        }
                    }
                }
                // Registered in both layouts so expanded tracks the menu even when
                // getShowMoreMenuEvent opens it. In the export layout only the flag changes,
                // because arrowIcon is null.
                moreMenu.setOnShowListener(dialog -> setExpanded(true));
                moreMenu.setOnDismissListener(dialog -> setExpanded(false));
                viewModel.getShowMoreMenuEvent().addObserver(e -> moreMenu.show());
                {
                    FrameLayout tabs = new FrameLayout(getContext());
                    // Starts from four tabs, dropping the picture tab when the filter is shown and
                    // the PDF tab when OCR is off. For example, with the filter shown and OCR off,
                    // two tabs remain, each 50dp wide.
                    int tabCount = 4;
                    if (cyleRioContext.isFilterShown()) {
                        tabCount--;
                    }
                    if (!cyleRioContext.isOcrEnabled()) {
                        tabCount--;
                    }
                    if (tabCount <= 3) {
                        tabWidth = DimenUtil.dpToPx(50);
                    }

                    // The width is the tab count times the slot width, plus 4dp of padding on each
                    // side to match setPadding. Four tabs give 4 × 44 + 8 = 184dp; two tabs give 2
                    // × 50 + 8 = 108dp.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((tabWidth + tabGap) * tabCount + DimenUtil.dpToPx(4) * 2, DimenUtil.dpToPx(32));
                    tabs.setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
                    params.gravity = Gravity.CENTER;
                    tabs.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
                    topBar0.addView(tabs, params);
                    //filter name
                    final TextView name = new TextView(getContext());
                    name.setText(EditFilterHelper.getTitle(cyleRioContext.getBizId()));
                    // Uses the default sp unit, unlike the counter, which sets DIP explicitly.
                    name.setTextSize(16);
                    name.setTypeface(Typeface.DEFAULT_BOLD);
                    name.setGravity(Gravity.CENTER);
                    name.setTextColor(0xFF000000);
                    {
                        // Added first so it draws beneath the tab labels. It starts at
                        // translationX 0, which is slot 0.
                        indicator = new View(getContext());
                        indicator.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), 0xFFEEF1FF));
                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(tabWidth, DimenUtil.dpToPx(24));
                        params2.setMargins(tabGap, tabGap, tabGap, tabGap);
                        indicator.setLayoutParams(params2);
                        tabs.addView(indicator);

                        // Occupies slot 0 and starts selected. When the filter is shown it is
                        // hidden, and getPdfIndex gives slot 0 to PDF instead.
                        picTab = createTab(ResourceUtil.getString(R.string.sk_cylerio_pic_tab), 0);
                        setTabSelected(picTab, true);
                        picTab.setOnClickListener(v -> viewModel.getEnterPageLive().setValue(null));
                        tabs.addView(picTab);
                        if (cyleRioContext.isFilterShown()) {
                            picTab.setVisibility(GONE);
                        }
                        // Placed in slot 1 normally, or slot 0 with the filter shown. The selected
                        // key is added only when OCR is enabled and the tab is therefore visible.
                        pdfTab = createTab("PDF", getPdfIndex());
                        pdfTab.setOnClickListener(v -> viewModel.getPdfTabLive().setValue(null));
                        setTabSelected(pdfTab, false);
                        if (!cyleRioContext.isOcrEnabled()) {
                            pdfTab.setVisibility(View.GONE);
                        } else {
                            AiCommandController.addSelectedKey("trans2pdf");
                        }
                        tabs.addView(pdfTab);

                        // With the filter off and OCR on, the slots run picture 0, PDF 1, Word 2,
                        // Excel 3. With the filter on and OCR off, Word takes 0 and Excel takes 1.
                        wordTab = createTab("Word", getWordIndex());
                        setTabSelected(wordTab, false);
                        wordTab.setOnClickListener(v -> viewModel.getWordTabLive().setValue(null));
                        tabs.addView(wordTab);

                        excelTab = createTab("Excel", getExcelIndex());
                        setTabSelected(excelTab, false);
                        excelTab.setOnClickListener(v -> viewModel.getExcelTabLive().setValue(null));
                        tabs.addView(excelTab);
                    }
                    {
                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params2.gravity = Gravity.CENTER;
                        topBar0.addView(name, params2);
                    }
                    // The tab row is shown only in debug mode with copy disabled. In every other
                    // case the title replaces the tabs, and its text is overwritten with the edit
                    // title.
                    if (!cyleRioContext.isDebugMode() || cyleRioContext.isCopyEnabled()) {
                        tabs.setVisibility(GONE);
                        name.setVisibility(VISIBLE);
                        name.setText(ResourceUtil.getString(R.string.sk_paper_scan_title_edit));
                    } else {
                        tabs.setVisibility(VISIBLE);
                        name.setVisibility(GONE);
                    }
                }
            }
        }

        // Value 0 selects the picture tab, 1 Word, 2 Excel and 3 PDF; any other value changes
        // nothing. Cancelling first lets a new selection stop a slide midway and restart from the
        // current position.
        viewModel.getFormatTypeLive().observeForever(integer -> {
            indicator.animate().cancel();
            if (integer == 0) {
                setTabSelected(picTab, true);
                setTabSelected(wordTab, false);
                setTabSelected(excelTab, false);
                setTabSelected(pdfTab, false);
                indicator.animate().translationX(0).setDuration(200).start();
            } else if (integer == 1) {
                setTabSelected(picTab, false);
                setTabSelected(wordTab, true);
                setTabSelected(excelTab, false);
                setTabSelected(pdfTab, false);
                // For example, at 44dp wide and Word in slot 2, the indicator moves 88dp, matching
                // the 2 × (44 + 0) left margin that createTab gave that tab.
                indicator.animate().translationX((tabWidth + tabGap * 2) * getWordIndex()).setDuration(200).start();
            } else if (integer == 2) {
                setTabSelected(picTab, false);
                setTabSelected(wordTab, false);
                setTabSelected(excelTab, true);
                setTabSelected(pdfTab, false);
                indicator.animate().translationX((tabWidth + tabGap * 2) * getExcelIndex()).setDuration(200).start();
            } else if (integer == 3) {
                setTabSelected(picTab, false);
                setTabSelected(wordTab, false);
                setTabSelected(excelTab, false);
                setTabSelected(pdfTab, true);
                indicator.animate().translationX((tabWidth + tabGap * 2) * getPdfIndex()).setDuration(200).start();
            }
        });

    }

    /**
     * Excel always sits in the slot right after Word.
     */
    private int getExcelIndex() {
        return getWordIndex() + 1;
    }

    /**
     * Returns 1 whenever the picture tab is visible, even with OCR off, because in that case the
     * PDF tab is hidden anyway.
     */
    private int getPdfIndex() {
        if (editContext.isFilterShown()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Counts the visible tabs before Word: the picture tab unless the filter is shown, plus PDF
     * when OCR is enabled.
     */
    private int getWordIndex() {
        if (editContext.isFilterShown()) {
            if (!editContext.isOcrEnabled()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (!editContext.isOcrEnabled()) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Static package-private accessor that returns the given bar's view model.
     */
    static CyleRioViewModel getViewModel(EditTopBar bar) {
        return bar.viewModel;
    }

    /**
     * Stores the flag even when there is no arrow. The arrow points up (180°) while the menu is
     * open and resets to 0 when it closes.
     */
    private void setExpanded(boolean expand) {
        expanded = expand;
        if (arrowIcon == null) {
            return;
        }
        if (expand) {
            arrowIcon.setRotation(180);
        } else {
            arrowIcon.setRotation(0);
        }
    }


    /**
     * Each tab has a fixed width of tabWidth and is positioned by leftMargin = index × (tabWidth +
     * tabGap), which overrides the left value set by setMargins. Converting 14dp to pixels first
     * makes the text size ignore the user's font scale.
     */
    private TextView createTab(String name, int index) {
        TextView tab = new TextView(getContext());
        tab.setText(name);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        tab.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tabWidth, DimenUtil.dpToPx(24));
        params.setMargins(tabGap, tabGap, tabGap, tabGap);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.leftMargin = index * (tabWidth + tabGap);
        tab.setLayoutParams(params);
        return tab;
    }

    /**
     * Shows a 1-based page number clamped to the page count. An empty or null list with index 0
     * gives "0/0", and index 4 with three pages gives "3/3". The fixed locale keeps the digit
     * format independent of the device locale.
     */
    private void updatePageCount() {
        List<?> list = viewModel.getPaperPages();
        int count = list != null ? list.size() : 0;
        int page = viewModel.getCurrentIndex().getValue() + 1;
        page = Math.min(page, count);
        String str = String.format(Locale.CHINA, "%d/%d", page, count);
        pageCounter.setText(str);
    }

    /**
     * Selected tabs are blue and drawn bold through the paint, which leaves the typeface
     * unchanged; unselected tabs are grey and regular. Every call logs the tab.
     */
    private void setTabSelected(TextView tab, boolean selected) {
        Logger2.info(tab);
        if (selected) {
            tab.setTextColor(0xFF0D53FF);
            tab.getPaint().setFakeBoldText(true);
        } else {
            tab.setTextColor(0xFF666666);
            tab.getPaint().setFakeBoldText(false);
        }
    }

    /**
     * Returns null when tips are disabled, because the export button is built only in that branch.
     */
    public View getBtnExport() {
        return exportButton;
    }

    /**
     * Instance form of the package-private view-model accessor.
     */
    CyleRioViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The pager callbacks do nothing here; tab highlighting is driven by getFormatTypeLive
     * instead.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
