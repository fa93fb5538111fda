/*
 * Keeps animated-icon (Lottie) and bubble settings in the extend and bubble info maps of
 * navigation widgets, and refreshes the launcher view when they change. Configs that arrive before
 * the controller has a data source are queued, and applyPendingConfigs must be called later with a
 * data source to apply them. Widgets are picked either by URL, through isUrlMatch, or by equal
 * non-empty biz ids. Display, click and play-end handlers then read and update the stored keys.
 * Whether a widget may show its animation depends on a server-time window and a per-widget click
 * limit.
 */
package app.navigation.lottie;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrivik.feature.homepage.HomePagePerf;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.navilottie.NaviBubbleData;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import weakref.CollectionUtils;

import util.StringUtils2;

import app.navi.BubbleLogger;
import app.navi.BubbleManager;
import app.navi.NaviBubbleLog;
import app.navi.NaviReporter;

import messaging.MessageBus;
import messaging.NotificationCenter;

import logging.Logger2;

import app.cms3.ServerTimeUtils;

public class NaviLottieManager {
    /**
     * Source of the data source and launcher presenter; it is read on every call rather than
     * cached, so a data source that appears later is picked up.
     */
    private final NavigationController navigationController;
    /**
     * Lottie configs received while getDataSource() returned null, kept in arrival order until
     * applyPendingConfigs drains them.
     */
    private ArrayList<NaviLottieData> pendingLottieList = new ArrayList<>();
    /**
     * Bubble configs received while no data source existed, drained by applyPendingConfigs after
     * the Lottie list.
     */
    private final ArrayList<NaviBubbleData> pendingBubbleList = new ArrayList<>();

    public NaviLottieManager(NavigationController controller) {
        this.navigationController = controller;
    }

    /**
     * Applies a config now if a data source exists, otherwise queues it. The layout is refreshed
     * whenever a data source exists, even if applyNaviLottie found nothing to change.
     */
    public void addNaviLottie(Bundle bundle) {
        NaviLottieData data = parseNaviLottieData(bundle);
        IDataSource dataSource = navigationController.getDataSource();
        NaviReporter.reportNaviEvent("STRATEGY", "NaviLottieManager", data.replaceName + " applyNaviLottie with dataSource@" + dataSource);
        if (dataSource == null) {
            pendingLottieList.add(data);
        } else {
            applyNaviLottie(dataSource, data);
            if (navigationController.getLauncherViewPresenter() != null) {
                navigationController.getLauncherViewPresenter().refreshLayout();
                HomePagePerf.recordRefresh("1");
            }
        }
    }

    /**
     * Missing ints and longs come back as 0 (so playTimes, startTime and endTime default to 0),
     * style defaults to 1, showRule to 0, and missing strings stay null.
     */
    private NaviLottieData parseNaviLottieData(Bundle bundle) {
        String lottiePath = bundle.getString("lottie_path");
        String lottieId = bundle.getString("lottie_id");
        String lottieMid = bundle.getString("lottie_mid");
        String naviUrl = bundle.getString("navi_url");
        int playTimes = bundle.getInt("play_times");
        long startTime = bundle.getLong("start_time");
        long endTime = bundle.getLong("end_time");
        int style = bundle.getInt("style", 1);
        int showRule = bundle.getInt("show_rule", 0);
        String iconPath = bundle.getString("icon_path");
        String replaceName = bundle.getString("replace_name");
        String bizId = bundle.getString("biz_id");
        NaviLottieData data = new NaviLottieData();
        data.lottieId = lottieId;
        data.lottieMid = lottieMid;
        data.naviUrl = naviUrl;
        data.style = style;
        data.showRule = showRule;
        data.iconPath = iconPath;
        data.replaceName = replaceName;
        data.lottiePath = lottiePath;
        data.playTimes = playTimes;
        data.startTime = startTime;
        data.endTime = endTime;
        data.bizId = bizId;
        return data;
    }

