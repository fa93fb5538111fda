package app.home.main;

import page.PageItem;

/**
 * The main (capture) page of the scan home; adds nothing to PageItem, only the name (page id) is passed up.
 */
public class NamedItem extends PageItem {
    public NamedItem(String name) {
        super(name);
    }
}
