package novel.setting.function;

import app.reader.layout.ReaderSectionItem;

/**
 * Header of the reader settings' brightness panel. Its key picks the panel in
 * GarreMexProvider.createSecondView.
 */
public class BrightnessFunctionItem extends ReaderSectionItem {

    public BrightnessFunctionItem() {
        setKey("setting_ability_brightness_function");
    }
}
