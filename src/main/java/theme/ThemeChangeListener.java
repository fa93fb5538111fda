package theme;

/**
 * 主题变更监听器接口
 */
public interface ThemeChangeListener {

    /**
     * 主题变更回调
     */
    void onThemeChanged();
}
