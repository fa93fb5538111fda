package ui.discoverynavi;

import locator.BaseView;

/**
 * 导航面板的 View 接口，继承自 BaseView。
 */
public interface DiscoveryNavigationView extends BaseView {
}
