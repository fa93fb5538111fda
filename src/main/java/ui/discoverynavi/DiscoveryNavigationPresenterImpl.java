/*
 * Runs the all-in-one navigation panel shown on top of the current WebWindow. showPanel adds the
 * view as a top layer and tints the status bar with the mask color, and hidePanel hides it and
 * resets the color to 0. detachView removes the layer and drops the view, after which hiding and
 * binding do nothing and isPanelShown returns false. Each close path reports its own close code
 * through NavigationActionHelper. Tab statistics depend on the bound navigation data, the navi
 * source and a scrolling flag set from page scroll state.
 */
package ui.discoverynavi;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;

import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.discoverynavigation.view.DiscoveryNavigationPanelView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import com.alrivik.ui.widget.AbsStatusBar;
import messaging.MessageBus;
import selnetix.SelneTixEvents;

/**
 * Presenter 接口的实现类，负责全能导航面板的业务逻辑处理。
 * <p>
 * 主要功能包括：
 * <ul>
 *     <li>展示和隐藏导航面板</li>
 *     <li>绑定导航数据</li>
 *     <li>处理 Tab 点击事件</li>
 *     <li>统计上报</li>
 * </ul>
 * <p>
 */
public class DiscoveryNavigationPresenterImpl implements DiscoveryNavigationPresenter {

    /**
     * 窗口管理器
     */
    private final WindowManager2 windowManager;

    /**
     * 面板 View 实例
     */
    private DiscoveryNavigationView view;

    /**
     * 打开导航面板的来源，用于统计上报
     */
    private String naviSource;

    /**
     * 导航数据
     */
    private DiscoveryNavigationData navigationData;

    /**
     * 标记当前是否正在滚动
     */
    private boolean scrolling = false;

    /**
     * 构造方法，初始化 Presenter
     * <p>
     * 绑定 Presenter 与 View 的关联，并设置窗口管理器。
     * </p>
     *
     * @param windowManager 窗口管理器
     * @param view          Discovery 导航面板的 View 接口
     */
    public DiscoveryNavigationPresenterImpl(WindowManager2 windowManager, DiscoveryNavigationView view) {
        this.windowManager = windowManager;
        this.view = view;
    }

    /**
     * 实现关闭面板方法
     */
    private void hidePanel() {

        // The view is cast to DiscoveryNavigationPanelView, so it must be that class; with a null
        // view, neither the hiding nor the status bar reset happens.
        if (view != null) {
            ((DiscoveryNavigationPanelView) view).hide();

            // 恢复状态栏颜色
            if (windowManager.getCurrentWindow() instanceof WebWindow) {
                AbsStatusBar.StatusBarParam statusBarController = ((WebWindow) windowManager.getCurrentWindow()).getStatusBarParam();
                if (statusBarController != null) {
                    // Color 0 is fully transparent, which undoes the mask color that showPanel
                    // set.
                    statusBarController.setStatusBarColor(0);
                    windowManager.getCurrentWindow().invalidate();
                }
            }
        }
    }

    /**
     * 上报面板统计数据
     */
    @Override
    public void reportNavigationStats() {
        // Sends an empty argument map as an important-priority event.
        HashMap<String, String> args = StatAgent.newArgs();
        StatAgent.onPriorityEvent(StatDef.Priority.IMPORTANT, "allinonenavigation", "aion_stfs", args);
    }

