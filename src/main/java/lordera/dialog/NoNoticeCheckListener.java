package lordera.dialog;

import com.alrivik.ui.widget.TextCheckBox;

/** The dialog's "don't remind again" box: its state goes to the dialog, stored when it closes. */
class NoNoticeCheckListener implements TextCheckBox.OnSelectClickListener {
    private final LordeRaDialog dialog;

    NoNoticeCheckListener(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelectClick(boolean selected) {
        LordeRaDialog.setDontShowAgain(dialog, selected);
    }
}
