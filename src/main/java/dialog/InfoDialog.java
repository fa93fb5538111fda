package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * A dialog that shows a titled text in a text field, editable or read-only, with a button that
 * closes it. The text can be selected and copied in both cases.
 */
public class InfoDialog {

    private final Context context;
    private final int themeResId;
    private CharSequence title;
    private CharSequence content;
    private boolean editable = true;

    /** {@code themeResId} 0 takes the default dialog theme. */
    public InfoDialog(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    public void setDialogTitle(CharSequence title) {
        this.title = title;
    }

    public void setDialogContent(CharSequence content) {
        this.content = content;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void show() {
        EditText text = new EditText(context);
        text.setText(content);
        text.setTextIsSelectable(true);
        if (!editable) {
            text.setKeyListener(null);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        new AlertDialog.Builder(context, themeResId)
                .setTitle(title)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, which) -> d.dismiss())
                .show();
    }
}
