package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.widget.LinearLayout;

import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of setting choices, each an icon above a label; the chosen one is highlighted. Tapping a
 * choice puts it into the setting, except a paid choice while the paid options are limited, which
 * opens the purchase panel instead.
 */
public class PDFSettingVerticalList extends LinearLayout {

    private final List<PDFSettingVerticalItemView> itemViews = new ArrayList<>();

    public PDFSettingVerticalList(Context context, List<PDFSettingVerticalOption> options,
                                  PDFSettingConfigHolder holder, PDFSettingParam param) {
        super(context);
        setOrientation(HORIZONTAL);
        if (options == null) {
            return;
        }
        for (PDFSettingVerticalOption option : options) {
            PDFSettingVerticalItemView itemView = new PDFSettingVerticalItemView(context);
            itemView.setItemData(option.normalIcon, option.selectedIcon, option.text);
            itemView.setSelected(option.isChosen(holder.getConfig()));
            itemView.setOnClickListener(v -> {
                if (option.vip && param != null && param.isLimited()) {
                    CameraVipPurchasePanelManager.showPurchasePanel(
                            option.type == PDFSettingVerticalOption.TYPE_PAGE_NUM ? "camera_pdf_pagenumber" : "camera_pdf_setting", "", true);
                    return;
                }
                option.apply(holder);
                for (PDFSettingVerticalItemView view : itemViews) {
                    view.setSelected(view == itemView);
                }
            });
            itemViews.add(itemView);
            addView(itemView);
        }
    }
}