    /**
     * 将 Lottie 配置写入匹配的导航项，遇到 mid 未变化的导航项时停止
     */
    private void applyNaviLottie(IDataSource dataSource, NaviLottieData lottieData) {
        if (dataSource == null || lottieData == null) return;
        // A null widget list ends the call with nothing written and close() not called.
        ArrayList<WidgetInfo> infoList = dataSource.getAllWidgets();
        if (infoList == null) return;

        boolean changed = false;
        for (WidgetInfo widgetInfo : infoList) {
            if (widgetInfo.getUrl() == null) {
                continue;
            }
            // A widget matches by URL, or by a biz id that is non-empty on both sides and equal; a
            // null bizId in the config disables the second test.
            if (isUrlMatch(widgetInfo.getUrl(), lottieData.naviUrl)
                    || (!TextUtils.isEmpty(widgetInfo.getBizId())
                    && !TextUtils.isEmpty(lottieData.bizId)
                    && TextUtils.equals(widgetInfo.getBizId(), lottieData.bizId))) {
                NaviReporter.reportNaviEvent("STRATEGY", "NaviLottieManager", "applyNaviLottie: " + lottieData.replaceName);
                String lottieMid = widgetInfo.getExtendInfo("lottie_mid");
                // The config is rewritten when the widget has no stored mid or a different one.
                // For example, a stored mid "m1" and an incoming "m2" overwrite all keys, while
                // "m2" against "m2" takes the else branch.
                if (!StringUtils2.isNotEmpty(lottieMid) || !lottieMid.equals(lottieData.lottieMid)) {
                    changed = true;
                    String oldLottieLocalPath = widgetInfo.getExtendInfo("lottie_path");
                    // When the widget held a different animation path, the previous path is handed
                    // to preloadLottie before it is overwritten; the comparison ignores case.
                    if (!TextUtils.isEmpty(oldLottieLocalPath) && !oldLottieLocalPath.equalsIgnoreCase(lottieData.lottiePath)) {
                        preloadLottie(oldLottieLocalPath);
                    }
                    widgetInfo.addExtendInfo("lottie_path", lottieData.lottiePath);
                    widgetInfo.addExtendInfo("lottie_id", lottieData.lottieId);
                    widgetInfo.addExtendInfo("lottie_mid", lottieData.lottieMid);
                    widgetInfo.addExtendInfo("lottie_style", String.valueOf(lottieData.style));
                    widgetInfo.addExtendInfo("lottie_show_rule", String.valueOf(lottieData.showRule));
                    // A new mid resets the click count and the play-ended flag, so the click limit
                    // and play state start over for the new animation.
                    widgetInfo.addExtendInfo("lottie_click_count", String.valueOf(0));
                    widgetInfo.addExtendInfo("lottie_icon_path", lottieData.iconPath);
                    widgetInfo.addExtendInfo("lottie_replace_name", lottieData.replaceName);
                    widgetInfo.addExtendInfo("lottie_playtimes", String.valueOf(lottieData.playTimes));
                    widgetInfo.addExtendInfo("lottie_play_has_end", String.valueOf(0));
                    widgetInfo.addExtendInfo("lottie_starttime", String.valueOf(lottieData.startTime));
                    widgetInfo.addExtendInfo("lottie_endtime", String.valueOf(lottieData.endTime));
                } else {
                    // The first matching widget whose mid is unchanged ends the whole loop, so
                    // widgets later in the list are not examined for this config.
                    break;
                }
            }
        }
        // close() runs once, after the loop, and only when at least one widget was rewritten.
        if (changed) {
            dataSource.close();
        }
    }

    private void preloadLottie(String lottieFileName) {
        // Schedules a LottiePreloadTask through ThreadManager with a delay argument of 100 rather
        // than running it on the calling thread.
        ThreadManager.postDelayed(1, new LottiePreloadTask(lottieFileName), 100);
    }

