/*
 * Web plugin that returns the script given to setInjectJs for every page URL, or null until one is
 * set. It watches no setting keys and does nothing on load or unload.
 */
package web.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;

public class InjectJsPlugin extends AbstractWebPlugin {

    private String injectJs;

    public void setInjectJs(String injectJs) {
        this.injectJs = injectJs;
    }

    @Override
    protected void onLoad() {}

    @Override
    protected void onUnload() {}

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String key) {}

    @Override
    public String getT0InjectJs(String pageUrl) {
        return injectJs;
    }
}
