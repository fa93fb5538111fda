/*
 * Plain data holder for one context-menu event, filled through setters; menuType stays an int
 * until getMenuTypeName turns it into a label.
 */
package contentmenu.data;

/**
 * Mutable holder for one context-menu event: source page, referrer, content, title and menu kind.
 */
public class ContentMenuInfo {
    private String referrer;
    private int menuType;
    private String content;
    private String pageUrl;
    private String title;

    public String getPageUrl() {
        return pageUrl;
    }

    public String getMenuTypeName() {
        // Maps 0 to copy_menu, 1 to extract_content_longpress_menu, 2 to recommend, and any other
        // value (such as -1 or 3) to other; an unset menuType is 0 and so reads as copy_menu.
        switch (menuType) {
            case 1:
                return "extract_content_longpress_menu";
            case 0:
                return "copy_menu";
            case 2:
                return "recommend";
            default:
                return "other";
        }
    }

    public String getContent() {
        return content;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
}
