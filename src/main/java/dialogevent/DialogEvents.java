package dialogevent;

import android.view.View;

/** Events of dialogs. */
public final class DialogEvents {

    private DialogEvents() {
    }

    /** Told about a click in a dialog: the clicked view and the data of the choice. */
    public interface OnDialogClickListener {
        void onClick(View view, Object data);
    }
}