    /**
     * Does nothing unless the launcher view is showing and a data source with a widget list
     * exists.
     */
    public void checkPlayNaviLottie() {
        if (!navigationController.isLauncherViewOnShow()) {
            return;
        }
        IDataSource dataSource = navigationController.getDataSource();
        if (dataSource == null) {
            return;
        }
        ArrayList<WidgetInfo> infoList = dataSource.getAllWidgets();
        if (infoList == null) {
            return;
        }
        boolean changed = false;
        for (WidgetInfo widgetInfo : infoList) {
            String localPath = widgetInfo.getExtendInfo("lottie_path");
            String icon = widgetInfo.getExtendInfo("lottie_icon_path");
            // A widget counts as carrying an animation if it has either a path or an icon path;
            // cleared widgets hold "" in both and are skipped.
            if (TextUtils.isEmpty(localPath) && TextUtils.isEmpty(icon)) {
                continue; //没有Lottie信息
            }
            try {
                String lottieId = widgetInfo.getExtendInfo("lottie_id");
                String lottieMid = widgetInfo.getExtendInfo("lottie_mid");
                boolean isDisplay = isLottieDisplayable(widgetInfo);

                // The display notification and log run only for widgets inside their time window
                // and under their click limit; the steps below run for every widget with animation
                // info.
                if (isDisplay) {
                    broadcastLottieDisplay(lottieId, lottieMid);
                    BubbleLogger.logDisplay(widgetInfo, "short");
                }
                String style = widgetInfo.getExtendInfo("lottie_style");
                // A missing or non-numeric play count makes Integer.valueOf throw. The catch then
                // skips the rest for that widget, so readyplay is not set, although a display
                // notification may already have gone out.
                int maxPlayTimes = Integer.valueOf(widgetInfo.getExtendInfo("lottie_playtimes"));
                NaviReporter.reportNaviEvent("DISPLAY", "NaviLottieManager", "checkPlayNaviLottie: lottiePath = " + localPath + " , playtimes = " + maxPlayTimes);
                boolean haveEnd = "1".equals(widgetInfo.getExtendInfo("lottie_play_has_end"));
                // Once onLottiePlayEnd has stored "1", the widget is no longer marked ready to
                // play.
                if (!haveEnd) {
                    widgetInfo.addExtendInfo("lottie_readyplay", "1");
                }
                NaviReporter.reportNaviEvent("DISPLAY", "NaviLottieManager", "checkPlayNaviLottie 播放Lottie");
                // Set for every widget that got this far, displayable or not, so close() and
                // refreshLayout run whenever any widget has animation info.
                changed = true;
            } catch (Exception e) {
            }
        }
        if (changed) {
            dataSource.close();
            if (navigationController.getLauncherViewPresenter() != null) {
                navigationController.getLauncherViewPresenter().refreshLayout();
                HomePagePerf.recordRefresh("1");
            }
        }
    }

    private void broadcastLottieDisplay(String lottieId, String lottieMid) {
        Bundle bundle = new Bundle();
        bundle.putString("lottie_id", lottieId);
        bundle.putString("lottie_mid", lottieMid);
        // Sends N_NAVI_LOTTIE_DISPLAY with the two ids in a bundle and 0 for both int arguments.
        NotificationCenter.getInstance().sendNotification(NotificationDef.N_NAVI_LOTTIE_DISPLAY, 0, 0, bundle);
    }

