package app.home.main;

/**
 * Hears the navigation entry of the scan home's main page (the title bar's navi icon and the
 * main page's navigation items).
 */
public interface NaviActionListener {

    void onNaviClick();
}
