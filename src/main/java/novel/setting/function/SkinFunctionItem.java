package novel.setting.function;

import app.reader.layout.ReaderSectionItem;

/**
 * Header of the reader settings' skin panel. Its key picks the panel in
 * GarreMexProvider.createSecondView.
 */
public class SkinFunctionItem extends ReaderSectionItem {

    public SkinFunctionItem() {
        setKey("setting_ability_skin_function");
    }
}
