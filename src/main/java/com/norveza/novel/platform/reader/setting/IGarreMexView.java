/*
 * Declares what the reader setting panel offers its callers: its root view, shown state, layout
 * config and interaction bridge. It also takes the presenter, catalog, UI callback, extension
 * helper and insets view the panel is wired to, and defines the MenuType constants that name its
 * menu entries.
 */
package com.norveza.novel.platform.reader.setting;

import android.view.View;

import ex.CatalogViewCallback;
import com.norveza.novel.platform.reader.extension.ExtensionViewManager;
import app.reader.layout.ReaderLayout;
import lx.ReaderBridge;

public interface IGarreMexView {
    View getView();

    boolean isShown();

    void setReaderPresenter(ReaderBridge presenter);

    CatalogViewCallback getCatalogView();

    void setSettingUICallback(SettingUICallback callback);

    void setExtensionViewHelper(ExtensionViewManager helper);

    ReaderLayout getSettingConfig();

    SettingBridgeProvider getInteractionBridge();

    void setInsetsListenerView(View view);

    /**
     * The constants keep declaration order, so inserting one shifts the ordinal values of those
     * after it.
     */
    enum MenuType {
        HOME,
        BRIGHTNESS_EYE_PROTECT_ITEM,
        SETTING_ITEM,

        BRIGHTNESS_SEEKBAR,            // 亮度二级面板
        MORE_THEME,                    // 主题更多按钮
        MORE_TYPEFACE,                 // 字体更多
        AUTO_SCROLL_MENU,              // 自动翻页设置入口
        VOICE_COMMAND,                 // 声控命令词设置
        SIMPLE_MODE;                  // 简单模式
    }
}
