/*
 * Holds action codes that the novel dialogs' click listeners pass on.
 */
package novel.ui.dialog;

public final class Constants {
    
    /** 长按对话框 - 重命名 */
    public static final int DISMISS_BY_LONG_PRESS_RENAME = 6;
}
