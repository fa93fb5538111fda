package webpage;

import com.alrivik.feature.study.main.standard.CameraResultViewModel;

/**
 * The state of a result shown as a web page rather than a native window: besides the common
 * result state it knows the sub tab (by its unique id) whose capture the page shows.
 */
public class WebPageResultViewModel extends CameraResultViewModel {

    private String uniqueTabId;

    public void setUniqueTabId(String uniqueTabId) {
        this.uniqueTabId = uniqueTabId;
    }

    public String getUniqueTabId() {
        return uniqueTabId;
    }
}
