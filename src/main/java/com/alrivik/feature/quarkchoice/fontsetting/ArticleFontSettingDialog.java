/*
 * Lets the user pick one of four article font levels. onCreate builds a title and one option per
 * level; tapping an option stores that option's index in the preference and closes the dialog.
 * getFontLevel reads the index back, both for the dialog's highlight and for the article pages.
 * Any stored value outside the range is replaced by the standard level.
 */
package com.alrivik.feature.quarkchoice.fontsetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import fv2.PreferenceStore;

/**
 * 精选文章字号设置弹窗：小、标准、大、特大四档，选中即保存并关闭。The tree names no remote key or
 * page setting for the article font, so the level is kept in a local preference (standard until
 * set), where the article pages read it through {@link #getFontLevel()}.
 */
public class ArticleFontSettingDialog extends Dialog {

    private static final String PREF_KEY = "quark_choice_article_font_level";
    /**
     * Index order is the level order, and the array's length sets the valid range checked in
     * getFontLevel.
     */
    private static final String[] LEVEL_NAMES = {"小", "标准", "大", "特大"};
    /** The level used until the user picks one: standard. */
    public static final int DEFAULT_LEVEL = 1;

    public ArticleFontSettingDialog(Context context) {
        super(context);
    }

    /** The chosen level, 0 (small) to 3 (extra large). */
    public static int getFontLevel() {
        int level = PreferenceStore.getInt(PREF_KEY, DEFAULT_LEVEL);
        // A stored value outside 0 to 3 falls back to the standard level: a stored 7 or -1 both
        // read as 1.
        return level >= 0 && level < LEVEL_NAMES.length ? level : DEFAULT_LEVEL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) ResourceUtil.convertDipToPixels(context, 16f);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(ResourceUtil.getColor("default_background_white"));

        TextView title = new TextView(context);
        title.setText("字号设置");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        title.setPadding(0, 0, 0, padding / 2);
        content.addView(title);

        // Read once, when the content is built, to highlight the stored level.
        int current = getFontLevel();
        for (int i = 0; i < LEVEL_NAMES.length; i++) {
            // A per-option copy of the index, since the lambda below can only capture an
            // effectively final value.
            final int level = i;
            TextView option = new TextView(context);
            option.setText(LEVEL_NAMES[i]);
            option.setGravity(Gravity.CENTER_VERTICAL);
            // Each option is drawn at its own size: 14, 16, 18 and 20 dp for levels 0 to 3.
            option.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + 2 * i);
            option.setTextColor(ResourceUtil.getColor(i == current ? "default_maintext_gray" : "default_assisttext_gray"));
            option.setPadding(0, padding / 2, 0, padding / 2);
            option.setOnClickListener(v -> {
                // Saves the chosen index and closes at once; there is no confirm step.
                PreferenceStore.setInt(PREF_KEY, level);
                dismiss();
            });
            content.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
    }
}
