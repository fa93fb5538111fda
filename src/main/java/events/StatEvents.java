package events;

import app.camera.contract.StatEvent;

/**
 * The statistics events of the app comment dialog (star mode and normal mode). The tree names no
 * page name or spm for them, so both are derived from the constant names, as HomePageStatDef does.
 */
public final class StatEvents {

    private static final String PAGE_NAME = "page_app_comment";

    /** The star dialog was shown; a star count was submitted; the result of the submission. */
    public static final StatEvent STAR_DIALOG_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "star_dialog_show", "app_comment.star_dialog.show");
    public static final StatEvent STAR_DIALOG_SUBMIT =
            StatEvent.ofBasic(PAGE_NAME, "star_dialog_submit", "app_comment.star_dialog.submit");
    public static final StatEvent STAR_DIALOG_RESULT =
            StatEvent.ofBasic(PAGE_NAME, "star_dialog_result", "app_comment.star_dialog.result");

    /** The normal dialog was shown; its suggest and encourage buttons were clicked. */
    public static final StatEvent NORMAL_DIALOG_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "normal_dialog_show", "app_comment.normal_dialog.show");
    public static final StatEvent NORMAL_DIALOG_SUGGEST =
            StatEvent.ofBasic(PAGE_NAME, "normal_dialog_suggest", "app_comment.normal_dialog.suggest");
    public static final StatEvent NORMAL_DIALOG_ENCOURAGE =
            StatEvent.ofBasic(PAGE_NAME, "normal_dialog_encourage", "app_comment.normal_dialog.encourage");

    private StatEvents() {
    }
}
