package tabpage;

import java.util.List;

/**
 * A page shown as one tab of the post editor: its selection, visibility and lifecycle, the back
 * key, the soft input, and the edits (selected books, rich text) its host tells it about.
 */
public interface TabPage {
    void onPageSelected();

    void onPageUnselected();

    void onPageVisibleChanged(boolean visible);

    void onPageResume();

    void onPagePause();

    /** Whether the page consumed the close (back) action. */
    boolean handleClose();

    void requestSoftInput();

    void onBooksChanged();

    void onRichTextChanged(String text, List<?> list);
}
