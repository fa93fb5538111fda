package basedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import dialogevent.DialogEvents;

/**
 * Base of the novel's plain dialogs: a title-less dialog whose content is a vertical layout that
 * subclasses fill, re-coloured for the current theme each time it shows. Button clicks go to the
 * listener set with {@link #setOnClickListener}, with the clicked view and whether the dialog
 * closes on it.
 */
public abstract class BaseDialog extends Dialog {

    /** The dialog's content, filling its window; subclasses add their views here. */
    protected final LinearLayout contentLayout;
    /** Hears clicks on the dialog's buttons; null when nobody listens. */
    protected DialogEvents.OnDialogClickListener listener;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(contentLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnClickListener(DialogEvents.OnDialogClickListener listener) {
        this.listener = listener;
    }

    /** Applies the current theme's colours to the dialog's views. */
    public abstract void onThemeChange();

    @Override
    public void show() {
        onThemeChange();
        super.show();
    }
}
