package novel.setting;

import java.util.List;

import app.reader.layout.ReaderActionItem;

/**
 * Builds the items of a reader settings panel.
 */
public abstract class BaseSettingFactory {

    public abstract List<ReaderActionItem> createSettingItems();
}
