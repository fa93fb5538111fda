package novel.setting.function;

import app.reader.layout.ReaderSection;
import app.reader.layout.ReaderSectionItem;

/**
 * Header of the reader settings' font panel; its section holds the typeface rows. Its key picks
 * the panel in GarreMexProvider.createSecondView.
 */
public class FontFunctionItem extends ReaderSectionItem {

    public FontFunctionItem() {
        setKey("setting_ability_font_function");
    }

    /** The rows the panel lists: the section this header carries (null when it has none). */
    public ReaderSection getSettingConfig() {
        return getSection();
    }
}
