package app.camera.viewmodel;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the state of the camera's bottom menu: the device rotation in degrees (0, 90, 180, 270),
 * the menu state, the selected mode index and the menu's configuration. The views handed to it
 * (menu items, tips, the flash icon, thumbnails) are kept turned to the current rotation.
 */
public class BottomMenuPresenter {

    /** Whether the menu reacts to clicks. */
    public static class MenuConfig {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Whether the menu follows the device rotation. */
    public static class RotateConfig {
        private boolean autoRotate = true;

        public boolean isAutoRotate() {
            return autoRotate;
        }

        public void setAutoRotate(boolean autoRotate) {
            this.autoRotate = autoRotate;
        }
    }

    /** The rotation as a plain value, for readers off the main thread. */
    public static class OrientationState {
        private final AtomicInteger degree = new AtomicInteger(0);

        public AtomicInteger getDegree() {
            return degree;
        }
    }

    /** The menu entries of the current tab, as its configuration gives them. */
    public static class MenuData {
        private final MutableLiveData<Object> data = new MutableLiveData<>();

        public void update(Object menuData) {
            data.setValue(menuData);
        }

        public MutableLiveData<Object> getData() {
            return data;
        }
    }

    private final MutableLiveData<Integer> rotation = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> menuState = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> modeIndex = new MutableLiveData<>(0);
    private final MenuConfig menuConfig = new MenuConfig();
    private final RotateConfig rotateConfig = new RotateConfig();
    private final OrientationState orientationState = new OrientationState();
    private final MenuData menuData = new MenuData();

    private final List<View> menuItems = new ArrayList<>();
    private final List<View> tipViews = new ArrayList<>();
    private final List<View> attachedViews = new ArrayList<>();

    /**
     * Sets the device rotation; ignored while auto-rotate is off. The attached views are turned so
     * that they stay upright.
     */
    public void setRotation(int degree) {
        if (!rotateConfig.isAutoRotate()) {
            return;
        }
        int normalized = ((degree % 360) + 360) % 360;
        orientationState.getDegree().set(normalized);
        rotation.setValue(normalized);
        applyRotation(menuItems, normalized);
        applyRotation(tipViews, normalized);
        applyRotation(attachedViews, normalized);
    }

    private static void applyRotation(List<View> views, int degree) {
        for (View view : views) {
            view.setRotation(-degree);
        }
    }

    private int currentDegree() {
        return orientationState.getDegree().get();
    }

    public MutableLiveData<Integer> getRotationLive() {
        return rotation;
    }

    public MutableLiveData<Integer> getRotation() {
        return rotation;
    }

    public MutableLiveData<Integer> getOrientation() {
        return rotation;
    }

    public MutableLiveData<Integer> getDisplayRotation() {
        return rotation;
    }

    public OrientationState getOrientationState() {
        return orientationState;
    }

    public MutableLiveData<Integer> getMenuState() {
        return menuState;
    }

    public MutableLiveData<Integer> getIndexLiveData() {
        return modeIndex;
    }

    public MutableLiveData<Integer> getModeIndex() {
        return modeIndex;
    }

    public MenuConfig getMenuConfig() {
        return menuConfig;
    }

    public RotateConfig getRotateConfig() {
        return rotateConfig;
    }

    public MenuData getMenuData() {
        return menuData;
    }

    /** Adds a menu item that turns with the device. */
    public void addItem(View item) {
        bindItem(item);
    }

    public void bindItem(View item) {
        if (item != null && !menuItems.contains(item)) {
            menuItems.add(item);
            item.setRotation(-currentDegree());
        }
    }

    public void addThumbnailView(View view) {
        bindItem(view);
    }

    /** Stops turning a menu view. */
    public void removeMenuView(View view) {
        menuItems.remove(view);
        attachedViews.remove(view);
    }

    public void registerTipsView(View view) {
        if (view != null && !tipViews.contains(view)) {
            tipViews.add(view);
            view.setRotation(-currentDegree());
        }
    }

    public void registerTipView(View view) {
        registerTipsView(view);
    }

    public void attachView(View view) {
        if (view != null && !attachedViews.contains(view)) {
            attachedViews.add(view);
            view.setRotation(-currentDegree());
        }
    }

    public void attachFlashIcon(View icon) {
        attachView(icon);
    }

    /** Adds a menu item that turns with the device and hands it back. */
    public <T extends View> T attach(T item) {
        bindItem(item);
        return item;
    }

    /** Stops turning a view given to attachView. */
    public void detachView(View view) {
        removeMenuView(view);
    }

    /** Stops turning a thumbnail given to addThumbnailView. */
    public void detachThumbnail(View view) {
        removeMenuView(view);
    }
}
