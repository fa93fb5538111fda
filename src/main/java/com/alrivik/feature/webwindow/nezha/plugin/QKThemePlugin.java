package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.ui.resource.ResourceUtil;
import com.uc.nezha.plugin.AbstractWebPlugin;

/**
 * Gives web pages the app's theme: in night mode a dark style sheet goes into each page at T0 and
 * into the open page when the theme setting changes; leaving night mode takes it out again.
 */
public class QKThemePlugin extends AbstractWebPlugin {

    /** The setting key whose change means the app theme changed. */
    private static final String KEY_THEME = "app_theme_night_mode";

    private static final String STYLE_ID = "__qk_theme_night";

    private static final String NIGHT_CSS =
            "html{background:#1f1f1f !important;}"
                    + "body,div,section,article,p,span,li,td,th,header,footer,nav{background-color:transparent !important;"
                    + "color:#b6b6b6 !important;border-color:#333 !important;}"
                    + "a,a *{color:#6d8fbf !important;}"
                    + "img,video{opacity:0.8;}";

    private static String addStyleScript() {
        return "(function(){if(document.getElementById('" + STYLE_ID + "'))return;"
                + "var s=document.createElement('style');s.id='" + STYLE_ID + "';s.textContent='" + NIGHT_CSS + "';"
                + "(document.head||document.documentElement).appendChild(s);})();";
    }

    private static String removeStyleScript() {
        return "(function(){var s=document.getElementById('" + STYLE_ID + "');if(s)s.parentNode.removeChild(s);})();";
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[]{KEY_THEME};
    }

    @Override
    protected void onLoad() {
        applyTheme();
    }

    @Override
    protected void onUnload() {
        evaluateJavascript(removeStyleScript());
    }

    @Override
    public void onSettingChanged(String key) {
        applyTheme();
    }

    @Override
    public String getT0InjectJs(String url) {
        return ResourceUtil.isNightMode() ? addStyleScript() : null;
    }

    private void applyTheme() {
        evaluateJavascript(ResourceUtil.isNightMode() ? addStyleScript() : removeStyleScript());
    }
}
