package paper.page;

/**
 * The listener a {@link app.paper.edit.PaperPageController} reports to. No caller reads any
 * event from it yet: it is handed to the controller and kept there.
 */
public interface PaperPageCallback {
}
