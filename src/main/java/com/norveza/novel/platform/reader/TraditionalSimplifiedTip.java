/*
 * Shows a floating "traditional translation available" tip in the reader when the current chapter
 * contains a character found in TraditionalToSimplified's map. showTraditionalSimplifiedTip
 * checks, in order, a remote switch, the saved translation setting, a persisted show count against
 * a remote maximum, and a per-instance flag, and only then scans the text. Showing the tip
 * increments the count and reports an exposure event. Tapping it refreshes the menu, schedules a
 * SettingEntryClickTask and reports a click event. Both events use params from buildBookParams.
 */
package com.norveza.novel.platform.reader;

import android.text.TextUtils;
import android.view.View;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import app.reader3.ReaderSettings;
import app.service.api.AdService;
import app.service.api.TrackerService;

/**
 * 阅读界面显示“可繁体翻译”的浮动提示帮助类
 */
public class TraditionalSimplifiedTip {

    /**
     * Set by the first call that passes the earlier checks and never cleared, so each instance
     * scans at most once, even when that scan found nothing to show.
     */
    private boolean tipShowing = false;

    static {
        new HashMap<>();
    }

    /**
     * 构建书相关的统计参数
     */
    private Map<String, String> buildBookParams(ReadBookInfo readBookInfo) {
        // book_id and book_type are also produced by buildStatParams, whose values win in the
        // putAll; a null book yields an empty map.
        HashMap<String, String> params = new HashMap<>();
        if (readBookInfo != null) {
            params.put("book_id", readBookInfo.getBookId());
            params.put("book_type", ReaderStatUtils.getBookTypeName(readBookInfo));
            params.putAll(ReaderStatUtils.buildStatParams(readBookInfo));
        }
        return params;
    }

    /**
     * 在阅读器界面显示“可繁体翻译”浮动提示
     */
    public void showTraditionalSimplifiedTip(final NovelReadPresenter readPresenter, String curChapterText) {
        // 判断开关
        if (!TextUtils.equals(ServiceLocator.getService(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_web_novel_traditional_simplified_switch", "1"), "1")) {
            return;
        }

        int settingsState = ReaderSettings.NONE;
        boolean setting = SharedPrefsUtil.getBoolean("booksettings", "traditional_simplified_setting", false);
        // 已经打开过繁体翻译
        if (setting) {
            return;
        }

        int showTimes = SharedPrefsUtil.getInt2("booksettings", "traditional_simplified_tip_show_times", 0);
        // The maximum comes from remote config with "3" as the default; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException out of this method.
        int maxShowTime = Integer.valueOf(ServiceLocator.getService(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_traditional_simplified_tip_max_times", "3"));
        // 浮动提示展现次数大于最大展现次数, 不展示
        if (showTimes >= maxShowTime) {
            return;
        }

        // 不自动重复进入重复弹出浮动提示
        if (tipShowing) {
            return;
        }

        // Set before the scan, so empty text or text with no mapped character still blocks later
        // calls on this instance.
        tipShowing = true;
        // 解析正文, 判断是否存在繁体字
        if (!TextUtils.isEmpty(curChapterText)) {
            Map<String, String> charMap = TraditionalToSimplified.getCharMap();
            char[] textChars = curChapterText.toCharArray();
            // Each UTF-16 char is looked up as a one-character string key; the first hit shows the
            // tip, and the break ends the scan.
            for (char textChar : textChars) {
                String textCharStr = String.valueOf(textChar);
                String simplified = charMap.get(textCharStr);
                if (simplified != null) {
                    String traditionalSimplifiedTip = "本章可繁体翻译";
                    String traditionalSimplifiedTipButtonText = "去开启";
                    ServiceLocator.getService(AdService.class).bindItem(traditionalSimplifiedTip,
                            traditionalSimplifiedTipButtonText, 3000, true,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // getReaderViewHost() must return a DalmeRiaView here or the
                                    // cast below throws.
                                    if (readPresenter != null) {
                                        ((DalmeRiaView) readPresenter.getReaderViewHost()).refreshMenu();
                                        // The listener passes itself so the task can hand it on.
                                        // Counting the task's own 200 delay, the section handler
                                        // is posted about 300 after the tap.
                                        SettingEntryClickTask clickTask = new SettingEntryClickTask(this, readPresenter);
                                        ServiceLocator.getService(TrackerService.class).postAfter(clickTask, 100L);
                                    }
                                    // The click event is sent even when readPresenter is null, in
                                    // which case it carries an empty param map.
                                    ReadBookInfo bookInfo = readPresenter != null ? readPresenter.getBookInfo() : null;
                                    ReadReportHelper.sendEvent("traditional_simplified_tip_clk", buildBookParams(bookInfo));
                                }
                            });
                    // 累加浮动提示的显示次数
                    SharedPrefsUtil.putInt("booksettings", "traditional_simplified_tip_show_times", showTimes + 1);

                    ReadBookInfo bookInfo = readPresenter != null ? readPresenter.getBookInfo() : null;
                    // Exposure is reported asynchronously, while the click event above uses the
                    // synchronous sendEvent.
                    ReadReportHelper.sendEventAsync("traditional_simplified_tip_expo", buildBookParams(bookInfo));
                    break;
                }
            }
        }
    }
}
