/*
 * Creates one full-width 48dp row per option, 8dp apart, and outlines the row whose page size name
 * matches the holder's config. A tap writes that option's page size to the holder and re-marks the
 * rows so only the tapped one is outlined.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * The page size choices, one row each (title, description, optional flag); the chosen row is
 * outlined. Tapping a row puts its page size into the setting.
 */
public class PDFSettingTextList extends LinearLayout {

    private final List<PDFSettingTextItemView> itemViews = new ArrayList<>();

    public PDFSettingTextList(Context context, List<PDFSettingTextOption> options,
                              PDFSettingConfigHolder holder, PDFSettingParam param) {
        super(context);
        setOrientation(VERTICAL);
        // A null option list gives an empty list with no rows.
        if (options == null) {
            return;
        }
        for (PDFSettingTextOption option : options) {
            PDFSettingTextItemView itemView = new PDFSettingTextItemView(context);
            itemView.bindTextsWithFlag(option.title, option.subTitle, option.showFlag);
            // Checked once when the row is built; if no option matches the config, no row starts
            // outlined.
            itemView.setEnable(option.isChosen(holder.getConfig()));
            itemView.setOnClickListener(v -> {
                holder.setPageSizeConfig(option.pageSizeConfig);
                // Runs on a tap, after all rows have been added, so the loop covers every row.
                for (PDFSettingTextItemView view : itemViews) {
                    view.setEnable(view == itemView);
                }
            });
            itemViews.add(itemView);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48));
            lp.bottomMargin = DimenUtil.dpToPx(8);
            addView(itemView, lp);
        }
    }
}
