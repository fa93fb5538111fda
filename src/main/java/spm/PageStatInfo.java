package spm;

/**
 * A page that names itself for the page stats: its page name and its spm.
 */
public interface PageStatInfo {
    String getPageName();

    String getSpm();
}
