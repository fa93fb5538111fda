package homepage;

/**
 * Whether the cloud drive home page is active: the Flutter home page tells when it is created and
 * when it is destroyed.
 */
public final class HomePageStateManager {

    private static final HomePageStateManager INSTANCE = new HomePageStateManager();

    private volatile boolean homePageActive;

    private HomePageStateManager() {
    }

    public static HomePageStateManager getInstance() {
        return INSTANCE;
    }

    public void setHomePageActive(boolean active) {
        homePageActive = active;
    }

    public boolean isHomePageActive() {
        return homePageActive;
    }
}
