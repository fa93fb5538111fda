package bottombar;

/**
 * A tab of the study home page's bottom bar: its title, the drawable names of its icon (normal and
 * selected) and, when it animates on selection, the folder of its Lottie animation.
 */
public class BottomBarItem {

    private String title;
    private String normalIcon;
    private String selectedIcon;
    private String lottieFolder;

    public BottomBarItem() {
    }

    public BottomBarItem(String title, String normalIcon, String selectedIcon, String lottieFolder) {
        this.title = title;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.lottieFolder = lottieFolder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The drawable name of the icon when the tab is not selected. */
    public String getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(String normalIcon) {
        this.normalIcon = normalIcon;
    }

    /** The drawable name of the icon when the tab is selected. */
    public String getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    /** The folder of the selection animation; null when the tab has none. */
    public String getLottieFolder() {
        return lottieFolder;
    }

    public void setLottieFolder(String lottieFolder) {
        this.lottieFolder = lottieFolder;
    }
}
