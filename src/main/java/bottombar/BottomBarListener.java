package bottombar;

import com.meltabex.homepage.HomePageListeners;

import bridge.BridgeRegistry;

/**
 * Listens to the scan home's bottom bar: a tab clicked, clicked again (or double-tapped) while
 * selected, long-pressed, and the convention entry. The floating capture button beside the bar
 * reaches the same listener; unless overridden it opens the camera.
 */
public interface BottomBarListener extends HomePageListeners.CaptureClickListener {

    void onItemClick(int pageIndex, BottomBarItem pageData);

    void onItemReselect(int pageIndex, BottomBarItem pageData);

    void onItemLongClick(int pageIndex, BottomBarItem pageData);

    void onConventionClick();

    @Override
    default void onCaptureClick() {
        BridgeRegistry.getWebPageBridge().showCameraPage("sk_home_capture");
    }
}