    /**
     * 清空匹配 urlList 或不匹配 otherUrlList 的导航项上已配置的 Lottie 信息
     */
    public void clearUnmatchedLottie(ArrayList<String> urlList, ArrayList<String> otherUrlList) {
        // Returns early only when both lists are empty, so at least one of them holds URLs below.
        if (CollectionUtils.isEmpty(urlList) && CollectionUtils.isEmpty(otherUrlList)) {
            return;
        }
        IDataSource dataSource = navigationController.getDataSource();
        if (dataSource == null) {
            return;
        }
        ArrayList<WidgetInfo> infoList = dataSource.getAllWidgets();
        if (infoList == null) {
            return;
        }
        WidgetInfo lastWidgetInfo = null;
        boolean changed = false;
        for (WidgetInfo widgetInfo : infoList) {
            // A non-empty urlList takes precedence. An empty urlList is treated as absent, so
            // otherUrlList is consulted instead.
            boolean matched = !CollectionUtils.isEmpty(urlList)
                    ? containsMatchingUrl(widgetInfo.getUrl(), urlList)
                    : (otherUrlList != null) && !containsMatchingUrl(widgetInfo.getUrl(), otherUrlList);

            if (!matched) continue;
            String localPath = widgetInfo.getExtendInfo("lottie_path");
            // Widgets without a stored path are skipped, so widgets already cleared are not
            // counted as changed again.
            if (TextUtils.isEmpty(localPath)) {
                continue;
            }
            // Text keys are blanked with "" while counters are set to "0". The empty start and end
            // times make checkLottieShowInPeriod fail to parse them, so a cleared widget is not
            // displayable.
            widgetInfo.addExtendInfo("lottie_path", "");
            widgetInfo.addExtendInfo("lottie_id", "");
            widgetInfo.addExtendInfo("lottie_mid", "");
            widgetInfo.addExtendInfo("lottie_style", "");
            widgetInfo.addExtendInfo("lottie_show_rule", "");
            widgetInfo.addExtendInfo("lottie_click_count", String.valueOf(0));
            widgetInfo.addExtendInfo("lottie_icon_path", "");
            widgetInfo.addExtendInfo("lottie_replace_name", "");
            widgetInfo.addExtendInfo("lottie_playtimes", String.valueOf(0));
            widgetInfo.addExtendInfo("lottie_play_has_end", String.valueOf(0));
            widgetInfo.addExtendInfo("lottie_starttime", "");
            widgetInfo.addExtendInfo("lottie_endtime", "");
            // Unlike applyNaviLottie, this also clears the ready-to-play flag set by
            // checkPlayNaviLottie.
            widgetInfo.addExtendInfo("lottie_readyplay", String.valueOf(0));
            changed = true;
            lastWidgetInfo = widgetInfo;
        }
        if (changed) {
            dataSource.close();
            if (navigationController.getLauncherViewPresenter() != null) {
                // Only the last cleared widget is passed to refreshWidget. Any other cleared
                // widgets rely on refreshLayout.
                navigationController.getLauncherViewPresenter().refreshWidget(lastWidgetInfo);
                navigationController.getLauncherViewPresenter().refreshLayout();
                HomePagePerf.recordRefresh("1");
            }
        }
    }

