package dialog;

import android.view.View;

/** A dialog of the novel reader. */
public final class NovelDialog {

    private NovelDialog() {
    }

    /** Told about a click in the dialog: the clicked view and the data of the choice. */
    public interface OnClickCallback {
        void onClick(View view, Object data);
    }
}
