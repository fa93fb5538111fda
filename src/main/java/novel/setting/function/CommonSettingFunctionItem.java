package novel.setting.function;

import app.reader.layout.ReaderSection;
import app.reader.layout.ReaderSectionItem;

/**
 * Header of the reader settings' common panel; its section holds the setting switches. Its key
 * picks the panel in GarreMexProvider.createSecondView.
 */
public class CommonSettingFunctionItem extends ReaderSectionItem {

    public CommonSettingFunctionItem() {
        setKey("setting_ability_common_setting_entrance");
    }

    /** The rows the panel lists: the section this header carries (null when it has none). */
    public ReaderSection getSettingConfig() {
        return getSection();
    }
}
