package ui.discoverynavi;

import mvp.Presenter;

/**
 * 全能导航面板的 Presenter 接口。
 */
public interface DiscoveryNavigationPresenter extends Presenter {

    /**
     * 上报面板统计数据
     */
    void reportNavigationStats();

    /**
     * 处理手势关闭事件
     */
    void dismissByGesture();

    /**
     * 处理点击面板外部关闭事件
     */
    void dismissByTapOutside();

    /**
     * 关闭面板（不会移除面板的引用）
     */
    void dismissWithAnimation();

    /**
     * 处理 Tab 切换事件
     * @param tabName Tab 名称
     * @param pos     Tab 的位置索引
     */
    void onTabSelected(String tabName, int pos);

    /**
     * 解除 View 关联
     */
    void detachView();

    /**
     * 处理返回键事件
     */
    void handleBackKey();

    /**
     * 处理页面滚动状态变化事件
     * @param state 滚动状态
     */
    void onPageScrollStateChanged(int state);

    /**
     * 打开站点页面
     * @param tabName  Tab 名称
     * @param siteName 站点名称
     * @param url      站点地址
     */
    void openSiteView(String tabName, String siteName, String url);
}
