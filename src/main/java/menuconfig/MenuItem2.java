package menuconfig;

import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;

import app.reader.layout.ReaderButtonItem;
import app.reader.layout.ReaderHeaderList;

/**
 * One cell of the reader's bottom menu. A tap goes to its own {@link ClickHandler} when it has one,
 * else opens its secondary panel ({@link #getSecondaryConfig()}), else is a plain menu click.
 */
public class MenuItem2 extends ReaderButtonItem {

    /** Handles a tap on the cell itself. */
    public interface ClickHandler {
        void onClick(View view, MenuItem2 item, SettingBridgeProvider bridge);
    }

    private ClickHandler clickHandler;

    public ClickHandler getClickHandler() {
        return clickHandler;
    }

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    /** The secondary panel the cell opens: the item's group. */
    public ReaderHeaderList getSecondaryConfig() {
        return getGroup();
    }

    public void setSecondaryConfig(ReaderHeaderList config) {
        setGroup(config);
    }

    /** Hears the setting's status changes while the menu shows: the item's setting. */
    public SettingStatusListener getStatusListener() {
        return getSetting();
    }

    public void setStatusListener(SettingStatusListener listener) {
        setSetting(listener);
    }
}
