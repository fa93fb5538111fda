package novel.setting.function;

import app.reader.layout.ReaderSection;
import app.reader.layout.ReaderSectionItem;

/**
 * Header of the reader settings' page-turn panel; its section holds the rows shown under the
 * modes. Its key picks the panel in GarreMexProvider.createSecondView.
 */
public class TurnModeFunctionItem extends ReaderSectionItem {

    public TurnModeFunctionItem() {
        setKey("setting_ability_turn_mode_function");
    }

    /** The rows the panel lists: the section this header carries (null when it has none). */
    public ReaderSection getSettingConfig() {
        return getSection();
    }
}
