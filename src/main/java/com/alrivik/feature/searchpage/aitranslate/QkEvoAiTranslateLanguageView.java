/*
 * Shows a title over a vertically scrolling list of language rows. setData keeps only the non-null
 * languages and builds one row per language in the parallel rows list. Taps call select with
 * userTrigger true, and refresh calls it with false; both restyle the rows and then notify the
 * listener. A selectedIndex of -1 stands for no selection, which happens only when the list is
 * empty. In that case getCurrentSelectLanguage returns null.
 */
package com.alrivik.feature.searchpage.aitranslate;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.feature.searchpage.cms.AiTranslateData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * One column of the translate panel's language picker: a title over a scrolling list of languages
 * (32dp rows), of which one is selected. The first language is the default selection.
 */
public class QkEvoAiTranslateLanguageView extends LinearLayout {

    /** Told when the selection changes; userTrigger is true when the user tapped the row. */
    public interface SelectChangeListener {
        /**
         * index counts positions after null entries were dropped, not positions in the list passed
         * to setData.
         */
        void onSelectChanged(AiTranslateData.LanguageData current, int index, boolean userTrigger);
    }

    /**
     * Computed once, when the class is initialised, and shared by every instance.
     */
    private static final int ROW_HEIGHT = DimenUtil.dp(32f);

    private final TextView titleView;
    private final LinearLayout listContent;
    /**
     * rows.get(i) always shows languages.get(i); setData clears and refills both lists together.
     */
    private final List<AiTranslateData.LanguageData> languages = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private SelectChangeListener selectChangeListener;
    private int selectedIndex = -1;

    public QkEvoAiTranslateLanguageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f));
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = DimenUtil.dp(8f);
        addView(titleView, titleParams);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        listContent = new LinearLayout(context);
        listContent.setOrientation(VERTICAL);
        scrollView.addView(listContent, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A zero height with weight 1 makes the list take all the space left under the title.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Sets the title colour; no rows exist yet.
        onThemeChanged();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the languages and selects the first one, without telling the listener. */
    public void setData(List<AiTranslateData.LanguageData> data) {
        languages.clear();
        rows.clear();
        listContent.removeAllViews();
        if (data != null) {
            for (AiTranslateData.LanguageData language : data) {
                // Nulls are dropped, which shifts indexes: input [A, null, B] gives languages [A,
                // B], with B at index 1.
                if (language != null) {
                    languages.add(language);
                }
            }
        }
        for (int i = 0; i < languages.size(); i++) {
            // A final copy is captured, so each row's listener selects its own index.
            final int index = i;
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14f));
            row.setText(languages.get(i).langName);
            row.setOnClickListener(v -> select(index, true));
            listContent.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));
            rows.add(row);
        }
        // The selection is set directly rather than through select, so the listener is not told.
        selectedIndex = languages.isEmpty() ? -1 : 0;
        updateRowStyles();
    }

    public void setSelectChangeListener(SelectChangeListener listener) {
        selectChangeListener = listener;
    }

    /** Goes back to the default selection (the first language) and tells the listener. */
    public void refresh() {
        // With no languages, nothing changes and the listener is not called.
        if (languages.isEmpty()) {
            return;
        }
        select(0, false);
    }

    public AiTranslateData.LanguageData getCurrentSelectLanguage() {
        // The bounds check also covers -1, the no-selection state.
        if (selectedIndex < 0 || selectedIndex >= languages.size()) {
            return null;
        }
        return languages.get(selectedIndex);
    }

    public void onThemeChanged() {
        titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey3", 1f));
        updateRowStyles();
    }

    private void select(int index, boolean userTrigger) {
        // An out-of-range index is ignored without notifying anyone.
        if (index < 0 || index >= languages.size()) {
            return;
        }
        selectedIndex = index;
        // The rows are restyled before the listener runs, and a tap on the already-selected row
        // notifies it again.
        updateRowStyles();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectChanged(languages.get(index), index, userTrigger);
        }
    }

    private void updateRowStyles() {
        for (int i = 0; i < rows.size(); i++) {
            TextView row = rows.get(i);
            // At most one row is bold: the one at selectedIndex, and none when it is -1.
            boolean selected = i == selectedIndex;
            row.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            row.setTextColor(ResourceUtil.getColorWithAlpha(selected ? "Text_Black" : "Text_Grey3", 1f));
        }
    }
}