    /**
     * An empty list yields false; otherwise true as soon as one entry matches through isUrlMatch.
     */
    private boolean containsMatchingUrl(String widgetUrl, List<String> urlList) {
        if (!CollectionUtils.isEmpty(urlList)) {
            for (String url : urlList) {
                if (isUrlMatch(widgetUrl, url)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isUrlMatch(String widgetUrl, String configUrl) {
        // An empty URL on either side never matches.
        if (TextUtils.isEmpty(widgetUrl) || TextUtils.isEmpty(configUrl)) {
            return false;
        }
        boolean matched = StringUtils2.isSameUrl(widgetUrl, configUrl);
        if (!matched) {
            // For a configured URL on this host that carries both qk_biz and qk_module, the result
            // is decided here by comparing the URLs with the http or https prefix removed, and the
            // query comparison below is not reached.
            if (configUrl.contains("www.myquark.cn")) {
                if (isBiz(configUrl)) {
                    return StringUtils2.isSameUrl(
                            widgetUrl.replaceFirst("https?://", ""),
                            configUrl.replaceFirst("https?://", ""));
                }
            }
        }
        if (!matched) {
            if (!TextUtils.isEmpty(widgetUrl) && !TextUtils.isEmpty(configUrl)) {
                // configUri is parsed from widgetUrl and tagetUri from configUrl; scheme, host and
                // path must all be equal before query parameters are compared.
                Uri configUri = Uri.parse(widgetUrl);
                Uri tagetUri = Uri.parse(configUrl);
                boolean sameScheme = StringUtils2.isSameValue(configUri.getScheme(), tagetUri.getScheme());
                boolean sameHost = StringUtils2.isSameValue(configUri.getHost(), tagetUri.getHost());
                boolean sameUriPath = StringUtils2.isSameValue(configUri.getPath(), tagetUri.getPath());
                boolean partMatched = sameScheme && sameHost && sameUriPath;

                // 比较所有的定制参数
                if (partMatched) {
                    Set<String> names = configUri.getQueryParameterNames();
                    for (String name : names) {
                        if (StringUtils2.isSameValue(name, "uc_param_str")
                                || StringUtils2.isSameValue(name, "uc_biz_str")) {
                            continue;
                        }
                        partMatched &= StringUtils2.isSameValue(configUri.getQueryParameter(name),
                                tagetUri.getQueryParameter(name));
                    }
                }
                matched |= partMatched;
            }
        }
        return matched;
    }

    private static boolean isBiz(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            return url.contains("qk_biz")
                    && url.contains("qk_module");
        }
        return false;
    }

    /**
     * Both checks must pass: the current server time must be inside the stored window, and the
     * click limit must not yet be reached.
     */
    public static boolean isLottieDisplayable(WidgetInfo widgetInfo) {
        if (widgetInfo == null) return false;

        if (!checkLottieShowInPeriod(widgetInfo)) {
            return false;
        }
        // 检查点击次数是否达到限制 (lottie_show_rule)
        if (checkLottieClickLimit(widgetInfo)) {
            return false;
        }
        return true;
    }

    /**
     * 校验时间范围
     */
    private static boolean checkLottieShowInPeriod(WidgetInfo widgetInfo) {
        String startStr = widgetInfo.getExtendInfo("lottie_starttime");
        String endStr = widgetInfo.getExtendInfo("lottie_endtime");
        // A missing start or end time, or one that does not parse as a long, counts as outside the
        // window.
        if (startStr != null && endStr != null) {
            try {
                long start = Long.valueOf(startStr);
                long end = Long.valueOf(endStr);
                long now = ServerTimeUtils.getServerTime();
                // The window includes the start and excludes the end. With start=1000 and
                // end=2000, now=1999 is inside and now=2000 is not.
                return now >= start && now < end;
            } catch (Exception e) {
                Logger2.logError(e.getMessage());
            }
        }
        return false;
    }

    /**
     * 校验点击次数
     */
    private static boolean checkLottieClickLimit(WidgetInfo widgetInfo) {
        // For example, with lottie_show_rule 3 and a click count of 3, the limit is reached and
        // the animation is no longer displayable.
        int ruleCount = widgetInfo.getIntExtendInfo("lottie_show_rule", 0);
        if (ruleCount > 0) {
            int clickCount = widgetInfo.getIntExtendInfo("lottie_click_count", 0);
            return clickCount >= ruleCount; // 达到上限
        }
        // showRule=0 或小于0 时表示无限制
        return false;
    }

    /**
     * The click is always logged. The count is increased, and the click notification sent, only
     * when the widget has an animation id and is still displayable.
     */
    public void onLottieClicked(IDataSource dataSource, WidgetInfo widgetInfo) {
        if (widgetInfo == null) return;

        // 上报点击事件
        BubbleLogger.logClick(widgetInfo, BubbleManager.isLongBubble() ? "long" : "short");
        String lottieId = widgetInfo.getExtendInfo("lottie_id");
        String lottieMid = widgetInfo.getExtendInfo("lottie_mid");
        if (!TextUtils.isEmpty(lottieId) && isLottieDisplayable(widgetInfo)) {
            int ruleCount = widgetInfo.getIntExtendInfo("lottie_show_rule", 0);
            if (ruleCount > 0) {
                // With rule 2 and a stored count of 1, this click stores 2. That reaches the
                // limit, so the widget and layout are refreshed and isLottieDisplayable returns
                // false from then on.
                int clickCount = widgetInfo.getIntExtendInfo("lottie_click_count", 0);
                clickCount += 1;
                widgetInfo.addExtendInfo("lottie_click_count", String.valueOf(clickCount));
                // The data source passed in by the caller is closed, not the controller's.
                if (dataSource != null) {
                    dataSource.close();
                }

                // 点击次数达到上限时刷新当前导航项
                if (clickCount >= ruleCount) {
                    if (navigationController.getLauncherViewPresenter() != null) {
                        navigationController.getLauncherViewPresenter().refreshWidget(widgetInfo);
                        navigationController.getLauncherViewPresenter().refreshLayout();
                        HomePagePerf.recordRefresh("1");
                    }
                }
            }
            // The click notification is sent for every displayable click, including when the rule
            // is 0 and no count is kept.
            Bundle extraData = new Bundle();
            extraData.putString("lottie_id", lottieId);
            extraData.putString("lottie_mid", lottieMid);
            extraData.putString("navi_url", widgetInfo.getUrl());
            NotificationCenter.getInstance().sendNotification(NotificationDef.N_NAVI_LOTTIE_CLICKED, 0, 0, extraData);
        }
    }

    /**
     * Lottie configs are applied before bubble configs, each in arrival order. A list is cleared
     * only after it was applied, so with a null data source both lists stay queued. No layout
     * refresh is done here.
     */
    public void applyPendingConfigs(IDataSource dataSource) {
        ArrayList<NaviLottieData> lottieList = this.pendingLottieList;
        if (lottieList.size() > 0 && dataSource != null) {
            for (NaviLottieData lottieData : lottieList) {
                applyNaviLottie(dataSource, lottieData);
            }
            lottieList.clear();
        }
        ArrayList<NaviBubbleData> bubbleList = this.pendingBubbleList;
        if (bubbleList.size() > 0 && dataSource != null) {
            for (NaviBubbleData bubbleData : bubbleList) {
                applyBubble(dataSource, bubbleData);
            }
            bubbleList.clear();
        }
    }

    /**
     * Marks the animation as played to its end so checkPlayNaviLottie stops setting the ready
     * flag. It closes the controller's current data source if one exists, not the one passed in.
     */
    public void onLottiePlayEnd(IDataSource dataSource, WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        IDataSource currentDataSource = navigationController.getDataSource();
        widgetInfo.addExtendInfo("lottie_play_has_end", "1");
        if (currentDataSource != null) {
            currentDataSource.close();
        }
    }


    // ============================= 动态气泡相关 ============================

    public void configNaviBubble(NaviBubbleData bubbleData) {
        // Same queue-or-apply pattern as addNaviLottie; queued bubbles wait for
        // applyPendingConfigs.
        IDataSource dataSource = navigationController.getDataSource();
        if (dataSource == null) {
            pendingBubbleList.add(bubbleData);
            NaviBubbleLog.logBubble("如果导航数据还没加载完，先存起来，等导航数据加载完再进行配置");
            return;
        } else {
            applyBubble(dataSource, bubbleData);
            if (navigationController.getLauncherViewPresenter() != null) {
                navigationController.getLauncherViewPresenter().refreshLayout();
                HomePagePerf.recordRefresh("1");
            }
        }
    }

    private void applyBubble(IDataSource dataSource, NaviBubbleData bubbleData) {
        if (dataSource == null || bubbleData == null) return;
        ArrayList<WidgetInfo> infoList = dataSource.getAllWidgets();
        if (infoList == null) return;
        boolean changed = false;
        WidgetInfo lastWidgetInfo = null;
        NaviBubbleLog.logBubble("开始查找目标导航");
        for (WidgetInfo widgetInfo : infoList) {
            // Matching uses the same URL or biz-id rule as applyNaviLottie, but it also requires a
            // non-empty widget URL and it checks every widget without stopping early.
            if (StringUtils2.isNotEmpty(widgetInfo.getUrl())
                    && (isUrlMatch(widgetInfo.getUrl(), bubbleData.matchUrl)
                    || (!TextUtils.isEmpty(widgetInfo.getBizId()) && !TextUtils.isEmpty(bubbleData.matchBizId) && TextUtils.equals(widgetInfo.getBizId(), bubbleData.matchBizId)))) {
                NaviBubbleLog.logBubble("命中导航 title = " + widgetInfo.getTitle());
                String bubbleMid = widgetInfo.getBubbleInfo("bubble_mid");
                String bubbleDataId = widgetInfo.getBubbleInfo("bubble_data_id");
                boolean midNoChanged = StringUtils2.isNotEmpty(bubbleData.mid) && bubbleData.mid.equals(bubbleMid);
                boolean dataIdNoChanged = StringUtils2.isNotEmpty(bubbleData.dataId) && bubbleData.dataId.equals(bubbleDataId);
                // Stored bubble data is kept only when both mid and dataId are non-empty in the
                // config and equal to the stored ones. For example, the same mid with a new dataId
                // resets the shown count to "0" and rewrites all fields.
                boolean bubbleHadShowCount = midNoChanged && dataIdNoChanged;
                if (!bubbleHadShowCount) {
                    NaviBubbleLog.logBubble("需要重置bubble数据，bubbleHadShowCount, midNoChanged = " + midNoChanged + " , dataIdNoChanged = " + dataIdNoChanged);
                    widgetInfo.addBubbleInfo("bubble_had_show_count", "0");
                    widgetInfo.addBubbleInfo("bubble_title_icon_path", bubbleData.bubbleTitleIcon);
                    widgetInfo.addBubbleInfo("bubble_content_icon_path", bubbleData.bubbleContentIcon);
                    widgetInfo.addBubbleInfo("bubble_display_count", "" + bubbleData.bubbleDisplayCount);
                    widgetInfo.addBubbleInfo("bubble_display_time", "" + bubbleData.bubbleDisplayTime);
                    widgetInfo.addBubbleInfo("bubble_content_text", bubbleData.bubbleTitleContent);
                    widgetInfo.addBubbleInfo("bubble_jump_link", bubbleData.bubbleLinkUrl);
                    widgetInfo.addBubbleInfo("bubble_display_interval", bubbleData.bubbleDisplayInterval);
                    widgetInfo.addBubbleInfo("bubble_mid", bubbleData.mid);
                    widgetInfo.addBubbleInfo("bubble_starttime", bubbleData.startTime);
                    widgetInfo.addBubbleInfo("bubble_endtime", bubbleData.endTime);
                    widgetInfo.addBubbleInfo("bubble_data_id", bubbleData.dataId);
                    changed = true;
                    lastWidgetInfo = widgetInfo;
                }
            } else {
                // A widget that does not match this config but still holds bubble text has its
                // bubble reset through BubbleManager.resetBubble, so bubble text is cleared from
                // every widget except the ones this config matches.
                String bubbleContent = widgetInfo.getBubbleInfo("bubble_content_text");
                if (StringUtils2.isNotEmpty(bubbleContent)) {
                    BubbleManager.resetBubble(widgetInfo);
                }
            }
        }
        if (changed) {
            dataSource.close();
            // Only the last rewritten widget is sent with MSG_SHOW_NAVIGATION_BUBBLE, after the
            // data source is closed.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_NAVIGATION_BUBBLE, 0, 0, lastWidgetInfo);
        }
    }

}
