/*
 * Shows a format-choice dialog with a title row and a row of two tappable items, PDF at index 0
 * and the image item at index 1. Each item is a SelectItemView that keeps its index. The dialog is
 * the click listener for both items and forwards the index to the SelectItemListener set through
 * setOnSelectItemListener. With no listener set, clicks still reach the base dialog but no item is
 * reported.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import quark.novel.util.ThemeDrawables;

import util.DimenUtil;

public class EvmeZaSelectDialog extends BaseDialogLayer {
    /**
     * Null until set; onClick skips reporting while it is null.
     */
    private SelectItemListener onSelectItemListener;

    public EvmeZaSelectDialog(Context context, final AbsWindow window) {
        super(context, window);
        addRow(Gravity.NO_GRAVITY, null);
        LinearLayout layout = getCurrentRow();
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.evmeza));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(20));
        title.getPaint().setFakeBoldText(true);
        title.setPadding(DimenUtil.toPx(30), DimenUtil.toPx(30),
                DimenUtil.toPx(30), 0);
        addThemedView(title, "default_maintext_gray");
        layout.addView(title);

        TextView subTitle = new TextView(getContext());
        subTitle.setText(ResourceUtil.getString(R.string.evmeza_select_format));
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(14));
        subTitle.setPadding(DimenUtil.toPx(30), DimenUtil.toPx(20),
                DimenUtil.toPx(30), 0);
        addThemedView(subTitle, "default_maintext_gray");
        layout.addView(subTitle);

        addRow(Gravity.NO_GRAVITY, null);
        LinearLayout content = getCurrentRow();
        content.setOrientation(LinearLayout.VERTICAL);
        // The toPx(30) side padding lines the items up with the title text above, which uses the
        // same side padding.
        content.setPadding(DimenUtil.toPx(30), DimenUtil.toPx(10),
                DimenUtil.toPx(30), DimenUtil.toPx(40));

        // Both items are given this one params object, so both get a height of toPx(70) and top
        // and bottom margins of toPx(10); changing it after the adds would change both.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPx(70));
        itemParams.topMargin = DimenUtil.toPx(10);
        itemParams.bottomMargin = DimenUtil.toPx(10);
        // Index 0 means PDF and 1 means image. These values must match the session's listener.
        SelectItemView pdfItem = new SelectItemView(getContext(), 0, "evmeza_pdf.png", "PDF");
        pdfItem.setOnClickListener(this);
        addViewToRow(pdfItem, itemParams);

        SelectItemView imageItem = new SelectItemView(getContext(), 1, "evmeza_image.png", "长图");
        imageItem.setOnClickListener(this);
        addViewToRow(imageItem, itemParams);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every click; the index is reported only afterwards, and
        // only for item views.
        super.onClick(v);
        if (v instanceof SelectItemView && onSelectItemListener != null) {
            onSelectItemListener.onSelectItem(((SelectItemView) v).getIndex());
        }
    }

    public void setOnSelectItemListener(SelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    /** Told the index of the item clicked: 0 for PDF, 1 for image. */
    public interface SelectItemListener {
        void onSelectItem(int pos);
    }

    /**
     * Non-static so that it can call the dialog's addThemedView and register its label with the
     * dialog's theming.
     */
    private class SelectItemView extends LinearLayout {
        private final int index;

        public SelectItemView(Context context, int index, String icon, String title) {
            super(context);
            this.index = index;
            int bgColor = ResourceUtil.defaultColor;
            setPadding(DimenUtil.toPx(20), 0,
                    DimenUtil.toPx(20), 0);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // The background colour is read once here from the theme, with a corner radius of
            // toPx(12).
            setBackgroundDrawable(new RoundRectDrawable(DimenUtil.toPx(12),
                    ThemeDrawables.getThemeColor("default_button_gray")));

            LayoutParams iconParams = new LayoutParams(
                    DimenUtil.toPx(32), DimenUtil.toPx(32));
            ImageView itemIconView = new ImageView(getContext());
            // The icon is a toPx(32) square; the drawable name is passed to
            // ResourceUtil.getDrawable as given.
            addView(itemIconView, iconParams);
            itemIconView.setImageDrawable(ResourceUtil.getDrawable(icon));

            TextView itemTextView = new TextView(getContext());
            itemTextView.setText(title);
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(16));
            itemTextView.getPaint().setFakeBoldText(true);
            addThemedView(itemTextView, "default_maintext_gray");
            LayoutParams textViewParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A toPx(20) gap between icon and label, the same as the item's side padding.
            textViewParams.leftMargin = DimenUtil.toPx(20);
            addView(itemTextView, textViewParams);
        }

        /**
         * Fixed at construction; 0 or 1 as passed in the dialog constructor.
         */
        public int getIndex() {
            return index;
        }
    }
}
