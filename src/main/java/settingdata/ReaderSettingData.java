package settingdata;

import app.reader3.ReaderSettings;

/**
 * The reader's display settings as the book settings store them: the reading theme (style) and
 * whether the page header shows the book name.
 */
public class ReaderSettingData {

    private final Runnable onChanged;
    private final int theme;
    private boolean headerShown;

    /** onChanged runs when a setting changes with notify set. */
    public ReaderSettingData(Runnable onChanged) {
        this.onChanged = onChanged;
        this.theme = ReaderSettings.getStyle();
        this.headerShown = ReaderSettings.isShowReadName();
    }

    public int getTheme() {
        return theme;
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    /** Stores the flag; the reader is told of the change only when notify is set. */
    public void setHeaderShown(boolean headerShown, boolean notify) {
        this.headerShown = headerShown;
        ReaderSettings.setBooleanSetting("mIsReadShowName", headerShown);
        if (notify && onChanged != null) {
            onChanged.run();
        }
    }
}
