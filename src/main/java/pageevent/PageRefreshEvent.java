package pageevent;

/** Asks the paper result window to reload its pages; only a TRUE refresh does. */
public class PageRefreshEvent {

    private final Boolean refresh;

    public PageRefreshEvent(Boolean refresh) {
        this.refresh = refresh;
    }

    public Boolean getRefresh() {
        return refresh;
    }
}
