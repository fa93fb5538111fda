/*
 * show() adds a full-size transparent layer to functionLayer. The layer holds a rounded,
 * scrollable column of 36dp rows anchored bottom-start, moved right by leftMargin and up by
 * panelHeight. The constructor turns selectedId into selectedIndex once, picking the first entry
 * with that id or -1 if none matches. Nothing in the class changes selectedIndex later, so taps do
 * not move the mark. A row press calls highlight and leaves the list open. A row tap dismisses,
 * then calls checked. A tap on the layer outside the list dismisses, then calls confirmed with the
 * marked entry. dismiss() removes the layer, and show() can then build it again.
 */
package com.alrivik.feature.searchpage.aiwrite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.feature.searchpage.cms.SearchAiWriteCmsData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import util.DimenUtil;

/**
 * The list of third-level categories an AI write text item opens, laid over the search page's
 * function layer: a column of titles starting at the item's left edge, standing on the AI write
 * panel and at most maxHeight tall. The entry whose id is selectedId is marked. Pressing an entry
 * highlights it, tapping it checks it (and closes the list), and a tap outside closes the list
 * with the marked entry confirmed.
 */
public class AiWriteThirdCategoryDialog {

    /**
     * highlight fires on every press down, even if the press turns into a scroll. confirmed gets
     * null and -1 when no entry was marked. checked gets the row's title separately.
     */
    public interface ThirdCategoryListener {
        void onThirdCategoryHighlight(SearchAiWriteCmsData.ThirdCategoryData currentData, int index);

        void onThirdCategoryConfirmed(SearchAiWriteCmsData.ThirdCategoryData currentData, int index);

        void onThirdCategoryChecked(SearchAiWriteCmsData.ThirdCategoryData currentData, String title, int index);
    }

    private final Context context;
    private final FrameLayout functionLayer;
    /**
     * The list is kept by reference, and null entries in it get no row.
     */
    private final List<SearchAiWriteCmsData.ThirdCategoryData> items;
    private final int leftMargin;
    private final int maxHeight;
    private final int panelHeight;
    private int selectedIndex = -1;
    private ThirdCategoryListener listener;
    /**
     * Non-null exactly while the list is shown; this stops a second show() and makes dismiss()
     * safe to repeat.
     */
    private FrameLayout layer;

    public AiWriteThirdCategoryDialog(Context context, FrameLayout functionLayer,
                                      List<SearchAiWriteCmsData.ThirdCategoryData> items, String selectedId,
                                      int leftMargin, int maxHeight, int panelHeight) {
        this.context = context;
        this.functionLayer = functionLayer;
        this.items = items;
        this.leftMargin = leftMargin;
        this.maxHeight = maxHeight;
        this.panelHeight = panelHeight;
        // A null or empty selectedId leaves selectedIndex at -1. If ids repeat, the first match
        // wins.
        if (items != null && !TextUtils.isEmpty(selectedId)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && TextUtils.equals(items.get(i).id, selectedId)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    public void setThirdCategoryListener(ThirdCategoryListener listener) {
        this.listener = listener;
    }

    /** Shows the list; without a function layer or entries nothing is shown. */
    @SuppressLint("ClickableViewAccessibility")
    public void show() {
        if (functionLayer == null || items == null || items.isEmpty() || layer != null) {
            return;
        }
        layer = new FrameLayout(context);
        // This handles taps outside the list: the scroll view is clickable, so taps on the list
        // itself never reach the layer.
        layer.setOnClickListener(v -> {
            // An index of -1 yields null, and the listener receives both values.
            SearchAiWriteCmsData.ThirdCategoryData selected =
                    selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
            // Dismissing before calling the listener means the list is already gone when the
            // listener runs, so it can show another.
            dismiss();
            if (listener != null) {
                listener.onThirdCategoryConfirmed(selected, selectedIndex);
            }
        });

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtil.dpToPx(6);
        column.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < items.size(); i++) {
            SearchAiWriteCmsData.ThirdCategoryData item = items.get(i);
            if (item == null) {
                continue;
            }
            // The index passed is the position in items, so callback indexes match items even when
            // null entries are skipped.
            column.addView(createRow(item, i), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(36)));
        }

        ScrollView scroll = new ScrollView(context);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), ResourceUtil.getColor("onpage_bg_white")));
        scroll.addView(column);
        scroll.setClickable(true);
        // For example, five entries give 5 × 36dp + 2 × 6dp = 192dp of content; with a maxHeight
        // equal to 150dp the list is 150dp tall and scrolls.
        int rowsHeight = items.size() * DimenUtil.dpToPx(36) + 2 * padding;
        // A maxHeight of zero or less means no cap.
        int height = maxHeight > 0 ? Math.min(rowsHeight, maxHeight) : rowsHeight;
        // With WRAP_CONTENT width, the widest row sets the list's width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height,
                Gravity.BOTTOM | Gravity.START);
        params.leftMargin = leftMargin;
        // With bottom gravity, a bottom margin of panelHeight puts the list's lower edge on top of
        // the panel.
        params.bottomMargin = panelHeight;
        layer.addView(scroll, params);

        // The layer fills functionLayer so that it can catch every tap outside the list.
        functionLayer.addView(layer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createRow(SearchAiWriteCmsData.ThirdCategoryData item, int index) {
        TextView row = new TextView(context);
        row.setText(item.title);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setSingleLine(true);
        row.setEllipsize(TextUtils.TruncateAt.END);
        int side = DimenUtil.dpToPx(12);
        row.setPadding(side, 0, side, 0);
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        // The marked row is shown bold in the main text colour, and the others in grey.
        boolean selected = index == selectedIndex;
        row.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        row.setTextColor(ResourceUtil.getColor(selected ? "default_maintext_gray" : "text_grey2"));
        // Returning false lets the click listener still receive the tap.
        row.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                listener.onThirdCategoryHighlight(item, index);
            }
            return false;
        });
        row.setOnClickListener(v -> {
            // The list is dismissed before checked is reported, the same order as the outside-tap
            // path.
            dismiss();
            if (listener != null) {
                listener.onThirdCategoryChecked(item, item.title, index);
            }
        });
        return row;
    }

    public void dismiss() {
        // functionLayer is non-null here, because layer is only ever created after show() checked
        // it.
        if (layer != null) {
            functionLayer.removeView(layer);
            layer = null;
        }
    }
}
