package com.alrivik.feature.searchpage.inputhistory;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * Header row of the input history panel: the panel title and an arrow that folds or unfolds the
 * tag list. In edit mode the arrow gives way to a delete icon that leaves edit mode.
 */
public class QkEvoInputHistoryTitle extends LinearLayout {

    /** Told when the user folds or unfolds the list, or leaves edit mode from the title. */
    public interface TitleListener {
        void onFoldChanged(boolean fold);

        void onEditExit();
    }

    private final TextView titleText;
    private final ImageView foldIcon;
    private final ImageView editDoneIcon;
    private TitleListener listener;
    private boolean listFold = false;
    private boolean editMode = false;

    public QkEvoInputHistoryTitle(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DimenUtil.dp(18.0F), DimenUtil.dp(8.0F), DimenUtil.dp(18.0F), DimenUtil.dp(8.0F));

        titleText = new TextView(context);
        titleText.setText(ResourceUtil.getString(R.string.text_history_input_history));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setSingleLine();
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        int iconSize = DimenUtil.dp(24.0F);
        foldIcon = new ImageView(context);
        foldIcon.setOnClickListener(v -> {
            setListFold(!listFold);
            if (listener != null) {
                listener.onFoldChanged(listFold);
            }
        });
        addView(foldIcon, new LayoutParams(iconSize, iconSize));

        editDoneIcon = new ImageView(context);
        editDoneIcon.setVisibility(GONE);
        editDoneIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditExit();
            }
        });
        addView(editDoneIcon, new LayoutParams(iconSize, iconSize));
    }

    public void setListener(TitleListener listener) {
        this.listener = listener;
    }

    public boolean isListFold() {
        return listFold;
    }

    public void setListFold(boolean fold) {
        listFold = fold;
        updateFoldIcon();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        foldIcon.setVisibility(editMode ? GONE : VISIBLE);
        editDoneIcon.setVisibility(editMode ? VISIBLE : GONE);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void onThemeChanged() {
        titleText.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
        editDoneIcon.setImageDrawable(getContext().getDrawable(R.drawable.as_search_history_del_icon));
        updateFoldIcon();
    }

    private void updateFoldIcon() {
        // Folded shows the enter arrow (the list can be opened), unfolded the close arrow.
        foldIcon.setImageDrawable(ResourceUtil.getDrawable(listFold
                ? "search_page_enter_arrow.png" : "search_page_close_arrow.png"));
        foldIcon.setColorFilter(ResourceUtil.getColor("Text_Grey3", 1.0f));
    }
}
