/*
 * Returns one fixed download directory path as its hint text.
 */
package app.feature;

import app.auth.TextProvider;

public class NovelDownloadPathImpl implements TextProvider {
    
    @Override
    public String getHint() {
        return "/Quark/Download";
    }

}
