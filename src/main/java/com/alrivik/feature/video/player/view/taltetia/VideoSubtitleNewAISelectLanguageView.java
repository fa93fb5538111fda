/*
 * Lays out a vertical panel of a title, an optional tip line and a scrolling list of language
 * rows. Each bindLanguages call rebuilds the rows from scratch; a tap only reports the row's code
 * through onSelect, so moving the highlight needs another bind with the new selected language.
 */
package com.alrivik.feature.video.player.view.taltetia;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.feature.video.subtitle.VideoTalteTiaCheckData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import util.DimenUtil;

/**
 * The list of languages to pick the AI subtitle language (or its translation) from: a title, a
 * tip line and one row per language; the chosen language is marked and reported.
 */
public class VideoSubtitleNewAISelectLanguageView extends LinearLayout {

    private final TextView titleView;
    private final TextView subTitleView;
    private final LinearLayout list;

    public VideoSubtitleNewAISelectLanguageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = DimenUtil.dpToPx(16f);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subTitleView.setTextColor(0x99FFFFFF);
        addView(subTitleView);
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        scroll.addView(list);
        // Height 0 with weight 1 gives the scroll view whatever height the title lines leave, so a
        // long list scrolls inside the panel.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Shows the languages (codes; shown by their names). onSelect gets the chosen code; a tap on
     * the selected one reports it again.
     */
    public void bindLanguages(List<String> languages, String title, String subTitle,
                              VideoTalteTiaCheckData checkData, String selectedLanguage,
                              Function1<? super String, Unit> onSelect) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        // The tip line is hidden when null or empty, so it takes no space.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        // Rows are cleared before the null check, so a null list leaves no rows rather than the
        // previous ones.
        list.removeAllViews();
        if (languages == null) {
            return;
        }
        int pad = DimenUtil.dpToPx(12f);
        for (String code : languages) {
            // Null or empty codes get no row.
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            row.setPadding(0, pad, 0, pad);
            row.setText(VideoTalteTiaCheckData.getLanguageName(code));
            // Matched by equals, so a null selectedLanguage marks no row; the marked row is blue,
            // the rest white.
            boolean selected = code.equals(selectedLanguage);
            row.setTextColor(selected ? 0xFF0D53FF : 0xFFFFFFFF);
            row.setOnClickListener(v -> {
                if (onSelect != null) {
                    onSelect.invoke(code);
                }
            });
            list.addView(row);
        }
    }
}
