/*
 * Builds the dialog that asks how a web page is saved as PDF, with two tappable rows stacked under
 * the title and above the confirm and cancel buttons. Each tap goes through select, which stores
 * the index and redraws both rows so only the chosen one is marked. The rows are built and the
 * first one selected inside the constructor, so the dialog opens with one row already marked.
 * Callers read getSelectIndex once the confirm button is pressed.
 */
package com.alrivik.feature.webwindow.evmeza.pdf;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import quark.novel.util.ThemeDrawables;

import util.DimenUtil;

/**
 * Asks how a web page is saved as PDF: as one long page (index 0) or split into printable pages
 * (index 1). The choice is marked and read with getSelectIndex after the yes button.
 */
public class WebToPdfSelectDialog extends BaseDialogLayer {

    public static final int INDEX_SINGLE = 0;
    public static final int INDEX_SPLIT = 1;

    private final OptionView singleOption;
    private final OptionView splitOption;
    /**
     * Starts at INDEX_SINGLE to match the select call at the end of the constructor, so
     * getSelectIndex has a valid answer before any tap.
     */
    private int selectIndex = INDEX_SINGLE;

    public WebToPdfSelectDialog(Context context, AbsWindow window) {
        super(context, window);
        addCenteredRow();
        setTitle(ResourceUtil.getString(R.string.evmeza_to_pdf));

        addRow(Gravity.CENTER_VERTICAL, null);
        LinearLayout content = getCurrentRow();
        content.setOrientation(LinearLayout.VERTICAL);
        // The side padding is 30 dp, so each row fills the dialog width minus 60 dp, because the
        // rows use MATCH_PARENT.
        content.setPadding(DimenUtil.toPx(30), DimenUtil.toPx(10), DimenUtil.toPx(30), DimenUtil.toPx(20));
        singleOption = new OptionView(getContext(), INDEX_SINGLE, "一整页");
        splitOption = new OptionView(getContext(), INDEX_SPLIT, "按页分割");
        // Each row gets its own params object, 56 dp high with a 10 dp top margin, which sets the
        // gap between the two rows.
        LinearLayout.LayoutParams first = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPx(56));
        first.topMargin = DimenUtil.toPx(10);
        LinearLayout.LayoutParams second = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPx(56));
        second.topMargin = DimenUtil.toPx(10);
        addViewToRow(singleOption, first);
        addViewToRow(splitOption, second);
        singleOption.setOnClickListener(v -> select(INDEX_SINGLE));
        splitOption.setOnClickListener(v -> select(INDEX_SPLIT));
        // Runs only after both option fields are assigned, since select marks both rows and would
        // fail on an unset one.
        select(INDEX_SINGLE);

        addCenteredRow();
        // noButtonText is inherited from the base dialog layer, which supplies the cancel label.
        addTwoButtons(ResourceUtil.getString(R.string.confirm), noButtonText);
    }

    /**
     * Sets both rows on every call, so a tap never leaves two rows marked; an index other than the
     * two constants would be stored but leave neither row marked.
     */
    private void select(int index) {
        selectIndex = index;
        singleOption.setChecked(index == INDEX_SINGLE);
        splitOption.setChecked(index == INDEX_SPLIT);
    }

    /** The format chosen: INDEX_SINGLE or INDEX_SPLIT. */
    public int getSelectIndex() {
        return selectIndex;
    }

    private final class OptionView extends LinearLayout {
        private final TextView textView;

        OptionView(Context context, int index, String text) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(DimenUtil.toPx(20), 0, DimenUtil.toPx(20), 0);
            textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(16));
            textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setTag(index);
        }

        void setChecked(boolean checked) {
            // Builds a new 12 dp rounded drawable on each change, filled with the theme's
            // purple-blue colour when checked and gray otherwise.
            setBackgroundDrawable(new RoundRectDrawable(DimenUtil.toPx(12),
                    ThemeDrawables.getThemeColor(checked ? "default_purpleblue" : "default_button_gray")));
            textView.getPaint().setFakeBoldText(checked);
            // Changing the paint's bold flag does not trigger a redraw by itself, so the text view
            // is invalidated to show the new weight.
            textView.invalidate();
        }
    }
}
