/*
 * Builds a dialog from an empty title row, an inflated content text and a Yes/No button row, and
 * lets callers set the title, the body and the button labels; both texts take the main gray color
 * on every theme change.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import themetag.ThemeTagValues;

public class TwoTextDialog extends BaseProDialog {
    /**
     * Hash of a fixed string, used as the key for the theme tags set on the buttons.
     */
    private static int TAG_KEY = "CommonTwoTextDialog".hashCode();
    private TextView titleText = null;
    private ATTextView contentText = null;

    public TwoTextDialog(Context context) {
        super(context);
        DialogCommandTarget row0 = addNewRow();
        // The empty title is added first so that getTitle returns its view for setTitleText.
        row0.addTitle("");
        titleText = getTitle();
        LayoutInflater inflater = getLayoutInflater();
        View content = inflater.inflate(R.layout.common_two_text_dialog, null);
        contentText = (ATTextView) content.findViewById(R.id.bm_tv_content);
        DialogCommandTarget row1 = addNewRow();
        row1.addView(content);
        DialogCommandTarget row2 = addNewRow();
        row2.addYesNoButton();
        // Called after both text views are assigned, because the override colors them.
        onThemeChange();
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        titleText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        contentText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    public void setContentText(CharSequence content) {
        contentText.setText(content);
    }

    public void setTitleText(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * Each present button gets its label and a theme tag under TAG_KEY; a missing button is
     * skipped.
     */
    public void setButtonTexts(String yesText, String noText) {
        DialogButton yesButton = getYesButton();
        if (yesButton != null) {
            yesButton.setText(yesText);
            yesButton.setTag(TAG_KEY, ThemeTagValues.YES_TAG);
        }
        DialogButton noButton = getNoButton();
        if (noButton != null) {
            noButton.setText(noText);
            noButton.setTag(TAG_KEY, ThemeTagValues.NO_TAG);
        }
    }
}