    /**
     * 展示导航面板
     */
    public void showPanel() {
        // 将导航面板添加到 WebWindow，设置状态栏遮罩颜色并上报展示统计
        if (windowManager.getCurrentWindow() instanceof WebWindow) {
            // The panel is added only when the current window is a WebWindow and a view is
            // attached. The exposure report below runs in every case, with a null naviSource if
            // setNaviSource was never called.
            if (view != null) {
                WebWindow web = (WebWindow) windowManager.getCurrentWindow();
                web.addTopLayer((View) view);
                CrashSDKWrapper.addCustomLog("user_action:", "onPoplayer: " + naviSource);

                @ColorInt int startColor = ResourceUtil.getColor("all_in_one_navi_bg_mask_color");

                AbsStatusBar.StatusBarParam statusBarController = web.getStatusBarParam();
                if (statusBarController != null) {
                    statusBarController.setStatusBarColor(startColor);
                    web.invalidate();
                }
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("navi_src", naviSource);
        StatAgent.reportExposure(SelneTixEvents.containerDisplay, map);
    }

    /**
     * 处理手势关闭事件，发送关闭方式为滑动
     */
    @Override
    public void dismissByGesture() {
        // Only reports close code 1; unlike the other close paths, it does not call hidePanel.
        NavigationActionHelper.reportClose(1);
    }


    /**
     * 处理点击面板外部关闭事件，发送关闭方式为点击空白处
     */
    @Override
    public void dismissByTapOutside() {
        hidePanel();
        // Close codes used here: 1 gesture, 2 back key, 3 site opened, 4 tap outside, 5
        // dismissWithAnimation.
        NavigationActionHelper.reportClose(4);
    }

    /**
     * 关闭面板（不会移除面板的引用）
     */
    @Override
    public void dismissWithAnimation() {
        hidePanel();
        NavigationActionHelper.reportClose(5);
    }

    /**
     * 判断面板是否已显示
     * @return true 表示面板已显示，false 表示未显示
     */
    public boolean isPanelShown() {
        // True only while a view is attached and Android reports it shown, which also requires
        // every ancestor to be visible.
        return view != null && ((View) view).isShown();
    }

    /**
     * 处理 Tab 切换事件
     * @param tabName Tab 名称，用于统计
     * @param pos     Tab 索引，用于上报
     */
    @Override
    public void onTabSelected(String tabName, int pos) {
        // 上报用户切换 Tab 的统计
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", tabName);
        StatAgent.onEvent("allinonenavigation", "aion_select_tab", map);
        // pos is passed on, and reportTabClick uses it to read the tab title and url from
        // navigationData.
        reportTabClick(pos);
    }

    /**
     * 上报打开 Tab 页面的统计数据
     * @param pos Tab 索引，用于上报
     */
    private void reportTabClick(int pos) {
        HashMap<String, String> map = new HashMap<>();
        // A missing navigationData or an out-of-range pos is swallowed, and the event is still
        // sent with only navi_src.
        try {
            map.put("tabname", navigationData.array.get(pos).tabTitle);
            map.put("url", navigationData.array.get(pos).url);
        } catch (Exception e) {}
        map.put("navi_src", naviSource);

        // A tab chosen while the pager is being dragged is reported as a switch; otherwise it is
        // reported as a click.
        if (!scrolling) {
            StatAgent.report(SelneTixEvents.tabClick, map);
        } else {
            StatAgent.reportCustom(19999, SelneTixEvents.tabSwitch, map);
        }
    }

    /**
     * 解除 View 和 Presenter 的关联
     */
    @Override
    public void detachView() {
        // The top layer is removed only if the current window is still a WebWindow, but view is
        // cleared either way.
        if (windowManager.getCurrentWindow() instanceof WebWindow) {
            ((WebWindow) windowManager.getCurrentWindow()).removeTopLayer();
        }
        view = null;
    }

    /**
     * 处理返回键事件
     */
    @Override
    public void handleBackKey() {
        hidePanel();
        NavigationActionHelper.reportClose(2);
    }

    /**
     * 处理页面滚动状态变化事件
     * @param state 滚动状态
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // 1：拖动中，0：空闲
        if (state == 1){
            this.scrolling = true;
        }
        else if (state == 0){
            this.scrolling = false;
        }
    }

    /**
     * 设置导航来源，用于统计上报
     * @param naviSource 导航来源
     */
    public void setNaviSource(String naviSource) {
        this.naviSource = naviSource;
    }

    /**
     * 绑定导航数据到 View，并上报首个 Tab 的统计
     * @param data 导航数据对象
     */
    public void bindData(DiscoveryNavigationData data) {
        // The data is stored even without a view, so later tab reports can still read it.
        this.navigationData = data;
        // With a view attached, the shortcut flag needs Android 8.0 (API 26) or later and a
        // shortcut_enable_webview_snapshot value of 1, which is its default.
        if (view != null) {
            // 做 Android 临界版本适配
            boolean requireShortcut = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CDParamsService.getInstance().getIntValue("shortcut_enable_webview_snapshot", 1) == 1;
            ((DiscoveryNavigationPanelView) view).setData(data, requireShortcut);
            // Reports tab 0 as the initial tab each time data is bound.
            reportTabClick(0);
        }
    }


    @Override
    public void openSiteView(String tabName, String siteName, String url) {

        // An empty url ignores the tap entirely: the panel stays open and nothing is reported.
        if(!TextUtils.isEmpty(url)) {
            hidePanel();
            WebWindowParams params = new WebWindowParams();
            // The loaded url passes through URLUtil.fixUrl, while the statistics below keep the
            // url as given.
            params.url = URLUtil.fixUrl(url);
            // The load is posted with a 300 ms delay, so it runs after hidePanel has already
            // returned.
            MessageBus.getInstance().sendMessageDelayed(MessageDef.LOAD_URL, params, 300L);

            HashMap<String, String> args = new HashMap<>();
            args.put("tab", tabName);
            args.put("name", siteName);
            args.put("url", url);
            StatAgent.onEvent("allinonenavigation", "aion_ck_siteview", args);
            NavigationActionHelper.reportClose(3);
        }

    }

}
