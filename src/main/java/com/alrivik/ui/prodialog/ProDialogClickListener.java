package com.alrivik.ui.prodialog;

/**
 * Click listener of the app's dialogs. It is a {@link DialogClickHandler}, so it can be handed to
 * {@code setOnClickListener} of any dialog. Override the variant that names the dialog type the
 * listener works with; a click reaches the most specific variant that fits the dialog. Return
 * true to keep the dialog open.
 */
public interface ProDialogClickListener extends DialogClickHandler {

    @Override
    default boolean onDialogClick(DialogCommandTarget dialog, int id, Object data) {
        return onDialogClick(dialog instanceof ProDialog3 ? (ProDialog3) dialog : null, id, data);
    }

    default boolean onDialogClick(ProDialog3 dialog, int id, Object data) {
        if (dialog instanceof AbsProDialog) {
            return onDialogClick((AbsProDialog) dialog, id, data);
        }
        return onDialogClick((IProDialog) dialog, id, data);
    }

    default boolean onDialogClick(AbsProDialog dialog, int id, Object data) {
        if (dialog instanceof BaseProDialog) {
            return onDialogClick((BaseProDialog) dialog, id, data);
        }
        return onDialogClick((IProDialog) dialog, id, data);
    }

    default boolean onDialogClick(BaseProDialog dialog, int id, Object data) {
        return onDialogClick((IProDialog) dialog, id, data);
    }

    /** The last variant in the chain: the click leaves the dialog to close. */
    default boolean onDialogClick(IProDialog dialog, int id, Object data) {
        return false;
    }
}
