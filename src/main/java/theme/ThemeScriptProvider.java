package theme;

/**
 * The script that puts a web page into night mode: the preview windows inject it when the page
 * starts loading in night mode, before telling the page's own theme manager (if it has one) to
 * switch. The script adds one dark style sheet to the page and does nothing when it is already
 * there.
 */
public final class ThemeScriptProvider {

    private static final ThemeScriptProvider INSTANCE = new ThemeScriptProvider();

    private static final String NIGHT_MODE_SCRIPT = ";(function(){"
            + "if (document.getElementById('__night_mode_style__')) return;"
            + "var s = document.createElement('style');"
            + "s.id = '__night_mode_style__';"
            + "s.textContent = 'html,body{background-color:#11141a !important;color:#a8acb3 !important;}"
            + "img,video{opacity:0.8;}';"
            + "(document.head || document.documentElement).appendChild(s);"
            + "})();";

    private ThemeScriptProvider() {
    }

    public static ThemeScriptProvider getInstance() {
        return INSTANCE;
    }

    /** The night-mode script; never empty. */
    public String getCodeContent() {
        return NIGHT_MODE_SCRIPT;
    }
}
