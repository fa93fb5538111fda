/*
 * A page made of one section header item and a list of button items. Unlike ReaderHeaderList,
 * getItems returns its list without sorting it.
 */
package app.reader.layout;

import java.util.List;

public class ReaderPage {

    /**
     * 页面header
     */
    private ReaderSectionItem header;
    /**
     * item列表
     */
    private List<ReaderButtonItem> items;

    public ReaderSectionItem getHeader() {
        return header;
    }

    public List<ReaderButtonItem> getItems() {
        return items;
    }

    public void setHeader(ReaderSectionItem header) {
        this.header = header;
    }

    public void setItems(List<ReaderButtonItem> items) {
        this.items = items;
    }
}
