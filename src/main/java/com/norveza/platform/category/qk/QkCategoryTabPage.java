/*
 * A bookstore tab page, built with its own tab key and JSON file name, whose only change is how
 * the page indicator is colored. The indicator listener returns a pair of colors for the left and
 * right tab positions. Each color comes from that tab's style when one can be parsed. Otherwise it
 * falls back to getIndicatorColor, which picks a night or day resource.
 */
package com.norveza.platform.category.qk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.bravadex.android.biz_bookstore.BookStoreTabPage;
import com.bririlin.browser.R;
import com.norveza.platform.widgets.viewpager.DrawablePageIndicator;

import appconfig.ConfigHelper;
import locator.ServiceLocator;
import app.service.api.LegacyStatusService;
import novel.tab.NovelTabInfo;

public class QkCategoryTabPage extends BookStoreTabPage {

    public QkCategoryTabPage(Context context) {
        super(context, "QuarkCategoryTopTab", "category_tabsinfo_qk.json");
        setIndicatorConfigListener(new DrawablePageIndicator.IndicatorConfigListener() {
            @Override
            public int[] getColors(int leftPosition, int rightPosition) {
                int[] colors = new int[2];
                int leftColor = 0;
                // Only the current tab takes its own color on the left side; others use the default
                if (leftPosition == getCurrentPageIndex()) {
                    if (leftPosition >= 0 && leftPosition < tabInfoList.size()) {
                        NovelTabInfo info = tabInfoList.get(leftPosition);
                        if (info != null) {
                            NovelTabInfo.Style2 style = info.getStyle();
                            if (style != null) {
                                String color;
                                // The service flag chooses between the style's night line color
                                // and its selected title color.
                                if (ServiceLocator.get(LegacyStatusService.class).isChecked()) {
                                    color = style.getLineNightColor();
                                } else {
                                    color = style.getTitleSelectColor();
                                }
                                if (!TextUtils.isEmpty(color)) {
                                    // Color.parseColor throws on malformed strings; the exception
                                    // is swallowed and leftColor stays 0.
                                    try {
                                        leftColor = Color.parseColor(color);
                                    } catch (Exception ignored) {}
                                }
                            }
                        }
                    }
                    // 0 doubles as "no color found", so a string that parses to 0, such as
                    // "#00000000" (fully transparent black), also falls back to the default
                    // indicator color.
                    if (leftColor == 0) {
                        leftColor = getIndicatorColor();
                    }
                } else {
                    leftColor = getIndicatorColor();
                }
                colors[0] = leftColor;
                int rightColor = 0;
                // The bounds check guards against positions outside the tab list, for example -1
                // or tabInfoList.size(); those positions get the default color.
                if (rightPosition >= 0 && rightPosition < tabInfoList.size()) {
                    NovelTabInfo info = tabInfoList.get(rightPosition);
                    if (info != null) {
                        NovelTabInfo.Style2 style = info.getStyle();
                        if (style != null) {
                            String color;
                            if (ServiceLocator.get(LegacyStatusService.class).isChecked()) {
                                color = style.getLineNightColor();
                            } else {
                                color = style.getTitleSelectColor();
                            }
                            if (!TextUtils.isEmpty(color)) {
                                try {
                                    rightColor = Color.parseColor(color);
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                }
                if (rightColor == 0) {
                    rightColor = getIndicatorColor();
                }
                colors[1] = rightColor;
                return colors;
            }
        });
    }

    @Override
    protected int getIndicatorColor() {
        // Read on every call, so the indicator follows the current night-mode setting.
        return ConfigHelper.isNightMode() ? getContext().getResources().getColor(R.color.night_CO10) :
            getContext().getResources().getColor(R.color.CO10);
    }
}
