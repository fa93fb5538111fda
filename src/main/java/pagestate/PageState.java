package pagestate;

/**
 * The page the user is on: {@link #currentPageName} is the stat name of the page shown last (set
 * by the page show tracker), null before any page was shown. A web window's load params keep the
 * page state they were opened from.
 */
public class PageState {

    public static volatile String currentPageName;
}
