/*
 * A page configuration item built only from a URL, which goes to the parent unchanged.
 */
package app.homepage;

import page.PageConfigItem;

public class HomeTask extends PageConfigItem {
    public HomeTask(String url) {
        super(url);
    }
}
