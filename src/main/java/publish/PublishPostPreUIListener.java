package publish;

/**
 * What the pre-publish view is handed for its dialog (PublishPostPreView.setIPublishPostPreUIListener);
 * the view dismisses the dialog of its PrePublishDialogListener through it.
 */
public interface PublishPostPreUIListener {
}
