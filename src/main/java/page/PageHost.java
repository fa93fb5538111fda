package page;

/**
 * A page that the home presenter or the stats attach to: it names itself for the page stats
 * (page name and spm) and hears when it starts showing and when it is left.
 */
public interface PageHost {

    String getPageName();

    String getSpm();

    void onPageStart();

    void onPageExit();
}
